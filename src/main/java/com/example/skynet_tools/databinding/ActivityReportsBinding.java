/*
 * Wraps the activity_reports layout, whose root is a scrolling container, and exposes its buttons,
 * three constraint sections, progress bar, text views, report container and an MPAndroidChart pie
 * chart as typed final fields. Inflation goes through inflate, which delegates to bind. bind
 * resolves the thirteen required children one after another and binds the header subtree through
 * HeaderLayoutBinding. It builds the object only when none of the lookups came back null;
 * otherwise it throws a NullPointerException carrying the resource name of the first missing view.
 */
package com.example.skynet_tools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.skynet_tools.R;
import com.github.mikephil.charting.charts.PieChart;

public final class ActivityReportsBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the passed view to NestedScrollView, so binding a view tree
   * with a different root type throws a ClassCastException before the constructor runs.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button btnClearFilter;

  @NonNull
  public final Button btnFromDate;

  @NonNull
  public final Button btnRefresh;

  @NonNull
  public final Button btnToDate;

  @NonNull
  public final ConstraintLayout chartLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Nested binding for the included header, giving typed access to the header's children instead
   * of a bare view.
   */
  @NonNull
  public final HeaderLayoutBinding headerLayout;

  /**
   * Chart view from the MPAndroidChart library, looked up like any other child.
   */
  @NonNull
  public final PieChart pieChart;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout reportContainer;

  @NonNull
  public final ConstraintLayout reportsLayout;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView tvReportsTitle;

  /**
   * Only bind calls this, after every one of the thirteen lookups has produced a non-null view.
   */
  private ActivityReportsBinding(@NonNull NestedScrollView rootView,
      @NonNull Button btnClearFilter, @NonNull Button btnFromDate, @NonNull Button btnRefresh,
      @NonNull Button btnToDate, @NonNull ConstraintLayout chartLayout,
      @NonNull ConstraintLayout contentLayout, @NonNull HeaderLayoutBinding headerLayout,
      @NonNull PieChart pieChart, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout reportContainer, @NonNull ConstraintLayout reportsLayout,
      @NonNull TextView textView4, @NonNull TextView tvReportsTitle) {
    this.rootView = rootView;
    this.btnClearFilter = btnClearFilter;
    this.btnFromDate = btnFromDate;
    this.btnRefresh = btnRefresh;
    this.btnToDate = btnToDate;
    this.chartLayout = chartLayout;
    this.contentLayout = contentLayout;
    this.headerLayout = headerLayout;
    this.pieChart = pieChart;
    this.progressBar = progressBar;
    this.reportContainer = reportContainer;
    this.reportsLayout = reportsLayout;
    this.textView4 = textView4;
    this.tvReportsTitle = tvReportsTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and no attaching, so the returned root has
   * no parent and no container-derived layout params.
   */
  @NonNull
  public static ActivityReportsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the inflated root rather than the parent; a
    // non-null parent still supplies matching layout params for that root.
    View root = inflater.inflate(R.layout.activity_reports, parent, false);
    // A true attachToParent needs a non-null parent, since addView is invoked on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks children strictly in the order below; with several views absent, only the earliest one
   * in this sequence reaches the error message.
   */
  @NonNull
  public static ActivityReportsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnClearFilter;
      Button btnClearFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnClearFilter == null) {
        break missingId;
      }

      id = R.id.btnFromDate;
      Button btnFromDate = ViewBindings.findChildViewById(rootView, id);
      if (btnFromDate == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      Button btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.btnToDate;
      Button btnToDate = ViewBindings.findChildViewById(rootView, id);
      if (btnToDate == null) {
        break missingId;
      }

      id = R.id.chartLayout;
      ConstraintLayout chartLayout = ViewBindings.findChildViewById(rootView, id);
      if (chartLayout == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // Looked up as a plain View, then bound by HeaderLayoutBinding.bind, which handles the
      // header's own children.
      id = R.id.headerLayout;
      View headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }
      HeaderLayoutBinding binding_headerLayout = HeaderLayoutBinding.bind(headerLayout);

      id = R.id.pieChart;
      PieChart pieChart = ViewBindings.findChildViewById(rootView, id);
      if (pieChart == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.reportContainer;
      LinearLayout reportContainer = ViewBindings.findChildViewById(rootView, id);
      if (reportContainer == null) {
        break missingId;
      }

      id = R.id.reportsLayout;
      ConstraintLayout reportsLayout = ViewBindings.findChildViewById(rootView, id);
      if (reportsLayout == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.tvReportsTitle;
      TextView tvReportsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReportsTitle == null) {
        break missingId;
      }

      // The cast to NestedScrollView happens only here, after every lookup has passed.
      return new ActivityReportsBinding((NestedScrollView) rootView, btnClearFilter, btnFromDate,
          btnRefresh, btnToDate, chartLayout, contentLayout, binding_headerLayout, pieChart,
          progressBar, reportContainer, reportsLayout, textView4, tvReportsTitle);
    }
    // Runs only after a break, when id holds the lookup that failed; for example, a missing pie
    // chart gives "Missing required view with ID: com.example.skynet_tools:id/pieChart".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
