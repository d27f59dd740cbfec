/*
 * Builds a dialog anchored to the bottom of the screen out of stacked text rows, and reports which
 * row was tapped to one OnItemClickListener. The constructor fixes the row order: title, message,
 * destructive options, other options, then cancel. One counter numbers the tappable rows across
 * both option arrays, so the destructive items always get the lowest indexes. Each tappable row
 * dismisses the dialog before it calls the listener, and nothing appears until show() is called.
 */
package com.example.weight.alertview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.weight.utils.AppUtils;

/**
 * Action sheet at the bottom of the screen: title and message when given, the destructive then
 * the other options, and cancel last. A choice reports its index; cancel reports -1.
 */
public class AlertView {

    public enum Style { ActionSheet }

    private Dialog dialog;
    private LinearLayout layout;
    /**
     * Receives every tap and is called without a null check, so it must be non-null whenever any
     * option or cancel row exists.
     */
    private OnItemClickListener listener;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener listener) {
        this.listener = listener;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        if (title != null) {
            addRow(title, Color.BLACK, null);
        }
        if (msg != null) {
            addRow(msg, Color.GRAY, null);
        }
        // One counter is shared by both arrays: with destructive {"Delete"} and others {"Share",
        // "Copy"}, Delete reports 0, Share 1 and Copy 2.
        int position = 0;
        if (destructive != null) {
            for (String s : destructive) {
                addRow(s, Color.RED, position++);
            }
        }
        if (others != null) {
            for (String s : others) {
                addRow(s, 0xFF007AFF, position++);
            }
        }
        // Cancel is passed -1 rather than null, so its row is still tappable and reports -1
        // without advancing the option counter.
        if (cancel != null) {
            addRow(cancel, 0xFF007AFF, -1);
        }

        dialog.setContentView(layout);
        // Bottom gravity with full width and wrapped height makes the sheet span the whole screen
        // width along its bottom edge.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    // position null: a plain text row, not clickable
    private void addRow(String text, int color, final Integer position) {
        TextView tv = new TextView(layout.getContext());
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER);
        // 12 dp of padding on every side, converted for screen density; at density 2.0 that is 24
        // px.
        int pad = AppUtils.dip2px(layout.getContext(), 12);
        tv.setPadding(pad, pad, pad, pad);
        if (position != null) {
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, and each row's handler
                    // captures its own position, so every row reports its own index.
                    dialog.dismiss();
                    listener.onItemClick(AlertView.this, position);
                }
            });
        }
        layout.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Rows and window layout are already fixed by the constructor; this only displays the dialog.
     */
    public void show() {
        dialog.show();
    }
}
