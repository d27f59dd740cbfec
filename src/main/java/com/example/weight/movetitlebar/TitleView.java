/*
 * A vertical, centered pair made of a text label and a fixed-size colored bar beneath it. Its
 * checked state swaps the text between two colors and shows or hides the bar. The constructor
 * applies the unchecked state, so a new title always starts unchecked, and setChecked can then be
 * called any number of times.
 */
package com.example.weight.movetitlebar;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One title: the text over an underline that shows only while checked.
 */
public class TitleView extends LinearLayout {

    private TextView textView;
    private View line;
    private int noCheckedTextColor;
    private int checkedTextColor;

    public TitleView(Context context, int noCheckedTextColor, int checkedTextColor, float textSize,
                     float lineWidth, float lineHeight, int lineColor, String title) {
        super(context);
        this.noCheckedTextColor = noCheckedTextColor;
        this.checkedTextColor = checkedTextColor;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        textView = new TextView(context);
        // The size is taken in raw pixels, not sp, so callers must pass a value already scaled for
        // the screen.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setText(title);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        line = new View(context);
        line.setBackgroundColor(lineColor);
        // The bar size is cast from float to int pixels, which truncates: 2.7f becomes 2.
        addView(line, new LayoutParams((int) lineWidth, (int) lineHeight));

        setChecked(false);
    }

    public void setChecked(boolean checked) {
        textView.setTextColor(checked ? checkedTextColor : noCheckedTextColor);
        // INVISIBLE rather than GONE keeps the bar's space, so the text does not shift when the
        // checked state changes.
        line.setVisibility(checked ? VISIBLE : INVISIBLE);
    }

    public void setTitle(String title) {
        textView.setText(title);
    }
}
