// Stand-in for MPAndroidChart's LineDataSet (not served by a registry): the entries of one line
// and how LineChart draws them.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet {
    private final List<Entry> entries;
    private String label;
    private int color = 0xFF000000;
    private int circleColor = 0xFF000000;
    private int fillAlpha = 85;
    private float lineWidth = 1;
    private float circleRadius = 4;
    private boolean drawCircleHole = true;
    private float valueTextSize = 9;
    private boolean drawFilled;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<Entry> getEntries() { return entries; }
    public String getLabel() { return label; }
    public int getColor() { return color; }
    public int getCircleColor() { return circleColor; }
    public int getFillAlpha() { return fillAlpha; }
    public float getLineWidth() { return lineWidth; }
    public float getCircleRadius() { return circleRadius; }
    public boolean isDrawCircleHole() { return drawCircleHole; }
    public float getValueTextSize() { return valueTextSize; }
    public boolean isDrawFilled() { return drawFilled; }

    public void setLabel(String label) { this.label = label; }
    public void setColor(int color) { this.color = color; }
    public void setCircleColor(int circleColor) { this.circleColor = circleColor; }
    public void setFillAlpha(int fillAlpha) { this.fillAlpha = fillAlpha; }
    public void setLineWidth(float lineWidth) { this.lineWidth = lineWidth; }
    public void setCircleRadius(float circleRadius) { this.circleRadius = circleRadius; }
    public void setDrawCircleHole(boolean drawCircleHole) { this.drawCircleHole = drawCircleHole; }
    public void setValueTextSize(float valueTextSize) { this.valueTextSize = valueTextSize; }
    public void setDrawFilled(boolean drawFilled) { this.drawFilled = drawFilled; }
}
