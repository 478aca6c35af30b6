package widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Progress bar: the back colour fills the view, the front colour covers the done part from the
 * left, and the percent is written in the middle.
 */
public class PercentView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int frontColor;
    private int backColor;
    private int textColor;
    private int percent = 0;

    public PercentView(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setFrontColor(int color) {
        frontColor = color;
        invalidate();
    }

    public void setBackColor(int color) {
        backColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    // Values outside 0..100 are clamped.
    public void setPercent(int value) {
        percent = Math.max(0, Math.min(100, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(backColor);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(frontColor);
        canvas.drawRect(0, 0, getWidth() * percent / 100f, getHeight(), paint);
        paint.setColor(textColor);
        paint.setTextSize(getHeight() * 0.7f);
        canvas.drawText(percent + "%", getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
