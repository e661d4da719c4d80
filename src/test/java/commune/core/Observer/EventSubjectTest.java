/*
 * Checks EventSubject's dispatch when an observer removes itself inside onChange. The same
 * observer registered twice for event 801 is called once, the other observer still gets both
 * notifications, and event 802 reaches neither.
 */
package commune.core.Observer;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventSubjectTest {

    private final List<String> calls = new ArrayList<>();

    @Test
    public void observerRemovingItselfDoesNotStopTheOthers() {
        final EventSubject subject = EventSubject.getInstance();
        EventObserver once = new EventObserver() {
            @Override
            public void onChange(int eventType, byte[] bytes) {
                calls.add("once");
                subject.removeObserver(eventType, this);
            }
        };
        EventObserver always = new EventObserver() {
            @Override
            public void onChange(int eventType, byte[] bytes) {
                calls.add("always" + bytes.length);
            }
        };
        subject.registerObserver(801, once);
        subject.registerObserver(801, once);
        subject.registerObserver(801, always);
        subject.notifyObserver(801, new byte[3]);
        subject.notifyObserver(801, new byte[1]);
        subject.notifyObserver(802, new byte[1]);
        subject.removeObserver(801, always);
        // First notify: once, then always3. Second notify: only always1, because once has removed
        // itself. Removing always afterwards clears the shared singleton for later tests.
        assertEquals("[once, always3, always1]", calls.toString());
    }
}
