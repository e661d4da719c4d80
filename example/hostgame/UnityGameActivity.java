/*
 * Same host as GameActivity, built on the Unity proxy base: onCreate sets an AppCompat theme,
 * shows a placeholder text and starts the SDK through Main.init, and doCallback prints each JSON
 * result the SDK sends; HostConsole picks this class when its argument is unity.
 */
package hostgame;

import android.os.Bundle;
import android.widget.TextView;

import org.velrono.cpp.CloudSDKUnityProxyActivity;
import org.velrono.cpp.Main;

/**
 * A Unity game's main activity, as such a game embeds the SDK: it extends CloudSDKUnityProxyActivity, boots the
 * SDK with Main.init and prints every result the SDK hands back (example/run unity).
 */
public class UnityGameActivity extends CloudSDKUnityProxyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that the window is created with it.
        setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        TextView game = new TextView(this);
        game.setText("unity game");
        setContentView(game);
        Main.init(this, getApplicationContext());
    }

    @Override
    public void doCallback(String json) {
        // Printed to standard output, where the console transcript shows it after the command that
        // caused it.
        System.out.println("callback: " + json);
    }
}
