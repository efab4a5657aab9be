/*
 * ListView subclass that adds no behavior; its two-argument constructor allows inflation from XML
 * layouts.
 */
package com.sy277.sdk.ui.expand;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 问题列表，条目为 ExpandableLayoutItem，点击条目展开或收起回复。
 */
public class ExpandableLayoutListView extends ListView {

    public ExpandableLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
