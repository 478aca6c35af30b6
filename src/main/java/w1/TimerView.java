package w1;

import android.content.Context;
import android.os.SystemClock;

import com.bratenix.eflatoolkit.common.SymbolTextRow;

import symbols.Icon;

import timeutil.TimeFormatter;

/**
 * Stopwatch display: a clock symbol and the time since start() as mm:ss, updated every second
 * until stop().
 */
public class TimerView extends SymbolTextRow {
    private long startTime;
    private long stopTime;
    private boolean running;
    private final Runnable ticker = this::tick;

    public TimerView(Context context) {
        super(context);
        setSymbol(Icon.Clock);
        setText(TimeFormatter.of(0).toString());
    }

    /**
     * Starts counting from zero.
     */
    public void start() {
        startTime = SystemClock.elapsedRealtime();
        running = true;
        removeCallbacks(ticker);
        tick();
    }

    /**
     * Stops counting; the time stays as it was at this moment.
     */
    public void stop() {
        if (!running) return;
        stopTime = SystemClock.elapsedRealtime();
        running = false;
        removeCallbacks(ticker);
        setText(getElapsedTime().toString());
    }

    public TimeFormatter getElapsedTime() {
        return TimeFormatter.of(getElapsedMillis());
    }

    private long getElapsedMillis() {
        return (running ? SystemClock.elapsedRealtime() : stopTime) - startTime;
    }

    private void tick() {
        setText(getElapsedTime().toString());
        postDelayed(ticker, 1000);
    }
}
