package y3;

import java.util.List;

/**
 * Stand-in for the line-chart library's line data set: its entries, a = colours, x = line width;
 * j, E and F are drawing switches kept as given.
 */
public class h {
    public final List<f_2> entries;
    public List<Integer> a;
    public boolean j = true, E = true, F = true;
    public float x = 1f;

    public h(List<f_2> entries) {
        this.entries = entries;
    }
}
