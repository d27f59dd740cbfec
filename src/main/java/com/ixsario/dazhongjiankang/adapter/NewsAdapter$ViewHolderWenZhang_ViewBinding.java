/*
 * Fills the seven view fields of a ViewHolderWenZhang by looking each id up in the given row view,
 * and nulls them all again on unbind. target holds the holder between the two calls; since unbind
 * clears it first, a second unbind throws IllegalStateException.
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

public class NewsAdapter$ViewHolderWenZhang_ViewBinding implements Unbinder {
  private NewsAdapter.ViewHolderWenZhang target;

  @UiThread
  public NewsAdapter$ViewHolderWenZhang_ViewBinding(NewsAdapter.ViewHolderWenZhang target,
      View source) {
    this.target = target;

    // Both wenZanImgList and wenZanImg are required here even though NewsAdapter shows only one of
    // them at a time, so the layout must contain both; a missing id or wrong view type throws.
    target.articleAction = Utils.findRequiredViewAsType(source, R.id.articleAction, "field 'articleAction'", LinearLayout.class);
    target.wenZanTitle = Utils.findRequiredViewAsType(source, R.id.wenZanTitle, "field 'wenZanTitle'", TextView.class);
    target.wenZanImgList = Utils.findRequiredViewAsType(source, R.id.wenZanImgList, "field 'wenZanImgList'", LinearLayout.class);
    target.wenZanTag = Utils.findRequiredViewAsType(source, R.id.wenZanTag, "field 'wenZanTag'", TextView.class);
    target.wenZanUserName = Utils.findRequiredViewAsType(source, R.id.wenZanUserName, "field 'wenZanUserName'", TextView.class);
    target.wenZanPingLunNum = Utils.findRequiredViewAsType(source, R.id.wenZanPingLunNum, "field 'wenZanPingLunNum'", TextView.class);
    target.wenZanImg = Utils.findRequiredViewAsType(source, R.id.wenZanImg, "field 'wenZanImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsAdapter.ViewHolderWenZhang target = this.target;
    // Reading target into a local lets the field be cleared first while the holder's own fields
    // are still reachable for nulling.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.articleAction = null;
    target.wenZanTitle = null;
    target.wenZanImgList = null;
    target.wenZanTag = null;
    target.wenZanUserName = null;
    target.wenZanPingLunNum = null;
    target.wenZanImg = null;
  }
}
