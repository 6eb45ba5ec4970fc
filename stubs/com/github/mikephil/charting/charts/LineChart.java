package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

/**
 * Stand-in for the line-chart library's LineChart (no registry here serves the library): it keeps
 * the data it is given and draws its data set as one line in the set's first colour, scaled to
 * the view.
 */
public class LineChart extends View {
    private Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private float extraRightOffset;
    private LineData data;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setExtraRightOffset(float offset) {
        // Stored as given and subtracted from the width as pixels; the library converts this
        // offset from dp.
        extraRightOffset = offset;
    }

    public void setData(LineData data) {
        this.data = data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Null or empty data draws nothing here, whereas the library draws its no-data text; axis,
        // legend and description settings are never drawn.
        if (data == null || data.dataSet.entries.isEmpty()) {
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0;
        for (Entry entry : data.dataSet.entries) {
            minX = Math.min(minX, entry.x);
            maxX = Math.max(maxX, entry.x);
            maxY = Math.max(maxY, entry.y);
        }
        float width = getWidth() - extraRightOffset, height = getHeight();
        Path path = new Path();
        for (Entry entry : data.dataSet.entries) {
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
        paint.setStrokeWidth(data.dataSet.lineWidth);
        paint.setColor(data.dataSet.colors == null || data.dataSet.colors.isEmpty() ? 0xFF000000 : data.dataSet.colors.get(0));
        canvas.drawPath(path, paint);
    }
}
