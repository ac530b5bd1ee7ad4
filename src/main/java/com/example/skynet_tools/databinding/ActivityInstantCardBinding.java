/*
 * Binds the views of layout activity_instant_card to typed final fields: buttons, a CardView, a
 * nested header binding, a ConstraintLayout container and several text views. inflate creates the
 * tree from the layout and passes it to bind. bind checks each id in declaration order and calls
 * the private constructor only when all ten are found. A single absent view makes bind throw a
 * NullPointerException carrying that id's resource name, so no partly filled binding is ever
 * returned.
 */
package com.example.skynet_tools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.skynet_tools.R;

public final class ActivityInstantCardBinding implements ViewBinding {
  /**
   * The outermost view of the tree, returned by getRoot; it is kept private, so it is reached only
   * through that method.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnPrint;

  @NonNull
  public final Button btnSelectPrinter;

  @NonNull
  public final CardView cardViewResult;

  @NonNull
  public final HeaderLayoutBinding headerLayout;

  /**
   * Found by its own id among the root's views, not taken from the root.
   */
  @NonNull
  public final ConstraintLayout profilesContainer;

  @NonNull
  public final TextView tvCardDate;

  @NonNull
  public final TextView tvCardNumber;

  @NonNull
  public final TextView tvCardProfile;

  @NonNull
  public final TextView tvInstantCardTitle;

  @NonNull
  public final TextView tvPrinterStatus;

  private ActivityInstantCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnPrint, @NonNull Button btnSelectPrinter,
      @NonNull CardView cardViewResult, @NonNull HeaderLayoutBinding headerLayout,
      @NonNull ConstraintLayout profilesContainer, @NonNull TextView tvCardDate,
      @NonNull TextView tvCardNumber, @NonNull TextView tvCardProfile,
      @NonNull TextView tvInstantCardTitle, @NonNull TextView tvPrinterStatus) {
    this.rootView = rootView;
    this.btnPrint = btnPrint;
    this.btnSelectPrinter = btnSelectPrinter;
    this.cardViewResult = cardViewResult;
    this.headerLayout = headerLayout;
    this.profilesContainer = profilesContainer;
    this.tvCardDate = tvCardDate;
    this.tvCardNumber = tvCardNumber;
    this.tvCardProfile = tvCardProfile;
    this.tvInstantCardTitle = tvInstantCardTitle;
    this.tvPrinterStatus = tvPrinterStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInstantCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent; the returned root is detached and must be attached by
    // the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInstantCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_instant_card, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInstantCardBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id still set, for the error below.
    int id;
    // The labelled block is left with break at the first absent view; control never falls off its
    // end, because its last statement returns.
    missingId: {
      id = R.id.btnPrint;
      Button btnPrint = ViewBindings.findChildViewById(rootView, id);
      if (btnPrint == null) {
        break missingId;
      }

      id = R.id.btnSelectPrinter;
      Button btnSelectPrinter = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectPrinter == null) {
        break missingId;
      }

      id = R.id.cardViewResult;
      CardView cardViewResult = ViewBindings.findChildViewById(rootView, id);
      if (cardViewResult == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      View headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }
      HeaderLayoutBinding binding_headerLayout = HeaderLayoutBinding.bind(headerLayout);

      id = R.id.profilesContainer;
      ConstraintLayout profilesContainer = ViewBindings.findChildViewById(rootView, id);
      if (profilesContainer == null) {
        break missingId;
      }

      id = R.id.tvCardDate;
      TextView tvCardDate = ViewBindings.findChildViewById(rootView, id);
      if (tvCardDate == null) {
        break missingId;
      }

      id = R.id.tvCardNumber;
      TextView tvCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvCardNumber == null) {
        break missingId;
      }

      id = R.id.tvCardProfile;
      TextView tvCardProfile = ViewBindings.findChildViewById(rootView, id);
      if (tvCardProfile == null) {
        break missingId;
      }

      id = R.id.tvInstantCardTitle;
      TextView tvInstantCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInstantCardTitle == null) {
        break missingId;
      }

      // The last check; with tvPrinterStatus present and all earlier views found, control reaches
      // the constructor below.
      id = R.id.tvPrinterStatus;
      TextView tvPrinterStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPrinterStatus == null) {
        break missingId;
      }

      return new ActivityInstantCardBinding((ConstraintLayout) rootView, btnPrint, btnSelectPrinter,
          cardViewResult, binding_headerLayout, profilesContainer, tvCardDate, tvCardNumber,
          tvCardProfile, tvInstantCardTitle, tvPrinterStatus);
    }
    // id still holds the failing lookup's id, for example R.id.cardViewResult if that CardView was
    // absent, and getResourceName converts it to a name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
