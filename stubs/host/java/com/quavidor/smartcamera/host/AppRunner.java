// The start of the app under Robolectric, its host here: stands for the device and the user. It
// starts the launcher activity of the manifest, lets the clock run, starts each activity that the
// app asks for (handing results back to the one that asked), prints each screen and toast, writes
// each screen as a PNG under target/screens/, and clicks the views named by -Dtaps.
// Run with: mvn test -Dtest=AppRunner -Dphotos=DIR -Dtaps=a,b#2,c#0/child,back
package com.quavidor.smartcamera.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJpegCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    /** The screens shown, the top last, each with the request code it was started for (or -1). */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    private int toastsSeen, shots;

    @Test
    public void run() throws Exception {
        String photos = System.getProperty("photos");
        if (photos != null) copyPhotos(Paths.get(photos), Environment.getExternalStorageDirectory().toPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        open(launcher, -1);
        settle();

        String taps = System.getProperty("taps", "");
        for (String tap : taps.split(",")) {
            if (tap.isEmpty() || screens.isEmpty()) continue;
            System.out.println("tap: " + tap);
            tap(tap.trim());
            settle();
        }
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
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            // Glide decodes on threads of its own and posts the pictures back.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Activity top = screens.isEmpty() ? null : screens.peekLast().get();
            if (top == null) return;
            printToasts();
            ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            if (next != null) {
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

    private Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private void screenshot(Activity activity) throws IOException {
        Dialog dialog = shownDialog();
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
        if (tap.equals("back")) {
            top.onBackPressed();
            return;
        }
        String[] parts = tap.split("#", 2);
        int id = top.getResources().getIdentifier(parts[0], "id", top.getPackageName());
        Dialog dialog = shownDialog();
        View view = dialog != null ? dialog.findViewById(id) : null;
        if (view == null) view = top.findViewById(id);
        if (view == null) {
            if (!shadowOf(top).clickMenuItem(id)) System.out.println("no view or menu item: " + parts[0]);
            return;
        }
        if (parts.length == 1) {
            view.performClick();
            return;
        }
        String[] item = parts[1].split("/", 2);
        int position = Integer.parseInt(item[0]);
        View itemView;
        if (view instanceof RecyclerView) {
            itemView = ((RecyclerView) view).findViewHolderForAdapterPosition(position).itemView;
        } else {
            AdapterView<?> list = (AdapterView<?>) view;
            itemView = list.getChildAt(position - list.getFirstVisiblePosition());
            if (itemView == null) itemView = ((android.widget.Adapter) list.getAdapter()).getView(position, null, list);
            if (item.length == 1) {
                list.performItemClick(itemView, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        if (item.length == 1) {
            itemView.performClick();
        } else {
            itemView.findViewById(top.getResources().getIdentifier(item[1], "id", top.getPackageName())).performClick();
        }
    }
}
