/*
 * A horizontal bar of equally wide title tabs built from a list of strings, styled from the
 * MoveTitleBarView XML attributes. addTitles first measures the widest title to fix one slider
 * width that is shared by every TitleView, then creates and indexes the views. A click tells the
 * listener and then moves the checked state. currentTitlePosition records the checked tab, and
 * setCurrentTitle looks up tabs in titleViews by that index.
 */
package com.example.weight.movetitlebar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.example.weight.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoveTitleBarView extends LinearLayout {

    /**
     * Keys are the indexes assigned in setTitles, which setCurrentTitle uses to find the tab to
     * check or uncheck.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, TitleView> titleViews = new HashMap<>();

    // 滑块条的色调
    private int lineColor;
    // 字体默认色调
    private int noCheckedTextColor;
    // 字体被选中后色调
    private int checkedTextColor;

    // 字体大小
    private float textSize;

    // 滑块的高度和宽度
    private float lineWidth;
    /**
     * Holds the widest measured title plus lineWidthAlw on each side, and is passed unchanged to
     * every TitleView.
     */
    private float lineHeight;
    // 相较于字体移动的偏移距离（让文字不太靠边）
    private float lineWidthAlw;

    private OnMoveTitleBarClickListener listener;

    // 当前选中的title是第几个
    private int currentTitlePosition;

    public MoveTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setOrientation(HORIZONTAL);

        // Defaults when an attribute is absent: red checked text and slider, black unchecked text,
        // a 5 px slider height and margin, and a 15 px text size.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MoveTitleBarView);
        this.checkedTextColor = a.getColor(R.styleable.MoveTitleBarView_checkedTextColor, 0xFFFF0000);
        this.lineColor = a.getColor(R.styleable.MoveTitleBarView_lineColor, 0xFFFF0000);
        this.lineHeight = a.getDimension(R.styleable.MoveTitleBarView_lineHeight, 5);
        this.lineWidthAlw = a.getDimension(R.styleable.MoveTitleBarView_lineWidthAlw, 5);
        this.noCheckedTextColor = a.getColor(R.styleable.MoveTitleBarView_noCheckedTextColor, 0xFF000000);
        this.textSize = a.getDimension(R.styleable.MoveTitleBarView_textSize, 15);
        a.recycle();
    }

    public void addTitles(List<String> titleList){
        // 获取线长
        getLineWidth(titleList);
        // 填充模板
        setTitles(titleList);
    }

    public void addTitles(String[] titleArray){
        List<String> titleList = Arrays.asList(titleArray);
        // 获取线长
        getLineWidth(titleList);
        // 填充模板
        setTitles(titleList);
    }

    /**
     * Measures each title at textSize and keeps the largest width, then adds the margin on both
     * sides; for example, a widest title of 60 px with a margin of 5 gives 70. An empty list adds
     * only the margins.
     */
    private void getLineWidth(List<String> titleList){
        Paint mPaint = null;

        for (String text : titleList) {
            if (mPaint == null) {
                mPaint = new Paint();
            }

            mPaint.setTextSize(textSize);

            float linew = mPaint.measureText(text);

            if (linew > lineWidth) {
                lineWidth = linew;
            }
        }

        lineWidth += lineWidthAlw * 2;
    }

    private void setTitles(List<String> titleList){

        for (int i = 0; i < titleList.size(); i++) {
            // This is a final copy of the loop index for the click listener to capture.
            final int j = i;
            TitleView titleView = new TitleView(
                    getContext(),
                    noCheckedTextColor,
                    checkedTextColor,
                    textSize,
                    lineWidth,
                    lineHeight,
                    lineColor,
                    titleList.get(i));
            // A zero width with weight 1 splits the bar's width equally, so four titles each get a
            // quarter.
            LayoutParams params = new LayoutParams(
                    0,
                    LayoutParams.MATCH_PARENT,
                    1f
            );

            addView(titleView, params);

            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection only moves on a click when a listener is set; without one, taps
                    // change nothing.
                    if (listener != null) {
                        listener.onMoveTitleBarClick(j);

                        setCurrentTitle(j);
                    }
                }
            });

            titleViews.put(i,titleView);
        }

        // Reapplies the stored position so the initial tab shows as checked once the views exist.
        setCurrentTitle(currentTitlePosition);
    }

    /**
     * The position must be a key in titleViews; otherwise get returns null and setChecked throws.
     * The new tab is checked first, the old one is unchecked unless it is the same tab, and then
     * the index is recorded.
     */
    public void setCurrentTitle(int position){
        if (titleViews.size() == 0) {
            return;
        }
        // 修改新title的选中状态
        titleViews.get(position).setChecked(true);
        // 把旧的title状态还原
        if (position != currentTitlePosition) {
            titleViews.get(currentTitlePosition).setChecked(false);
        }

        currentTitlePosition = position;
    }


    public void setListener(OnMoveTitleBarClickListener listener) {
        this.listener = listener;
    }

}
