/*
 * Fills the home fragment's tab-indicator and pager fields and routes clicks on two views to the
 * fragment's onViewClicked. Unbind clears all of it again. The two clickable views are kept in
 * fields of the binding only so that unbind can detach their listeners. After unbind the binding
 * is spent and cannot be reused.
 */
package com.ixsario.dazhongjiankang.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import butterknife.internal.DebouncingOnClickListener;
import net.lucode.hackware.magicindicator.MagicIndicator;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixsario.dazhongjiankang.R;

public class IndexFragment_ViewBinding implements Unbinder {
  private IndexFragment target;

  /**
   * The fragment has no field for this view, so the binding keeps its own reference to clear the
   * listener later.
   */
  private View view_addTitleAction;
  private View view_etSchoolSearch;

  @UiThread
  public IndexFragment_ViewBinding(final IndexFragment target, View source) {
    this.target = target;

    View view;
    target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'mMagicIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.addTitleAction, "method 'onViewClicked'");
    view_addTitleAction = view;
    // DebouncingOnClickListener drops rapid repeat clicks. Both views call the same method with
    // the clicked view, and that view is how the fragment tells them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.etSchoolSearch, "method 'onViewClicked'");
    view_etSchoolSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexFragment target = this.target;
    // Unbinding twice throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMagicIndicator = null;
    target.mViewPager = null;

    // Each anonymous listener captures target, so a view that outlived the fragment would keep the
    // fragment reachable if its listener stayed set.
    view_addTitleAction.setOnClickListener(null);
    view_addTitleAction = null;
    view_etSchoolSearch.setOnClickListener(null);
    view_etSchoolSearch = null;
  }
}
