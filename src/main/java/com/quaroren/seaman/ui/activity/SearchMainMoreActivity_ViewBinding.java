/*
 * Sets SearchMainMoreActivity's top bar, search box, search icon and two grid fields from a view
 * tree, and nulls them on unbind. Lookups go through the activity's decor view unless a source
 * view is given. A missing id or a wrong view type throws with the field named.
 */
package com.quaroren.seaman.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaroren.seaman.R;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class SearchMainMoreActivity_ViewBinding implements Unbinder {
  private SearchMainMoreActivity target;

  @UiThread
  public SearchMainMoreActivity_ViewBinding(SearchMainMoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchMainMoreActivity_ViewBinding(SearchMainMoreActivity target, View source) {
    this.target = target;

    target.tb = Utils.findRequiredViewAsType(source, R.id.tb, "field 'tb'", QMUITopBar.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    // The field rvMore is wired to the id rv_qu.
    target.rvMore = Utils.findRequiredViewAsType(source, R.id.rv_qu, "field 'rvMore'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchMainMoreActivity target = this.target;
    // Unbinding twice throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tb = null;
    target.etSearch = null;
    target.ivSearch = null;
    target.rv = null;
    target.rvMore = null;
  }
}
