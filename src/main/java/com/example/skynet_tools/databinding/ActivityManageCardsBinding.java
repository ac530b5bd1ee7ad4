/*
 * Wraps the activity_manage_cards layout so callers reach its views through typed final fields
 * instead of repeated lookups. Either inflate overload builds the view tree and hands its root to
 * bind. bind looks up each required child by id, wraps the header subtree in its own
 * HeaderLayoutBinding, and calls the private constructor only once every lookup has succeeded. The
 * first absent view stops binding with a NullPointerException naming that view's resource, so a
 * finished instance never holds a null field.
 */
package com.example.skynet_tools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public final class ActivityManageCardsBinding implements ViewBinding {
  /**
   * Root of the inflated tree and the value getRoot returns; bind casts the passed view to
   * ConstraintLayout, so a layout whose root is another type fails there with a
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnExport;

  @NonNull
  public final Button btnGenerate;

  @NonNull
  public final EditText etCount;

  /**
   * Held as a nested binding rather than a raw view, so the header's own children are reached
   * through it.
   */
  @NonNull
  public final HeaderLayoutBinding headerLayout;

  @NonNull
  public final LinearLayout layoutButtonsRow;

  @NonNull
  public final LinearLayout layoutProfileCount;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvCards;

  @NonNull
  public final Spinner spinnerProfiles;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView tvTotalCards;

  /**
   * Private so that instances come only from bind, after all twelve child lookups have returned
   * non-null views.
   */
  private ActivityManageCardsBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnBack,
      @NonNull Button btnExport, @NonNull Button btnGenerate, @NonNull EditText etCount,
      @NonNull HeaderLayoutBinding headerLayout, @NonNull LinearLayout layoutButtonsRow,
      @NonNull LinearLayout layoutProfileCount, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView rvCards, @NonNull Spinner spinnerProfiles, @NonNull TextView textView3,
      @NonNull TextView tvTotalCards) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnExport = btnExport;
    this.btnGenerate = btnGenerate;
    this.etCount = etCount;
    this.headerLayout = headerLayout;
    this.layoutButtonsRow = layoutButtonsRow;
    this.layoutProfileCount = layoutProfileCount;
    this.progressBar = progressBar;
    this.rvCards = rvCards;
    this.spinnerProfiles = spinnerProfiles;
    this.textView3 = textView3;
    this.tvTotalCards = tvTotalCards;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays detached
   * until the caller adds it to a window or view.
   */
  @NonNull
  public static ActivityManageCardsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityManageCardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params suited to the
    // parent while still returning the inflated root itself; passing true would return the parent
    // instead, and bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.activity_manage_cards, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches the views below rootView in a fixed order; if several are missing, only the first one
   * in this order is reported.
   */
  @NonNull
  public static ActivityManageCardsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnExport;
      Button btnExport = ViewBindings.findChildViewById(rootView, id);
      if (btnExport == null) {
        break missingId;
      }

      id = R.id.btnGenerate;
      Button btnGenerate = ViewBindings.findChildViewById(rootView, id);
      if (btnGenerate == null) {
        break missingId;
      }

      id = R.id.etCount;
      EditText etCount = ViewBindings.findChildViewById(rootView, id);
      if (etCount == null) {
        break missingId;
      }

      // The header is fetched as a plain View and then passed to HeaderLayoutBinding.bind, which
      // binds the header's own children.
      id = R.id.headerLayout;
      View headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }
      HeaderLayoutBinding binding_headerLayout = HeaderLayoutBinding.bind(headerLayout);

      id = R.id.layoutButtonsRow;
      LinearLayout layoutButtonsRow = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtonsRow == null) {
        break missingId;
      }

      id = R.id.layoutProfileCount;
      LinearLayout layoutProfileCount = ViewBindings.findChildViewById(rootView, id);
      if (layoutProfileCount == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvCards;
      RecyclerView rvCards = ViewBindings.findChildViewById(rootView, id);
      if (rvCards == null) {
        break missingId;
      }

      id = R.id.spinnerProfiles;
      Spinner spinnerProfiles = ViewBindings.findChildViewById(rootView, id);
      if (spinnerProfiles == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.tvTotalCards;
      TextView tvTotalCards = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalCards == null) {
        break missingId;
      }

      return new ActivityManageCardsBinding((ConstraintLayout) rootView, btnBack, btnExport,
          btnGenerate, etCount, binding_headerLayout, layoutButtonsRow, layoutProfileCount,
          progressBar, rvCards, spinnerProfiles, textView3, tvTotalCards);
    }
    // Reached only through a break, with id still holding the failed lookup; getResourceName turns
    // it into a name such as com.example.skynet_tools:id/rvCards, giving the message "Missing
    // required view with ID: com.example.skynet_tools:id/rvCards".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
