/*
 * Base for view-pager adapters that keep FragmentStatePagerAdapter's saving of state but ignore
 * the saved state handed back. Pages are therefore rebuilt through the subclass's getItem rather
 * than restored from saved fragment state.
 */
package com.welneto.utils;

import android.os.Parcelable;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public abstract class RestorableFragmentAdapter extends FragmentStatePagerAdapter {

    public RestorableFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // Saved fragment state is intentionally not restored.
    }
}
