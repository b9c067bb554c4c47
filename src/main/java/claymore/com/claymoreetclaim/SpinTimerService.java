/*
 * Ten-minute countdown for the free spin, reached through a binder that hands the service itself
 * to the bound caller.
 */
package claymore.com.claymoreetclaim;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Counts down the wait before the next free spin.
 */
public class SpinTimerService extends TimerService {

    public static final long SPIN_COUNTDOWN_MS = 10 * 60 * 1000;

    public SpinTimerService() {
        // 10 × 60 × 1000 = 600000 ms; id 2 differs from the coin timer's 1, so both foreground
        // notifications can show at once.
        super(SPIN_COUNTDOWN_MS, 2, "Free spin");
    }

    /**
     * Lets a client in the same process call startTimer, displayTime and the rest directly on this
     * instance.
     */
    public class RunServiceBinder extends Binder {
        SpinTimerService getService() {
            return SpinTimerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new RunServiceBinder();
    }
}
