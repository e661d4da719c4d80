package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.lixxix.hall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.api.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Cocos host's H5 page: what the page tells its cqllData bridge reaches the game's Lua.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void thePagesGameActionReachesTheLuaBridge() throws Exception {
        ApiStandIn server = ApiStandIn.start(0);
        // Kept so the finally block can restore System.out even after a failure.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            String url = "http://127.0.0.1:" + server.port() + "/h5game.html";
            WebActivity activity = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("Url", url)).setup().get();
            WebView page = activity.findViewById(R.id.WebView);
            assertEquals(url, shadowOf(page).getLastLoadedUrl());
            // Robolectric runs no JavaScript: make the call the page's script makes
            String html = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
            // Group 1 is the text between the quotes; the pattern allows no quote inside it.
            Matcher call = Pattern.compile("cqllData\\.H5GameAction\\(\"([^\"]*)\"\\)").matcher(html);
            assertTrue(call.find());
            // Capturing starts only now, with autoflush, so the buffer holds the bridge's
            // printing.
            System.setOut(new PrintStream(printed, true, "UTF-8"));
            WebActivity.JavaScriptinterface bridge = (WebActivity.JavaScriptinterface) shadowOf(page).getJavascriptInterface("cqllData");
            bridge.H5GameAction(call.group(1));
            bridge.H5GameAction("type=c&action="); // a key with no value
            // Runs anything the bridge posted to the main thread before System.out is restored.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setOut(out);
            server.stop();
        }
        assertTrue(printed.toString("UTF-8").contains("onresult({\"type\":\"a\",\"action\":\"b\"})"));
        assertTrue(printed.toString("UTF-8").contains("onresult({\"type\":\"c\",\"action\":\"\"})"));
    }
}
