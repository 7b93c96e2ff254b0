// Stand-in for FlycoTabLayout's CustomTabEntity (tab layout library, not served): title and icons
// (drawable resource ids) of one tab.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
