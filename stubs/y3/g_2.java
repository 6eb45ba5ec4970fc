package y3;

/**
 * Stand-in for the line-chart library's line data: the one data set it is built from.
 */
public class g_2 {
    public final h dataSet;

    public g_2(h dataSet) {
        this.dataSet = dataSet;
    }
}
