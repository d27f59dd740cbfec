/*
 * Single-method callback that hands one int position to the implementer.
 */
package com.example.weight.movetitlebar;

public interface OnMoveTitleBarClickListener {
    void onMoveTitleBarClick(int position);
}
