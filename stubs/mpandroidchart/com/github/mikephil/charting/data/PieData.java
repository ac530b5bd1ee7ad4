/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: a small
 * working replacement with only the members that ReportsActivity and ActivityReportsBinding use.
 */
package com.github.mikephil.charting.data;

/** What a PieChart shows: one data set. */
public class PieData {
    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
