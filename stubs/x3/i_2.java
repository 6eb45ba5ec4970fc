package x3;

/**
 * Stand-in for the line-chart library's y axis: a = shown, x = minimum fixed at z, y = maximum,
 * A = range.
 */
public class i_2 {
    public boolean a = true, x;
    public float y, z, A;
}
