/*
 * Wires MainActivity's views and click handling. The constructor looks up each required view under
 * the source view, checks its type and stores it on the activity. For the nine clickable views it
 * also installs a debouncing listener that forwards the click to onViewClick. Those clickable
 * views are kept in private fields so that unbind can later clear their listeners. unbind may run
 * only once: it nulls every view field on the activity, then detaches and drops the click
 * listeners.
 */
package com.quaroren.seaman.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaroren.seaman.R;
import com.tencent.smtt.sdk.WebView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are live. unbind clears it and uses that state to reject a second
   * call.
   */
  private MainActivity target;

  /**
   * Only views with a click handler are kept, so unbind can remove their listeners. The other four
   * bound views are just stored on the activity.
   */
  private View llSearchView;
  private View ivSetView;
  private View tvConvertView;
  private View ivFriendsView;
  private View ivShipView;
  private View ivAccidentView;
  private View llDataView;
  private View llHelpView;
  private View ivQuickLocationView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Searches from the window's decor view, so this form must run after the activity's content
    // has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and this text names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.ll_search, "field 'llSearch' and method 'onViewClick'");
    // castView checks that the found view has the field's type before it is stored.
    target.llSearch = Utils.castView(view, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    llSearchView = view;
    // The debouncing listener drops extra clicks that arrive before the pending one has run, so a
    // quick double tap calls onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_set, "field 'ivSet' and method 'onViewClick'");
    target.ivSet = Utils.castView(view, R.id.iv_set, "field 'ivSet'", ImageView.class);
    ivSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    // No handler is bound to iv_convert, so only the typed lookup is needed and no view reference
    // is kept.
    target.ivConvert = Utils.findRequiredViewAsType(source, R.id.iv_convert, "field 'ivConvert'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_convert, "field 'tvConvert' and method 'onViewClick'");
    target.tvConvert = Utils.castView(view, R.id.tv_convert, "field 'tvConvert'", TextView.class);
    tvConvertView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_friends, "field 'ivFriends' and method 'onViewClick'");
    target.ivFriends = Utils.castView(view, R.id.iv_friends, "field 'ivFriends'", ImageView.class);
    ivFriendsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_ship, "field 'ivShip' and method 'onViewClick'");
    target.ivShip = Utils.castView(view, R.id.iv_ship, "field 'ivShip'", ImageView.class);
    ivShipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_accident, "field 'ivAccident' and method 'onViewClick'");
    target.ivAccident = Utils.castView(view, R.id.iv_accident, "field 'ivAccident'", ImageView.class);
    ivAccidentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_data, "field 'llData' and method 'onViewClick'");
    target.llData = Utils.castView(view, R.id.ll_data, "field 'llData'", LinearLayout.class);
    llDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_help, "field 'llHelp' and method 'onViewClick'");
    target.llHelp = Utils.castView(view, R.id.ll_help, "field 'llHelp'", LinearLayout.class);
    llHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    // The WebView and the drawer get no listeners here. MainActivity configures both itself in
    // init.
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_quick_location, "field 'ivQuickLocation' and method 'onViewClick'");
    target.ivQuickLocation = Utils.castView(view, R.id.iv_quick_location, "field 'ivQuickLocation'", ImageView.class);
    ivQuickLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    // The check listener for cbFollow is set in MainActivity.init, not here.
    target.cbFollow = Utils.findRequiredViewAsType(source, R.id.cb_follow, "field 'cbFollow'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws here instead of clearing the bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity drops every view reference, so it no longer holds on to the view tree.
    target.llSearch = null;
    target.ivSet = null;
    target.ivConvert = null;
    target.tvConvert = null;
    target.ivFriends = null;
    target.ivShip = null;
    target.ivAccident = null;
    target.llData = null;
    target.llHelp = null;
    target.webView = null;
    target.mDrawerLayout = null;
    target.ivQuickLocation = null;
    target.cbFollow = null;

    // Each listener captures the activity, so clearing it removes the link from the view back to
    // the activity.
    llSearchView.setOnClickListener(null);
    llSearchView = null;
    ivSetView.setOnClickListener(null);
    ivSetView = null;
    tvConvertView.setOnClickListener(null);
    tvConvertView = null;
    ivFriendsView.setOnClickListener(null);
    ivFriendsView = null;
    ivShipView.setOnClickListener(null);
    ivShipView = null;
    ivAccidentView.setOnClickListener(null);
    ivAccidentView = null;
    llDataView.setOnClickListener(null);
    llDataView = null;
    llHelpView.setOnClickListener(null);
    llHelpView = null;
    ivQuickLocationView.setOnClickListener(null);
    ivQuickLocationView = null;
  }
}
