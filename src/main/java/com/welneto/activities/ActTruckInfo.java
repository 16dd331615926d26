/*
 * Shows three truck information pages in a swipeable pager with a line indicator, opening at the
 * page given by the "p_loc" extra, default 0. Each page is a TruckInfoFragment built from its
 * position.
 */
package com.welneto.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.daddyservice.hellopickup.R;
import com.welneto.fragments.TruckInfoFragment;
import com.welneto.utils.RestorableFragmentAdapter;
import com.viewpagerindicator.LinePageIndicator;

public class ActTruckInfo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_truck_info);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ViewPager viewPager = findViewById(R.id.view_pager);
        LinePageIndicator pageIndicator = findViewById(R.id.indicator);
        // With only three pages, a limit of 3 keeps every page alive once created.
        viewPager.setOffscreenPageLimit(3);
        // Side padding with clipping off lets the neighbouring pages show at the edges, with the
        // page margin between them.
        viewPager.setClipToPadding(false);
        int padding = getResources().getDimensionPixelOffset(R.dimen.info_padding);
        viewPager.setPadding(padding, 0, padding, 0);
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.info_margin));
        viewPager.setAdapter(new TruckInfoPagerAdapter(getSupportFragmentManager()));
        pageIndicator.setViewPager(viewPager);
        // Called after the adapter is set, so the requested page can be selected.
        viewPager.setCurrentItem(getIntent().getIntExtra("p_loc", 0));
    }

    private class TruckInfoPagerAdapter extends RestorableFragmentAdapter {
        private TruckInfoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Pages are positions 0 to 2, each passed to TruckInfoFragment.newInstance.
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            return TruckInfoFragment.newInstance(position);
        }
    }

}
