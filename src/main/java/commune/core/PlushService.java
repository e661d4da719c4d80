/*
 * Android service that connects over TCP when started and routes each received server packet to
 * EventSubject observers. A packet passes only if the packet size CMD_Info reads from it equals
 * the bytes received and lies between 18 and 4096. It is then run through JniHelper.crevasseBuffer
 * and checked for a heartbeat (main 0, sub 0x0A). Any other packet has its 18-byte header stripped
 * and is published under its sub-command id. checkHeartPackage stores mainCmdID and subCmdID as a
 * side effect, so it must run before the publish step. onCreate registers the chat observer, and
 * onDestroy removes it.
 */
package commune.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.privirio.floatingcloudsdk.R;
import com.privirio.jnitest.JniHelper;

import commune.CMD_Command;
import commune.CMD_Info;
import commune.bean.request.SimpleEMMessage;
import commune.core.Observer.EventObserver;
import commune.core.Observer.EventSubject;
import commune.core.message.EMMessage;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public class PlushService extends Service {

	private final static String TAG = "";

	public final static String ACTION = "commune.core.PlushService";
	
	public final static String DATA_MESSAGE = "commune_core_date_message";

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means the service can be started but not bound.
		return null;
	}

	private EventObserver chatObserver;

	@Override
	public void onCreate() {
		initNotifiManager();
		EventSubject.getInstance().registerObserver(
				MessageDefine.CMD_COMMUNE_CHAT_RESULT, chatObserver = new EventObserver() {
					@Override
					public void onChange(int nMsgType, byte[] buffer) {
						if (nMsgType == MessageDefine.CMD_COMMUNE_CHAT_RESULT) {
							SimpleEMMessage emMessage = null;
							try {
								// On a decoding failure emMessage stays null, and the chat packet
								// is dropped after the stack trace.
								emMessage = new SimpleEMMessage(buffer);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							if (null != emMessage) {
								EMMessage.convertToMessage(emMessage);
							}
						}
					}
				});
	}

	@Override
	public void onDestroy() {
		EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_CHAT_RESULT, chatObserver);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on every start request, so each start calls connect again with a new listener.
		TCPClient.instance().connect("203.0.113.10", 9008, new TCPClient.TCPClientEventListener() {
			
			@Override
			public void recvMsg(ByteArrayOutputStream read) {
				byte[] source = read.toByteArray();
				// 整个数据流的长度
				Log.d(TAG, "=========>收到源数据长度："+ source.length + "个字节！<=============");
				CMD_Info cmdInfo = new CMD_Info(source);
				short offset = cmdInfo.getwPacketSize();
				// For example, a 300-byte read whose header declares 300 passes, while one
				// declaring 299, or any packet under 18 or over 4096 bytes, is logged and dropped.
				if (offset != source.length || offset < 18 || source.length > 4096) {
					Log.d(TAG, "=======>数据包校验失败<=========");
				} else {
					// A read of at most 4096 bytes always fits this fixed buffer, given the size
					// check above.
					byte[] deCrevasseData = new byte[4096];
					//待解压数据
					System.arraycopy(source, 0, deCrevasseData, 0, source.length);
					//解压数据
					byte[] messageData = JniHelper.getInstance().crevasseBuffer(deCrevasseData, (short) source.length);
					
					// The processed data must be at least the declared size, because the body copy
					// below reads up to offset.
					if (messageData == null || messageData.length < offset) {
						Log.d(TAG, "=======>数据包校验失败<=========");
					} else if (checkHeartPackage(source, messageData) == true) {
						Log.d(TAG, "接收到心跳包");
					} else {
						// For a 300-byte packet, the body is 282 bytes copied from index 18.
						int dataSize = offset - 18;// 减去固定的18个长度
						Log.d(TAG, "===========>消息主体长度:" + dataSize + "<=========");
						byte[] dataMessage = new byte[dataSize];
						//重新拷贝消息主体作为消息体
						System.arraycopy(messageData, 18, dataMessage, 0, dataMessage.length);
						
						Log.d(TAG, "进入回调主体！");
						// Observers are chosen by sub-command id alone; mainCmdID is not passed
						// on.
						EventSubject.getInstance().notifyObserver(subCmdID, dataMessage);
					}
				}
			}
		});

		return super.onStartCommand(intent, flags, startId);
	}

	/*
	 * 检测是否为心跳包,true为心跳包
	 */
	private boolean checkHeartPackage(byte[] souceBuffer, byte[] messageData) {
		
		// messageData is at least 18 bytes here, so bytes 6 to 9 are always present.
		byte[] commandDesc = new byte[4];
		//1:主命令 2:字命令
		System.arraycopy(messageData, 6, commandDesc, 0, 4);
		CMD_Command cmd = new CMD_Command(commandDesc);

		mainCmdID = cmd.getwMainCmdID();
		subCmdID = cmd.getwSubCmdID();
		
		Log.d(TAG, "=========>主命令:" + mainCmdID +"<===========");
		Log.d(TAG, "=========>子命令:" + subCmdID +"<===========");
		if (mainCmdID == 0x00 && subCmdID == 0x0A) {
			Log.d(TAG, "=========>回复心跳包:<===========");
			return true;
		}
		return false;
	}

	private NotificationManager mManager;//通知管理器
	private Notification mNotification;//通知

	private short mainCmdID;
	
	private short subCmdID;
	/*
	 * 初始化通知管理器
	 */
	private void initNotifiManager() {
		mManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		mNotification = new Notification();
		mNotification.icon = R.drawable.icon_group_task;
		mNotification.tickerText = "New Message";
		mNotification.defaults |= Notification.DEFAULT_SOUND;
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
	}

}
