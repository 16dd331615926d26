/*
 * Binds a caller-owned list of Drop objects to row_drop_loc rows, one row per entry. The list
 * comes in through the constructor. setEndsAt supplies an end-time string that binding reads only
 * for the final position. Contact text is built and rendered by AppUtils helpers. Any exception
 * during a bind is printed, and the row keeps whatever was set before it.
 */
package com.welneto.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daddyservice.hellopickup.R;
import com.welneto.models.Drop;
import com.welneto.utils.AppUtils;

import java.util.List;

/**
 * Read-only list of drops showing each drop's contact. The last row also shows a time formatted
 * from the trip's end time.
 */
public class DropLocationAdapter extends RecyclerView.Adapter<DropLocationAdapter.DropLocationViewHolder> {

    private LayoutInflater inflater;
    /**
     * Raw end-time string, read only while binding the final row; an empty value leaves that row's
     * time label blank.
     */
    private String endsAt;
    private List<Drop> drops;
    private Context context;

    /**
     * The list is stored by reference, so later edits to the caller's list show up on the next
     * bind.
     */
    public DropLocationAdapter(Context context, List<Drop> drops){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.drops = drops;
    }

    @Override
    public DropLocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = this.inflater.inflate(R.layout.row_drop_loc, parent, false);
        return new DropLocationViewHolder(view);
    }

    @Override
    public int getItemCount(){
        return this.drops.size();
    }

    public void setEndsAt(String endsAt){
        this.endsAt = endsAt;
    }

    @Override
    public void onBindViewHolder(DropLocationViewHolder viewHolder, int position){
        try {
            Drop drop = this.drops.get(position);
            viewHolder.dropLocation.setText(drop.getDropAddress());

            String contactLabel = AppUtils.getContactLabel(drop);
            // An empty label hides the contact view with GONE, so the row collapses instead of
            // leaving a blank gap.
            viewHolder.contact.setVisibility(contactLabel.isEmpty() ? View.GONE : View.VISIBLE);
            AppUtils.showContact(context, contactLabel, viewHolder.contact);

            // The last index is the route end. With three drops, position 2 gets the end-dot shape
            // and a hidden connector dot; INVISIBLE still keeps its space. It also gets the
            // formatted end time, while positions 0 and 1 keep the drop-mark shape.
            boolean isEnd = (position == this.drops.size() - 1);
            viewHolder.dotMark.setBackgroundResource(isEnd ? R.drawable.shape_end_dot : R.drawable.shape_drop_mark);
            viewHolder.dropDot.setVisibility(isEnd ? View.INVISIBLE : View.VISIBLE);
            // Non-last rows get "" because recycled holders may still carry the time from an
            // earlier last-row bind.
            viewHolder.dropAt.setText(isEnd && !endsAt.isEmpty() ? AppUtils.formatTime(endsAt) : "");
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    class DropLocationViewHolder extends RecyclerView.ViewHolder {
        TextView dotMark, dropAt, contact, dropLocation;
        View dropDot;

        DropLocationViewHolder(View view){
            super(view);
            dotMark = view.findViewById(R.id.dot_mark);
            dropAt = view.findViewById(R.id.txt_drop_at);
            contact = view.findViewById(R.id.txt_contact);
            dropLocation = view.findViewById(R.id.txt_drop_loc);
            dropDot = view.findViewById(R.id.drop_dot);
        }
    }

}
