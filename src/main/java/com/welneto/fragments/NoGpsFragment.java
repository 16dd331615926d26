/*
 * Shows a fallback screen for when the app has no location, and lets the user try again. Tapping
 * the enable button checks location permission through AppUtils and, if it is held, asks for a
 * location with this fragment as the success callback. The host activity is expected to pass
 * permission results and location-settings results to the two public handlers. A non-null location
 * opens the home screen with that location, and a null one shows a failure toast. The activity
 * field is set in onViewCreated, so the handlers rely on the view having been created first.
 */
package com.welneto.fragments;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.daddyservice.hellopickup.R;
import com.welneto.utils.AppUtils;
import com.welneto.utils.ToastUtils;

import com.google.android.gms.tasks.OnSuccessListener;

public class NoGpsFragment extends Fragment implements OnSuccessListener<Location> {

    // Request code of the location settings check
    private static final int REQUEST_CHECK_SETTINGS = 22;

    private Activity activity;

    public void onPermissionsResult(int[] grantResults) {
        AppUtils.onLocationPermissionResult(activity, grantResults, this);
    }

    @Override
    public void onSuccess(@Nullable Location location) {
        // A successful lookup can still deliver null, so that case gets a message instead of being
        // passed on.
        if (location == null) ToastUtils.showToast(activity, R.string.txt_location_fail);
        else AppUtils.openHomeWithLocation(activity, location);
    }

    public void handleGpsSettingsResult(int resultCode) {
        // Retries only when the given code equals REQUEST_CHECK_SETTINGS and GPS now reports
        // enabled; any other code does nothing.
        if (REQUEST_CHECK_SETTINGS == resultCode && AppUtils.isGpsEnabled(activity))
            AppUtils.requestLocation(activity, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_no_gps, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.activity = getActivity();
        view.findViewById(R.id.btn_enable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.checkLocationPermission(activity))
                    AppUtils.requestLocation(activity, NoGpsFragment.this);
            }
        });
    }
}
