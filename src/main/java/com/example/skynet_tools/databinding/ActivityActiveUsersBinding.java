/*
 * Caches the views of layout activity_active_users: a header binding, a RecyclerView and a text
 * view, plus the root ConstraintLayout, which is exposed twice. inflate builds the tree and then
 * calls bind, which looks up each view by id in field order and stops at the first one that is
 * absent, reporting its name in a NullPointerException.
 */
package com.example.skynet_tools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.skynet_tools.R;

public final class ActivityActiveUsersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final HeaderLayoutBinding headerLayout;

  @NonNull
  public final RecyclerView recyclerActiveUsers;

  /**
   * Same object as rootView; it is public, so callers can reach the root as a ConstraintLayout
   * under its own name.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView tvActiveUsersPage;

  private ActivityActiveUsersBinding(@NonNull ConstraintLayout rootView,
      @NonNull HeaderLayoutBinding headerLayout, @NonNull RecyclerView recyclerActiveUsers,
      @NonNull ConstraintLayout rootLayout, @NonNull TextView tvActiveUsersPage) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.recyclerActiveUsers = recyclerActiveUsers;
    this.rootLayout = rootLayout;
    this.tvActiveUsersPage = tvActiveUsersPage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityActiveUsersBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container, and the caller must
    // attach it itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityActiveUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_active_users, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityActiveUsersBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id still set, for the error below.
    int id;
    missingId: {
      id = R.id.headerLayout;
      View headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }
      HeaderLayoutBinding binding_headerLayout = HeaderLayoutBinding.bind(headerLayout);

      id = R.id.recyclerActiveUsers;
      RecyclerView recyclerActiveUsers = ViewBindings.findChildViewById(rootView, id);
      if (recyclerActiveUsers == null) {
        break missingId;
      }

      // No lookup or null check here: the root view itself is rootLayout, so a layout whose root
      // is not a ConstraintLayout fails with ClassCastException at this cast rather than with the
      // missing-view error.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.tvActiveUsersPage;
      TextView tvActiveUsersPage = ViewBindings.findChildViewById(rootView, id);
      if (tvActiveUsersPage == null) {
        break missingId;
      }

      return new ActivityActiveUsersBinding((ConstraintLayout) rootView, binding_headerLayout,
          recyclerActiveUsers, rootLayout, tvActiveUsersPage);
    }
    // Reached only through a break; id then holds the last id assigned, which is the one that was
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
