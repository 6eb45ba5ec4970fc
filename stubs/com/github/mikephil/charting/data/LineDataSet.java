package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Stand-in for the line-chart library's line data set: its entries, colours and line width; j, E
 * and F are drawing switches kept as given.
 */
public class LineDataSet {
    public final List<Entry> entries;
    public List<Integer> colors;
    public boolean j = true, E = true, F = true;
    /**
     * Drawn as raw pixels; the library defaults to 2.5 dp.
     */
    public float lineWidth = 1f;

    public LineDataSet(List<Entry> entries) {
        this.entries = entries;
    }
}
