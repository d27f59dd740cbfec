// Stand-in for MagicIndicator's IPagerTitleView (net.lucode.hackware.magicindicator): a title that shows selection.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected();

    void onDeselected();
}
