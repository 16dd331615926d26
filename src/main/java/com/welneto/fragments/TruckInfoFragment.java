/*
 * Shows the specs of one truck type chosen by a position index. newInstance stores the index in
 * the arguments, and onViewCreated finds the views, makes the done button finish the host
 * activity, and calls bindTruckInfo. That method reads the name, capacity, width, height and
 * length arrays and the image table at that same index.
 */
package com.welneto.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daddyservice.hellopickup.R;

public class TruckInfoFragment extends Fragment {

    private ImageView truckImageView;
    private TextView truckNameText;
    private TextView truckCapacityText;
    private TextView truckWidthText;
    private TextView truckHeightText;
    private TextView truckLengthText;
    private Resources resources;


    /**
     * The position is stored under "p_loc" and must be a valid index into truckImages and every
     * truck string array.
     */
    public static TruckInfoFragment newInstance(int pos) {
        Bundle bundle = new Bundle();
        bundle.putInt("p_loc",pos);
        TruckInfoFragment fragment = new TruckInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    private String[] loadStringArray(int arrayId) {
        return resources.getStringArray(arrayId);
    }

    private String formatLabel(int labelId, String value) {
        return getString(labelId) + " : " + value;
    }

    /**
     * All five arrays and truckImages are read at the same position, so their entries must be in
     * the same order. An index out of range is caught and logged, and any fields after the failing
     * step stay unfilled.
     */
    private void bindTruckInfo() {
        try {
            resources = getResources();
            String[] names = loadStringArray(R.array.truck_names);
            String[] capacities = loadStringArray(R.array.truck_capacity);
            String[] width = loadStringArray(R.array.truck_width);
            String[] height = loadStringArray(R.array.truck_height);
            String[] length = loadStringArray(R.array.truck_length);
            int position = getArguments().getInt("p_loc");
            truckImageView.setImageResource(truckImages[position]);
            truckNameText.setText(names[position]);
            truckCapacityText.setText(formatLabel(R.string.txt_capacity, capacities[position]));
            truckWidthText.setText(formatLabel(R.string.txt_width, width[position]));
            truckHeightText.setText(formatLabel(R.string.txt_height, height[position]));
            truckLengthText.setText(formatLabel(R.string.txt_length, length[position]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.row_truck_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        truckImageView = view.findViewById(R.id.img_truck);
        truckNameText = view.findViewById(R.id.txt_truck_name);
        truckCapacityText = view.findViewById(R.id.txt_truck_size);
        truckWidthText = view.findViewById(R.id.txt_t_width);
        truckHeightText = view.findViewById(R.id.txt_t_height);
        truckLengthText = view.findViewById(R.id.txt_t_length);
        view.findViewById(R.id.txt_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        bindTruckInfo();
    }

    /**
     * Has three entries, so only positions 0 to 2 get an image, and the order must match the
     * truck_names array.
     */
    private static final int truckImages[]= {
            R.drawable.truck_one_ton,
            R.drawable.truck_three_ton_info,
            R.drawable.truck_three_ton_cov
    };
}
