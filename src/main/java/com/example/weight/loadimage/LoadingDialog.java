/*
 * A modal loading dialog that counts nested show and dismiss calls, so the window stays up until
 * every show has been matched by a dismiss. createDialog inflates the spinner layout into a
 * styled, centered, back-cancelable dialog and keeps the newest instance in a static field.
 */
package com.example.weight.loadimage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ProgressBar;

import com.example.weight.R;

public class LoadingDialog extends Dialog {
    /**
     * Each createDialog call overwrites this, and setTitle returns it rather than the receiver.
     */
    private static LoadingDialog progressDialog = null;
    int showCount;
    private Context context = null;
    static ProgressBar image =null;
    static Animation operatingAnim =null;

    private LoadingDialog(Context context){
        super(context);
        this.context = context;
    }

    private LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    protected LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static LoadingDialog createDialog(Context context){
        progressDialog = new LoadingDialog(context,R.style.ProgressDialogStyle);
        progressDialog.setCanceledOnTouchOutside(false);
        View  view = LayoutInflater.from(context).inflate(R.layout.loading_layout,null,false);
        image = view.findViewById(R.id.loadingImageView);
        progressDialog.setContentView(view);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return progressDialog;
    }

    public LoadingDialog setTitle(String strTitle){
        return progressDialog;
    }

    @Override
    public void show() {
        // The count rises even when the dialog is already up, so three shows need three dismisses:
        // after the first dismiss the count is 2 and the window stays open.
        showCount++;
        if(!isShowing()) {
            super.show();
            setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void dismiss() {
        showCount--;
        // Clamping to zero keeps surplus dismiss calls from driving the count negative, which
        // would make a later show need extra dismisses to close.
        if(showCount <=0) {
            showCount = 0;
            super.dismiss();
        }
    }

    /**
     * Zeroing first makes the dismiss below see -1, which is reset to 0, so the dialog closes
     * whatever the nesting depth.
     */
    public void allDismiss() {
        showCount = 0;
        dismiss();
    }
}
