package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import x3.c_2;
import x3.e_2;
import x3.h;
import x3.i_2;
import y3.f_2;
import y3.g_2;

/**
 * Stand-in for the line-chart library's LineChart (no registry here serves the library): it keeps
 * the data it is given and draws its data set as one line in the set's first colour, scaled to
 * the view.
 */
public class LineChart extends View {
    private c_2 description = new c_2();
    private final h xAxis = new h();
    private final i_2 axisRight = new i_2();
    private final e_2 legend = new e_2();
    private float extraRightOffset;
    private g_2 data;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public c_2 getDescription() {
        return description;
    }

    public void setDescription(c_2 description) {
        this.description = description;
    }

    public h getXAxis() {
        return xAxis;
    }

    public i_2 getAxisRight() {
        return axisRight;
    }

    public e_2 getLegend() {
        return legend;
    }

    public void setExtraRightOffset(float offset) {
        extraRightOffset = offset;
    }

    public void setData(g_2 data) {
        this.data = data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.dataSet.entries.isEmpty()) {
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0;
        for (f_2 entry : data.dataSet.entries) {
            minX = Math.min(minX, entry.x);
            maxX = Math.max(maxX, entry.x);
            maxY = Math.max(maxY, entry.y);
        }
        float width = getWidth() - extraRightOffset, height = getHeight();
        Path path = new Path();
        for (f_2 entry : data.dataSet.entries) {
            float px = maxX > minX ? (entry.x - minX) / (maxX - minX) * width : 0;
            float py = height - (maxY > 0 ? entry.y / maxY * height : 0);
            if (path.isEmpty()) {
                path.moveTo(px, py);
            } else {
                path.lineTo(px, py);
            }
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(data.dataSet.x);
        paint.setColor(data.dataSet.a == null || data.dataSet.a.isEmpty() ? 0xFF000000 : data.dataSet.a.get(0));
        canvas.drawPath(path, paint);
    }
}
