package hostgame;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.fragmentation.FragmentStack;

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
import org.robolectric.shadows.ShadowLooper;
import org.velrono.cpp.Main;

import java.io.BufferedReader;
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
 * The start: boots GameActivity under Robolectric (landscape, real drawing) with the stand-in servers
 * on 127.0.0.1 and reads commands from standard input, one a line:
 * Main.&lt;method&gt; args (ints, booleans, "quoted strings"), tap &lt;id-name&gt; | tap "&lt;text&gt;",
 * type &lt;id-name&gt; &lt;text&gt;, back, screen, shot &lt;file.png&gt;, # comment.
 * After each line it lets the main looper and network replies settle and prints [TopScreen],
 * the callbacks (printed by GameActivity), toasts and clipboard changes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class HostConsole {
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private int toastsSeen;
    private String clip;

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(HostConsole.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void console() throws Exception {
        startStandIn("stubserver.api.ApiStandIn", 8090);
        startStandIn("stubserver.guild.GuildStandIn", 9008);
        activities.add(Robolectric.buildActivity(GameActivity.class).setup());
        settle();
        System.out.println("[" + topName() + "]");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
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
                run(line);
            } catch (Throwable t) {
                printError(t);
            }
            settle();
            System.out.println("[" + topName() + "]");
        }
    }

    private static void printError(Throwable t) {
        Throwable cause = t instanceof InvocationTargetException ? t.getCause() : t;
        System.out.println("error: " + cause);
        for (int i = 0; i < Math.min(4, cause.getStackTrace().length); i++) {
            System.out.println("    at " + cause.getStackTrace()[i]);
        }
    }

    private static void startStandIn(String className, int port) {
        try {
            Class.forName(className).getMethod("start", int.class).invoke(null, port);
        } catch (Exception e) {
            System.out.println("(stand-in " + className + " not started: " + e + ")");
        }
    }

    private void run(String line) throws Exception {
        List<String> words = split(line);
        String command = words.get(0);
        if (command.startsWith("Main.")) {
            callMain(command.substring(5), words.subList(1, words.size()));
        } else if (command.equals("tap")) {
            View view = find(words.get(1));
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
        } else if (command.equals("type")) {
            ((TextView) find(words.get(1))).setText(String.join(" ", words.subList(2, words.size())));
        } else if (command.equals("back")) {
            Dialog dialog = topDialog();
            if (dialog != null) {
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else {
                topActivity().onBackPressed();
            }
        } else if (command.equals("screen")) {
            printTexts(topView());
        } else if (command.equals("shot")) {
            View view = topView().getRootView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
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
     * Calls the static method of Main with that name whose parameters take the arguments.
     */
    private static void callMain(String name, List<String> args) throws Exception {
        for (Method method : Main.class.getMethods()) {
            if (!method.getName().equals(name) || method.getParameterTypes().length != args.size()
                    || !Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            Object[] values = new Object[args.size()];
            try {
                for (int i = 0; i < values.length; i++) {
                    Class<?> type = method.getParameterTypes()[i];
                    String arg = args.get(i);
                    if (type == int.class) {
                        values[i] = Integer.parseInt(arg);
                    } else if (type == boolean.class) {
                        if (!arg.equals("true") && !arg.equals("false")) {
                            throw new IllegalArgumentException(arg);
                        }
                        values[i] = Boolean.parseBoolean(arg);
                    } else {
                        values[i] = arg;
                    }
                }
            } catch (IllegalArgumentException e) {
                continue;
            }
            Object value = method.invoke(null, values);
            if (method.getReturnType() != void.class) {
                System.out.println("= " + value);
            }
            return;
        }
        System.out.println("no Main." + name + " for " + args.size() + " argument(s) like " + args);
    }

    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        boolean quoted = false;
        for (char c : line.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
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
        Context context = RuntimeEnvironment.getApplication();
        int id = context.getResources().getIdentifier(what, "id", context.getPackageName());
        View view = find(topView(), id, what);
        if (view == null) {
            throw new IllegalArgumentException("nothing shown called " + what);
        }
        return view;
    }

    private static View find(View view, int id, String text) {
        if (!view.isShown()) {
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

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && (((TextView) view).getText().length() > 0 || view instanceof CompoundButton)) {
            String id = "-";
            try {
                id = view.getId() == View.NO_ID ? id : view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                // an id made at run time
            }
            String state = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? " (on)" : " (off)") : "";
            System.out.println("  " + id + ": " + ((TextView) view).getText() + state);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private Activity topActivity() {
        return activities.get(activities.size() - 1).get();
    }

    private static Dialog topDialog() {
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
        return fragment != null && fragment.getView() != null ? fragment.getView() : topActivity().getWindow().getDecorView();
    }

    private String topName() {
        Dialog dialog = topDialog();
        Fragment fragment = topFragment();
        Object top = dialog != null ? dialog : fragment != null ? fragment : topActivity();
        return top.getClass().getSimpleName();
    }

    /**
     * An activity of this program is built and shown on top; one of another app is only named.
     */
    private void startActivity(Intent intent) {
        try {
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            activities.add(Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup());
        } catch (Exception e) {
            System.out.println("started outside this program: " + intent);
        }
    }

    /**
     * Runs the main looper (advancing its clock) until nothing has been due for a while, so replies
     * from the stand-ins are in; at most about 4 s. Then follows activities started or finished and
     * prints new toasts and clipboard text.
     */
    private void settle() throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0, quiet = 0; i < 160 && quiet < 12; i++) {
            quiet = looper.isIdle() ? quiet + 1 : 0;
            try {
                looper.idleFor(Duration.ofMillis(50));
            } catch (Throwable t) {
                printError(t);
            }
            Thread.sleep(25);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                startActivity(started);
                quiet = 0;
            }
            if (activities.size() > 1 && topActivity().isFinishing()) {
                activities.remove(activities.size() - 1).destroy();
                quiet = 0;
            }
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Field text = Shadow.extract(toasts.get(toastsSeen)).getClass().getDeclaredField("text");
            text.setAccessible(true);
            System.out.println("toast: " + text.get(Shadow.extract(toasts.get(toastsSeen))));
        }
        ClipData data = ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        String now = data == null || data.getItemCount() == 0 ? null : String.valueOf(data.getItemAt(0).getText());
        if (now != null && !now.equals(clip)) {
            System.out.println("clipboard: " + now);
        }
        clip = now;
    }
}
