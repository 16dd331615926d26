/*
 * Shows editable drops as row_drop_point rows, each with an address, a route marker and a remove
 * icon. The adapter removes nothing itself. Every remove icon shares the single listener set by
 * setClickListener, and the row position is stored as the icon's tag so that listener can tell
 * which drop was tapped.
 */
package com.welneto.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daddyservice.hellopickup.R;
import com.welneto.models.Drop;

import java.util.List;

public class DropPointAdapter extends RecyclerView.Adapter<DropPointAdapter.DropPointViewHolder> {

    private LayoutInflater mInflater;
    private View.OnClickListener clickListener;
    private List<Drop> drops;

    public DropPointAdapter(Context context, List<Drop> drops){
        mInflater = LayoutInflater.from(context);
        this.drops = drops;
    }

    public void setClickListener(View.OnClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public DropPointViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = mInflater.inflate(R.layout.row_drop_point, parent, false);
        return new DropPointViewHolder(view);
    }

    @Override
    public int getItemCount(){
        return this.drops.size();
    }

    @Override
    public void onBindViewHolder(DropPointViewHolder viewHolder, final int position){
        try {
            Drop drop = this.drops.get(position);

            viewHolder.address.setText(drop.getDropAddress());

            // Only the last row gets the end marker and hides its connector dot; with two drops
            // that is position 1 alone.
            boolean isEnd = (position == this.drops.size() - 1);
            viewHolder.dotMark.setBackgroundResource(isEnd ? R.drawable.shape_end_dot : R.drawable.shape_drop_mark);
            viewHolder.dropDot.setVisibility(isEnd ? View.INVISIBLE : View.VISIBLE);
            // The tag is the index into drops as of this bind, boxed as an Integer, and is what
            // the shared listener reads back.
            viewHolder.removeButton.setTag(position);
            // The listener is copied onto the icon at each bind, so one installed later reaches
            // only rows bound after that call.
            viewHolder.removeButton.setOnClickListener(clickListener);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    class DropPointViewHolder extends RecyclerView.ViewHolder {

        TextView dotMark, address;
        View dropDot;
        ImageView removeButton;

        DropPointViewHolder(View view){
            super(view);
            dotMark = view.findViewById(R.id.dot_mark);
            address = view.findViewById(R.id.txt_drop_loc);
            dropDot = view.findViewById(R.id.drop_dot);
            removeButton = view.findViewById(R.id.img_remove);
        }
    }
}
