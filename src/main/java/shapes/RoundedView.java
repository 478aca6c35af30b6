package shapes;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * A plain view filled with one colour, with its own radius for each corner.
 */
public class RoundedView extends View {
    private final GradientDrawable shape = new GradientDrawable();

    public RoundedView(Context context) {
        super(context);
        setBackground(shape);
    }

    public void setColor(int color) {
        shape.setColor(color);
    }

    /**
     * Radii in pixels: top left, top right, bottom right, bottom left.
     */
    public void setCornerRadii(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        shape.setCornerRadii(new float[] { topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft });
    }
}
