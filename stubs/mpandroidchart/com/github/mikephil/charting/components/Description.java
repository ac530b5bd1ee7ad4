/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: a small
 * working replacement with only the members that ReportsActivity and ActivityReportsBinding use.
 */
package com.github.mikephil.charting.components;

/** The chart's description line; only whether it is shown. */
public class Description {
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
