/*
 * Gives typed access to the views of layout activity_cards, ten children plus the root. Callers
 * either inflate, which builds the tree and binds it, or bind an existing tree. Either way, each
 * view is looked up by id in a fixed order, and the first absent one aborts binding with a
 * NullPointerException naming that id. The fields are final and set once, so the binding is a
 * fixed snapshot of one view tree; inflating again yields a new tree and a new binding.
 */
package com.example.skynet_tools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.skynet_tools.R;

public final class ActivityCardsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnCalendar;

  @NonNull
  public final Button btnExportPdf;

  /**
   * Named after its id, button; it is a separate ImageButton field from btnCalendar and is found
   * under its own id.
   */
  @NonNull
  public final ImageButton button;

  @NonNull
  public final EditText etSearchUser;

  /**
   * Holds the nested binding for the header's subtree, not the header view itself.
   */
  @NonNull
  public final HeaderLayoutBinding headerLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerHotspotUsers;

  @NonNull
  public final Spinner spinnerProfiles;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvTotalUsers;

  /**
   * Takes views already checked non-null by bind; it does no checks of its own.
   */
  private ActivityCardsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnCalendar, @NonNull Button btnExportPdf, @NonNull ImageButton button,
      @NonNull EditText etSearchUser, @NonNull HeaderLayoutBinding headerLayout,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerHotspotUsers,
      @NonNull Spinner spinnerProfiles, @NonNull TextView tvInfo, @NonNull TextView tvTotalUsers) {
    this.rootView = rootView;
    this.btnCalendar = btnCalendar;
    this.btnExportPdf = btnExportPdf;
    this.button = button;
    this.etSearchUser = etSearchUser;
    this.headerLayout = headerLayout;
    this.progressBar = progressBar;
    this.recyclerHotspotUsers = recyclerHotspotUsers;
    this.spinnerProfiles = spinnerProfiles;
    this.tvInfo = tvInfo;
    this.tvTotalUsers = tvTotalUsers;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCardsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters here because attachToRoot is false;
    // attaching is done by addView just below when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_cards, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCardsBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id still set, for the error below.
    int id;
    // Lookups run in the order the fields are declared, so when several views are absent the error
    // names the earliest one; for example, with both btnExportPdf and tvTotalUsers absent, the
    // message names btnExportPdf.
    missingId: {
      id = R.id.btnCalendar;
      ImageButton btnCalendar = ViewBindings.findChildViewById(rootView, id);
      if (btnCalendar == null) {
        break missingId;
      }

      id = R.id.btnExportPdf;
      Button btnExportPdf = ViewBindings.findChildViewById(rootView, id);
      if (btnExportPdf == null) {
        break missingId;
      }

      id = R.id.button;
      ImageButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.etSearchUser;
      EditText etSearchUser = ViewBindings.findChildViewById(rootView, id);
      if (etSearchUser == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      View headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }
      // The header view is bound before the remaining lookups, so anything thrown by that nested
      // bind surfaces before progressBar and the later views are checked.
      HeaderLayoutBinding binding_headerLayout = HeaderLayoutBinding.bind(headerLayout);

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerHotspotUsers;
      RecyclerView recyclerHotspotUsers = ViewBindings.findChildViewById(rootView, id);
      if (recyclerHotspotUsers == null) {
        break missingId;
      }

      id = R.id.spinnerProfiles;
      Spinner spinnerProfiles = ViewBindings.findChildViewById(rootView, id);
      if (spinnerProfiles == null) {
        break missingId;
      }

      id = R.id.tvInfo;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tvTotalUsers;
      TextView tvTotalUsers = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalUsers == null) {
        break missingId;
      }

      // The root is cast, not looked up; a root of another type throws ClassCastException here,
      // after all children were found.
      return new ActivityCardsBinding((ConstraintLayout) rootView, btnCalendar, btnExportPdf,
          button, etSearchUser, binding_headerLayout, progressBar, recyclerHotspotUsers,
          spinnerProfiles, tvInfo, tvTotalUsers);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
