package com.github.mikephil.charting.components;

/**
 * Stand-in for the line-chart library's y axis: customAxisMin fixes the minimum at axisMinimum;
 * axisRange spans it to axisMaximum.
 */
public class YAxis {
    public boolean enabled = true, customAxisMin;
    public float axisMaximum, axisMinimum, axisRange;
}
