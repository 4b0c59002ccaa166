package com.sylelor.showhand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import com.sylelor.GSGameInstance;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameInstanceTest {

    @Test
    public void launcherStartsTheGame() throws Exception {
        ActivityController<? extends Activity> game = Launcher.start();
        Activity activity = game.get();

        assertTrue(activity instanceof GameInstance);
        assertSame(activity, GameInstance.getSharedInstance());
        GSGameInstance gs = GSGameInstance.getSharedInstance();
        assertSame(activity, gs.getActivity());
        assertSame(activity, gs.getContext());
        assertTrue(gs.getGLSurfaceView() instanceof GLSurfaceView);
        assertSame(activity, gs.getGLSurfaceView().getContext());

        final AtomicReference<String> thread = new AtomicReference<String>();
        final CountDownLatch ran = new CountDownLatch(1);
        // This runs on the GL thread, not the main looper, so a latch waits for it instead of
        // idleUntil.
        gs.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                thread.set(Thread.currentThread().getName());
                ran.countDown();
            }
        });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // GLSurfaceView names its render thread "GLThread" followed by an id.
        assertTrue(thread.get(), thread.get().startsWith("GLThread"));

        File shot = Launcher.screenshot(activity, "GameInstance");
        assertTrue(shot.length() > 0);
        // Destroyed so the GL thread stops before the next test.
        game.destroy();
    }

    @Test
    public void deviceUUIDIsMadeOnceAndKept() throws Exception {
        ActivityController<? extends Activity> game = Launcher.start();
        String first = ((GameInstance) game.get()).getDeviceUUID();
        assertNotNull(first);
        game.destroy();

        // A new activity after destroy must read back the same UUID, so it is kept outside the
        // activity.
        game = Launcher.start();
        assertEquals(first, ((GameInstance) game.get()).getDeviceUUID());
        game.destroy();
    }
}
