package commune.fragment;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.CloudGameSDKTest.HostActivity;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.fragmentation.FragmentStack;
import com.privirio.floatingcloudsdk.fragmentation.SupportFragment;
import com.roughike.bottombar.BottomBar;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.velrono.cpp.Main;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import commune.core.Observer.EventSubject;
import commune.core.message.EMChatManager;
import stubserver.guild.GuildStandIn;
import stubserver.guild.GuildState;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: a seed player of guild 1 logged into the guild stand-in, with the guild home open on its my-guild
 * tab, whose entries open the screens under test.
 */
public class GuildTab {

    /** EventSubject is a singleton: observers of earlier tests' AppContexts and screens would answer too. */
    @SuppressWarnings("unchecked")
    public static void keepOnlyThisAppsObservers() throws Exception {
        Field appObserver = AppContext.class.getDeclaredField("observer");
        Field observers = EventSubject.class.getDeclaredField("observers");
        appObserver.setAccessible(true);
        observers.setAccessible(true);
        Object mine = appObserver.get(AppContext.getInstance());
        for (List<?> list : ((Map<Integer, List<?>>) observers.get(EventSubject.getInstance())).values()) {
            // Each list is changed in place to keep only the current app's observer. For example,
            // [an old screen's observer, mine] becomes [mine], and a list without mine becomes
            // empty.
            list.retainAll(Collections.singleton(mine));
        }
    }

    /** Whether the shared EventSubject still holds the screen's observer (its field "observer") under any event. */
    @SuppressWarnings("unchecked")
    static boolean listening(SupportFragment screen) throws Exception {
        Field observer = null;
        // Walks up from the screen's own class to the nearest class that declares a field named
        // observer. The screen must have such a field somewhere in its hierarchy.
        for (Class<?> c = screen.getClass(); observer == null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) if (f.getName().equals("observer")) observer = f;
        }
        Field observers = EventSubject.class.getDeclaredField("observers");
        observer.setAccessible(true);
        observers.setAccessible(true);
        for (List<?> list : ((Map<Integer, List<?>>) observers.get(EventSubject.getInstance())).values()) {
            if (list.contains(observer.get(screen))) return true;
        }
        return false;
    }

    final GuildStandIn standIn;
    final GuildState.Guild guild;
    final ActivityController<HostActivity> controller;
    final HostActivity host;

    GuildTab(String account, int userId) throws Exception {
        EMChatManager.getInstance().logout(); // no login left by an earlier test
        standIn = GuildStandIn.start(GuildStandIn.DEFAULT_PORT);
        guild = standIn.state.guilds.get(1);
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        host = controller.get();
        Main.velrono_initWithSiteid(1);
        Main.velrono_setLoginInfo(account, "abc12345", 1);
        Main.velrono_setUserInfo(userId);
        // Polls for at most 300 idle steps, about 6 s of sleeping. If "2/2000" never arrives, the
        // constructor goes on and the test's own checks fail later.
        for (int i = 0; i < 300 && !standIn.received.contains("2/2000"); i++) idle();
        settle();
        // Forgets what the host recorded during setup and login, so a test sees only the callbacks
        // its own steps cause.
        host.callbacks.clear();
    }

    /** Closes the screens, so that none of them listens in a later test. */
    void stop() throws InterruptedException {
        Main.finishSDK();
        idle();
        EMChatManager.getInstance().logout();
        standIn.stop();
    }

    /** Opens a screen from an entry of the my-guild tab, once its first replies are in. */
    @SuppressWarnings("unchecked")
    <T extends SupportFragment> T open(int entryId) throws Exception {
        // The guild home is shown only when it isn't already on top, so a second open from the
        // home reuses it.
        if (!(top() instanceof MainGroupFragment)) {
            Main.velrono_showGuild();
            idle();
        }
        View home = top().getView();
        ((BottomBar) home.findViewById(R.id.bottomBar)).selectTabAtPosition(1);
        idle();
        home.findViewById(entryId).performClick();
        settle();
        return (T) top();
    }

    SupportFragment top() {
        return FragmentStack.top(host.getSupportFragmentManager());
    }

    /** Clicks a view and waits for the replies to what it sent. */
    void tap(View view) throws Exception {
        view.performClick();
        settle();
    }

    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The index-th shown view with that id in the list's rows, laid out. */
    static View row(RecyclerView list, int index, int id) throws Exception {
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 3000);
        idle();
        for (int i = 0, k = 0; i < list.getChildCount(); i++) {
            View found = list.getChildAt(i).findViewById(id);
            // k counts only visible matches, so index 1 is the second visible one. Rows where the
            // view is gone or missing take no index, and the result is null when there are too
            // few.
            if (found != null && found.getVisibility() == View.VISIBLE && k++ == index) return found;
        }
        return null;
    }

    /** Runs the main looper until the stand-in has had nothing new for a while. */
    void settle() throws Exception {
        // Stops after 12 idle steps in a row with the received count unchanged. seen starts at -1,
        // so the first step never counts. With a steady count of 5, quiet goes 0, 1, …, 12, and
        // the loop ends after 13 steps.
        for (int quiet = 0, seen = -1; quiet < 12; ) {
            quiet = standIn.received.size() == seen ? quiet + 1 : 0;
            seen = standIn.received.size();
            idle();
        }
    }

    static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(20);
    }
}
