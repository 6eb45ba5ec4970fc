package com.github.mikephil.charting.components;

/**
 * Stand-in for the line-chart library's legend: the layout settings the callers write.
 */
public class Legend {
    public int g, h, i, k;
}
