/*
 * Exercises `FavHandler` against the Robolectric application. Favourites are inserted through the
 * list and the single-item overloads, read back, looked up by title and by address, and all
 * deleted. A second test stores a favourite with null coordinates and round-trips it through a
 * `Parcel`.
 */
package com.welneto.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.welneto.models.Favourite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavHandlerTest {

    @Test
    public void storesListsInIdOrderAndFindsByTitleAndAddress() {
        FavHandler handler = new FavHandler(RuntimeEnvironment.getApplication());
        // The ids are inserted as 7, 3 and then 5. Reading them back as Home(3), Gym(5), Office(7)
        // shows that `getFavourites` returns ascending id order, not insertion order.
        handler.insertData(Arrays.asList(
                new Favourite(7L, "Office", "Sheikh Zayed Road", "DXB", 25.2, 55.27),
                new Favourite(3L, "Home", "Al Nahda", "SHJ", 25.3, 55.37)));
        handler.insertData(new Favourite(5L, "Gym", "Seef", "BAH", 26.23, 50.54));

        List<Favourite> favourites = handler.getFavourites();
        assertEquals(3, favourites.size());
        assertEquals("Home", favourites.get(0).getTitle());
        assertEquals("Gym", favourites.get(1).getTitle());
        assertEquals("Office", favourites.get(2).getTitle());

        // `isNameExists` matches the title, while `isAddedFavourite` matches the second string,
        // "Al Nahda" here.
        assertTrue(handler.isNameExists("Office"));
        assertFalse(handler.isNameExists("Beach"));
        assertTrue(handler.isAddedFavourite("Al Nahda"));
        assertFalse(handler.isAddedFavourite("Marina"));

        handler.deleteAll();
        assertTrue(handler.getFavourites().isEmpty());
    }

    @Test
    public void favouriteWithoutCoordinatesIsStoredAndParcelled() {
        FavHandler handler = new FavHandler(RuntimeEnvironment.getApplication());
        // Latitude and longitude are boxed `Double`s, so null must survive both storage and
        // parcelling.
        handler.insertData(new Favourite(9L, "Depot", "Mussafah", "AUH", null, null));
        Favourite stored = handler.getFavourites().get(0);
        assertNull(stored.getLatitude());

        Parcel parcel = Parcel.obtain();
        stored.writeToParcel(parcel, 0);
        // Rewinding to position 0 is required; otherwise `createFromParcel` would read from the
        // end of the written data.
        parcel.setDataPosition(0);
        Favourite copy = Favourite.CREATOR.createFromParcel(parcel);
        assertEquals("Depot", copy.getTitle());
        assertNull(copy.getLongitude());
    }
}
