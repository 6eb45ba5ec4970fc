package com.github.mikephil.charting.data;

/**
 * Stand-in for the line-chart library's line data: the one data set it is built from.
 */
public class LineData {
    /**
     * Holds exactly one set; the library's LineData takes any number.
     */
    public final LineDataSet dataSet;

    public LineData(LineDataSet dataSet) {
        this.dataSet = dataSet;
    }
}
