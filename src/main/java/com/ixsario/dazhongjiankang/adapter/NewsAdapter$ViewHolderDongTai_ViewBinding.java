/*
 * Connects a ViewHolderDongTai to its row views: the constructor looks up ten views by resource id
 * inside the given source view and writes each into the matching holder field, and unbind nulls
 * them again. The holder is kept in target between the two calls. unbind can succeed once; a
 * second call throws IllegalStateException because target is already null.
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

public class NewsAdapter$ViewHolderDongTai_ViewBinding implements Unbinder {
  /**
   * Holder being filled; set in the constructor and nulled only by unbind, which uses it to detect
   * a repeated call.
   */
  private NewsAdapter.ViewHolderDongTai target;

  @UiThread
  public NewsAdapter$ViewHolderDongTai_ViewBinding(NewsAdapter.ViewHolderDongTai target,
      View source) {
    this.target = target;

    // Every lookup is required: findRequiredViewAsType throws if the id is absent from source or
    // the view has another type, and the quoted text names the field in that error, so the row
    // layout must contain all ten views.
    target.llDongTaiAction = Utils.findRequiredViewAsType(source, R.id.llDongTaiAction, "field 'llDongTaiAction'", LinearLayout.class);
    target.doctorIcon = Utils.findRequiredViewAsType(source, R.id.doctorIcon, "field 'doctorIcon'", ImageView.class);
    target.doctorName = Utils.findRequiredViewAsType(source, R.id.doctorName, "field 'doctorName'", TextView.class);
    target.doctorTitle = Utils.findRequiredViewAsType(source, R.id.doctorTitle, "field 'doctorTitle'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.dongTaiImgs = Utils.findRequiredViewAsType(source, R.id.dongTaiImgs, "field 'dongTaiImgs'", LinearLayout.class);
    target.guanZhuAction = Utils.findRequiredViewAsType(source, R.id.guanZhuAction, "field 'guanZhuAction'", TextView.class);
    target.dianZanAction = Utils.findRequiredViewAsType(source, R.id.dianZanAction, "field 'dianZanAction'", TextView.class);
    target.msgNum = Utils.findRequiredViewAsType(source, R.id.msgNum, "field 'msgNum'", TextView.class);
    target.shareAction = Utils.findRequiredViewAsType(source, R.id.shareAction, "field 'shareAction'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsAdapter.ViewHolderDongTai target = this.target;
    // Checked before anything is cleared, so a repeated unbind fails loudly instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the row's views.
    target.llDongTaiAction = null;
    target.doctorIcon = null;
    target.doctorName = null;
    target.doctorTitle = null;
    target.content = null;
    target.dongTaiImgs = null;
    target.guanZhuAction = null;
    target.dianZanAction = null;
    target.msgNum = null;
    target.shareAction = null;
  }
}
