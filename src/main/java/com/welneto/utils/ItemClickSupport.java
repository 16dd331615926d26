/*
 * Adds item clicks to a RecyclerView by putting one shared click listener on each child view as it
 * is attached. A click finds the child's ViewHolder and passes its adapter position to the
 * registered OnItemClickListener. The instance is also stored as a tag on the RecyclerView.
 */
package com.welneto.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daddyservice.hellopickup.R;

public class ItemClickSupport {
    private final RecyclerView recyclerView;
    private OnItemClickListener listener;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition can be NO_POSITION (-1) when the item was removed but the
                // layout has not yet updated.
                final RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                listener.onItemClick(recyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Keeps this instance on the view under the item_click_support id; attach does not look at
        // that tag first.
        recyclerView.setTag(R.id.item_click_support, this);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Children are only wired when they attach after a listener is set, so rows
                // already on screen before setOnItemClickListener stay unclickable until they are
                // attached again.
                if (listener != null) {
                    view.setOnClickListener(clickListener);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });
    }

    /**
     * Creates a new instance on each call, so attaching twice adds a second attach-state listener.
     */
    public static ItemClickSupport attach(RecyclerView view) {
        return new ItemClickSupport(view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, int position, View v);
    }
}
