/*
 * Base class for the screen tests. boot() starts a fresh ApiStandIn, points the SDK's API base URL
 * at it, builds the host activity, and signs in site 7 and user 10001; stop() finishes the SDK and
 * stops the server after each test. The helpers find views on the innermost top fragment and run
 * the main looper. until() polls because the server answers on another thread, and tap() idles
 * after each click so the next lookup sees the screen the click opened.
 */
package com.privirio.floatingcloudsdk.ui;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.CloudGameSDKTest;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.fragmentation.FragmentStack;
import com.privirio.floatingcloudsdk.fragmentation.SupportFragment;
import com.privirio.floatingcloudsdk.net.ApiServiceItem;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.velrono.cpp.Main;

import java.util.concurrent.Callable;
import java.util.function.Consumer;

import stubserver.api.ApiStandIn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Boots the host game (CloudGameSDKTest's activity) over a fresh API stand-in, logged in as the seed account.
 */
public abstract class StandInScreenCase {
    protected ApiStandIn server;
    protected CloudGameSDKTest.HostActivity host;

    @Before
    public void boot() throws Exception {
        // Port 0 lets the server take a free port, which is read back through server.port().
        server = ApiStandIn.start(0);
        // pointAt runs before the activity and the SDK init calls, so those calls already use this
        // server's base URL.
        pointAt(server.port());
        host = Robolectric.buildActivity(CloudGameSDKTest.HostActivity.class).setup().get();
        Main.velrono_initWithSiteid(7);
        Main.velrono_setUserInfo(10001);
    }

    @After
    public void stop() {
        // The SDK is finished and its queued work is run while the server is still up; only then
        // is the server stopped.
        Main.finishSDK();
        idle();
        server.stop();
    }

    /** Points the SDK's API at 127.0.0.1:port, as the manifest's api_base_url does. */
    protected static void pointAt(int port) {
        Application app = RuntimeEnvironment.getApplication();
        // Writes the meta-data entry into Robolectric's package info for this app, then runs
        // ApiServiceItem.init() again so the singleton reads the new value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("api_base_url", "http://127.0.0.1:" + port + "/");
        ApiServiceItem.getInstance().init();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (replies come from the stand-in's thread). */
    protected static void until(Callable<Boolean> condition) throws Exception {
        // At most 800 rounds with a 25 ms sleep each, about 20 s in all, before the test fails.
        // Each round first runs the main looper so that posted replies are handled.
        for (int i = 0; i < 800; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }

    /** The screen on top, inside the child stack of a container page. */
    protected SupportFragment top() {
        // Descends from the activity's top fragment through each child stack until one has no
        // child on top, so a container page yields the screen shown inside it. Returns null when
        // nothing is on top.
        SupportFragment top = FragmentStack.top(host.getSupportFragmentManager());
        while (top != null && FragmentStack.top(top.getChildFragmentManager()) != null) {
            top = FragmentStack.top(top.getChildFragmentManager());
        }
        return top;
    }

    /** Sends a request through the SDK's own net layer and waits for the reply's body. */
    protected static String ask(Consumer<CloudSDKHttpHandler> request) throws Exception {
        // The one-element array lets the anonymous handler hand its result to the polling lambda.
        // A failure becomes a non-null string, so until() stops on errors as well.
        final String[] reply = new String[1];
        request.accept(new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int statusCode, String body) {
                reply[0] = body;
            }

            @Override
            public void onFailure(int statusCode, String responseBody, Throwable error) {
                reply[0] = "failed: " + error;
            }
        }));
        until(() -> reply[0] != null);
        return reply[0];
    }

    protected View view(int id) {
        // Looks only inside the top screen's view, so an id that belongs to another screen gives
        // null.
        return top().getView().findViewById(id);
    }

    /** The top screen's state layout shows the network error, with its retry. */
    protected boolean networkError() {
        View message = view(R.id.sdk_state_message);
        // isShown() also needs every ancestor to be visible, so a hidden state layout counts as no
        // error even if its text matches.
        return message.isShown() && "网络异常，请重试！".equals(((TextView) message).getText().toString());
    }

    protected void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    protected void tap(int id) {
        view(id).performClick();
        // Idles after the click so any screen or dialog the click opened is in place for the next
        // lookup.
        idle();
    }
}
