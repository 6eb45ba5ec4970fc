package com.github.mikephil.charting.components;

/**
 * Stand-in for the line-chart library's chart description (no registry here serves the library).
 */
public class Description {
    public boolean enabled = true;
    /**
     * Empty here; the library's description text starts as "Description Label".
     */
    public String text = "";
}
