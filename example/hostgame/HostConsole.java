package hostgame;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.fragmentation.FragmentStack;

import org.cocos2dx.lua.GameHelper;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velrono.cpp.Main;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: boots GameActivity (UnityGameActivity with the argument unity) under Robolectric (landscape, real drawing) with the stand-in servers
 * on 127.0.0.1 and reads commands from standard input, one a line:
 * Main.&lt;method&gt; args (ints, booleans, "quoted strings"; GameHelper.&lt;method&gt; likewise), tap &lt;id-name&gt; | tap "&lt;text&gt;" [n-th],
 * type &lt;id-name&gt; &lt;text&gt;, enter &lt;id-name&gt; (the keyboard's action key),
 * hold &lt;id-name&gt; | hold "&lt;text&gt;" (a long press), scroll &lt;id-name&gt; (down by its height),
 * pick &lt;file&gt; (the app started outside answers with that file; $code in a typed text is the last SMS code), back, screen, shot &lt;file.png&gt;, # comment.
 * After each line it lets the main looper and network replies settle and prints [TopScreen],
 * the callbacks (printed by GameActivity), toasts and clipboard changes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class HostConsole {
    /**
     * Controllers of the activities this program built, oldest first, with the last one on top.
     * The host at index 0 is never removed, because settle pops only while more than one is left.
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * How many entries of the shadow's growing toast list have already been printed, so that each
     * toast prints once.
     */
    private int toastsSeen;
    /**
     * Notifications already printed; settle prints a notification only when adding it here
     * succeeds.
     */
    private final java.util.Set<Notification> notificationsSeen = new java.util.HashSet<>();
    private Object api;   // the API stand-in
    private Intent outside;   // the last activity started outside this program, for pick
    /**
     * The clipboard text settle saw last, or null for none; only a change is printed.
     */
    private String clip;
    // the host game: GameActivity, or with example/run unity the Unity host
    private final Class<? extends Activity> host = "unity".equals(System.getProperty("hostgame")) ? UnityGameActivity.class : GameActivity.class;

    public static void main(String[] args) {
        // The property must be set before JUnit creates the test instance, because the host field
        // reads it then; with no argument it is the empty string, which selects GameActivity.
        System.setProperty("hostgame", args.length > 0 ? args[0] : "");
        org.junit.runner.Result result = JUnitCore.runClasses(HostConsole.class);
        // Only failure traces go to standard error, so standard output stays the session
        // transcript.
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status is 0 when the test, which is the whole session up to end of input,
        // passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void console() throws Exception {
        api = startStandIn("stubserver.api.ApiStandIn", 8090);
        startStandIn("stubserver.guild.GuildStandIn", 9008);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // a device with its storage in
        // setup takes the host through create, start and resume, so Main.init has run before the
        // first settle.
        activities.add(Robolectric.buildActivity(host).setup());
        // Settling before the first prompt lets the start-up requests and posted work finish, so
        // the first printed name is the real top.
        settle();
        System.out.println("[" + topName() + "]");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        // The loop ends at end of input. Each non-blank line, comments included, is echoed with >
        // before it runs, so a transcript shows the script it came from.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            if (line.startsWith("#")) {
                continue;
            }
            try {
                // A failing command does not end the session: any Throwable, including assertion
                // errors, is printed, and the loop still settles and goes on.
                run(line);
            } catch (Throwable t) {
                printError(t);
            }
            settle();
            System.out.println("[" + topName() + "]");
        }
    }

    private static void printError(Throwable t) {
        // Failures inside a reflective call arrive wrapped in InvocationTargetException, so its
        // cause is printed instead; only the top four frames are shown, or fewer if the trace is
        // shorter.
        Throwable cause = t instanceof InvocationTargetException ? t.getCause() : t;
        System.out.println("error: " + cause);
        for (int i = 0; i < Math.min(4, cause.getStackTrace().length); i++) {
            System.out.println("    at " + cause.getStackTrace()[i]);
        }
    }

    private static Object startStandIn(String className, int port) {
        try {
            return Class.forName(className).getMethod("start", int.class).invoke(null, port);
        } catch (Exception e) {
            System.out.println("(stand-in " + className + " not started: " + e + ")");
            return null;
        }
    }

    private void run(String line) throws Exception {
        // Quotes are stripped and a non-blank line always yields at least one word, so
        // words.get(0) is the command and the rest are its arguments.
        List<String> words = split(line);
        String command = words.get(0);
        // Main.x and GameHelper.x both go to callStatic with the text after the first dot as the
        // method name, so Main.doShowMenu calls the static no-argument doShowMenu.
        if (command.startsWith("Main.") || command.startsWith("GameHelper.")) {
            callStatic(command.startsWith("Main.") ? Main.class : GameHelper.class, command.substring(command.indexOf('.') + 1), words.subList(1, words.size()));
        } else if (command.equals("tap")) {
            // With a third word the n-th match is tapped, so tap "Buy" 2 taps the second view
            // showing Buy; otherwise the first match in depth-first order is tapped.
            View view = words.size() > 2 ? nth(words.get(1), Integer.parseInt(words.get(2))) : find(words.get(1));
            if (view instanceof ViewGroup && !view.isClickable() && ((ViewGroup) view).getChildCount() == 1) {
                view = ((ViewGroup) view).getChildAt(0);   // a frame holding one icon, as title_container
            }
            // The tap climbs to the nearest clickable ancestor, as a touch on a label reaches the
            // button around it. A row inside an AdapterView is clicked through the list instead,
            // because the list handles item clicks.
            while (!view.isClickable() && view.getParent() instanceof View) {
                if (view.getParent() instanceof AdapterView) {   // a row of a list: the list's item click
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                    return;
                }
                view = (View) view.getParent();
            }
            if (!view.isEnabled()) {   // a finger's tap does nothing on a disabled view
                System.out.println("disabled: " + words.get(1));
                return;
            }
            // performClick runs the click listener at once, and whatever the listener posts runs
            // in the following settle.
            view.performClick();
        } else if (command.equals("hold")) {   // a long press
            View view = find(words.get(1));
            // Climbs like tap, but to the nearest long-clickable ancestor; with none, it stops at
            // the top view that has no View parent.
            while (!view.isLongClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            if (!view.performLongClick()) {   // as a finger lifted: a long press not taken is a click too
                view.performClick();
            }
        } else if (command.equals("scroll")) {   // a list or page scrolled down by its height
            View view = find(words.get(1));
            // scrollBy moves the view's own content, so one command moves it by one full height,
            // for example 800 px for a list 800 px tall.
            view.scrollBy(0, view.getHeight());
        } else if (command.equals("type")) {
            // Everything after the id name is the text, rejoined with single spaces, so runs of
            // spaces collapse unless the text is quoted.
            String text = String.join(" ", words.subList(2, words.size()));
            if (text.contains("$code")) {   // the SMS code the API stand-in sent last, as read off the phone
                text = text.replace("$code", String.valueOf(api.getClass().getMethod("lastCode").invoke(api)));
            }
            ((TextView) find(words.get(1))).setText(text);
        } else if (command.equals("enter")) {
            TextView field = (TextView) find(words.get(1));
            // Masking imeOptions leaves the field's action id, for example IME_ACTION_DONE, which
            // onEditorAction hands to the field's editor listener.
            field.onEditorAction(field.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
        } else if (command.equals("back")) {
            // A showing dialog takes the back key before the activity does, as on a device.
            Dialog dialog = topDialog();
            if (dialog != null) {
                // Both events are sent, because a dialog acts on back only when the key comes up
                // after it went down.
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else {
                topActivity().onBackPressed();
            }
        } else if (command.equals("pick")) {   // that app (gallery, camera, file chooser) answers with this file
            if (outside == null) {
                throw new IllegalStateException("no app started outside this program is waiting");
            }
            // receiveResult delivers RESULT_OK, with the file's Uri as data, to onActivityResult
            // under the request code the top activity used when it started that intent.
            shadowOf(topActivity()).receiveResult(outside, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(words.get(1)))));
            // Cleared so that each outside start is answered only once.
            outside = null;
        } else if (command.equals("link")) {   // the game opened by a link from another app (a deep link)
            // The intent carries no flags, so startActivity builds another host activity on top
            // rather than calling onNewIntent on the current one.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(words.get(1))).setClass(RuntimeEnvironment.getApplication(), host));
        } else if (command.equals("start")) {   // an activity of the program started with string extras key=value
            Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), words.get(1));
            for (String extra : words.subList(2, words.size())) {
                // The first = splits each extra, so id=a=b gives key id and value a=b; a word
                // without = throws, and the error is printed.
                intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
            startActivity(intent);
        } else if (command.equals("press")) {   // a button of a notification posted
            press(words.get(1));
        } else if (command.equals("script")) {   // the calls the shown page's script makes to the app
            script(topView());
        } else if (command.equals("screen")) {
            printTexts(topView());
        } else if (command.equals("shot")) {
            View view = topView().getRootView();
            // createBitmap rejects a zero size, so a view that has not been laid out still gives a
            // 1x1 picture.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
            // The root of topView is drawn, which is the dialog's window when one shows and the
            // activity's whole window, SDK container included, otherwise.
            view.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(words.get(1))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved " + words.get(1) + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        } else {
            System.out.println("unknown command: " + command);
        }
    }

    /**
     * Calls the static method of Main (or GameHelper) with that name whose parameters take the arguments.
     */
    private static void callStatic(Class<?> cls, String name, List<String> args) throws Exception {
        // Every public method is tried, inherited ones included. The first static method with the
        // right name and parameter count whose arguments all convert is called, and getMethods
        // gives no fixed order among such overloads.
        for (Method method : cls.getMethods()) {
            if (!method.getName().equals(name) || method.getParameterTypes().length != args.size()
                    || !Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            Object[] values = new Object[args.size()];
            try {
                for (int i = 0; i < values.length; i++) {
                    Class<?> type = method.getParameterTypes()[i];
                    String arg = args.get(i);
                    // A bad number throws NumberFormatException, which is an
                    // IllegalArgumentException, so the next overload is tried, such as a String
                    // overload of the same arity.
                    if (type == int.class) {
                        values[i] = Integer.parseInt(arg);
                    } else if (type == boolean.class) {
                        // Only the exact words true and false count as booleans, so 1 or yes falls
                        // through to another overload instead of becoming false.
                        if (!arg.equals("true") && !arg.equals("false")) {
                            throw new IllegalArgumentException(arg);
                        }
                        values[i] = Boolean.parseBoolean(arg);
                    } else {
                        // Any other parameter type, String included, receives the raw text.
                        values[i] = arg;
                    }
                }
            } catch (IllegalArgumentException e) {
                continue;
            }
            // invoke sits outside the try, so an exception from the called method is not taken as
            // a mismatch; it reaches printError wrapped.
            Object value = method.invoke(null, values);
            // Void methods print nothing, and others print = and the value, for example = 123 for
            // doGetVersionNameToInt on version 1.2.3.
            if (method.getReturnType() != void.class) {
                System.out.println("= " + value);
            }
            return;
        }
        // Reached when no method matched on name, being static, arity and argument types.
        System.out.println("no " + cls.getSimpleName() + "." + name + " for " + args.size() + " argument(s) like " + args);
    }

    /**
     * Splits on spaces outside double quotes: tap "Log in" 2 gives tap, Log in and 2, and a"b c"
     * gives the single word ab c. Runs of spaces make no empty words.
     */
    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        boolean quoted = false;
        for (char c : line.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                // An opened quote starts a word even if nothing follows, so "" yields an empty
                // argument.
                if (word == null) {
                    word = new StringBuilder();
                }
            } else if (c == ' ' && !quoted) {
                if (word != null) {
                    words.add(word.toString());
                }
                word = null;
            } else {
                word = word == null ? new StringBuilder().append(c) : word.append(c);
            }
        }
        if (word != null) {
            words.add(word.toString());
        }
        return words;
    }

    /**
     * The shown view with that id name, or (for a "quoted" word in the line) the shown text.
     */
    private View find(String what) {
        // getIdentifier returns 0 for a name that is not an id of the app's package, and then only
        // the text can match. Since the quotes were stripped, one word can match either an id name
        // or a text.
        Context context = RuntimeEnvironment.getApplication();
        int id = context.getResources().getIdentifier(what, "id", context.getPackageName());
        // Depth-first search from topView that skips views not on screen and returns the first
        // match.
        View view = find(topView(), id, what);
        if (view == null) {
            throw new IllegalArgumentException("nothing shown called " + what);
        }
        return view;
    }

    /**
     * The n-th (from 1) shown view with that id name or text, as a tile of a grid or a row of a list.
     */
    private View nth(String what, int n) {
        Context context = RuntimeEnvironment.getApplication();
        List<View> found = new ArrayList<>();
        collect(topView(), context.getResources().getIdentifier(what, "id", context.getPackageName()), what, found);
        // Matches are gathered depth-first in child order. With fewer than n the count is
        // reported, for example 1 shown called Buy for tap "Buy" 2.
        if (found.size() < n) {
            throw new IllegalArgumentException(found.size() + " shown called " + what);
        }
        return found.get(n - 1);
    }

    /**
     * Unlike find, this never searches inside a match, so the matching children of a matching row
     * are not counted again.
     */
    private static void collect(View view, int id, String text, List<View> found) {
        if (!onScreen(view)) {
            return;
        }
        if ((id != 0 && view.getId() == id)
                || (view instanceof TextView && text.contentEquals(((TextView) view).getText()))) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, text, found);
            }
        }
    }

    private static View find(View view, int id, String text) {
        if (!onScreen(view)) {
            return null;
        }
        if ((id != 0 && view.getId() == id)
                || (view instanceof TextView && text.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Shown, and not a page of a ViewPager beside the current one.
     */
    private static boolean onScreen(View view) {
        // A ViewPager keeps neighbouring pages attached and shown, so a page counts as off screen
        // when it lies wholly left or right of the pager's scroll window. With width 1000 and
        // scrollX 1000, page 0 spans 0 to 1000 and its right edge 1000 is at most 1000, while page
        // 2 starts at 2000, which is at least 2000, so both are skipped.
        View parent = view.getParent() instanceof View ? (View) view.getParent() : null;
        return view.isShown() && !(parent instanceof ViewPager && (view.getRight() <= parent.getScrollX()
                || view.getLeft() >= parent.getScrollX() + parent.getWidth()));
    }

    /**
     * What drawing a frame does for scrolls in progress (a ViewPager moving to a tab).
     */
    private static void computeScrolls(View view) {
        // settle calls this on the top window after each looper step, so a scroller started by a
        // tab change moves on as the clock advances.
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                computeScrolls(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void printTexts(View view) {
        if (!onScreen(view)) {
            return;
        }
        // an image that says what it shows (contentDescription) prints as [description]
        boolean image = !(view instanceof TextView) && !(view instanceof ViewGroup) && view.getContentDescription() != null;
        // A TextView prints when it has text, and a CompoundButton prints even when empty so that
        // its on or off state shows.
        if (image || view instanceof TextView && (((TextView) view).getText().length() > 0 || view instanceof CompoundButton)) {
            String id = "-";
            try {
                // A view without an id prints as -.
                id = view.getId() == View.NO_ID ? id : view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                // an id made at run time
            }
            // An example line is remember_pwd: Remember (on) (disabled).
            String state = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? " (on)" : " (off)") : "";
            state += view.isEnabled() ? "" : " (disabled)";
            System.out.println("  " + id + ": " + (image ? "[" + view.getContentDescription() + "]" : ((TextView) view).getText()) + state);
        }
        if (view instanceof WebView) {   // Robolectric draws no page: name the one loaded
            System.out.println("  page: " + ((WebView) view).getUrl());
        }
        // Children print after their parent, in child order, and those off screen are skipped with
        // all they hold.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private Activity topActivity() {
        // The controller's activity; the list is never empty after console's first add.
        return activities.get(activities.size() - 1).get();
    }

    private static Dialog topDialog() {
        // Searched from the newest entry, taking the first dialog still showing; entries that are
        // no longer showing are passed over.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private Fragment topFragment() {
        Activity activity = topActivity();
        // Only the SDK's activity, with its container attached, holds SDK screens, and then
        // FragmentStack.top of its support fragment manager is the screen.
        if (activity == Main.mSDKActivity && CloudGameSDK.getInstance().isSDKVisibly()) {
            return FragmentStack.top(Main.mSDKActivity.getSupportFragmentManager());
        }
        return null;
    }

    private View topView() {
        Dialog dialog = topDialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        Fragment fragment = topFragment();
        // A fragment that has no view yet falls back to the activity's whole window.
        return fragment != null && fragment.getView() != null ? fragment.getView() : topActivity().getWindow().getDecorView();
    }

    private String topName() {
        Dialog dialog = topDialog();
        Fragment fragment = topFragment();
        // Dialog first, then SDK fragment, then activity, in the same priority as topView; only
        // the simple class name is printed.
        Object top = dialog != null ? dialog : fragment != null ? fragment : topActivity();
        return top.getClass().getSimpleName();
    }

    /**
     * An activity of this program is built and shown on top; one of another app is only named. An intent that asks
     * for the activity on top with SINGLE_TOP or NEW_TASK (a notification's button) reaches its onNewIntent, as a
     * game's activity declared singleTask gets it.
     */
    private void startActivity(Intent intent) {
        try {
            // getComponent is null for an implicit intent, and Class.forName fails for another
            // app's class. Either exception lands in the catch, so the intent is kept as outside
            // for pick.
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            // The top controller is reused only when the intent names the class already on top and
            // carries one of the two flags; otherwise a new controller is built and pushed.
            if (cls == topActivity().getClass()
                    && (intent.getFlags() & (Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)) != 0) {
                activities.get(activities.size() - 1).newIntent(intent);
                return;
            }
            // setup runs create, start and resume with this intent, so the new activity's
            // getIntent returns it.
            activities.add(Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup());
        } catch (Exception e) {
            System.out.println("started outside this program: " + intent);
            outside = intent;
        }
    }

    private static List<Notification> notifications() {
        // All notifications the shadow NotificationManager holds; both press and settle read this.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Sends the intent of the notification button with that title (the newest notification that has one).
     */
    private static void press(String title) throws Exception {
        List<Notification> posted = notifications();
        // Searched from the end of the list backward, and within a notification through its
        // buttons in order; the first title equal to the word wins.
        for (int i = posted.size() - 1; i >= 0; i--) {
            for (Notification.Action action : posted.get(i).actions == null ? new Notification.Action[0] : posted.get(i).actions) {
                if (title.contentEquals(action.title)) {
                    // Sending the PendingIntent starts its target. settle picks that start up and,
                    // when it names the top activity with SINGLE_TOP or NEW_TASK, delivers it
                    // through onNewIntent.
                    action.actionIntent.send();
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no notification button " + title);
    }

    /**
     * Robolectric runs no JavaScript: fetches the page of the shown WebView and makes the calls its scripts make
     * to the Java objects the app gave the page, in the forms name.method("text") and name.method().
     */
    private static boolean script(View view) throws Exception {
        // Only a shown WebView with a loaded URL is scripted; the search is depth-first and stops
        // at the first such WebView.
        if (view instanceof WebView && view.isShown() && ((WebView) view).getUrl() != null) {
            String page;
            // The page is fetched again from its URL. The \A delimiter makes next return the whole
            // body, and an empty body throws, which reaches printError.
            try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(((WebView) view).getUrl()).openStream(), "UTF-8")) {
                page = in.useDelimiter("\\A").next();
            }
            java.util.regex.Matcher script = java.util.regex.Pattern.compile("(?s)<script>(.*?)</script>").matcher(page);
            while (script.find()) {
                // Matches calls such as app.close() or app.pay("12"), with at most one
                // double-quoted argument that contains no quotes; other forms, such as two
                // arguments, are not found.
                java.util.regex.Matcher call = java.util.regex.Pattern.compile("(\\w+)\\.(\\w+)\\((?:\"([^\"]*)\")?\\)").matcher(script.group(1));
                while (call.find()) {
                    Object bridge = shadowOf((WebView) view).getJavascriptInterface(call.group(1));
                    // A name the WebView has no interface for, such as console in
                    // console.log("x"), is skipped.
                    if (bridge == null) {
                        continue;
                    }
                    System.out.println("script: " + call.group());
                    // With an argument, the method taking one String is looked up, and otherwise
                    // the one with no parameters. getMethod finds public methods only and throws
                    // NoSuchMethodException when there is none.
                    Method method = call.group(3) == null ? bridge.getClass().getMethod(call.group(2))
                            : bridge.getClass().getMethod(call.group(2), String.class);
                    method.setAccessible(true);   // the bridge's class may be private to the page's activity
                    method.invoke(bridge, call.group(3) == null ? new Object[0] : new Object[]{call.group(3)});
                }
            }
            // Returns true even when the page had no matching call, so no other WebView is tried.
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (script(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean httpBusy() {   // a request of the SDK to the API stand-in still waits for its reply
        try {
            // The SDK's OkHttp client is read from a static field by reflection. When the class or
            // field is absent, or the client has not been made yet, nothing counts as busy.
            Field client = Class.forName("com.privirio.floatingcloudsdk.net.CloudNetEngine").getDeclaredField("sClient");
            client.setAccessible(true);
            // runningCallsCount counts the calls the dispatcher has sent and not yet finished.
            return client.get(null) != null && ((okhttp3.OkHttpClient) client.get(null)).dispatcher().runningCallsCount() > 0;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    /**
     * Runs the main looper (advancing its clock) until nothing has been due for a while, so replies
     * from the stand-ins are in (and no request to the API stand-in is out); at most about 4 s. Then
     * follows activities started or finished and prints new toasts and clipboard text.
     */
    private void settle() throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Stops after 12 quiet steps in a row or after 160 steps. Each step advances the looper
        // clock 50 ms and sleeps 25 ms of real time so network threads can answer, so 12 quiet
        // steps take about 300 ms and 160 steps about 4 s plus the looper's work.
        for (int i = 0, quiet = 0; i < 160 && quiet < 12; i++) {
            // quiet is measured before the step runs, so a step that finds work resets the count,
            // and a started or finished activity below resets it too.
            quiet = looper.isIdle() && !httpBusy() ? quiet + 1 : 0;
            try {
                looper.idleFor(Duration.ofMillis(50));
            } catch (Throwable t) {
                printError(t);
            }
            Thread.sleep(25);
            computeScrolls(topView().getRootView());
            // At most one started activity is taken off the shadow's queue per step, then built
            // here or recorded as outside.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                startActivity(started);
                quiet = 0;
            }
            // Only the top is popped, and only while another remains; its controller is destroyed
            // so that onDestroy runs.
            if (activities.size() > 1 && topActivity().isFinishing()) {
                activities.remove(activities.size() - 1).destroy();
                quiet = 0;
            }
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            // The text is read from the toast shadow's private field named text, and this throws
            // if that shadow has no such field.
            Field text = Shadow.extract(toasts.get(toastsSeen)).getClass().getDeclaredField("text");
            text.setAccessible(true);
            System.out.println("toast: " + text.get(Shadow.extract(toasts.get(toastsSeen))));
        }
        for (Notification n : notifications()) {
            if (notificationsSeen.add(n)) {
                // Printed as the title, then | and the text, followed by the title of each action
                // in brackets.
                StringBuilder line = new StringBuilder("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
                for (Notification.Action action : n.actions == null ? new Notification.Action[0] : n.actions) {
                    line.append(" [").append(action.title).append(']');
                }
                System.out.println(line);
            }
        }
        ClipData data = ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        // Only the first clip item counts, and a missing or empty clip counts as null.
        String now = data == null || data.getItemCount() == 0 ? null : String.valueOf(data.getItemAt(0).getText());
        if (now != null && !now.equals(clip)) {
            System.out.println("clipboard: " + now);
        }
        // Stored even when null, so the same text copied again after the clipboard was cleared
        // prints again.
        clip = now;
    }
}
