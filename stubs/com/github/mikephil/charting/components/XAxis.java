package com.github.mikephil.charting.components;

/**
 * Stand-in for the line-chart library's x axis: the settings the callers write, kept as given.
 */
public class XAxis {
    public boolean r = true, q = true, C = true, p, s = true;
    public int D;
    public float o;
}
