/*
 * Opens the truck info screen on truck 2 through the "p_loc" extra and checks that the pager
 * starts there. It finds that page's fragment, compares its name and capacity texts with index 2
 * of the resource arrays, and checks that the done button finishes the activity.
 */
package com.welneto.activities;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.daddyservice.hellopickup.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActTruckInfoTest {

    @Test
    public void opensOnTheAskedTruckAndDoneCloses() {
        ActTruckInfo activity = Robolectric.buildActivity(ActTruckInfo.class,
                new Intent(RuntimeEnvironment.getApplication(), ActTruckInfo.class).putExtra("p_loc", 2)).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(2, pager.getCurrentItem());
        View page = null;
        // The `ViewPager` keeps neighbouring pages alive, so the page is chosen by its "p_loc"
        // argument and not by its list position; if none matches, `page` stays null and the test
        // fails.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("p_loc") == 2) {
                page = fragment.getView();
            }
        }
        String[] names = activity.getResources().getStringArray(R.array.truck_names);
        String[] capacities = activity.getResources().getStringArray(R.array.truck_capacity);
        assertEquals(names[2], ((TextView) page.findViewById(R.id.txt_truck_name)).getText().toString());
        // The size line is built as the capacity label, " : ", then the array entry.
        assertEquals(activity.getString(R.string.txt_capacity) + " : " + capacities[2],
                ((TextView) page.findViewById(R.id.txt_truck_size)).getText().toString());
        page.findViewById(R.id.txt_done).performClick();
        assertTrue(activity.isFinishing());
    }
}
