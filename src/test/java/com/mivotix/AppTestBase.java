package com.mivotix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Runs the app under Robolectric with the web-service stand-in (stubs/server) as its proxy: the
 * stand-in is started when it isn't listening, and stops when this JVM ends.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static Process stubServer;

    @Before
    public void startStubServer() throws Exception {
        if (isListening()) {
            return;
        }
        File dir = new File(System.getProperty("stub.dir"));
        dir.mkdirs();
        stubServer = new ProcessBuilder("python3", System.getProperty("stub.server"), "--port", System.getProperty("stub.port"), "--dir", dir.getPath())
                .redirectError(ProcessBuilder.Redirect.appendTo(new File(dir, "server.log"))).start();
        String ready = new BufferedReader(new InputStreamReader(stubServer.getInputStream())).readLine();
        assertTrue("stand-in did not start: " + ready, ready != null && ready.contains("ready"));
    }

    static boolean isListening() {
        try (Socket socket = new Socket("127.0.0.1", Integer.getInteger("stub.port"))) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Stops the stand-in (it exits when its input closes); the next test starts it again. */
    static void stopStubServer() throws Exception {
        stubServer.getOutputStream().close();
        stubServer.waitFor();
    }

    /**
     * Lets the main looper run until condition holds, while background calls go on. The clock
     * moves too, for the delayed messages of background loopers (Picasso batches its results).
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** Waits for the latest dialog and gives its message. */
    static String waitForDialogMessage() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits until the list shows at least count rows, and lays it out so they are bound. */
    static void waitForRows(ListView list, int count) throws Exception {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= count);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
    }

    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the drawer row of the given page, as the user does. */
    static void openPage(MainActivity mainAct, int position) {
        mainAct.menuImgView.performClick();
        drawFrames(mainAct);
        mainAct.menuListView.performItemClick(null, position, position);
        drawFrames(mainAct);
    }

    static void waitForIdle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws frames for half a second, so that the drawer's slide (run while drawing) ends. */
    static void drawFrames(Activity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        android.content.Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", next != null);
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, next).setup().get();
    }
}
