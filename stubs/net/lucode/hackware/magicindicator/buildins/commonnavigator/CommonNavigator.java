// Stand-in for MagicIndicator's CommonNavigator (net.lucode.hackware.magicindicator): a scrolling row of titles.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends HorizontalScrollView implements IPagerNavigator {
    private final FrameLayout content;
    private final LinearLayout row;
    private boolean adjustMode;

    public CommonNavigator(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        content = new FrameLayout(context);
        row = new LinearLayout(context);
        content.addView(row, new FrameLayout.LayoutParams(-1, -1));
        addView(content, new LayoutParams(-2, -1));
    }

    /** In adjust mode the titles share the width equally. */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        setFillViewport(adjustMode);
    }

    /**
     * Titles take the adjust mode set before this call; the library lays them out later, when
     * attached to its MagicIndicator.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        Context context = getContext();
        for (int i = 0; i < adapter.getCount(); i++) {
            View title = (View) adapter.getTitleView(context, i);
            row.addView(title, adjustMode ? new LinearLayout.LayoutParams(0, -1, 1) : new LinearLayout.LayoutParams(-2, -1));
        }
        IPagerIndicator indicator = adapter.getIndicator(context);
        // The indicator is added but never told title positions or page changes, unlike the
        // library's, which follows the selection.
        if (indicator != null) content.addView((View) indicator, new FrameLayout.LayoutParams(-1, -1));
        onPageSelected(0);
    }

    public IPagerTitleView getPagerTitleView(int index) {
        return (IPagerTitleView) row.getChildAt(index);
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < row.getChildCount(); i++) {
            if (i == position) getPagerTitleView(i).onSelected();
            else getPagerTitleView(i).onDeselected();
        }
        View selected = row.getChildAt(position);
        if (selected != null) smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
    }
}
