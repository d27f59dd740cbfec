// Stand-in for MagicIndicator's navigator interface (net.lucode.hackware.magicindicator): told the selected page.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onPageSelected(int position);
}
