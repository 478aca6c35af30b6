package shapes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws one straight line between the points of its coordinate. The stroke is kept inside the
 * view: the view is as tall as the lower point plus the stroke width.
 */
public class DividerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DividerCoordinate coordinate = new DividerCoordinate(0, 0, 0, 0);

    public DividerView(Context context) {
        super(context);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(1);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(int px) {
        paint.setStrokeWidth(px);
        requestLayout();
    }

    public void setCoordinate(DividerCoordinate coordinate) {
        this.coordinate = coordinate;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int stroke = (int) Math.ceil(paint.getStrokeWidth());
        int width = Math.max(coordinate.x1, coordinate.x2);
        int height = Math.max(coordinate.y1, coordinate.y2) + stroke;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2f;
        canvas.drawLine(coordinate.x1, coordinate.y1 + half, coordinate.x2, coordinate.y2 + half, paint);
    }
}
