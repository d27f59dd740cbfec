/*
 * Binds a DoctorFragment to its layout. The constructor looks up required views by id, stores the
 * indicator, the pager and three text views in the fragment's fields, and attaches debouncing
 * click listeners to four views, all of which call onViewClicked. unbind reverses this exactly
 * once, nulling the fragment fields and detaching every listener; a second call throws.
 */
package com.ixsario.dazhongjiankang.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import butterknife.internal.DebouncingOnClickListener;
import net.lucode.hackware.magicindicator.MagicIndicator;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixsario.dazhongjiankang.R;

public class DoctorFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null as its already-unbound marker.
   */
  private DoctorFragment target;

  /**
   * The clickable views are kept so that unbind can detach their listeners; addTitleAction has no
   * fragment field and is held only here.
   */
  private View view_addTitleAction;
  private View view_addressAction;
  private View view_all;
  private View view_yiGuanZhu;

  @UiThread
  public DoctorFragment_ViewBinding(final DoctorFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source, and the description string
    // names the field in that error.
    target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'mMagicIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.addressAction, "field 'addressAction' and method 'onViewClicked'");
    target.addressAction = Utils.castView(view, R.id.addressAction, "field 'addressAction'", TextView.class);
    view_addressAction = view;
    // The debouncing listener ignores a click that follows another too quickly, so rapid taps call
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yiGuanZhu, "field 'yiGuanZhu' and method 'onViewClicked'");
    target.yiGuanZhu = Utils.castView(view, R.id.yiGuanZhu, "field 'yiGuanZhu'", TextView.class);
    view_yiGuanZhu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.all, "field 'all' and method 'onViewClicked'");
    target.all = Utils.castView(view, R.id.all, "field 'all'", TextView.class);
    view_all = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // A click-only binding: this view is never assigned to a fragment field.
    view = Utils.findRequiredView(source, R.id.addTitleAction, "method 'onViewClicked'");
    view_addTitleAction = view;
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
    DoctorFragment target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMagicIndicator = null;
    target.mViewPager = null;
    target.addressAction = null;
    target.yiGuanZhu = null;
    target.all = null;

    // Removing the listeners means the views no longer hold the fragment through them.
    view_addTitleAction.setOnClickListener(null);
    view_addTitleAction = null;
    view_addressAction.setOnClickListener(null);
    view_addressAction = null;
    view_all.setOnClickListener(null);
    view_all = null;
    view_yiGuanZhu.setOnClickListener(null);
    view_yiGuanZhu = null;
  }
}
