// Stand-in for MagicIndicator's IPagerIndicator (tab indicator library, not served): the view
// drawn under the titles that follows the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Title positions, one per title, after each layout of the navigator. */
    void onPositionDataProvide(List<PositionData> dataList);
}
