/*
 * Shows notification entries as rows from row_notification, each with its text and a
 * display-formatted date. The list is supplied through setNotifications after construction. It
 * must be set before the RecyclerView queries the item count.
 */
package com.welneto.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daddyservice.hellopickup.R;
import com.welneto.models.NotifyItem;
import com.welneto.utils.AppUtils;

import java.util.List;

public class NotifyAdapter extends RecyclerView.Adapter<NotifyAdapter.NotifyViewHolder> {

    private LayoutInflater inflater;
    private List<NotifyItem> notifications;

    public NotifyAdapter(Context context){
        inflater = LayoutInflater.from(context);
    }

    @Override
    public NotifyViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = this.inflater.inflate(R.layout.row_notification, parent, false);
        return new NotifyViewHolder(view);
    }

    @Override
    public int getItemCount(){
        return this.notifications.size();
    }

    @Override
    public void onBindViewHolder(NotifyViewHolder viewHolder, int position){
        try {
            NotifyItem notifyItem = this.notifications.get(position);
            viewHolder.text.setText(notifyItem.getText());
            // The item's raw date goes through AppUtils.formatDateTimeDisplay, the same helper
            // TripAdapter uses for pickup dates.
            viewHolder.date.setText(AppUtils.formatDateTimeDisplay(notifyItem.getDate()));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * This setter swaps the list without notifying, so the rows change only after the adapter is
     * told its data changed.
     */
    public void setNotifications(List<NotifyItem> notifications){
        this.notifications = notifications;
    }

    class NotifyViewHolder extends RecyclerView.ViewHolder {
        TextView text, date;

        NotifyViewHolder(View view){
            super(view);
            text = view.findViewById(R.id.txt_item);
            date = view.findViewById(R.id.txt_date);
        }

    }

}
