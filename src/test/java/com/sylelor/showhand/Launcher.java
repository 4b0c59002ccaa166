package com.sylelor.showhand;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.sylelor.engine.NativeEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the program as Android does: the activity that the manifest names as launcher. */
public final class Launcher {

    /**
     * Only one game runs at a time. start() destroys this one before building the next.
     */
    private static ActivityController<? extends Activity> sRunning;

    /**
     * Starts the launcher with a fresh engine stand-in; a game still running from before is
     * destroyed first (one at a time).
     */
    public static ActivityController<? extends Activity> start() throws ClassNotFoundException {
        if (sRunning != null && !sRunning.get().isDestroyed()) {
            try {
                // A game left from an earlier test has already run onDestroy. Only detaching its
                // window fails, which is ignored.
                sRunning.destroy();
            } catch (IllegalStateException staleWindow) {
                // onDestroy has run; the window of an earlier test's looper can't be detached
            }
        }
        // Reset after the old game is destroyed and before the new one starts, so recorded calls
        // belong to the new game only.
        NativeEngine.reset();
        Context app = RuntimeEnvironment.getApplication();
        // The manifest's launcher activity is used, so a change there needs no change here.
        // Without one, launch is null.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, resume and makes the window visible.
        sRunning = Robolectric.buildActivity(launcher, launch).setup();
        return sRunning;
    }

    /** Draws the activity's window into target/screenshots/<name>.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The window must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Runs the main looper's work until the condition holds (other threads post there). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 10 s in all. The looper is idled before each check, so work posted by other threads
        // counts.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked once more after each idle, so the last idle still counts
            // before timing out.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Waits, running the main looper's work, until the engine has had more than count calls of the method; the newest. */
    public static NativeEngine.Call awaitEngine(String method, int count) throws InterruptedException {
        idleUntil(() -> NativeEngine.calls(method).size() > count);
        List<NativeEngine.Call> calls = NativeEngine.calls(method);
        // The newest call, not the one at index count.
        return calls.get(calls.size() - 1);
    }

    /** Calls a static method as the engine does through JNI, whatever its access. */
    public static Object jni(Class<?> type, String name, Object... args) throws Exception {
        for (java.lang.reflect.Method method : type.getDeclaredMethods()) {
            // Matched by name and argument count only, so the first method with that count wins.
            // invoke unboxes arguments such as true, 12 or 59.5f for primitive parameters.
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** The first view of the type in the tree, depth first. */
    public static <T extends View> T find(View view, Class<T> type) {
        // Returns null when no view in the tree has the type.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Launcher() {
    }
}
