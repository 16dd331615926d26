/*
 * Lists trips as row_trip rows showing the pickup date, cost estimate, pickup address, a drop
 * summary, the vehicle type and a status. Trips are set through setTrips before the count is
 * queried. For each row, getDropSummary collapses the drops into one line. The pickup type indexes
 * ResourceArrays.truckNameIds for the vehicle label. AppUtils.setStatusText fills the status view
 * from the lead and pickup statuses.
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
import com.welneto.models.Trip;
import com.welneto.utils.AppUtils;
import com.welneto.utils.ResourceArrays;

import java.util.List;

public class TripAdapter extends RecyclerView.Adapter<TripAdapter.TripViewHolder> {

    private Context context;
    private LayoutInflater mInflater;
    private List<Trip> trips;

    public TripAdapter(Context context){
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public TripViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = this.mInflater.inflate(R.layout.row_trip, parent, false);
        return new TripViewHolder(view);
    }

    @Override
    public int getItemCount(){
        return this.trips.size();
    }

    /**
     * With more than one drop the summary is the generic multiple-drops text; with exactly one it
     * is that drop's address. An empty list reaches get(0) and throws, and onBindViewHolder's
     * catch prints it.
     */
    private String getDropSummary(List<Drop> drops){
        String summary = "";
        int dropsCount = drops.size();
        if (dropsCount > 1){
            summary = context.getString(R.string.txt_multiple_d);
        }
        else {
            Drop drop = drops.get(0);
            summary = drop.getDropAddress();
        }
        return summary;
    }

    @Override
    public void onBindViewHolder(TripViewHolder viewHolder, int position){
        try {
            Trip trip = this.trips.get(position);

            int pickupType = trip.getPickupType();
            viewHolder.pickupDate.setText(AppUtils.formatDateTimeDisplay(trip.getPickupDate()));
            viewHolder.costEstimate.setText(AppUtils.formatCurrencyFloat(context, trip.getCostEstimate()));
            viewHolder.pickupAddress.setText(trip.getPickupAddress());
            viewHolder.dropSummary.setText(getDropSummary(trip.getDrops()));

            // Pickup types 0 to 2 map to vehicle names, so type 1 reads truckNameIds[1]. A type of
            // 3 or more leaves the label empty.
            String pickupTypeStr = "";
            if (pickupType < 3){
                pickupTypeStr = context.getString(ResourceArrays.truckNameIds[pickupType]);
            }

            viewHolder.pickupTypeLabel.setText(pickupTypeStr);
            // Both the lead status and the pickup status are passed, with the context, to set the
            // status view.
            AppUtils.setStatusText(context, viewHolder.status, trip.getLeadStatus(), trip.getPickupStatus());
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setTrips(List<Trip> trips){
        this.trips = trips;
    }

    class TripViewHolder extends RecyclerView.ViewHolder {
        TextView pickupDate, costEstimate, pickupAddress, dropSummary, pickupTypeLabel, status;

        TripViewHolder(View view){
            super(view);
            pickupDate = view.findViewById(R.id.txt_date);
            costEstimate = view.findViewById(R.id.txt_amt);
            pickupAddress = view.findViewById(R.id.txt_start);
            dropSummary = view.findViewById(R.id.txt_end);
            pickupTypeLabel = view.findViewById(R.id.txt_vehicle);
            status = view.findViewById(R.id.txt_status);
        }
    }

}
