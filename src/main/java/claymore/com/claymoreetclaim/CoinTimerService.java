/*
 * Five-minute countdown for the free coin, reached through a binder that hands the service itself
 * to the bound caller.
 */
package claymore.com.claymoreetclaim;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Counts down the wait before the next free coin.
 */
public class CoinTimerService extends TimerService {

    public static final long COIN_COUNTDOWN_MS = 5 * 60 * 1000;

    public CoinTimerService() {
        // 5 × 60 × 1000 = 300000 ms; id 1 differs from the spin timer's 2, so both foreground
        // notifications can show at once.
        super(COIN_COUNTDOWN_MS, 1, "Free coin");
    }

    /**
     * Lets a client in the same process call startTimer, displayTime and the rest directly on this
     * instance.
     */
    public class RunServiceBinder extends Binder {
        CoinTimerService getService() {
            return CoinTimerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new RunServiceBinder();
    }
}
