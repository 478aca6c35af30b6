package shapes;

/**
 * The two end points of a divider line, in pixels within the divider view.
 */
public class DividerCoordinate {
    public final int x1;
    public final int y1;
    public final int x2;
    public final int y2;

    public DividerCoordinate(int x1, int y1, int x2, int y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }
}
