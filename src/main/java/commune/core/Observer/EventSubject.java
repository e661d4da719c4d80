/*
 * Keeps one process-wide map from integer event types to observer lists and delivers byte payloads
 * to them. registerObserver and removeObserver change the map under the instance lock.
 * notifyObserver takes the same lock only long enough to copy one list, then calls dispatchChange
 * with the lock released, so a callback that registers or notifies again cannot deadlock against
 * it.
 */
package commune.core.Observer;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按事件类型(子命令)分发消息。分发在主线程进行，遍历的是观察者列表的副本，
 * 观察者可以在回调里注销自己或再次发出事件。
 */
public class EventSubject implements EventSubjectInterface {

    private static EventSubject instance;
    private final Map<Integer, List<EventObserver>> observers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Lazily creates the single instance; the static synchronized stops two threads from each
     * building a separate registry.
     */
    public static synchronized EventSubject getInstance() {
        if (instance == null) {
            instance = new EventSubject();
        }
        return instance;
    }

    @Override
    public synchronized void registerObserver(int eventType, EventObserver observer) {
        List<EventObserver> list = observers.get(eventType);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(eventType, list);
        }
        // Registering the same observer twice for one type is ignored, so it still gets each event
        // once.
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    @Override
    public synchronized void removeObserver(int eventType, EventObserver observer) {
        List<EventObserver> list = observers.get(eventType);
        if (list != null) {
            list.remove(observer);
        }
    }

    @Override
    public void notifyObserver(final int eventType, final byte[] bytes) {
        // Called from any other thread, it re-queues itself with the same arguments and returns at
        // once; the queued call then passes this check on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyObserver(eventType, bytes);
                }
            });
            return;
        }
        List<EventObserver> copy;
        synchronized (this) {
            List<EventObserver> list = observers.get(eventType);
            // No list means nobody ever registered for this type; an emptied list just yields an
            // empty copy.
            if (list == null) {
                return;
            }
            copy = new ArrayList<>(list);
        }
        for (EventObserver observer : copy) {
            observer.dispatchChange(eventType, bytes);
        }
    }
}
