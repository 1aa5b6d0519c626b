package com.fenlero.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import stubs.media.MediaStoreStandIn;

/**
 * The start command (README): runs the app the way a phone does, with Robolectric as the phone.
 * It sends the launcher intent, runs the main looper in real time, brings each activity the app
 * starts to the front, and plays the user from the steps file named by -Dsteps, one step a line:
 * tap id/NAME | tap "TEXT" | type id/NAME TEXT | back | share TEXT | clipboard TEXT | grant | deny
 * | confirm | cancel | wait SECONDS ('#' starts a comment). After each step it prints the screen's
 * texts and saves a picture of it in target/screens/. It checks nothing: a step it can't do fails.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class StartApp {
    private final List<ActivityController<?>> stack = new ArrayList<>();
    private final StringBuilder notes = new StringBuilder();
    private Application app;
    private Intent asked;
    private ActivityController<?> focused;
    private boolean hasFocus;
    private int shots, toasts;
    private long end;

    @Test
    public void start() throws Exception {
        String steps = System.getProperty("steps");
        if (steps == null) throw new IllegalArgumentException("name the steps file: -Dsteps=FILE");
        List<String> lines = Files.readAllLines(Paths.get(steps));
        app = Host.prepare();
        // Frames come as the clock moves on in real time, not at once whenever one is asked for.
        ShadowChoreographer.setPaused(true);
        new File("target/screens").mkdirs();
        startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        run(300);
        show("launch");
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            step(line);
            run(1000);
            if (stack.isEmpty()) break;
            show(line);
        }
        if (stack.isEmpty()) System.out.println("\n== the app has closed");
    }

    private void step(String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        String arg = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "tap": tap(find(arg)); break;
            case "type": {
                String[] parts = (arg + " ").split(" ", 2);
                EditText field = (EditText) find(parts[0]);
                field.requestFocus();
                field.setText(parts[1].trim());
                break;
            }
            case "back":
                if (topDialog() != null) topDialog().onBackPressed();
                else front().onBackPressed();
                break;
            case "share":
                startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, arg)
                        .setPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case "clipboard":
                ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newPlainText("text", arg));
                break;
            case "grant": case "deny": {
                // The phone's permission screen answers the request the app sent it.
                if (asked == null || !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.getAction())) {
                    throw new IllegalStateException("no permission request to answer");
                }
                String[] names = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                boolean grant = words[0].equals("grant");
                if (grant) shadowOf(app).grantPermissions(names);
                else shadowOf(app).denyPermissions(names);
                int[] results = new int[names.length];
                Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                shadowOf(front()).receiveResult(asked, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
                asked = null;
                break;
            }
            case "confirm": case "cancel": {
                // The user's answer in the phone's consent dialog (see MediaStoreStandIn).
                ShadowActivity.IntentSenderRequest request = shadowOf(front()).getLastIntentSenderRequest();
                if (asked == null || request == null) throw new IllegalStateException("no system request to answer");
                boolean confirm = words[0].equals("confirm");
                if (confirm) MediaStoreStandIn.confirm(app, asked);
                shadowOf(front()).callOnActivityResult(request.requestCode,
                        confirm ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
                asked = null;
                break;
            }
            case "wait": run((long) (Double.parseDouble(arg) * 1000)); break;
            default: throw new IllegalArgumentException("unknown step: " + line);
        }
    }

    /** Runs the main looper in step with real time, following the activities the app starts and ends. */
    private void run(long millis) throws Exception {
        long last = System.nanoTime();
        end = last + millis * 1_000_000;
        while (System.nanoTime() < end && !stack.isEmpty()) {
            Thread.sleep(10);
            long now = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last));
            last = now;
            follow();
        }
    }

    private void follow() throws Exception {
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) startActivity(started);
        while (!stack.isEmpty() && front().isFinishing()) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
            if (stack.isEmpty()) return;
            top().restart().start().resume().topActivityResumed(true);
        }
        // The front window gets the focus once drawn; a dialog takes it, and gives it back when it goes.
        ActivityController<?> top = top();
        boolean focus = topDialog() == null;
        if ((top != focused || focus != hasFocus) && front().getWindow().getDecorView().getViewRootImpl() != null) {
            top.windowFocusChanged(hasFocus = focus);
            focused = top;
        }
    }

    /** Brings the activity an intent names to the front as a phone does; other apps' intents only print. */
    private void startActivity(Intent intent) throws Exception {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
            notes.append("  (to another app: ").append(intent).append(")\n");
            asked = intent;
            return;
        }
        intent.setClassName(app, info.activityInfo.name);
        ActivityController<?> below = stack.isEmpty() ? null : top().pause();
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(type, intent).setup());
        if (below != null && below.stop().get().isFinishing()) stack.remove(below.destroy());
        // Building it took the host a while; a phone would show it by now.
        end = Math.max(end, System.nanoTime() + 1_000_000_000L);
    }

    private ActivityController<?> top() {
        return stack.get(stack.size() - 1);
    }

    private Activity front() {
        return top().get();
    }

    private Dialog topDialog() {
        Dialog top = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog.isShowing()) top = dialog;
        return top;
    }

    /** The views on screen, window by window: the front activity's, then those above it. */
    private List<View> views() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews(), views = new ArrayList<>();
        View decor = front().getWindow().getDecorView();
        collect(decor, views);
        for (View window : windows.subList(windows.indexOf(decor) + 1, windows.size())) collect(window, views);
        return views;
    }

    private void collect(View view, List<View> views) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        views.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), views);
        }
    }

    /** A view on screen by id/NAME or by its "TEXT": the first in the topmost window that has one. */
    private View find(String what) {
        String text = what.replaceAll("^\"|\"$", "");
        View found = null;
        for (View view : views()) {
            boolean match = what.startsWith("id/") ? what.equals(idName(view)) : view instanceof TextView
                    && ((TextView) view).getText().toString().trim().equalsIgnoreCase(text);
            if (match && (found == null || found.getRootView() != view.getRootView())) found = view;
        }
        if (found == null) throw new IllegalStateException("nothing on screen is " + what);
        return found;
    }

    /** A tap lands on the view or the nearest clickable view around it. */
    private void tap(View view) {
        View target = view;
        while (target != null && !target.isClickable()) {
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        if (target == null) throw new IllegalStateException("nothing to tap at " + idName(view));
        if (target.isEnabled()) target.performClick();
        else notes.append("  (").append(idName(target)).append(" is disabled)\n");
    }

    private String idName(View view) {
        try {
            return view.getId() >>> 24 == 0x7f ? "id/" + app.getResources().getResourceEntryName(view.getId()) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Prints the screen's visible texts and saves a picture of it. */
    private void show(String step) throws Exception {
        StringBuilder out = new StringBuilder(String.format(Locale.ROOT, "%n== %02d %s  [%s]%n", shots, step,
                front().getClass().getSimpleName()));
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect screen = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels), at = new Rect();
        for (View view : views()) {
            String id = idName(view);
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                String shown = text.getText().length() > 0 ? "\"" + text.getText() + "\""
                        : text.getHint() != null ? "[hint: " + text.getHint() + "]" : null;
                boolean named = id != null && (view.isClickable() || view instanceof EditText);
                if (shown != null) {
                    out.append("  ").append(shown.replace('\n', ' ')).append(named ? "  " + id : "").append('\n');
                }
            } else if (view.isClickable() && id != null) {
                out.append("  [").append(id).append("]\n");
            }
            if (view.getParent() instanceof View) continue;
            // A window: drawn where its gravity puts it, over the dim it asks for.
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            Gravity.apply(params.gravity, view.getWidth(), view.getHeight(), screen, params.x, params.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            view.draw(canvas);
            canvas.restore();
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        System.out.print(out.append(notes));
        notes.setLength(0);
        String name = step.replaceAll("[^A-Za-z0-9]+", "-");
        name = String.format(Locale.ROOT, "%02d-%s.png", shots++, name.substring(0, Math.min(name.length(), 40)));
        try (FileOutputStream file = new FileOutputStream("target/screens/" + name)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
    }
}
