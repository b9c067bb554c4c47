/*
 * Checks the home roulette screen: the free coin and free spin buttons, the wheel that spends a
 * spin and pays the slice it stops on, and what is stored when the user leaves the tab. Time moves
 * by idling the main Robolectric looper, so countdowns and wheel animations finish without real
 * waiting.
 */
package claymore.com.claymoreetclaim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import claymore.com.claymoreetclaim.library.LuckyWheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RouletteTest extends AppTestBase {

    /**
     * Runs every main-looper task due within the given span and moves the clock forward, so timers
     * and animations can end.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A tap pays once, the countdown then shows on the button and blocks taps until it ends. */
    private void checkFreeButton(int buttonId, int counterId, String label, long countdownMs, String once, String twice) {
        Button button = view(buttonId);
        button.performClick();
        idle();
        assertEquals(once, text(counterId));
        // During the countdown the button shows mm:ss, and a second tap leaves the counter at the
        // first paid value.
        assertTrue(button.getText().toString().matches("\\d\\d:\\d\\d"));
        button.performClick();
        assertEquals(once, text(counterId));

        // Waiting one second past the countdown lets its last tick run, after which the label
        // returns and a tap pays again.
        idleFor(countdownMs + 1000);
        assertEquals(label, button.getText().toString());
        button.performClick();
        assertEquals(twice, text(counterId));
    }

    @Test
    public void freeCoinPaysThreeHundredOncePerCountdown() throws Exception {
        launch();
        checkFreeButton(R.id.bt_get_santoshi, R.id.tv_balance, "GET FREE COIN", CoinTimerService.COIN_COUNTDOWN_MS, "300", "600");
        assertEquals("600", AccountPrefs.getStringValue(AccountPrefs.AMOUNT_COIN, app, "0"));
    }

    @Test
    public void freeSpinGivesOneSpinOncePerCountdown() throws Exception {
        launch();
        checkFreeButton(R.id.bt_get_spin, R.id.tv_spin, "GET FREE SPIN", SpinTimerService.SPIN_COUNTDOWN_MS, "1", "2");
    }

    @Test
    public void spinSpendsASpinAndPaysTheSliceTheWheelStopsOn() throws Exception {
        // Two spins are stored before launch: the first play spends one and starts the wheel, and
        // a tap while it runs is ignored.
        AccountPrefs.putStringPref(AccountPrefs.AMOUNT_SPIN, "2", app);
        launch();
        LuckyWheelView wheel = view(R.id.luckyWheel);
        view(R.id.play).performClick();
        assertEquals("1", text(R.id.tv_spin));
        assertTrue(wheel.isRunning());
        view(R.id.play).performClick();
        assertEquals("1", text(R.id.tv_spin));
        // Five seconds of clock is enough for a spin to stop, and the first spin pays 50, 100,
        // 150, 200 or 300.
        idleFor(5000);
        assertFalse(wheel.isRunning());
        double won = Utils.toDouble(text(R.id.tv_balance));
        assertTrue(won == 50 || won == 100 || won == 150 || won == 200 || won == 300);

        // the last slice, the only one worth 500
        wheel.startLuckyWheelWithTargetIndex(11);
        // Starting the wheel directly spends no spin, since one is still left for the next play,
        // but it still pays the slice, 500 more than before.
        idleFor(5000);
        assertEquals(won + 500, Utils.toDouble(text(R.id.tv_balance)), 0.001);

        // This play spends the last spin and the tap during it is ignored; once the wheel stops, a
        // play with no spins left only shows the toast.
        view(R.id.play).performClick();
        view(R.id.play).performClick();
        assertEquals("0", text(R.id.tv_spin));
        idleFor(5000);
        view(R.id.play).performClick();
        assertEquals("No more spin.", ShadowToast.getTextOfLatestToast());

        // the same fragment builds its view again: still the twelve slices
        RouletteFragment home = (RouletteFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        activity.getFragmentManager().beginTransaction().detach(home).commitNow();
        activity.getFragmentManager().beginTransaction().attach(home).commitNow();
        assertEquals(12, home.data.size());
    }

    @Test
    public void leavingTheTabStoresCountsAndKeepsTheCountdownInTheForeground() throws Exception {
        launch();
        // Tapping both free buttons and then leaving for the wallet saves 300 coins and 1 spin,
        // and moves the coin countdown into a foreground service notification that keeps running.
        view(R.id.bt_get_santoshi).performClick();
        view(R.id.bt_get_spin).performClick();
        idle();
        selectTab(R.id.action_wallet);
        assertEquals("300", AccountPrefs.getStringValue(AccountPrefs.AMOUNT_COIN, app, "0"));
        assertEquals("1", AccountPrefs.getStringValue(AccountPrefs.AMOUNT_SPIN, app, "0"));
        assertNotNull(shadowOf(coinService).getLastForegroundNotification());
        assertTrue(coinService.isTimerRunning());

        // After a minute, back on the home tab, the service leaves the foreground, the button
        // reads 04:00 and the balance is unchanged.
        idleFor(60000);
        selectTab(R.id.action_home);
        assertTrue(shadowOf(coinService).isForegroundStopped());
        assertEquals("04:00", ((Button) view(R.id.bt_get_santoshi)).getText().toString());
        assertEquals("300", text(R.id.tv_balance));
    }
}
