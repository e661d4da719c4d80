/*
 * Sends outgoing byte messages through a thread pool whose tasks call TCPClient.sendMsg. When both
 * the pool and its queue are full, the rejection handler parks the bytes in msgQueue. A job
 * scheduled once per second then resubmits one parked message. The first getInstance call builds
 * the singleton, and its constructor starts that schedule. All field initialisers, threadPool
 * included, run before the constructor body.
 */
package commune.core;

import android.util.Log;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 消息发送队列
 *
 */
public class EMMessageSendEngine {

	Queue<byte[]> msgQueue = new LinkedList<byte[]>();
	
	public static final String TAG = "MESSAGE";
	
    private static EMMessageSendEngine instance;

    public static EMMessageSendEngine getInstance()
    {
        if ( instance == null )
        {
            instance = new EMMessageSendEngine();
        }
        return instance;
    }
	
	private final static int CORE_POOL_SIZE = 4;
    private final static int KEEP_ALIVE_TIME = 0;
    private final static int MAX_POOL_SIZE = 10;
    /**
     * With 4 core threads, extra tasks fill this 10-slot queue before the pool grows to 10
     * threads. So 20 messages can be pending, and the 21st goes to the rejection handler.
     */
    private final static int WORK_QUEUE_SIZE = 10;
    
    // 每秒取出一条被拒绝的消息重新提交
    final Runnable accessBufferThread = new Runnable()
    {
    	@Override
    	public void run() 
    	{
    		if ( hasMoreAcquire() )
            {
    			byte[] msg = msgQueue.poll();
                // If the pool is still full, this resubmission is rejected again and the bytes go
                // back into msgQueue.
                threadPool.execute(new SendMessageTask(msg));
            }
    	}
    	
    }; 
    
    final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(100);
    final ScheduledFuture taskHandler;
    private EMMessageSendEngine() 
    {
        taskHandler = scheduler.scheduleAtFixedRate(accessBufferThread, 0,1, TimeUnit.SECONDS);
    }
    
    private boolean hasMoreAcquire() 
    {
    	return !msgQueue.isEmpty();
    }
    
    final RejectedExecutionHandler handler = new RejectedExecutionHandler()
    {

		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) 
		{
			Log.d(TAG, "消息放入队列中重新等待执行");
			// The cast holds because only SendMessageTask instances are ever submitted to
			// threadPool.
			msgQueue.offer(((SendMessageTask) r).getMsg());
		}
    };
    
    final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(
    		CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME,
            TimeUnit.SECONDS,  new ArrayBlockingQueue<Runnable>(WORK_QUEUE_SIZE), handler);
    
    public void addMessage(byte[] msg)
    {
        threadPool.execute(new SendMessageTask(msg));
    }
    
    // 执行任务
    public class SendMessageTask implements Runnable 
    {
    	private byte[] msg;
    	
    	public SendMessageTask(byte[] msg)
    	{
    		this.msg = msg;
    	}
    	
        public byte[] getMsg() {
			return msg;
		}

		public void setMsg(byte[] msg) {
			this.msg = msg;
		}

		@Override
        public void run()
        {
			//所有TCP交接放在该处
        	TCPClient.instance().sendMsg(msg);
        }
    }
    
}
