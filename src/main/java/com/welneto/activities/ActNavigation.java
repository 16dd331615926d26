/*
 * Hosts a single fragment in view_container, chosen by createFragment from the intent's "type"
 * extra. The fragment is kept in a field so that permission and activity results, which reach the
 * activity, can be passed on to it. On recreation the fragment manager restores the fragment
 * itself, so onCreate only looks it up again. The booking screen swaps itself for a confirmation
 * screen through onTripCreated, and the trip list closes this activity through onBookRequested.
 */
package com.welneto.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.daddyservice.hellopickup.R;
import com.welneto.fragments.BookingFragment;
import com.welneto.fragments.ConfirmationFragment;
import com.welneto.fragments.NoGpsFragment;
import com.welneto.fragments.NotificationsFragment;
import com.welneto.fragments.RevContactsFragment;
import com.welneto.fragments.RouteDropsFragment;
import com.welneto.fragments.TripDetailFragment;
import com.welneto.fragments.TripListFragment;
import com.welneto.utils.AppUtils;

/**
 * Hosts one screen, chosen by the "type" extra, with the intent's extras as its arguments and the
 * "title" extra on the toolbar.
 */
public class ActNavigation extends AppCompatActivity implements BookingFragment.BookingListener,
        TripListFragment.BookPickupListener {

    /**
     * Values for the "type" extra; the other screens are matched by literal numbers in
     * createFragment.
     */
    public static final int TYPE_TRIPS = 0;
    public static final int TYPE_NOTIFICATIONS = 1;

    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_navigation);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // A missing "title" gives 0, which is passed to setupActionBar as is.
        AppUtils.setupActionBar(getSupportActionBar(), getIntent().getIntExtra("title", 0));
        AppUtils.bindToolbarBack(this, toolbar);
        // Creating a fragment only on a fresh start avoids putting a second one over the fragment
        // the manager restores.
        if (savedInstanceState == null) {
            showFragment(createFragment(getIntent().getIntExtra("type", 0), getIntent().getExtras()));
        } else {
            // Without this lookup the field would stay null after recreation, and the results
            // below would reach no fragment.
            fragment = getSupportFragmentManager().findFragmentById(R.id.view_container);
        }
    }

    /**
     * Any type not listed, including TYPE_TRIPS (0) and a missing extra, falls through to the trip
     * list.
     */
    private Fragment createFragment(int type, Bundle extras) {
        switch (type) {
            case 2:
                return BookingFragment.newInstance(extras);
            case 3:
                return new NoGpsFragment();
            case 4:
                return TripDetailFragment.newInstance(extras);
            case 5:
                return RouteDropsFragment.newInstance(extras);
            case 115:
                return RevContactsFragment.newInstance(extras);
            case TYPE_NOTIFICATIONS:
                return new NotificationsFragment();
            default:
                TripListFragment tripListFragment = new TripListFragment();
                // The trip list reports a book request back to onBookRequested.
                tripListFragment.setBookListener(this);
                return tripListFragment;
        }
    }

    private void showFragment(Fragment fragment) {
        this.fragment = fragment;
        // replace removes whatever fragment was in the container, so the confirmation screen takes
        // the booking screen's place.
        getSupportFragmentManager().beginTransaction().replace(R.id.view_container, fragment).commit();
    }

    @Override
    public void onTripCreated(Bundle bundle) {
        showFragment(ConfirmationFragment.newInstance(bundle));
    }

    @Override
    public void onBookRequested() {
        // A book request from the trip list just closes this screen, returning to the activity
        // below it.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the grant results are forwarded, and only to the no-GPS screen; other fragments get
        // nothing from here.
        if (fragment instanceof NoGpsFragment) {
            ((NoGpsFragment) fragment).onPermissionsResult(grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment instanceof NoGpsFragment) {
            // The location settings screen answers RESULT_CANCELED, so only its request code counts.
            ((NoGpsFragment) fragment).handleGpsSettingsResult(requestCode);
        } else if (RESULT_OK == resultCode && data != null) {
            // Forwarded only on RESULT_OK with data: the booking screen gets it as a contacts
            // result, the receiver contacts screen as a pick result.
            if (fragment instanceof BookingFragment) {
                ((BookingFragment) fragment).onContactsResult(data);
            } else if (fragment instanceof RevContactsFragment) {
                ((RevContactsFragment) fragment).onPickResult(data);
            }
        }
    }
}
