/*
 * Offers a fixed set of three trucks from parallel static arrays. One row is marked selected, and
 * each row shows a minimum text from a caller-supplied array. setMinimums must supply an entry for
 * each of the three positions before rows bind. setSelectedPosition moves the highlight. Neither
 * setter notifies the RecyclerView, so the rows change only after the adapter is notified.
 */
package com.welneto.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daddyservice.hellopickup.R;
import com.welneto.utils.AppUtils;

public class TruckAdapter extends RecyclerView.Adapter<TruckAdapter.TruckViewHolder> {

    private LayoutInflater inflater;
    /**
     * One entry per truck, in the same order as truckImages; an empty string marks that truck as
     * unavailable.
     */
    private String[] minimums;
    /**
     * Starts at 0, so the first truck is highlighted until the position is changed.
     */
    private int selectedPosition = 0;

    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
    }

    public TruckAdapter(Activity activity){
        inflater = LayoutInflater.from(activity);
    }

    /**
     * truckImages and truckNames are parallel, and the row count comes from truckImages. The
     * images are selector drawables, so they follow the row's selected state.
     */
    private static final int[] truckImages = {R.drawable.selector_ton_one, R.drawable.selector_ton_three, R.drawable.selector_ton_three_cov};
    private static final int[] truckNames  = {R.string.txt_truck_one, R.string.txt_truck_two, R.string.txt_truck_cover};

    @Override
    public TruckViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = this.inflater.inflate(R.layout.row_truck, parent, false);
        return new TruckViewHolder(view);
    }

    @Override
    public int getItemCount(){
        return truckImages.length;
    }

    @Override
    public void onBindViewHolder(TruckViewHolder viewHolder, int position){
        try {
            boolean isActive = (position == selectedPosition);
            // setSelected on the row propagates to its child views, which lets the selector images
            // show their selected look.
            viewHolder.row.setSelected(isActive);

            String minimum = minimums[position];
            viewHolder.minimum.setText(minimum);

            // An empty minimum means unavailable. toggleViews receives that flag together with the
            // minimum text view and the no-cabs icon.
            boolean unavailable = minimum.isEmpty();
            AppUtils.toggleViews(unavailable, viewHolder.minimum, viewHolder.noCabsIcon);

            viewHolder.truckImage.setImageResource(truckImages[position]);
            viewHolder.truckName.setText(truckNames[position]);
            // The info icon appears only on the selected row.
            viewHolder.infoIcon.setVisibility(isActive ? View.VISIBLE : View.GONE);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setMinimums(String[] minimums){
        this.minimums = minimums;
    }

    class TruckViewHolder extends RecyclerView.ViewHolder {
        View row;
        TextView truckName, minimum;
        ImageView truckImage, noCabsIcon, infoIcon;

        TruckViewHolder(View view){
            super(view);
            row = view.findViewById(R.id.row_truck);
            truckName = view.findViewById(R.id.txt_truck);
            minimum = view.findViewById(R.id.txt_min);
            truckImage = view.findViewById(R.id.img_truck);
            noCabsIcon = view.findViewById(R.id.img_no_cabs);
            infoIcon = view.findViewById(R.id.img_info);
        }

    }

}
