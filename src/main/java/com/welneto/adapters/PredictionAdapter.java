/*
 * Renders Places autocomplete predictions in the two-line row_loc_txt layout it shares with
 * FavouriteAdapter. Each row shows the prediction's primary text on the first line and its
 * secondary text on the second. The prediction list is set through setPredictions and must be
 * present before the count is queried. The adapter attaches no click handling.
 */
package com.welneto.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daddyservice.hellopickup.R;
import com.google.android.libraries.places.compat.AutocompletePrediction;

import java.util.List;

public class PredictionAdapter extends RecyclerView.Adapter<PredictionAdapter.PredictionViewHolder> {

    private LayoutInflater mInflater;
    private List<AutocompletePrediction> predictions;

    public PredictionAdapter(Context context){
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public PredictionViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = this.mInflater.inflate(R.layout.row_loc_txt, parent, false);
        return new PredictionViewHolder(view);
    }

    @Override
    public int getItemCount(){
        return this.predictions.size();
    }

    @Override
    public void onBindViewHolder(PredictionViewHolder viewHolder, int position){
        try {
            AutocompletePrediction autocompletePrediction = this.predictions.get(position);

            // A null style means the text comes back without spans highlighting the matched
            // characters.
            CharSequence primary = autocompletePrediction.getPrimaryText(null);
            viewHolder.primaryText.setText(primary);

            CharSequence secondary = autocompletePrediction.getSecondaryText(null);
            viewHolder.secondaryText.setText(secondary);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The list is held by reference, and no change notification is sent here.
     */
    public void setPredictions(List<AutocompletePrediction> predictions){
        this.predictions = predictions;
    }

    class PredictionViewHolder extends RecyclerView.ViewHolder {
        TextView primaryText, secondaryText;

        PredictionViewHolder(View view){
            super(view);
            primaryText = view.findViewById(R.id.txt_primary);
            secondaryText = view.findViewById(R.id.txt_secondary);
        }
    }
}
