package claymore.com.claymoreetclaim;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import java.util.Locale;

/**
 * A started and bound service counting down a fixed time. While the screen is away and the
 * countdown runs, it stays in the foreground with a notification.
 */
public abstract class TimerService extends Service {

    private static final String CHANNEL_ID = "timer";
    private final long countdownMs;
    private final int notificationId;
    private final String title;
    /**
     * endTime is on the elapsedRealtime clock and counts only while isTimerRunning is true.
     */
    private long endTime;
    private boolean isTimerRunning;

    protected TimerService(long countdownMs, int notificationId, String title) {
        this.countdownMs = countdownMs;
        this.notificationId = notificationId;
        this.title = title;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system recreates the service after killing it, but the new instance starts with no
        // countdown running.
        return START_STICKY;
    }

    public void startTimer() {
        // Calling this during a countdown keeps the old end time instead of restarting.
        if (!isTimerRunning) {
            // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so
            // the end time holds if the user changes the time.
            endTime = SystemClock.elapsedRealtime() + countdownMs;
            isTimerRunning = true;
        }
    }

    public void stopTimer() {
        // Afterwards elapsedTime returns 0, and the next startTimer begins a full countdown.
        isTimerRunning = false;
    }

    public boolean isTimerRunning() {
        return isTimerRunning;
    }

    /**
     * Milliseconds left, down to exactly 0 once the countdown is over or when none runs.
     */
    public long elapsedTime() {
        // The timer stays flagged as running at 0; only stopTimer clears the flag.
        return isTimerRunning ? Math.max(0, endTime - SystemClock.elapsedRealtime()) : 0;
    }

    /**
     * The time left as minutes and seconds, a started second counting as whole.
     */
    public String displayTime() {
        // Rounds up: 61001 ms gives 62 s, shown as "01:02"; 1 ms still shows "00:01", and only 0
        // shows "00:00".
        long seconds = (elapsedTime() + 999) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public void foreground() {
        // startForeground does not accept id 0, so subclasses must pass a non-zero notificationId.
        startForeground(notificationId, createNotification());
    }

    public void background() {
        // true also removes the notification.
        stopForeground(true);
    }

    private Notification createNotification() {
        // Channels exist from Android 8 (API 26); creating one whose id already exists makes no
        // duplicate, so this may run on every foreground call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Low importance shows the notification without sound.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Timers", NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText("The countdown is running")
                .setSmallIcon(R.drawable.ic_timer)
                .build();
    }
}
