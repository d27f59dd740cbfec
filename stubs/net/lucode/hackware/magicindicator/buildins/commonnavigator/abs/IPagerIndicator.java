// Stand-in for MagicIndicator's IPagerIndicator (net.lucode.hackware.magicindicator): marks the indicator view.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
}
