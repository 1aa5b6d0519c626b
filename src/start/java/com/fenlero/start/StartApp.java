package com.fenlero.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.media.MediaStoreStandIn;

/**
 * The start command (README): runs the app the way a phone does, with Robolectric as the phone.
 * It sends the launcher intent, runs the main looper in real time, brings each activity the app
 * starts to the front, and plays the user from the steps file named by -Dsteps, one step a line:
 * tap id/NAME | tap "TEXT" | hold id/NAME | hold "TEXT" (a long press) | scroll id/NAME (into sight)
 * | pull id/NAME (a finger pulling down on it) | type id/NAME TEXT | back | launch (the launcher
 * icon, once the app has closed) | share TEXT | clipboard TEXT | grant | deny | confirm | cancel
 * | shade "TEXT" (taps the posted notification that shows TEXT) | shade "TEXT" "ACTION" (taps its
 * action) | push "TITLE" "BODY" KEY=VALUE... (a push message as Google Play services hands it to the
 * app's messaging service) | network hold | network free (holds each new download request
 * until freed, as a stalled network would) | wait SECONDS ('#' starts a comment). After each step it
 * prints the screen's texts and the notifications posted, and saves a picture of the screen in
 * target/screens/. It checks nothing: a step it can't do fails.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = StartApp.Rebuilt.class)
public class StartApp {
    private static StartApp running;
    private final List<ActivityController<?>> stack = new ArrayList<>();
    private final StringBuilder notes = new StringBuilder();
    private volatile CountDownLatch network = new CountDownLatch(0);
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
        running = this;
        // Frames come as the clock moves on in real time, not at once whenever one is asked for.
        ShadowChoreographer.setPaused(true);
        ResponseCache.setDefault(new HeldNetwork());
        // Each frame is drawn, and view animations move on with the frames, as on a phone's display.
        ShadowView.setUseRealDrawTraversals(true);
        new File("target/screens").mkdirs();
        launch();
        run(300);
        show("launch");
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (stack.isEmpty() && !line.equals("launch")) throw new IllegalStateException("the app has closed: " + line);
            step(line);
            run(1000);
            if (stack.isEmpty()) System.out.println("\n== the app has closed");
            else show(line);
        }
        network.countDown();
    }

    /** The phone's network: while held, each request waits in its thread until it is freed. */
    private class HeldNetwork extends ResponseCache {
        @Override
        public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) throws IOException {
            try {
                network.await();
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
            return null;
        }

        @Override
        public CacheRequest put(URI uri, URLConnection connection) {
            return null;
        }
    }

    /** The launcher icon tapped: its intent, as the home screen sends it. */
    private void launch() throws Exception {
        startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Activity.recreate() as a phone does it: the activity is rebuilt in place with its saved state.
     * Robolectric's own recreate waits for the new window's first frame without letting the clock
     * move, which the paused frames above never give it; here the frames run at once meanwhile.
     */
    @Implements(Activity.class)
    public static class Rebuilt extends ShadowActivity {
        @Implementation
        @Override
        protected void recreate() {
            for (ActivityController<?> controller : running.stack) {
                if (Shadow.extract(controller.get()) != this) continue;
                new Handler(Looper.getMainLooper()).post(() -> {
                    ShadowChoreographer.setPaused(false);
                    try {
                        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
                        controller.recreate();
                    } finally {
                        ShadowChoreographer.setPaused(true);
                    }
                });
            }
        }
    }

    private void step(String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        String arg = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "tap": tap(find(arg)); break;
            case "hold": {
                View target = find(arg);
                while (!target.isLongClickable() && target.getParent() instanceof View) target = (View) target.getParent();
                target.performLongClick();
                break;
            }
            case "scroll": {
                View view = find(arg, false);
                view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
                break;
            }
            case "pull": pull(find(arg)); break;
            case "shade": shade(quoted(arg)); break;
            case "push": push(arg); break;
            case "network":
                if (arg.equals("hold")) network = new CountDownLatch(1);
                else network.countDown();
                break;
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
            case "launch": launch(); break;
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
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        int at = -1;
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = 0; i < stack.size(); i++) if (stack.get(i).get().getClass() == type) at = i;
        }
        ActivityController<?> below = null;
        if (at >= 0) {
            // CLEAR_TOP: the instance already in the task goes, with all above it, and the new one takes its place.
            top().pause().stop();
            while (stack.size() > at) stack.remove(stack.size() - 1).destroy();
        } else if (!stack.isEmpty()) {
            below = top().pause();
        }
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

    /** The topmost dialog above the front activity; those left by activities already gone lie below it. */
    private Dialog topDialog() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        int front = windows.indexOf(front().getWindow().getDecorView());
        Dialog top = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && windows.indexOf(dialog.getWindow().getDecorView()) > front) top = dialog;
        }
        return top;
    }

    /** The views on screen, window by window: the front activity's, then those above it. */
    private List<View> views(boolean onScreen) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews(), views = new ArrayList<>();
        View decor = front().getWindow().getDecorView();
        collect(decor, views, onScreen);
        for (View window : windows.subList(windows.indexOf(decor) + 1, windows.size())) collect(window, views, onScreen);
        return views;
    }

    private void collect(View view, List<View> views, boolean onScreen) {
        if (!view.isShown() || onScreen && !view.getGlobalVisibleRect(new Rect())) return;
        views.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), views, onScreen);
        }
    }

    private View find(String what) {
        return find(what, true);
    }

    /** A view by id/NAME or by its "TEXT": the first in the topmost window that has one, on screen or not. */
    private View find(String what, boolean onScreen) {
        String text = what.replaceAll("^\"|\"$", "");
        View found = null;
        for (View view : views(onScreen)) {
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

    /** A finger put on the view and drawn down a third of the screen, a frame at a time. */
    private void pull(View view) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 4f;
        float distance = app.getResources().getDisplayMetrics().heightPixels / 3f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y + distance * Math.min(i, 9) / 9, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
            run(16);
        }
    }

    /** Taps a posted notification, or one of its actions, as the shade does. */
    private void shade(List<String> what) throws PendingIntent.CanceledException {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            Notification notification = posted.getNotification();
            if (texts(notification).stream().noneMatch(text -> text.contains(what.get(0)))) continue;
            if (what.size() == 1) {
                if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) manager.cancel(posted.getTag(), posted.getId());
                notification.contentIntent.send();
                return;
            }
            for (Notification.Action action : notification.actions == null ? new Notification.Action[0] : notification.actions) {
                if (action.title.toString().equalsIgnoreCase(what.get(1))) {
                    action.actionIntent.send();
                    return;
                }
            }
        }
        throw new IllegalStateException("no notification shows " + what);
    }

    /** The texts a notification shows: its title and text, or those of its own layout. */
    private List<String> texts(Notification notification) {
        List<String> texts = new ArrayList<>();
        for (String key : new String[] {Notification.EXTRA_TITLE, Notification.EXTRA_TEXT}) {
            CharSequence text = notification.extras.getCharSequence(key);
            if (text != null) texts.add(text.toString());
        }
        RemoteViews layout = notification.bigContentView != null ? notification.bigContentView : notification.contentView;
        if (texts.isEmpty() && layout != null) {
            for (View view : tree(layout.apply(app, null))) {
                if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    private static List<View> tree(View view) {
        List<View> views = new ArrayList<>(Arrays.asList(view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views.addAll(tree(((ViewGroup) view).getChildAt(i)));
        }
        return views;
    }

    /** A push message as Google Play services hands it to the app's service for them. */
    private void push(String arg) throws Exception {
        List<String> texts = quoted(arg);
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1"); // it has a notification part
        message.putString("gcm.n.title", texts.get(0));
        message.putString("gcm.n.body", texts.get(1));
        for (String pair : arg.replaceAll("\"[^\"]*\"", " ").trim().split("\\s+")) {
            if (pair.contains("=")) message.putString(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        ResolveInfo info = app.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        ServiceController<? extends FirebaseMessagingService> service = Robolectric.buildService(
                Class.forName(info.serviceInfo.name).asSubclass(FirebaseMessagingService.class)).create();
        service.get().onMessageReceived(new RemoteMessage(message));
        service.destroy();
    }

    private static List<String> quoted(String arg) {
        List<String> texts = new ArrayList<>();
        Matcher matcher = Pattern.compile("\"([^\"]*)\"").matcher(arg);
        while (matcher.find()) texts.add(matcher.group(1));
        return texts;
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
        for (View view : views(true)) {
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
        for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            out.append("  notification:");
            for (String text : texts(notification)) out.append(" \"").append(text.replace('\n', ' ')).append('"');
            if (notification.actions != null) for (Notification.Action action : notification.actions) out.append("  [").append(action.title).append(']');
            out.append('\n');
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
