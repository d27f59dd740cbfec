/*
 * Callback for a tapped row: AlertView passes itself as o, plus the row index, or -1 for cancel.
 */
package com.example.weight.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
