/*
 * A RecyclerView subclass that passes each constructor's arguments straight to RecyclerView,
 * keeping the three forms used by layout inflation and by code, so list layouts can name it.
 */
package com.welneto.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The RecyclerView the list layouts use (id list_view). Its screens show and hide their own empty
 * state (view_empty) through AppUtils.toggleViews, so it adds nothing to RecyclerView.
 */
public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
