/*
 * Shows a bottom sheet that saves the location passed in its arguments as a named favourite. Once
 * the view exists, populateFields reads the region name, pickup coordinates and a read-only
 * address from the arguments. Tapping OK checks the entered name against the local FavHandler
 * store and network availability, then posts the details as JSON to addFavourite. The reply comes
 * back through onResult, which on success stores the returned favourite locally and tells the
 * listener set with setListener.
 */
package com.welneto.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.daddyservice.hellopickup.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.welneto.database.FavHandler;
import com.welneto.models.ApiResult;
import com.welneto.utils.ApiRequestTask;
import com.welneto.utils.AppUtils;
import com.welneto.utils.ToastUtils;

import org.json.JSONObject;

public class FavouriteDialogFragment extends BottomSheetDialogFragment implements ApiRequestTask.ResponseListener, View.OnClickListener {

    private EditText nameEdit;
    private EditText addressEdit;

    private Context context;
    private LatLng pickupLatLng;
    private String locationName;
    private FavHandler favHandler;

    /**
     * Called after a successful save; onResult calls it directly, so it has to be set before the
     * server replies with success.
     */
    private FavouriteSavedListener listener;

    public static FavouriteDialogFragment newInstance(Bundle arg) {
        FavouriteDialogFragment fragment = new FavouriteDialogFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    private void populateFields() {
        // Built here rather than earlier because it needs context, which onViewCreated assigns
        // just before calling this method.
        favHandler = new FavHandler(context);
        Bundle extras = getArguments();
        locationName = extras.getString("location");
        pickupLatLng = extras.getParcelable("p_loc");
        addressEdit.setText(extras.getString("companyAddress"));
        addressEdit.setEnabled(false);
    }

    void setListener(FavouriteSavedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(String response, ApiResult result) {
        // The server's message is shown whether or not the save succeeded; only on success is the
        // returned favourite written to the local store, so later isNameExists checks see the new
        // name.
        try {
            ToastUtils.showMessage(context, result.getMessage());
            if (result.isSuccess()) {
                dismiss();
                favHandler.insertData(result.getData().getFavourite());
                listener.onFavouriteSaved();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (R.id.btn_close == v.getId()) {
                dismiss();
            } else {
                String name = nameEdit.getText().toString().trim();
                String address = addressEdit.getText().toString().trim();
                if (name.isEmpty()) {
                    ToastUtils.showToast(context, R.string.txt_invalid_name);
                } else if (favHandler.isNameExists(name)) {
                    ToastUtils.showToast(context, R.string.txt_name_exists);
                } else if (!AppUtils.isNetworkAvailable(context)) {
                    ToastUtils.showNoInternetToast(context);
                } else {
                    JSONObject object = new JSONObject();
                    object.put("title", name);
                    object.put("address", address);
                    object.put("latitude", pickupLatLng.latitude);
                    object.put("region", locationName);
                    object.put("longitude", pickupLatLng.longitude);

                    // The request runs through ApiRequestTask and answers on this fragment's
                    // onResult.
                    ApiRequestTask task = new ApiRequestTask(context);
                    task.setListener(this);
                    task.sendJson("addFavourite", object);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fav, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        nameEdit = view.findViewById(R.id.edt_name);
        addressEdit = view.findViewById(R.id.edt_address);
        AppUtils.setTitleText(view, R.string.txt_fav_loc);
        AppUtils.setClickListeners(this, new View[]{view.findViewById(R.id.btn_ok), view.findViewById(R.id.btn_close)});
        populateFields();
    }

    interface FavouriteSavedListener {
        void onFavouriteSaved();
    }
}
