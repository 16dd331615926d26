/*
 * Builds the fixed navigation menu from two parallel static arrays of icon and label resources,
 * one row per index. The adapter attaches no click handling. The row count comes from menuIcons,
 * so both arrays must keep the same length and order.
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

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

    private LayoutInflater inflater;

    public MenuAdapter(Context context){
        inflater = LayoutInflater.from(context);
    }

    /**
     * Index i of menuIcons pairs with index i of menuLabels; index 6, for example, is the logout
     * icon with the logout label. A new entry is added to both arrays at the same index.
     */
    private static final int[] menuIcons  = {R.drawable.ic_m_loc, R.drawable.ic_m_trips, R.drawable.ic_m_notify, R.drawable.ic_m_group, R.drawable.ic_terms, R.drawable.ic_m_info, R.drawable.ic_m_logout};
    private static final int[] menuLabels = {R.string.txt_book_pickup, R.string.txt_m_trips, R.string.txt_notifications, R.string.txt_invite, R.string.txt_terms_cond, R.string.txt_about, R.string.txt_logout};

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = this.inflater.inflate(R.layout.row_menu, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public int getItemCount(){
        // The row count follows menuIcons alone, which is why menuLabels has to match it entry for
        // entry.
        return menuIcons.length;
    }

    @Override
    public void onBindViewHolder(MenuViewHolder viewHolder, int position){
        try {
            viewHolder.icon.setImageResource(menuIcons[position]);
            // Labels are string resource ids, so setText(int) resolves them against the current
            // resources and locale.
            viewHolder.label.setText(menuLabels[position]);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        ImageView icon;

        MenuViewHolder(View view){
            super(view);
            label = view.findViewById(R.id.txt_menu);
            icon = view.findViewById(R.id.img_menu);
        }

    }

}
