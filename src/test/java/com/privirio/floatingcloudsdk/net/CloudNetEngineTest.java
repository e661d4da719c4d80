/*
 * Checks how CloudNetEngine reports a failed request. pointAt rewrites the api_base_url meta-data
 * and re-initialises ApiServiceItem, so requests go to a chosen local port. Reply records which
 * callback ran and on which thread. setUp points at a started ApiStandIn, while the test points
 * instead at a port where nothing listens and waits for the failure to be delivered on the main
 * looper.
 */
package com.privirio.floatingcloudsdk.net;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

import stubserver.api.ApiStandIn;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudNetEngineTest {
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start(0);
        pointAt(server.port());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The manifest's api_base_url, as a build for this machine sets it, on the given port. */
    private static void pointAt(int port) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("api_base_url", "http://127.0.0.1:" + port + "/");
        // init runs after the meta-data change so that it picks up the new base URL.
        ApiServiceItem.getInstance().init();
    }

    @Test
    public void nothingListeningGivesFailureOnTheMainThread() throws Exception {
        int freePort;
        // The socket is opened only to learn a free port and is closed at once, so nothing listens
        // there when the request is sent.
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        pointAt(freePort);
        Reply reply = new Reply();
        CloudNetEngine.doGetMenuStatus(new CloudSDKHttpHandler(reply));
        reply.await();

        assertNotNull(reply.error);
        // The failure arrives on the main looper's thread, not on the thread that made the
        // request.
        assertSame(Looper.getMainLooper().getThread(), reply.thread);
    }

    private static class Reply implements ICloudSDKHttpHandler {
        String body;
        Throwable error;
        Thread thread;

        @Override
        public void onSuccess(int statusCode, String body) {
            this.body = body;
            thread = Thread.currentThread();
        }

        @Override
        public void onFailure(int statusCode, String body, Throwable error) {
            this.body = body;
            this.error = error;
            thread = Thread.currentThread();
        }

        /** Runs the paused main looper until the reply has been delivered there. */
        void await() throws InterruptedException {
            // Up to 1000 rounds of 10 ms, about ten seconds; each round idles the paused looper so
            // that a posted callback can run.
            for (int i = 0; i < 1000 && thread == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("no reply", thread != null);
        }
    }
}
