/*
 * Holds typed references to the views of layout activity_main, whose root is a ScrollView instead
 * of the ConstraintLayout used by the other bindings here. It has no nested bindings: all ten
 * children are plain widgets. bind looks them up by id in declaration order, and inflate calls
 * bind after creating the tree. Binding either returns a full instance or throws a
 * NullPointerException naming the first absent id.
 */
package com.example.skynet_tools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.skynet_tools.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Typed as ScrollView, so getRoot returns a ScrollView and bind casts the root to that type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnConnect;

  @NonNull
  public final Button btnScanRouters;

  @NonNull
  public final Button btnSupport;

  @NonNull
  public final CheckBox chkRemember;

  @NonNull
  public final EditText etIPAddress;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etUsername;

  /**
   * Named after its id as given; it is checked and stored like any other required view.
   */
  @NonNull
  public final ImageView imageView9;

  @NonNull
  public final ProgressBar progressScan;

  @NonNull
  public final RecyclerView recyclerRouters;

  /**
   * Only called from bind once every lookup has succeeded, so each field is non-null for the
   * binding's lifetime.
   */
  private ActivityMainBinding(@NonNull ScrollView rootView, @NonNull Button btnConnect,
      @NonNull Button btnScanRouters, @NonNull Button btnSupport, @NonNull CheckBox chkRemember,
      @NonNull EditText etIPAddress, @NonNull EditText etPassword, @NonNull EditText etUsername,
      @NonNull ImageView imageView9, @NonNull ProgressBar progressScan,
      @NonNull RecyclerView recyclerRouters) {
    this.rootView = rootView;
    this.btnConnect = btnConnect;
    this.btnScanRouters = btnScanRouters;
    this.btnSupport = btnSupport;
    this.chkRemember = chkRemember;
    this.etIPAddress = etIPAddress;
    this.etPassword = etPassword;
    this.etUsername = etUsername;
    this.imageView9 = imageView9;
    this.progressScan = progressScan;
    this.recyclerRouters = recyclerRouters;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attaching, so the root gets no layout
    // parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; parent only guides layout parameters, and adding the view
    // is left to the check below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id still set, for the error below.
    int id;
    // Ten lookups in declaration order; for example, if etPassword is absent, btnConnect through
    // etIPAddress were found and the error names etPassword.
    missingId: {
      id = R.id.btnConnect;
      Button btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.btnScanRouters;
      Button btnScanRouters = ViewBindings.findChildViewById(rootView, id);
      if (btnScanRouters == null) {
        break missingId;
      }

      id = R.id.btnSupport;
      Button btnSupport = ViewBindings.findChildViewById(rootView, id);
      if (btnSupport == null) {
        break missingId;
      }

      id = R.id.chkRemember;
      CheckBox chkRemember = ViewBindings.findChildViewById(rootView, id);
      if (chkRemember == null) {
        break missingId;
      }

      id = R.id.etIPAddress;
      EditText etIPAddress = ViewBindings.findChildViewById(rootView, id);
      if (etIPAddress == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etUsername;
      EditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.imageView9;
      ImageView imageView9 = ViewBindings.findChildViewById(rootView, id);
      if (imageView9 == null) {
        break missingId;
      }

      id = R.id.progressScan;
      ProgressBar progressScan = ViewBindings.findChildViewById(rootView, id);
      if (progressScan == null) {
        break missingId;
      }

      id = R.id.recyclerRouters;
      RecyclerView recyclerRouters = ViewBindings.findChildViewById(rootView, id);
      if (recyclerRouters == null) {
        break missingId;
      }

      // The cast to ScrollView runs only after all children are found; a root of another type
      // throws ClassCastException here.
      return new ActivityMainBinding((ScrollView) rootView, btnConnect, btnScanRouters, btnSupport,
          chkRemember, etIPAddress, etPassword, etUsername, imageView9, progressScan,
          recyclerRouters);
    }
    // getResourceName needs the id to exist in the app's resources; every id here comes from R, so
    // the lookup can name it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
