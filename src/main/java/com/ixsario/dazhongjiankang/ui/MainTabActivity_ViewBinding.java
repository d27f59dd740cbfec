/*
 * Binds MainTabActivity's five annotated view fields to views found by id, either under the
 * window's decor view or under a given root, and sets them to null again in unbind.
 */
package com.ixsario.dazhongjiankang.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixsario.dazhongjiankang.R;

public class MainTabActivity_ViewBinding implements Unbinder {
  private MainTabActivity target;

  @UiThread
  public MainTabActivity_ViewBinding(MainTabActivity target) {
    // The one-argument form searches the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainTabActivity_ViewBinding(MainTabActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or, for the typed calls, if the view has another
    // type; msgRead is kept as a plain View.
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.mFrameLayout, "field 'mFrameLayout'", FrameLayout.class);
    target.mIndex = Utils.findRequiredViewAsType(source, R.id.mIndex, "field 'mIndex'", CheckBox.class);
    target.mDoctor = Utils.findRequiredViewAsType(source, R.id.mDoctor, "field 'mDoctor'", CheckBox.class);
    target.mAboutMe = Utils.findRequiredViewAsType(source, R.id.mAboutMe, "field 'mAboutMe'", CheckBox.class);
    target.msgRead = Utils.findRequiredView(source, R.id.msgRead, "field 'msgRead'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainTabActivity target = this.target;
    // A second unbind throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFrameLayout = null;
    target.mIndex = null;
    target.mDoctor = null;
    target.mAboutMe = null;
    target.msgRead = null;
  }
}
