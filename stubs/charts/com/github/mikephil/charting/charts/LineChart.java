// Stand-in for MPAndroidChart's LineChart (not served by a registry): a View that draws each data
// set's line, circles and fill in its colours, its values, a legend, and the x labels below.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private float visibleXRangeMaximum = Float.MAX_VALUE;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Like the library's, this does not redraw: the caller invalidates the chart. */
    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setVisibleXRangeMaximum(float maximum) {
        visibleXRangeMaximum = maximum;
        invalidate();
    }

    /** Draws the data at once: the stand-in does not animate. */
    public void animateXY(int durationX, int durationY) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float left = 8 * density, top = 24 * density, right = getWidth() - 40 * density;
        float bottom = getHeight() - 20 * density;
        paint.setTextSize(10 * density);
        if (data == null) {
            paint.setColor(Color.GRAY);
            canvas.drawText("No chart data available.", left, getHeight() / 2f, paint);
            return;
        }
        int count = (int) Math.min(data.getXVals().size(), visibleXRangeMaximum);
        float max = 0;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry entry : set.getEntries()) {
                max = Math.max(max, entry.getVal());
            }
        }
        float stepX = (right - left) / Math.max(1, count - 1);
        float scaleY = max == 0 ? 0 : (bottom - top) / max;

        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(density);
        canvas.drawLine(left, bottom, right, bottom, paint);
        for (int i = 0; i < count; i++) {
            canvas.drawText(data.getXVals().get(i), left + i * stepX, bottom + 14 * density, paint);
        }

        float legendX = left;
        for (LineDataSet set : data.getDataSets()) {
            Path line = new Path();
            Path fill = new Path();
            boolean first = true;
            float lastX = left;
            for (Entry entry : set.getEntries()) {
                if (entry.getXIndex() >= count) {
                    continue;
                }
                float x = left + entry.getXIndex() * stepX, y = bottom - entry.getVal() * scaleY;
                if (first) {
                    line.moveTo(x, y);
                    fill.moveTo(x, bottom);
                    first = false;
                } else {
                    line.lineTo(x, y);
                }
                fill.lineTo(x, y);
                lastX = x;
            }
            if (set.isDrawFilled() && !first) {
                fill.lineTo(lastX, bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(line, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(set.getValueTextSize() * density);
            for (Entry entry : set.getEntries()) {
                if (entry.getXIndex() >= count) {
                    continue;
                }
                float x = left + entry.getXIndex() * stepX, y = bottom - entry.getVal() * scaleY;
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, set.getCircleRadius() * density, paint);
                if (set.isDrawCircleHole()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, set.getCircleRadius() * density / 2, paint);
                }
                paint.setColor(set.getColor());
                canvas.drawText(String.valueOf(entry.getVal()), x, y - 4 * density, paint);
            }

            paint.setTextSize(10 * density);
            paint.setColor(set.getColor());
            canvas.drawRect(legendX, 6 * density, legendX + 10 * density, 16 * density, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(set.getLabel(), legendX + 14 * density, 15 * density, paint);
            legendX += paint.measureText(set.getLabel()) + 30 * density;
        }
    }
}
