/*
 * Binds OfflineFragment's three TextView fields to views found by id in a given root, and clears
 * them again on unbind.
 */
package com.nortalio.player;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class OfflineFragment_ViewBinding implements Unbinder {
  private OfflineFragment target;

  @UiThread
  public OfflineFragment_ViewBinding(OfflineFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view is not a TextView, and the
    // quoted field name goes into that error.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.textView5, "field 'titleText'", TextView.class);
    target.subTitle1 = Utils.findRequiredViewAsType(source, R.id.list_item_info2, "field 'subTitle1'", TextView.class);
    target.subTitle2 = Utils.findRequiredViewAsType(source, R.id.list_item_info, "field 'subTitle2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfflineFragment target = this.target;
    // A second unbind throws, because the first one clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.subTitle1 = null;
    target.subTitle2 = null;
  }
}
