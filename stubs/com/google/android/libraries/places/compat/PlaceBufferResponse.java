// Stand-in for the Places compatibility library's PlaceBufferResponse (places-compat): not the
// real library. The places of one getPlaceById call, in the order of the ids; release() empties
// it, as releasing the real buffer makes it unusable.
package com.google.android.libraries.places.compat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlaceBufferResponse implements Iterable<Place> {

    private final List<Place> places;

    PlaceBufferResponse(List<Place> places) {
        this.places = new ArrayList<>(places);
    }

    public int getCount() {
        return places.size();
    }

    public Place get(int position) {
        return places.get(position);
    }

    @Override
    public Iterator<Place> iterator() {
        return places.iterator();
    }

    public void release() {
        places.clear();
    }
}
