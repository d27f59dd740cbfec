/*
 * Binds each view field of a doctor list row holder to its view in the row layout, and clears
 * those fields again on unbind. The constructor looks up every view by id in the source view, and
 * ButterKnife throws if a view is missing or has another type. Unbind must come after construction
 * and can run only once.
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

public class DoctorAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * This is the holder being bound. Unbind sets it to null, which is how a repeated unbind is
     * detected.
     */
    private DoctorAdapter.ViewHolder target;

    @UiThread
    public DoctorAdapter$ViewHolder_ViewBinding(DoctorAdapter.ViewHolder target, View source) {
        this.target = target;

        target.doctorAction = Utils.findRequiredViewAsType(source, R.id.doctorAction, "field 'doctorAction'", LinearLayout.class);
        target.userIcon = Utils.findRequiredViewAsType(source, R.id.userIcon, "field 'userIcon'", ImageView.class);
        target.doctorName = Utils.findRequiredViewAsType(source, R.id.doctorName, "field 'doctorName'", TextView.class);
        target.doctorNum = Utils.findRequiredViewAsType(source, R.id.doctorNum, "field 'doctorNum'", TextView.class);
        target.doctorTitle = Utils.findRequiredViewAsType(source, R.id.doctorTitle, "field 'doctorTitle'", TextView.class);
        target.doctorContent = Utils.findRequiredViewAsType(source, R.id.doctorContent, "field 'doctorContent'", TextView.class);
        target.guanZhu = Utils.findRequiredViewAsType(source, R.id.guanZhu, "field 'guanZhu'", TextView.class);
        target.ziXunAction = Utils.findRequiredViewAsType(source, R.id.ziXunAction, "field 'ziXunAction'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DoctorAdapter.ViewHolder target = this.target;
        // A second call fails here because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the holder's references to the row's views.
        target.doctorAction = null;
        target.userIcon = null;
        target.doctorName = null;
        target.doctorNum = null;
        target.doctorTitle = null;
        target.doctorContent = null;
        target.guanZhu = null;
        target.ziXunAction = null;
    }
}
