/*
 * Holds direct references to the views of layout activity_about, a nested header binding and one
 * text view, so callers avoid repeated lookups. A tree is either inflated here and then bound, or
 * an existing tree is bound directly; bind checks each required view in turn and fails naming the
 * first missing id.
 */
package com.example.skynet_tools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.skynet_tools.R;

public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final HeaderLayoutBinding headerLayout;

  @NonNull
  public final TextView tvInfo;

  /**
   * Private, so bind is the only way to build an instance, and only after every view has been
   * found.
   */
  private ActivityAboutBinding(@NonNull ConstraintLayout rootView,
      @NonNull HeaderLayoutBinding headerLayout, @NonNull TextView tvInfo) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.tvInfo = tvInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater give the root the parent's layout
    // parameters without adding it; adding happens below only when asked.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id still set, for the error below.
    int id;
    missingId: {
      id = R.id.headerLayout;
      View headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }
      // The header is bound as its own nested binding, and the field holds that binding rather
      // than the raw view.
      HeaderLayoutBinding binding_headerLayout = HeaderLayoutBinding.bind(headerLayout);

      id = R.id.tvInfo;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      return new ActivityAboutBinding((ConstraintLayout) rootView, binding_headerLayout, tvInfo);
    }
    // getResourceName turns the numeric id into its resource name, so an absent tvInfo is reported
    // by name instead of as a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
