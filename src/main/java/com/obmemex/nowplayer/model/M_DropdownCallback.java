/*
 * Reports a dropdown item's index and whether it is selected.
 */
package com.obmemex.nowplayer.model;

public interface M_DropdownCallback {
    void onItemSelected(boolean isSelected, int idx);
}
