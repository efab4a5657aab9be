/*
 * Layout whose click toggles the visibility of its tv_content child and reports the new state to
 * an optional OnExpandListener.
 */
package com.sy277.sdk.ui.expand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.sy277.sdk.utils.MResource;

/**
 * 可展开的条目：点击切换 tv_content 的显示，并通过 OnExpandListener 通知展开状态。
 */
public class ExpandableLayoutItem extends RelativeLayout {

    private View content;
    private OnExpandListener listener;

    public ExpandableLayoutItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child is looked up by resource name after inflation. A layout without tv_content
        // leaves content null, and the first click then throws.
        content = findViewById(MResource.getResourceId(getContext(), "id", "tv_content"));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both INVISIBLE and GONE count as collapsed, and collapsing uses GONE so the item
                // shrinks.
                boolean expand = content.getVisibility() != View.VISIBLE;
                content.setVisibility(expand ? View.VISIBLE : View.GONE);
                if (listener != null) {
                    listener.onExpand(expand);
                }
            }
        });
    }

    public void setOnExpandListener(OnExpandListener listener) {
        this.listener = listener;
    }
}
