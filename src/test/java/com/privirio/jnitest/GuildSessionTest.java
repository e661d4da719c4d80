package com.privirio.jnitest;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import commune.CMD_Command;
import commune.TransformUtils;
import commune.bean.GetOffLineMessage;
import commune.bean.GuildInfo;
import commune.bean.GuildLoginItem;
import commune.bean.GuildMemberInfo;
import commune.bean.LoginFail;
import commune.bean.request.LoginByIdMessage;
import commune.bean.request.LoginByPhoneInfo;
import commune.core.Observer.EventObserver;
import commune.core.Observer.EventSubject;
import commune.socketclient.SocketClient;
import commune.socketclient.helper.SocketClientAddress;
import commune.socketclient.helper.SocketClientDelegate;
import commune.socketclient.helper.SocketResponsePacket;
import stubserver.guild.GuildStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Packets built by JniHelper.convertData go through SocketClient to the guild stand-in; its replies are framed by
 * SocketClient, decoded by crevasseBuffer and dispatched by EventSubject, as AppContext does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuildSessionTest {

    private static final int[] EVENTS = {200, 806, 807, 809, 816, 840, 850, 891, 892};
    private final JniHelper jni = JniHelper.getInstance();
    private final Map<Integer, List<byte[]>> received = new HashMap<>();
    private final EventObserver observer = new EventObserver() {
        @Override
        public void onChange(int eventType, byte[] bytes) {
            if (!received.containsKey(eventType)) received.put(eventType, new ArrayList<byte[]>());
            received.get(eventType).add(bytes);
        }
    };
    private GuildStandIn standIn;
    private SocketClient client;
    private boolean connected;

    @Before
    public void setUp() throws Exception {
        standIn = GuildStandIn.start(0);
        for (int event : EVENTS) EventSubject.getInstance().registerObserver(event, observer);
    }

    @After
    public void tearDown() {
        for (int event : EVENTS) EventSubject.getInstance().removeObserver(event, observer);
        if (client != null) client.disconnect();
        standIn.stop();
    }

    @Test
    public void memberLoginGetsGuildLoginItemMembersAndOfflineChat() throws Exception {
        connect(standIn.getPort());
        login("test001", "123456");
        awaitEvent(809);
        assertEquals(1, received.get(200).size());
        GuildInfo guild = new GuildInfo(received.get(809).get(0));
        assertEquals(1, guild.getGuildId());
        assertEquals("云顶公社", guild.getGuildName());
        assertEquals(1, guild.getUserStatus());

        send(30, 2, new LoginByIdMessage(10001, 1).getBuffer());
        awaitEvent(816);
        GuildLoginItem loginItem = new GuildLoginItem(received.get(816).get(0));
        assertEquals(10001, loginItem.userId);
        assertEquals(1, loginItem.guildId);

        send(2, 856, concat(TransformUtils.intToByte(0), TransformUtils.intToByte(1)));
        awaitEvent(807);
        byte[] members = received.get(806).get(0);
        assertEquals(3 * GuildMemberInfo.getByteLength(), members.length);
        GuildMemberInfo president = new GuildMemberInfo(members);
        assertEquals("云中君", president.nickName);
        assertEquals(1000, president.guildIdentity);

        send(2, 2000, new GetOffLineMessage(10001, 1).getBuffer());
        awaitEvent(892);
        byte[] chat = received.get(891).get(0);
        assertEquals(3 * 276, chat.length);
        assertEquals(10002, TransformUtils.bytesToInt(new byte[]{chat[12], chat[13], chat[14], chat[15]}));
    }

    @Test
    public void loginWithoutGuildGetsTheNoGuildMessage() throws Exception {
        connect(standIn.getPort());
        login("test005", "123456");
        awaitEvent(850);
        assertEquals(GuildStandIn.NO_GUILD, new LoginFail(received.get(850).get(0)).erorMessage);
        assertTrue(received.containsKey(200));
        assertTrue(!received.containsKey(809));
    }

    @Test
    public void packetsWrittenTogetherArriveOneByOne() throws Exception {
        ServerSocket server = new ServerSocket(0);
        connect(server.getLocalPort());
        Socket peer = server.accept();
        byte[] first = jni.convertData((short) 2, (short) 806, new byte[]{1, 2, 3}, (short) 3, (short) 2);
        byte[] second = jni.convertData((short) 2, (short) 807, null, (short) 0, (short) 2);
        OutputStream out = peer.getOutputStream();
        out.write(concat(first, second));
        out.flush();
        awaitEvent(807);
        assertArrayEquals(new byte[]{1, 2, 3}, received.get(806).get(0));
        assertEquals(0, received.get(807).get(0).length);
        peer.close();
        server.close();
    }

    @Test
    public void headerLayoutAndRejectedPackets() throws Exception {
        byte[] packet = jni.convertData((short) 30, (short) 2, new byte[]{7, 8, 9}, (short) 2, (short) 4);
        assertArrayEquals(new byte[]{4, 0, 20, 0, 0, 0, 30, 0, 2, 0}, java.util.Arrays.copyOf(packet, 10));
        assertEquals(7, packet[18]);
        assertEquals(20, packet.length);
        byte[] buffer = new byte[4096];
        System.arraycopy(packet, 0, buffer, 0, packet.length);
        assertArrayEquals(packet, jni.crevasseBuffer(buffer, (short) 20));
        assertNull(jni.crevasseBuffer(buffer, (short) 19));
        assertNull(jni.crevasseBuffer(buffer, (short) 9));
        byte[] tagged = jni.addPacket(new byte[]{5}, "版本", (short) 1100);
        assertArrayEquals(new byte[]{5, 4, 0, 76, 4}, java.util.Arrays.copyOf(tagged, 5));
        assertEquals("版本", new String(tagged, 5, 4, "gb2312"));
    }

    private void connect(int port) throws Exception {
        client = new SocketClient(new SocketClientAddress("127.0.0.1", port, 3000));
        client.registerSocketClientDelegate(new SocketClientDelegate() {
            @Override
            public void onConnected(SocketClient c) {
                connected = true;
            }

            @Override
            public void onDisconnected(SocketClient c) {
                connected = false;
            }

            @Override
            public void onResponse(SocketClient c, SocketResponsePacket packet) {
                byte[] source = packet.getData();
                byte[] buffer = new byte[4096];
                System.arraycopy(source, 0, buffer, 0, source.length);
                byte[] plain = jni.crevasseBuffer(buffer, (short) source.length);
                CMD_Command command = new CMD_Command(java.util.Arrays.copyOfRange(plain, 6, 10));
                EventSubject.getInstance().notifyObserver(command.getwSubCmdID(),
                        java.util.Arrays.copyOfRange(plain, 18, source.length));
            }
        });
        client.connect();
        for (int i = 0; i < 250 && !connected; i++) idle();
        assertTrue("not connected", connected);
    }

    private void login(String account, String password) throws Exception {
        byte[] body = new LoginByPhoneInfo(1835041, 1, 1, (byte) 0, (byte) 0, (byte) 1, account, password).getBuffer();
        body = jni.addPacket(body, "imei-1", (short) 1101);
        body = jni.addPacket(body, null, (short) 1103);
        send(1, 50, body);
    }

    private void send(int main, int sub, byte[] body) throws Exception {
        client.sendData(jni.convertData((short) main, (short) sub, body, (short) body.length, (short) 2));
    }

    private void awaitEvent(int event) throws InterruptedException {
        for (int i = 0; i < 250 && !received.containsKey(event); i++) idle();
        assertTrue("no event " + event, received.containsKey(event));
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
