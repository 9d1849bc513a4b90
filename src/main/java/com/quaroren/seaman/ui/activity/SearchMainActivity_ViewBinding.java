/*
 * Sets SearchMainActivity's four annotated view fields from a view tree and nulls them again on
 * unbind. The one-argument constructor searches the activity's decor view. Each lookup throws,
 * naming the field, if the id is missing or the view has another type.
 */
package com.quaroren.seaman.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaroren.seaman.R;

public class SearchMainActivity_ViewBinding implements Unbinder {
  private SearchMainActivity target;

  @UiThread
  public SearchMainActivity_ViewBinding(SearchMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchMainActivity_ViewBinding(SearchMainActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.et = Utils.findRequiredViewAsType(source, R.id.et, "field 'et'", EditText.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchMainActivity target = this.target;
    // A second unbind throws rather than doing nothing, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.et = null;
    target.lv = null;
    target.ivSearch = null;
  }
}
