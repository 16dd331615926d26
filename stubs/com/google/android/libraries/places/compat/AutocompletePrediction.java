// Stand-in for the Places compatibility library's AutocompletePrediction
// (com.google.android.libraries.places:places-compat): not the real library. One search
// suggestion; the stand-in's GeoDataClient makes them from platform Geocoder addresses.
package com.google.android.libraries.places.compat;

import android.text.style.CharacterStyle;

public interface AutocompletePrediction {

    /** Primary and secondary text, ", "-joined; the matched query is spanned with the style. */
    CharSequence getFullText(CharacterStyle matchStyle);

    /** The place's name or first address part; the matched query is spanned with the style. */
    CharSequence getPrimaryText(CharacterStyle matchStyle);

    /** The rest of the address; the matched query is spanned with the style. */
    CharSequence getSecondaryText(CharacterStyle matchStyle);

    /** Identifies the place for {@link GeoDataClient#getPlaceById(String...)}. */
    String getPlaceId();
}
