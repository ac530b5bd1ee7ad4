/*
 * Ties header_layout, whose root is a LinearLayout, to a back button and a router-name label.
 * inflate builds the tree and passes its root to bind. bind finds btnBack and then tvRouterName by
 * id, and only then constructs the binding. ActiveUsersActivity reaches these views through its
 * screen binding's headerLayout field, where it sets the router name and a back listener that
 * calls finish.
 */
package com.example.skynet_tools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.skynet_tools.R;

/**
 * Holds the views of header_layout, the bar that the screens include with the id headerLayout.
 */
public final class HeaderLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final TextView tvRouterName;

  private HeaderLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button btnBack,
      @NonNull TextView tvRouterName) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.tvRouterName = tvRouterName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The header is inflated unattached and added by hand below, so bind gets the header's own
    // root and not the parent.
    View root = inflater.inflate(R.layout.header_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderLayoutBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id still set, for the error below.
    int id;
    missingId: {
      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.tvRouterName;
      TextView tvRouterName = ViewBindings.findChildViewById(rootView, id);
      if (tvRouterName == null) {
        break missingId;
      }

      // This cast fails if the layout's root is not a LinearLayout.
      return new HeaderLayoutBinding((LinearLayout) rootView, btnBack, tvRouterName);
    }
    // If both views are missing, the message names btnBack, because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
