// Part of the stand-in for the Places compatibility library (places-compat): not the real
// library. A place found by the platform Geocoder, as a prediction and as a Place. Its id carries
// everything needed to make the Place again: "lat,lng|primary|secondary", the texts Uri-encoded.
package com.google.android.libraries.places.compat;

import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

final class GeocodedPlace implements AutocompletePrediction, Place {

    private final LatLng latLng;
    private final String primary;
    private final String secondary;
    /** The search text to highlight; null for a place made from an id. */
    private final String query;

    GeocodedPlace(LatLng latLng, String primary, String secondary, String query) {
        this.latLng = latLng;
        this.primary = primary;
        this.secondary = secondary;
        this.query = query;
    }

    /**
     * Reads an id made by {@link #getPlaceId()}.
     *
     * @throws IllegalArgumentException if it is not such an id
     */
    static GeocodedPlace fromId(String id) {
        String[] parts = id.split("\\|", -1);
        String[] point = parts[0].split(",", -1);
        if (parts.length != 3 || point.length != 2) {
            throw new IllegalArgumentException("Not a place id: " + id);
        }
        LatLng latLng = new LatLng(Double.parseDouble(point[0]), Double.parseDouble(point[1]));
        return new GeocodedPlace(latLng, Uri.decode(parts[1]), Uri.decode(parts[2]), null);
    }

    @Override
    public String getPlaceId() {
        return latLng.latitude + "," + latLng.longitude + "|" + Uri.encode(primary) + "|"
                + Uri.encode(secondary);
    }

    @Override
    public String getId() {
        return getPlaceId();
    }

    private String fullText() {
        return secondary.isEmpty() ? primary : primary + ", " + secondary;
    }

    @Override
    public CharSequence getFullText(CharacterStyle matchStyle) {
        return highlight(fullText(), matchStyle);
    }

    @Override
    public CharSequence getPrimaryText(CharacterStyle matchStyle) {
        return highlight(primary, matchStyle);
    }

    @Override
    public CharSequence getSecondaryText(CharacterStyle matchStyle) {
        return highlight(secondary, matchStyle);
    }

    @Override
    public CharSequence getName() {
        return primary;
    }

    @Override
    public CharSequence getAddress() {
        return fullText();
    }

    @Override
    public LatLng getLatLng() {
        return latLng;
    }

    /** Spans every case-insensitive occurrence of the query in the text with the style. */
    private CharSequence highlight(String text, CharacterStyle style) {
        if (style == null || TextUtils.isEmpty(query)) {
            return text;
        }
        String lowerText = text.toLowerCase(Locale.getDefault());
        String lowerQuery = query.toLowerCase(Locale.getDefault());
        SpannableString spannable = new SpannableString(text);
        int start = lowerText.indexOf(lowerQuery);
        while (start >= 0 && lowerQuery.length() > 0) {
            int end = start + lowerQuery.length();
            spannable.setSpan(CharacterStyle.wrap(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = lowerText.indexOf(lowerQuery, end);
        }
        return spannable;
    }
}
