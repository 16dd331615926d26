/*
 * Waits up to 30 seconds for a driver to accept a newly created trip, showing the pickup point on
 * a map with a pulsing circle and an arc that fills as time passes. When the map is ready,
 * showPickupMap reads the trip argument and starts the countdown, which also registers a receiver
 * for the accept broadcast. An accept broadcast for the same trip closes the activity and opens
 * the trip details; if the timer ends first, a no-truck alert is shown. The application-wide
 * confirmation flag is set while the screen is in front: onPause clears it and stops the receiver
 * and timer, and onResume sets it and restarts the wait.
 */
package com.welneto.fragments;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.daddyservice.hellopickup.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welneto.MApplication;
import com.welneto.models.Trip;
import com.welneto.utils.AppUtils;
import com.welneto.utils.DebugLog;
import com.welneto.utils.ToastUtils;
import com.welneto.views.AlertDialogBuilder;

import io.github.dvegasa.arcpointer.ArcPointer;

public class ConfirmationFragment extends Fragment implements OnMapReadyCallback {

    private MApplication         app;
    private Activity             activity;
    private Trip                 trip;
    private ArcPointer        arcPointer;
    private CountDownTimer       countDownTimer;
    private TripAcceptedReceiver tripReceiver;
    private GoogleMap mapHandle;
    private ValueAnimator animator;

    public static ConfirmationFragment newInstance(Bundle data) {
        ConfirmationFragment fragment = new ConfirmationFragment();
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * Forwards every broadcast to onTripAccepted, which checks the action and the trip id itself.
     */
    private class TripAcceptedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            onTripAccepted(intent);
        }
    }

    private void onTripAccepted(Intent intent) {
        try {
            boolean accepted = "trip_accepted_action".equalsIgnoreCase(intent.getAction());
            if (!accepted) {
                return;
            }
            Trip tripResponse = intent.getParcelableExtra("trip");
            // Ignores acceptances for other trips.
            if (trip.getId() != tripResponse.getId()) {
                return;
            }
            ToastUtils.showToast(activity, R.string.txt_booking_ok);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            startActivity(AppUtils.tripDetailIntent(activity, tripResponse));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNoTruckAlert() {
        try {
            AlertDialogBuilder builder = new AlertDialogBuilder(activity);
            builder.setTitle(R.string.txt_booking);
            builder.setMessage(R.string.txt_no_truck);
            builder.useOkButton();
            builder.setListener(new AlertDialogBuilder.AlertListener() {
                @Override
                public void onAction(boolean confirmed) {
                    // Only a confirmed OK closes the activity.
                    if (confirmed) {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                }
            });
            builder.show();
        } catch (Exception e) {
            DebugLog.log("Exception for alert");
        }
    }

    private void showPickupMap() {
        try {
            // The trip is read only here, so onResume restarts the wait only after the map has
            // been shown once.
            trip = getArguments().getParcelable("trip");
            startCountdown();
            LatLng coord = new LatLng(trip.getPickupLat(), trip.getPickupLong());
            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.target(coord);
            builder.tilt(60);
            builder.zoom(18);
            builder.bearing(0);
            mapHandle.moveCamera(CameraUpdateFactory.newCameraPosition(builder.build()));
            // The circle starts at 1000 m, but the first animation update replaces that radius.
            final Circle circle = mapHandle.addCircle(new CircleOptions()
                    .center(coord)
                    .fillColor(ContextCompat.getColor(activity, R.color.colorLightCyan))
                    .strokeColor(Color.CYAN)
                    .radius(1000D));
            mapHandle.addMarker(new MarkerOptions()
                    .position(coord)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_start)));
            animator = new ValueAnimator();
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            // Repeats forever, restarting every second, until onDestroyView cancels it.
            animator.setIntValues(0, 100);
            animator.setDuration(1000);
            animator.setEvaluator(new IntEvaluator());
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float animatedFraction = valueAnimator.getAnimatedFraction();
                    // The radius is the animated fraction times 100 metres, so the circle grows
                    // from 0 to 100 m each second and then restarts.
                    circle.setRadius(animatedFraction * 100);
                }
            });
            animator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mapHandle = googleMap;
        showPickupMap();
    }

    /**
     * Registers the accept receiver and starts a fresh 30-second timer with one-second ticks;
     * onPause undoes both.
     */
    private void startCountdown() {
        tripReceiver = new TripAcceptedReceiver();
        IntentFilter filter = new IntentFilter("trip_accepted_action");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and later the receiver is registered as not exported, so it only gets
            // broadcasts from within the app.
            activity.registerReceiver(tripReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(tripReceiver, filter);
        }
        countDownTimer = new CountDownTimer(30000L, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {
                // fill the pointer as the 30 second wait runs down
                int waitSeconds = 30;
                // Whole seconds remaining; for example, 15000 ms gives 15, so the elapsed percent
                // is 100 − (15 × 100) / 30 = 50, and the arc is set to 0.5.
                int seconds = (int) (millisUntilFinished / 1000) % 60;
                int complete = 100;
                int elapsedPercent = complete - ((seconds * complete) / waitSeconds);
                float fraction = elapsedPercent / 100.0f;
                arcPointer.setValue(fraction);
            }

            @Override
            public void onFinish() {
                // When the timer runs out, the user is told no truck took the trip.
                showNoTruckAlert();
            }
        };
        countDownTimer.start();
    }

    /**
     * Stops only the timer; the receiver stays registered.
     */
    public void cancelCountdown() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_confirmation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        app = (MApplication) activity.getApplication();
        app.setConfirmationActive(true);
        arcPointer = view.findViewById(R.id.arc_pointer);
        arcPointer.setValue(0);
        // The arc starts empty with 9 notches and animates between the values set by onTick.
        arcPointer.setNotches(9);
        arcPointer.setAnimated(true);
        arcPointer.setColorBackground(Color.LTGRAY);
        // Map setup calls onMapReady back on this fragment, which starts the pickup display.
        AppUtils.setupMap(getChildFragmentManager(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After onPause the wait starts again: the flag now, the receiver and a full countdown
        // once the pickup map has been shown.
        if (!app.isConfirmationActive()) {
            app.setConfirmationActive(true);
            if (null != trip) {
                startCountdown();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != animator) {
            animator.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            app.setConfirmationActive(false);
            // Unregistering a receiver that is not registered throws, and the catch absorbs it.
            activity.unregisterReceiver(tripReceiver);
            if (null != countDownTimer) {
                countDownTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
