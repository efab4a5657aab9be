/*
 * Callback interface that reports a true or false expanded state.
 */
package com.sy277.sdk.ui.expand;

public interface OnExpandListener {
    void onExpand(boolean isExpand);
}
