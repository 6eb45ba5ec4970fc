package x3;

/**
 * Stand-in for the line-chart library's legend: the layout settings the callers write.
 */
public class e_2 {
    public int g, h, i, k;
}
