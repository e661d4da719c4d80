/*
 * Minimal host game: onCreate sets an AppCompat theme, shows a placeholder text and then starts
 * the SDK through Main.init, and the SDK's JSON results come back through doCallback, which prints
 * them.
 */
package hostgame;

import android.os.Bundle;
import android.widget.TextView;

import org.velrono.cpp.CloudSDKProxyActivity;
import org.velrono.cpp.Main;

/**
 * The host game's main activity, as a game embeds the SDK: it extends CloudSDKProxyActivity, boots the
 * SDK with Main.init and prints every result the SDK hands back.
 */
public class GameActivity extends CloudSDKProxyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that the window is created with it.
        setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        TextView game = new TextView(this);
        game.setText("game");
        setContentView(game);
        Main.init(this, getApplicationContext());
    }

    @Override
    public void doCallback(String json) {
        // Standard output is the console's transcript, so each result appears after the command
        // that caused it.
        System.out.println("callback: " + json);
    }
}
