package timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Ticks on the main thread every interval and tells the listener the milliseconds since start().
 * Despite the name it counts up; start() begins again from zero.
 */
public class CountdownTimer {

    public interface TickListener {
        void onTick(long elapsedMs);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int intervalMs;
    private final Runnable ticker = this::tick;
    private TickListener listener;
    private long startTime;

    public CountdownTimer(int intervalMs) {
        this.intervalMs = intervalMs;
    }

    public void setOnTickListener(TickListener listener) {
        this.listener = listener;
    }

    public void start() {
        handler.removeCallbacks(ticker);
        startTime = SystemClock.uptimeMillis();
        handler.postDelayed(ticker, intervalMs);
    }

    public void stop() {
        handler.removeCallbacks(ticker);
    }

    private void tick() {
        // Posted before the listener runs, so a stop() inside the listener cancels it.
        handler.postDelayed(ticker, intervalMs);
        if (listener != null) listener.onTick(SystemClock.uptimeMillis() - startTime);
    }
}
