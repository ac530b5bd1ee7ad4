/*
 * Ties the dashboard layout activity_router_info to typed view fields. inflate builds the view
 * tree and hands its root to bind. bind looks up each required child by id in a fixed order, and
 * only when all are found does it pass them, with the root, to the private constructor. A layout
 * that lacks any of these ids fails inside bind with the name of the first missing id, instead of
 * causing a null failure later in the activity.
 */
package com.example.skynet_tools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.skynet_tools.R;

/**
 * Holds the views of activity_router_info, the dashboard. Its root is a ScrollView.
 */
public final class ActivityRouterInfoBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the root to ScrollView, so a layout with a different root type
   * fails there with a ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public field is final and set once in the constructor, so it stays tied to the same view
   * for the life of the binding.
   */
  @NonNull
  public final Button btnDisconnect;

  @NonNull
  public final Button btnFollowCards;

  @NonNull
  public final Button btnInstantCard;

  @NonNull
  public final Button btnManageCards;

  @NonNull
  public final Button btnReports;

  @NonNull
  public final Button btnSupport;

  @NonNull
  public final Button btnSupport3;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Nothing here sets an adapter or layout manager on this list; whoever holds the binding must
   * supply both.
   */
  @NonNull
  public final RecyclerView recyclerInterfaces;

  @NonNull
  public final TextView tvDownload;

  @NonNull
  public final TextView tvHotspotUsers;

  @NonNull
  public final TextView tvRouterIP;

  @NonNull
  public final TextView tvRouterName;

  @NonNull
  public final TextView tvStorage;

  @NonNull
  public final TextView tvTemperature;

  @NonNull
  public final TextView tvUpload;

  @NonNull
  public final TextView tvUptime;

  @NonNull
  public final TextView tvVersion;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ActivityRouterInfoBinding(@NonNull ScrollView rootView, @NonNull Button btnDisconnect,
      @NonNull Button btnFollowCards, @NonNull Button btnInstantCard,
      @NonNull Button btnManageCards, @NonNull Button btnReports, @NonNull Button btnSupport,
      @NonNull Button btnSupport3, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerInterfaces, @NonNull TextView tvDownload,
      @NonNull TextView tvHotspotUsers, @NonNull TextView tvRouterIP,
      @NonNull TextView tvRouterName, @NonNull TextView tvStorage, @NonNull TextView tvTemperature,
      @NonNull TextView tvUpload, @NonNull TextView tvUptime, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.btnDisconnect = btnDisconnect;
    this.btnFollowCards = btnFollowCards;
    this.btnInstantCard = btnInstantCard;
    this.btnManageCards = btnManageCards;
    this.btnReports = btnReports;
    this.btnSupport = btnSupport;
    this.btnSupport3 = btnSupport3;
    this.progressBar = progressBar;
    this.recyclerInterfaces = recyclerInterfaces;
    this.tvDownload = tvDownload;
    this.tvHotspotUsers = tvHotspotUsers;
    this.tvRouterIP = tvRouterIP;
    this.tvRouterName = tvRouterName;
    this.tvStorage = tvStorage;
    this.tvTemperature = tvTemperature;
    this.tvUpload = tvUpload;
    this.tvUptime = tvUptime;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRouterInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout parameters from the XML are not resolved
    // against any container. This form suits setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRouterInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always runs with attach set to false, and the view is added by hand below. This
    // way bind receives the inflated root itself, because inflating with attach set to true would
    // return the parent instead.
    View root = inflater.inflate(R.layout.activity_router_info, parent, false);
    // parent must not be null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRouterInfoBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id still set, for the error below.
    int id;
    missingId: {
      // The order of these lookups decides which id is reported when several are missing: the
      // first one in this sequence is named.
      id = R.id.btnDisconnect;
      // findChildViewById searches the root's children and their descendants, so these views may
      // sit at any depth under the ScrollView.
      Button btnDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (btnDisconnect == null) {
        break missingId;
      }

      id = R.id.btnFollowCards;
      Button btnFollowCards = ViewBindings.findChildViewById(rootView, id);
      if (btnFollowCards == null) {
        break missingId;
      }

      id = R.id.btnInstantCard;
      Button btnInstantCard = ViewBindings.findChildViewById(rootView, id);
      if (btnInstantCard == null) {
        break missingId;
      }

      id = R.id.btnManageCards;
      Button btnManageCards = ViewBindings.findChildViewById(rootView, id);
      if (btnManageCards == null) {
        break missingId;
      }

      id = R.id.btnReports;
      Button btnReports = ViewBindings.findChildViewById(rootView, id);
      if (btnReports == null) {
        break missingId;
      }

      id = R.id.btnSupport;
      Button btnSupport = ViewBindings.findChildViewById(rootView, id);
      if (btnSupport == null) {
        break missingId;
      }

      id = R.id.btnSupport3;
      Button btnSupport3 = ViewBindings.findChildViewById(rootView, id);
      if (btnSupport3 == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerInterfaces;
      RecyclerView recyclerInterfaces = ViewBindings.findChildViewById(rootView, id);
      if (recyclerInterfaces == null) {
        break missingId;
      }

      id = R.id.tvDownload;
      TextView tvDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvDownload == null) {
        break missingId;
      }

      id = R.id.tvHotspotUsers;
      TextView tvHotspotUsers = ViewBindings.findChildViewById(rootView, id);
      if (tvHotspotUsers == null) {
        break missingId;
      }

      id = R.id.tvRouterIP;
      TextView tvRouterIP = ViewBindings.findChildViewById(rootView, id);
      if (tvRouterIP == null) {
        break missingId;
      }

      id = R.id.tvRouterName;
      TextView tvRouterName = ViewBindings.findChildViewById(rootView, id);
      if (tvRouterName == null) {
        break missingId;
      }

      id = R.id.tvStorage;
      TextView tvStorage = ViewBindings.findChildViewById(rootView, id);
      if (tvStorage == null) {
        break missingId;
      }

      id = R.id.tvTemperature;
      TextView tvTemperature = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperature == null) {
        break missingId;
      }

      id = R.id.tvUpload;
      TextView tvUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvUpload == null) {
        break missingId;
      }

      id = R.id.tvUptime;
      TextView tvUptime = ViewBindings.findChildViewById(rootView, id);
      if (tvUptime == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view.
      return new ActivityRouterInfoBinding((ScrollView) rootView, btnDisconnect, btnFollowCards,
          btnInstantCard, btnManageCards, btnReports, btnSupport, btnSupport3, progressBar,
          recyclerInterfaces, tvDownload, tvHotspotUsers, tvRouterIP, tvRouterName, tvStorage,
          tvTemperature, tvUpload, tvUptime, tvVersion);
    }
    // getResourceName returns the full package:type/entry name, so the message points at the exact
    // id in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws instead of returning null, so a caller never receives a binding with some
    // fields missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
