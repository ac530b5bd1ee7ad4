/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: a small
 * working replacement with only the members that ReportsActivity and ActivityReportsBinding use.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws the data set as pie slices in the set's colours, each with its label and its value through
 * the set's formatter (as a percentage of the whole when setUsePercentValues is on), and the centre
 * text over the middle.
 */
public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Description description = new Description();
    private PieData data;
    private CharSequence centerText = "";
    private float centerTextSize = 12f;
    private int centerTextColor = Color.BLACK;
    private Typeface centerTextTypeface;
    private float entryLabelTextSize = 13f;
    private boolean usePercentValues;

    /**
     * Only the (Context, AttributeSet) constructor exists here; the library's PieChart also has a
     * Context-only constructor and one that takes a style attribute.
     */
    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieData getData() {
        return data;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setCenterText(CharSequence centerText) {
        this.centerText = centerText;
    }

    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextTypeface = typeface;
    }

    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    /** The value text of each slice, as drawn. */
    public List<String> getFormattedValues() {
        List<String> texts = new ArrayList<>();
        if (data == null) return texts;
        PieDataSet set = data.getDataSet();
        float total = total(set);
        for (PieEntry e : set.getEntries()) {
            float value = usePercentValues && total > 0f ? e.getValue() / total * 100f : e.getValue();
            texts.add(set.getValueFormatter() != null ? set.getValueFormatter().getFormattedValue(value) : String.valueOf(value));
        }
        return texts;
    }

    private static float total(PieDataSet set) {
        float total = 0f;
        for (PieEntry e : set.getEntries()) total += e.getValue();
        return total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) return;
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        List<String> texts = getFormattedValues();
        float total = total(set);
        if (total <= 0f) return;
        // Each slice is a full wedge out to the radius, with no hole in the centre, unlike the
        // library, whose PieChart draws a centre hole by default.
        float radius = Math.min(getWidth(), getHeight()) / 2f - 4f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float start = -90f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getValue() / total * 360f;
            List<Integer> colors = set.getColors();
            paint.setColor(colors.isEmpty() ? Color.GRAY : colors.get(i % colors.size()));
            canvas.drawArc(oval, start, Math.max(0f, sweep - set.getSliceSpace()), true, paint);
            double middle = Math.toRadians(start + sweep / 2f);
            float tx = cx + (float) Math.cos(middle) * radius * 0.6f;
            float ty = cy + (float) Math.sin(middle) * radius * 0.6f;
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            // Text sizes (the value size, the label size and the centre size) are used as raw
            // pixels here, whereas the library takes them in dp and converts them.
            paint.setTextSize(set.getValueTextSize());
            canvas.drawText(texts.get(i), tx, ty, paint);
            paint.setTextSize(entryLabelTextSize);
            canvas.drawText(entries.get(i).getLabel(), tx, ty + entryLabelTextSize, paint);
            start += sweep;
        }
        paint.setColor(centerTextColor);
        paint.setTextSize(centerTextSize);
        paint.setTypeface(centerTextTypeface);
        canvas.drawText(centerText.toString(), cx, cy + centerTextSize / 3f, paint);
        paint.setTypeface(null);
    }
}
