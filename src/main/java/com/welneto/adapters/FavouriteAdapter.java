/*
 * Lists saved favourite places in the shared two-line row_loc_txt layout, with the title on the
 * primary line and the address on the secondary line. The list arrives through setFavourites
 * rather than the constructor. It must therefore be set before the RecyclerView asks for
 * getItemCount.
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
import com.welneto.models.Favourite;

import java.util.List;

public class FavouriteAdapter extends RecyclerView.Adapter<FavouriteAdapter.FavouriteViewHolder> {

    private LayoutInflater mInflater;
    private List<Favourite> favourites;

    public FavouriteAdapter(Context context){
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public FavouriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = this.mInflater.inflate(R.layout.row_loc_txt, parent, false);
        return new FavouriteViewHolder(view);
    }

    @Override
    public int getItemCount(){
        return this.favourites.size();
    }

    @Override
    public void onBindViewHolder(FavouriteViewHolder viewHolder, int position){
        try {
            Favourite favourite = this.favourites.get(position);
            viewHolder.title.setText(favourite.getTitle());
            viewHolder.address.setText(favourite.getAddress());
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * This method only swaps the reference and sends no change notification, so the rows update
     * only once the adapter is notified.
     */
    public void setFavourites(List<Favourite> favourites){
        this.favourites = favourites;
    }

    class FavouriteViewHolder extends RecyclerView.ViewHolder {
        TextView title, address;

        FavouriteViewHolder(View view){
            super(view);
            title = view.findViewById(R.id.txt_primary);
            address = view.findViewById(R.id.txt_secondary);
            // The shared layout's icon is replaced with the star once, when the holder is created,
            // because every favourite row shows the same image.
            ImageView favImage = view.findViewById(R.id.ic_loc_img);
            favImage.setImageResource(R.drawable.ic_fav_star);
        }
    }

}
