// Stand-in for MagicIndicator's BezierPagerIndicator (net.lucode.hackware.magicindicator): a plain indicator view.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

/**
 * Draws nothing and takes no page data, unlike the library's indicator, which draws a curved shape
 * that follows page scrolling.
 */
public class BezierPagerIndicator extends View implements IPagerIndicator {
    public BezierPagerIndicator(Context context) {
        super(context);
    }
}
