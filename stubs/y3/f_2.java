package y3;

/**
 * Stand-in for the line-chart library's entry: one point.
 */
public class f_2 {
    public final float x, y;

    public f_2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
