/*
 * startServer runs before each test. launch then registers both timer services, builds
 * MainActivity through its full lifecycle and waits until the server's app list has arrived and
 * been cached. The other helpers drive the UI by running the main looper, switching tabs, reading
 * texts and sending touches.
 */
package claymore.com.claymoreetclaim;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import claymore.com.claymoreetclaim.custom.UserHolder;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Starts the stub server and MainActivity the way a device would: the timer services' binders are
 * handed to bindService, and the main looper runs until the server's answers have arrived.
 */
public abstract class AppTestBase {
    protected Application app;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected CoinTimerService coinService;
    protected SpinTimerService spinService;

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    protected MainActivity launch() throws Exception {
        // Created before the activity so their binders can be registered; tests read the same
        // instances bindService is answered with.
        coinService = Robolectric.buildService(CoinTimerService.class).create().get();
        spinService = Robolectric.buildService(SpinTimerService.class).create().get();
        give(coinService);
        give(spinService);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Ready once the activity holds an app list and the APP_CACHE preference is
                // non-empty.
                return !activity.appList.isEmpty() && !AccountPrefs.getStringValue(UserHolder.APP_CACHE, app, "").isEmpty();
            }
        });
        return activity;
    }

    private void give(TimerService service) {
        Intent intent = new Intent(app, service.getClass());
        // Makes any bindService for this service class answer with this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(null));
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the callbacks posted so far, including answers handed over from network
            // threads, before checking.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Real sleep so background requests can progress; the deadline is wall-clock time.
            Thread.sleep(20);
        }
    }

    protected void selectTab(int itemId) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(itemId);
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String text(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the screen at the view's centre through the activity's window, reaching whatever lies on top there. */
    protected void tap(View target) {
        // Flushes pending layout and posts first so the target's position is current.
        idle();
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        // Dispatching through the decor view lets hit-testing reach whatever lies on top; window
        // coordinates match decor coordinates.
        View decor = activity.getWindow().getDecorView();
        touch(decor, MotionEvent.ACTION_DOWN, x, y);
        touch(decor, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    protected static void touch(View target, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and event times are equal and metaState is 0; recycle returns the event to the pool
        // after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        target.dispatchTouchEvent(event);
        event.recycle();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        // Unchecked: a wrong T fails with ClassCastException where the result is used.
        return (T) activity.findViewById(id);
    }
}
