/*
 * Fills the three view fields of a ViewHolderGuangGao by looking each id up in the given row view,
 * and nulls them again on unbind. The holder is kept in target in between; unbinding twice throws
 * IllegalStateException.
 */
package com.ixsario.dazhongjiankang.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixsario.dazhongjiankang.R;

public class NewsAdapter$ViewHolderGuangGao_ViewBinding implements Unbinder {
  private NewsAdapter.ViewHolderGuangGao target;

  @UiThread
  public NewsAdapter$ViewHolderGuangGao_ViewBinding(NewsAdapter.ViewHolderGuangGao target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or names a view of another type, so the
    // row layout must hold all three.
    target.llGuangGaoAction = Utils.findRequiredViewAsType(source, R.id.llGuangGaoAction, "field 'llGuangGaoAction'", LinearLayout.class);
    target.guangGaoTitle = Utils.findRequiredViewAsType(source, R.id.guangGaoTitle, "field 'guangGaoTitle'", TextView.class);
    target.guangGaoIcon = Utils.findRequiredViewAsType(source, R.id.guangGaoIcon, "field 'guangGaoIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsAdapter.ViewHolderGuangGao target = this.target;
    // target is cleared before the fields so a second call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llGuangGaoAction = null;
    target.guangGaoTitle = null;
    target.guangGaoIcon = null;
  }
}
