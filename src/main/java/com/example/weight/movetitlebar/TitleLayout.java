/*
 * A horizontally scrolling strip of title tabs, styled from the same MoveTitleBarView attributes
 * and held in one inner LinearLayout inside the HorizontalScrollView. Titles can be added,
 * cleared, hidden past a position, or renamed in place. Selecting a title checks it and scrolls
 * the strip by the summed widths of the titles before it. Clicks are only reported to the
 * listener, so the caller must call setCurrentTitle to move the selection.
 */
package com.example.weight.movetitlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.example.weight.R;

import java.util.ArrayList;
import java.util.List;

public class TitleLayout extends HorizontalScrollView {

    /**
     * This is the scroll view's single child, and every title view is added here.
     */
    LinearLayout linearLayout;

    /**
     * This list stays in the same order as linearLayout's children, so index i names the same
     * title in both.
     */
    private List<TitleView> titleViews = new ArrayList<>();

    private int offset = 0;

    private Context context;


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
    private float lineHeight;
    // 相较于字体移动的偏移距离（让文字不太靠边）
    private float lineWidthAlw;

    private OnMoveTitleBarClickListener listener;

    // 当前选中的title是第几个
    private int currentTitlePosition;

    public TitleLayout(Context context, AttributeSet attrs){
        super(context,attrs);
        this.setHorizontalScrollBarEnabled(false);


        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MoveTitleBarView);
        this.checkedTextColor = a.getColor(R.styleable.MoveTitleBarView_checkedTextColor, 0xFFFF0000);
        this.lineColor = a.getColor(R.styleable.MoveTitleBarView_lineColor, 0xFFFF0000);
        this.lineHeight = a.getDimension(R.styleable.MoveTitleBarView_lineHeight, 5);
        this.lineWidthAlw = a.getDimension(R.styleable.MoveTitleBarView_lineWidthAlw, 2);
        this.noCheckedTextColor = a.getColor(R.styleable.MoveTitleBarView_noCheckedTextColor, 0xFF000000);
        this.textSize = a.getDimension(R.styleable.MoveTitleBarView_textSize, 15);
        a.recycle();

        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        this.addView(linearLayout,layoutParams);

    }

    public void addTitles(String[] titles){
        getLineWidth(titles);
        setTitles(titles);
    }

    /**
     * The position is reset to 0 so the next batch of titles can check its first tab.
     */
    public void removeTitlesAll(){
        linearLayout.removeAllViews();
        this.titleViews.clear();
        currentTitlePosition = 0;
    }

    /**
     * Titles up to and including position stay visible and the rest become GONE, so they take no
     * space; for example, position 1 of 4 shows two titles, and a negative position hides all of
     * them.
     */
    public void setCurrentTitleVisible(int position){
        for(int i=0;i<linearLayout.getChildCount();i++){
            if (i<= position){
                linearLayout.getChildAt(i).setVisibility(View.VISIBLE);
            } else {
                linearLayout.getChildAt(i).setVisibility(View.GONE);
            }

        }
    }

    /**
     * The position indexes linearLayout's children; out of range, getChildAt returns null and
     * setTitle throws.
     */
    public void setCurrentTitleMsg(int position,String msg){
        TitleView tv = (TitleView) linearLayout.getChildAt(position);
        tv.setTitle(msg);
    }

    private void setTitles(String[] titles) {

        for(int i=0;i<titles.length;i++) {
            final int j = i;
            TitleView titleView = new TitleView(getContext(),noCheckedTextColor,checkedTextColor,textSize,lineWidth,lineHeight,lineColor,titles[i]);
            // Wrap-content width sizes each title to its own content plus 10 px of padding on each
            // side, so a long set overflows and scrolls.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
            titleView.setPadding(10,0,10,0);
            linearLayout.addView(titleView,layoutParams);
            titleViews.add(titleView);

            titleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Unlike MoveTitleBarView, a click here does not change the selection.
                        listener.onMoveTitleBarClick(j);
                    }
                }
            });

            // This runs after every add, so the stored position must already index an added title;
            // after removeTitlesAll it is 0, which the first title satisfies.
            setCurrentTitle(currentTitlePosition);
        }

    }

    /**
     * Measures each title at textSize, keeps the largest width and adds lineWidthAlw on both
     * sides; for example, 60 px with the default margin of 2 gives 64.
     */
    private void getLineWidth(String[] titleList){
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

    public void setCurrentTitle(int position){
        if (titleViews.size() == 0) {
            return;
        }

        // Position must be below titleViews.size().
        titleViews.get(position).setChecked(true);
        if (position != currentTitlePosition) {
            titleViews.get(currentTitlePosition).setChecked(false);
        }

        currentTitlePosition = position;

        // 移动
        int sWidth = 0;
        // Sums the widths of the titles before the selected one; with widths of 80 and 100,
        // selecting index 2 scrolls to 180 so it sits at the left edge. Before the first layout,
        // the widths are 0 and the strip stays at 0.
        for (int i = 0; i<currentTitlePosition;i++) {
            sWidth +=  titleViews.get(i).getWidth();
        }
        // HorizontalScrollView clamps this to its scrollable range, so the last titles may not
        // reach the left edge.
        this.scrollTo(sWidth, 0);
    }

    public void setListener(OnMoveTitleBarClickListener listener) {
        this.listener = listener;
    }
}
