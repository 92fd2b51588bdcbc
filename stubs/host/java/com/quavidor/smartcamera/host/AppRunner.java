// The start of the app under Robolectric, its host here: stands for the device and the user. It
// starts the launcher activity of the manifest, lets the clock run, starts each activity that the
// app asks for (handing results back to the one that asked), prints each screen and toast, writes
// each screen as a PNG under target/screens/, and clicks, touches and types as -Dtaps says.
// Run with: mvn test -Dtest=AppRunner -Dphotos=DIR -Dtaps=a,b#2,c#0/child,d@10:20>30:40,keys:Hi,back
// -Dstart=.SomeActivity -Dextras=key=value then opens that activity of the manifest on top of the app.
package com.quavidor.smartcamera.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.InputDevice;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;

import com.quavidor.smartcamera.utils.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJpegCamera.class, ShadowMagnifier.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    /** The screens shown, the top last, each with the request code it was started for (or -1). */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    private int toastsSeen, shots;

    @Test
    public void run() throws Exception {
        String photos = System.getProperty("photos");
        // Robolectric's external storage starts empty, unlike a device's, so the files under DIR
        // are copied in at the same relative paths with their times kept, and any file already
        // there under the same name is replaced.
        if (photos != null) copyPhotos(Paths.get(photos), Environment.getExternalStorageDirectory().toPath());
        // The "media" authority, which on a device is served by the system media store, is served
        // here by MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // AsyncTask work runs at once on the thread that calls execute, unlike Android, which runs
        // doInBackground on a background thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        String app = RuntimeEnvironment.getApplication().getPackageName(), start = System.getProperty("start");
        open(resolve(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app)), -1);
        settle();
        if (start != null) {
            // An intent that reaches the running app: its screen opens on top of the one shown.
            Intent next = resolve(new Intent().setClassName(app, start.startsWith(".") ? app + start : start));
            for (String extra : System.getProperty("extras", "").split(",")) {
                String[] pair = extra.split("=", 2);
                if (pair.length == 2) next.putExtra(pair[0], pair[1]);
            }
            open(next, -1);
            settle();
        }

        String taps = System.getProperty("taps", "");
        for (String tap : taps.split(",")) {
            if (tap.isEmpty() || screens.isEmpty()) continue;
            System.out.println("tap: " + tap);
            tap(tap.trim());
            settle();
        }
    }

    private static Intent resolve(Intent intent) {
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        return intent.setClassName(found.activityInfo.packageName, found.activityInfo.name);
    }

    private static void copyPhotos(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path target = to.resolve(from.relativize(file).toString());
                Files.createDirectories(target.getParent());
                Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
    }

    private void open(Intent intent, int requestCode) {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (!screens.isEmpty() && screens.peekLast().get().isFinishing()) {
            // A screen that opens another as it closes leaves the stack at once.
            screens.removeLast().pause().stop().destroy();
            requestCodes.removeLast();
        } else if (!screens.isEmpty()) {
            screens.peekLast().pause().stop();
        }
        screens.addLast(Robolectric.buildActivity(type, intent).setup());
        requestCodes.addLast(requestCode);
        System.out.println("screen: " + type.getName());
    }

    /**
     * Runs the clock second by second, following each start and finish, until twelve seconds (the
     * longest capture timer and more) pass with nothing new.
     */
    private void settle() throws IOException, InterruptedException {
        for (int quiet = 0, round = 0; quiet < 12 && round < 100; round++) {
            quiet++;
            // The clock here moves only when the looper is idled, unlike a device's: each round
            // moves it one second and runs what falls due in that second.
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            // Glide decodes on threads of its own and posts the pictures back.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Activity top = screens.isEmpty() ? null : screens.peekLast().get();
            if (top == null) return;
            printToasts();
            ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            if (next != null) {
                // An intent with no component, as the app's implicit intents for other apps, opens
                // no screen here, whereas Android would resolve it to another app's activity or
                // show a chooser.
                if (next.intent.getComponent() == null) {
                    System.out.println("opens outside the app: " + describe(next.intent));
                } else {
                    screenshot(top);
                    open(next.intent, next.requestCode);
                }
                quiet = 0;
            } else if (top.isFinishing()) {
                int code = shadowOf(top).getResultCode();
                Intent data = shadowOf(top).getResultIntent();
                Intent started = top.getIntent();
                screens.removeLast().pause().stop().destroy();
                int requestCode = requestCodes.removeLast();
                if (screens.isEmpty()) {
                    System.out.println("the app closed");
                    return;
                }
                Activity back = screens.peekLast().get();
                if (requestCode >= 0) shadowOf(back).receiveResult(started, code, data);
                screens.peekLast().restart().resume();
                System.out.println("screen: " + back.getClass().getName());
                quiet = 0;
            }
        }
        if (!screens.isEmpty()) screenshot(screens.peekLast().get());
    }

    private static String describe(Intent intent) {
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        return intent.getAction() + (intent.getData() != null ? " " + intent.getData() : "")
                + (inner != null ? " [" + describe(inner) + " " + inner.getExtras() + "]" : "");
    }

    private void printToasts() {
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The dialog on the screen: the latest one shown, while the screen that opened it is on top. */
    private static Dialog shownDialog(Activity top) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        Context context = dialog.getContext();
        while (context != top && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
        return context == top ? dialog : null;
    }

    private void screenshot(Activity activity) throws IOException {
        Dialog dialog = shownDialog(activity);
        View view = (dialog != null ? dialog.getWindow() : activity.getWindow()).getDecorView();
        if (view.getWidth() == 0 || view.getHeight() == 0) return;
        Bitmap bitmap = AppData.getInstance().generateBitmap(view);
        File dir = new File(System.getProperty("screens", "target/screens"));
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file);
    }

    private void tap(String tap) {
        Activity top = screens.peekLast().get();
        Dialog dialog = shownDialog(top);
        if (tap.equals("back")) {
            // Back goes straight to the activity even while one of its dialogs is shown, unlike a
            // device, where the back key reaches the dialog's window first and closes it.
            top.onBackPressed();
            return;
        }
        if (tap.startsWith("keys:")) {
            // Types as the soft keyboard does: it commits the text to the view that has focus.
            View focused = (dialog != null ? dialog.getWindow() : top.getWindow()).getDecorView().findFocus();
            if (focused == null) System.out.println("no view has focus");
            else focused.onCreateInputConnection(new EditorInfo()).commitText(tap.substring(5), 1);
            return;
        }
        String[] touch = tap.split("@", 2);
        String[] parts = touch[0].split("#", 2);
        int id = top.getResources().getIdentifier(parts[0], "id", top.getPackageName());
        if (id == 0) id = top.getResources().getIdentifier(parts[0], "id", "android");
        View view = dialog != null ? dialog.findViewById(id) : null;
        if (view == null) view = top.findViewById(id);
        if (view == null) {
            Menu menu = new RoboMenu(top);
            top.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
            if (menu.findItem(id) == null) System.out.println("no view or menu item: " + parts[0]);
            else shadowOf(top).clickMenuItem(id);
            return;
        }
        String[] item = parts.length == 1 ? null : parts[1].split("/", 2);
        if (item != null) {
            int position = Integer.parseInt(item[0]);
            if (view instanceof RecyclerView) {
                view = ((RecyclerView) view).findViewHolderForAdapterPosition(position).itemView;
            } else {
                AdapterView<?> list = (AdapterView<?>) view;
                view = list.getChildAt(position - list.getFirstVisiblePosition());
                if (view == null) view = ((android.widget.Adapter) list.getAdapter()).getView(position, null, list);
                if (item.length == 1 && touch.length == 1) {
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                    return;
                }
            }
            if (item.length == 2) view = view.findViewById(top.getResources().getIdentifier(item[1], "id", top.getPackageName()));
        }
        if (touch.length == 2) touch(view, touch[1]);
        else view.performClick();
    }

    /**
     * Touches the view as fingers do, through its window: each finger ("X:Y" or "X:Y>X2:Y2", in
     * pixels of the view, fingers joined by "+") goes down, moves in a few steps and lifts.
     */
    private static void touch(View view, String gesture) {
        String[] fingers = gesture.split("\\+");
        int count = fingers.length, steps = gesture.contains(">") ? 5 : 0;
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float[][] from = new float[count][], to = new float[count][];
        for (int i = 0; i < count; i++) {
            String[] ends = fingers[i].split(">");
            from[i] = point(ends[0], at);
            to[i] = point(ends[ends.length - 1], at);
        }
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        send(window, down, MotionEvent.ACTION_DOWN, from, 1);
        for (int i = 1; i < count; i++) send(window, down, MotionEvent.ACTION_POINTER_DOWN | i << MotionEvent.ACTION_POINTER_INDEX_SHIFT, from, i + 1);
        for (int step = 1; step <= steps; step++) {
            float[][] now = new float[count][];
            for (int i = 0; i < count; i++) {
                now[i] = new float[] {from[i][0] + (to[i][0] - from[i][0]) * step / steps, from[i][1] + (to[i][1] - from[i][1]) * step / steps};
            }
            send(window, down, MotionEvent.ACTION_MOVE, now, count);
        }
        for (int i = count - 1; i > 0; i--) send(window, down, MotionEvent.ACTION_POINTER_UP | i << MotionEvent.ACTION_POINTER_INDEX_SHIFT, to, i + 1);
        send(window, down, MotionEvent.ACTION_UP, to, 1);
    }

    private static float[] point(String xy, int[] at) {
        String[] parts = xy.split(":");
        return new float[] {at[0] + Float.parseFloat(parts[0]), at[1] + Float.parseFloat(parts[1])};
    }

    /** One touch event of the first fingers to the window, ten milliseconds after the one before. */
    private static void send(View window, long down, int action, float[][] points, int fingers) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, fingers, properties, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        // The event enters at the root view, not through the input system as on a device, so it
        // reaches only this window and no other window in front of it.
        window.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
    }
}
