/*
 * Lets the user choose a location, either by typing a query whose Places autocomplete predictions
 * fill one list, or by tapping a saved favourite in a second list read from FavHandler. Each text
 * change runs afterTextChanged, which refills the shared predictions list in place and refreshes
 * its adapter. A tapped prediction is resolved to coordinates by pickPrediction and then reverse
 * geocoded, while a tapped favourite already holds everything. Both paths end in returnLocation,
 * which sets RESULT_OK and closes the screen. The "type" extra only picks the search hint.
 */
package com.welneto.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.daddyservice.hellopickup.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.compat.AutocompletePrediction;
import com.google.android.libraries.places.compat.AutocompletePredictionBufferResponse;
import com.google.android.libraries.places.compat.GeoDataClient;
import com.google.android.libraries.places.compat.PlaceBufferResponse;
import com.google.android.libraries.places.compat.Places;
import com.welneto.adapters.FavouriteAdapter;
import com.welneto.adapters.PredictionAdapter;
import com.welneto.database.FavHandler;
import com.welneto.models.Favourite;
import com.welneto.models.LocationObj;
import com.welneto.utils.AppUtils;
import com.welneto.utils.GeocodeTask;
import com.welneto.utils.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Place search and saved favourites. Picking either returns a LocationObj under "location".
 */
public class ActLocation extends AppCompatActivity implements TextWatcher {

    private GeoDataClient geoDataClient;
    private PredictionAdapter predictionAdapter;
    /**
     * Cleared and refilled in place by afterTextChanged, never reassigned; the prediction click
     * listener indexes into it by the tapped position.
     */
    private List<AutocompletePrediction> predictions = new ArrayList<>();
    /**
     * Read once in onCreate; the favourite click listener indexes into it, so it must keep the
     * order the adapter was given.
     */
    private List<Favourite> favourites;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_location);
        geoDataClient = Places.getGeoDataClient(this);

        EditText searchEdit = findViewById(R.id.edt_search);
        // A missing "type" counts as true, so the pickup hint shows unless the caller passes
        // false.
        searchEdit.setHint(getIntent().getBooleanExtra("type", true) ? R.string.txt_search_pickup : R.string.txt_search_drop);
        searchEdit.addTextChangedListener(this);

        RecyclerView predictionList = findViewById(R.id.list_predictions);
        AppUtils.setLinearLayout(this, predictionList);
        predictionAdapter = new PredictionAdapter(this);
        predictionAdapter.setPredictions(predictions);
        predictionList.setAdapter(predictionAdapter);
        ItemClickSupport.attach(predictionList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, android.view.View v) {
                pickPrediction(predictions.get(position));
            }
        });

        RecyclerView favouriteList = findViewById(R.id.list_favourites);
        AppUtils.setNonScrollingLinearLayout(this, favouriteList);
        FavouriteAdapter favouriteAdapter = new FavouriteAdapter(this);
        favourites = new FavHandler(this).getFavourites();
        favouriteAdapter.setFavourites(favourites);
        favouriteList.setAdapter(favouriteAdapter);
        ItemClickSupport.attach(favouriteList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, android.view.View v) {
                Favourite favourite = favourites.get(position);
                LocationObj locationObj = new LocationObj();
                // A favourite already carries coordinates and text, so it is returned at once with
                // no Places or geocode call.
                locationObj.setLatLng(new LatLng(favourite.getLatitude(), favourite.getLongitude()));
                locationObj.setPrimaryTxt(favourite.getAddress());
                locationObj.setLocationTxt(favourite.getRegion());
                returnLocation(locationObj);
            }
        });
    }

    /**
     * The place's coordinates come from the Places lookup; the emirate code from a reverse geocode
     * of them, as for a point picked on the map.
     */
    private void pickPrediction(final AutocompletePrediction prediction) {
        // Read before the asynchronous lookup and later set over whatever label the geocode result
        // carries, so the returned name is the one the user tapped; null asks for the text without
        // style spans.
        final String primaryTxt = prediction.getPrimaryText(null).toString();
        // Only a success listener is attached, so when the lookup fails nothing is returned and
        // the screen stays open.
        geoDataClient.getPlaceById(prediction.getPlaceId()).addOnSuccessListener(new OnSuccessListener<PlaceBufferResponse>() {
            @Override
            public void onSuccess(PlaceBufferResponse places) {
                final LatLng latLng = places.get(0).getLatLng();
                // Released once the LatLng has been copied out; the buffer's Place objects are not
                // read after this.
                places.release();
                new GeocodeTask(ActLocation.this).execute(latLng, new GeocodeTask.GeocodeCallback() {
                    @Override
                    public void onLocationResult(LocationObj locationObj) {
                        // When reverse geocoding gives nothing, a LocationObj holding only the
                        // coordinates is built, so the tapped place is still returned, just
                        // without the fields the geocode would fill.
                        if (locationObj == null) {
                            locationObj = new LocationObj();
                            locationObj.setLatLng(latLng);
                        }
                        locationObj.setPrimaryTxt(primaryTxt);
                        returnLocation(locationObj);
                    }
                });
            }
        });
    }

    private void returnLocation(LocationObj locationObj) {
        // The caller reads the pick from the "location" extra; finishing right away hands the
        // result back.
        setResult(RESULT_OK, new Intent().putExtra("location", locationObj));
        finish();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimmed, so a query of only spaces counts as empty.
        String query = s.toString().trim();
        // Empty input clears the list without sending a request, e.g. after the whole query is
        // deleted.
        if (query.isEmpty()) {
            predictions.clear();
            predictionAdapter.notifyDataSetChanged();
            return;
        }
        // Each change sends its own request; whichever response arrives last decides the list that
        // is shown.
        geoDataClient.getAutocompletePredictions(query, null, null)
                .addOnSuccessListener(new OnSuccessListener<AutocompletePredictionBufferResponse>() {
                    @Override
                    public void onSuccess(AutocompletePredictionBufferResponse response) {
                        // Replaced rather than appended, so the list always holds the predictions
                        // of a single response.
                        predictions.clear();
                        for (AutocompletePrediction prediction : response) {
                            predictions.add(prediction);
                        }
                        // The response buffer is released once its items have been added to the
                        // list.
                        response.release();
                        predictionAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
