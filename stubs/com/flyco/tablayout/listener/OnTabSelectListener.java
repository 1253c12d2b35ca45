// Stand-in for Flyco TabLayout's OnTabSelectListener (FlycoTabLayout_Lib, not served).
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
