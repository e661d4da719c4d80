package com.privirio.floatingcloudsdk.net;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.privirio.floatingcloudsdk.bean.CloudMessageItem;
import com.privirio.floatingcloudsdk.bean.xmlParseImpl.CloudMessageItemParserImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Map;

import stubserver.api.ApiStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
        ApiServiceItem.getInstance().init();
    }

    @Test
    public void cloudMessagesComeBackOnTheMainThread() throws Exception {
        Reply reply = new Reply();
        CloudNetEngine.doGetCloudMessages(1, new CloudSDKHttpHandler(reply));
        reply.await();

        assertSame(Looper.getMainLooper().getThread(), reply.thread);
        assertNull(reply.error);
        CloudMessageItem page = new CloudMessageItemParserImpl().parse(reply.body);
        assertEquals("10000", page.getResult().getResult());
        assertEquals(5, page.getItems().size());   // the second page of the 15 seed messages
    }

    @Test
    public void suggestionUploadsItsPhoto() throws Exception {
        File photo = File.createTempFile("photo", ".png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 0, 13, 10};
        Files.write(photo.toPath(), bytes);
        Reply reply = new Reply();
        CloudNetEngine.doCommitSuggestion("画面太暗", "1", "13800138000", "10001", photo.getPath(),
                new CloudSDKHttpHandler(reply), RuntimeEnvironment.getApplication());
        reply.await();

        assertEquals(10000, JSON.parseObject(reply.body).getIntValue("Result"));
        Map<String, String> received = server.feedback().get(0);
        assertEquals("画面太暗", received.get("text"));
        assertArrayEquals(bytes, Files.readAllBytes(new File(received.get("photo")).toPath()));
    }

    @Test
    public void nothingListeningGivesFailureOnTheMainThread() throws Exception {
        int freePort;
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        pointAt(freePort);
        Reply reply = new Reply();
        CloudNetEngine.doGetMenuStatus(new CloudSDKHttpHandler(reply));
        reply.await();

        assertNotNull(reply.error);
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
            for (int i = 0; i < 1000 && thread == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("no reply", thread != null);
        }
    }
}
