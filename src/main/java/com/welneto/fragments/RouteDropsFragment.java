/*
 * Lets the user review a pickup point and an ordered list of drops on a map, edit them, and hand
 * the final list back to the host activity. populateList loads the pickup and drops from the
 * arguments into a list that the adapter shares, and every change to that list, whether a
 * deletion, an edited row or a new drop from the location picker, is followed by refreshRoute.
 * refreshRoute clears the map, adds pickup and final-drop markers, and starts a DirectionsTask
 * whose driving route drawRoute animates, with boundsBuilder gathering every marker position for
 * the camera. The route button returns the list as the activity result.
 */
package com.welneto.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.daddyservice.hellopickup.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.DirectionsApi;
import com.google.maps.DirectionsApiRequest;
import com.google.maps.GeoApiContext;
import com.google.maps.android.PolyUtil;
import com.google.maps.errors.ApiException;
import com.google.maps.model.DirectionsResult;
import com.google.maps.model.TravelMode;
import com.welneto.activities.ActLocation;
import com.welneto.adapters.DropPointAdapter;
import com.welneto.models.Drop;
import com.welneto.models.LocationObj;
import com.welneto.utils.AppUtils;
import com.welneto.utils.ItemClickSupport;
import com.welneto.utils.MapAnimator;
import com.welneto.views.CustomRecyclerView;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RouteDropsFragment extends Fragment implements OnMapReadyCallback {

    private Activity activity;

    private View rootView;
    private List<Drop> drops;
    private GoogleMap googleMap;
    /**
     * Replaced by refreshRoute at the start of each refresh; drawRoute builds the camera bounds
     * from it.
     */
    private LatLngBounds.Builder boundsBuilder;
    private DirectionsTask directionsTask;
    private TextView startLocView;
    private CustomRecyclerView dropsList;
    private DropPointAdapter dropsAdapter;

    /**
     * Row tapped for editing, read back when the picker returns with request code 5 to choose
     * which drop is replaced.
     */
    private int dropIndex;
    /**
     * Origin of every route, read from the arguments; while it is null refreshRoute draws nothing.
     */
    private LatLng pickupLatLng;

    public static RouteDropsFragment newInstance(Bundle arg) {
        RouteDropsFragment fragment = new RouteDropsFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Method to add a marker on the map and include its position in the route bounds.
     */
    private void addMarker(final LatLng position, final String title, final String snippet, final int icon) {
        // Runs on the UI thread because DirectionsTask calls this from doInBackground. Posts made
        // during the task are queued before onPostExecute, so every drop is in the bounds before
        // drawRoute builds them. A post for an earlier refresh is dropped once refreshRoute has
        // made a new builder.
        final LatLngBounds.Builder builder = boundsBuilder;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (builder != boundsBuilder) {
                    return;
                }
                boundsBuilder.include(position);
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(position)
                        .title(title)
                        .snippet(snippet)
                        .icon(BitmapDescriptorFactory.fromResource(icon));
                googleMap.addMarker(markerOptions);
            }
        });
    }

    /**
     * Method to draw route on the map using the directions response.
     */
    private void drawRoute(DirectionsResult response) {
        try {
            // Explicit screen dimensions are passed, so the camera can be fitted without waiting
            // for the map's own layout; the padding is a fifth of the width, for example 216 px on
            // a 1080 px wide screen.
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            int padding = (int) (width * 0.20);
            LatLngBounds bounds = boundsBuilder.build();
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding));
            // Only the first route's overview polyline is animated; an empty routes array throws
            // here and is swallowed by the catch, leaving the markers without a line although the
            // camera has already moved.
            List<LatLng> list = PolyUtil.decode(response.routes[0].overviewPolyline.getEncodedPath());
            MapAnimator.getInstance().animateRoute(googleMap, list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to hit the Directions API to get the route from pickup to drops.
     */
    @SuppressLint("StaticFieldLeak")
    private class DirectionsTask extends AsyncTask<Void, Void, DirectionsResult> {

        // The drops as they stood at this refresh, since the list may change while the request
        // runs.
        private final List<Drop> drops = new ArrayList<>(RouteDropsFragment.this.drops);

        private com.google.maps.model.LatLng toApiLatLng(double latitude, double longitude) {
            return new com.google.maps.model.LatLng(latitude, longitude);
        }

        @Override
        protected DirectionsResult doInBackground(Void... voids) {
            try {
                // The pickup is the origin and the last drop the destination. refreshRoute never
                // starts a task with no drops, so lastIndex is at least 0.
                int size = drops.size();
                int lastIndex = size - 1;
                Drop lastDrop = drops.get(lastIndex);
                GeoApiContext context = createGeoApiContext();
                DirectionsApiRequest request = DirectionsApi.newRequest(context)
                        .mode(TravelMode.DRIVING)
                        .origin(toApiLatLng(pickupLatLng.latitude, pickupLatLng.longitude))
                        .destination(toApiLatLng(lastDrop.getDropLat(), lastDrop.getDropLong()))
                        .departureTime(new DateTime());
                // With one drop there are no waypoints and no extra markers, since refreshRoute
                // already placed the pickup and final-drop markers.
                if (size == 1) {
                    return request.await();
                }

                // Every drop before the last becomes a waypoint in list order and gets a numbered
                // marker. For three drops lastIndex is 2: drops 0 and 1 become waypoints marked
                // Drop 1 and Drop 2, and drop 2 stays the destination.
                com.google.maps.model.LatLng[] waypoints = new com.google.maps.model.LatLng[lastIndex];
                for (int i = 0; i < lastIndex; i++) {
                    Drop drop = drops.get(i);
                    LatLng latLng = new LatLng(drop.getDropLat(), drop.getDropLong());
                    String dropName = "Drop " + (i + 1);
                    waypoints[i] = toApiLatLng(latLng.latitude, latLng.longitude);
                    addMarker(latLng, dropName, drop.getDropAddress(), R.drawable.ic_drop);
                }
                request.waypoints(waypoints);
                return request.await();
            } catch (ApiException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Every failure path ends here with null, which onPostExecute treats as nothing to
            // draw.
            return null;
        }

        @Override
        protected void onPostExecute(DirectionsResult response) {
            super.onPostExecute(response);
            if (response != null) {
                drawRoute(response);
            }
        }
    }

    /**
     * Method to create the GeoApiContext used for the directions request.
     */
    private GeoApiContext createGeoApiContext() {
        // A new context is built per request, allowing at most three queries a second and one
        // second each to connect, read and write, so a slower reply fails and no route is drawn.
        return new GeoApiContext()
                .setQueryRateLimit(3)
                .setApiKey(getString(R.string.map_key))
                .setConnectTimeout(1, TimeUnit.SECONDS)
                .setReadTimeout(1, TimeUnit.SECONDS)
                .setWriteTimeout(1, TimeUnit.SECONDS);
    }

    /**
     * Method to launch ActLocation using the requestCode.
     */
    private void launchLocationPicker(int requestCode) {
        // The request code tells onActivityResult what to do with the picked place: 5 replaces the
        // drop at dropIndex, any other code adds a new one.
        Intent intent = new Intent(activity, ActLocation.class).putExtra("type", false);
        startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void refreshRoute() {
        // Removes the markers and any drawn route of the earlier refresh; relies on googleMap
        // having been set by onMapReady.
        googleMap.clear();
        // A new refresh cancels the earlier directions request, so it draws no outdated route.
        if (directionsTask != null) {
            directionsTask.cancel(true);
        }
        // With no pickup or no drops the map stays empty and the list height is left as it was.
        if (pickupLatLng == null || drops.isEmpty()) {
            return;
        }
        updateListHeight();
        // The new builder must exist before the first addMarker, which captures whichever builder
        // is current. Called on the UI thread, addMarker runs its body at once, so the pickup and
        // final drop are in the bounds before the task starts.
        boundsBuilder = new LatLngBounds.Builder();
        String pickupAddress = startLocView.getText().toString();
        addMarker(pickupLatLng, "Pickup", pickupAddress, R.drawable.ic_start);
        int size = drops.size();
        Drop drop = drops.get(size - 1);
        LatLng latLng = new LatLng(drop.getDropLat(), drop.getDropLong());
        addMarker(latLng, "Final Drop", drop.getDropAddress(), R.drawable.ic_end_pin);
        // Every refresh starts its own directions request.
        directionsTask = new DirectionsTask();
        directionsTask.execute();
    }

    private void returnDrops() {
        try {
            // An empty list is refused with a snackbar and the screen stays open.
            if (drops.isEmpty()) {
                AppUtils.showSnackbar(rootView, R.string.txt_drop_error);
            } else {
                Intent intent = new Intent();
                // The cast holds because populateList is the only place drops is assigned, and it
                // makes an ArrayList.
                intent.putParcelableArrayListExtra("drops", (ArrayList<Drop>) drops);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to populate the RecyclerView with the drops list passed in the arguments.
     */
    private void populateList() {
        Bundle extras = getArguments();
        // A fresh list receives the argument drops; the adapter is given this same instance, so
        // changes made to drops need only notifyDataSetChanged to show.
        drops = new ArrayList<>();
        pickupLatLng = extras.getParcelable("p_loc");
        startLocView.setText(extras.getString("location"));
        drops.addAll(extras.getParcelableArrayList("drops"));
        dropsAdapter = new DropPointAdapter(activity, drops);
        dropsAdapter.setClickListener(deleteClickListener);
        dropsList.setAdapter(dropsAdapter);
    }

    private void updateListHeight() {
        ViewGroup.LayoutParams layoutParams = dropsList.getLayoutParams();
        // Caps the visible list at 40 dp for one drop, 90 dp for two and 140 dp for three or more.
        // Zero is not reached, as refreshRoute returns before calling this on an empty list.
        switch (drops.size()) {
            case 1:
                layoutParams.height = AppUtils.dpToPx(40);
                break;
            case 2:
                layoutParams.height = AppUtils.dpToPx(90);
                break;
            default:
                layoutParams.height = AppUtils.dpToPx(140);
                break;
        }

        dropsList.setLayoutParams(layoutParams);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_drops, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        rootView = AppUtils.getViewRoot(activity);
        dropsList = view.findViewById(R.id.list_view);
        AppUtils.setLinearLayout(activity, dropsList);
        startLocView = view.findViewById(R.id.txt_start_loc);

        view.findViewById(R.id.btn_route).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnDrops();
            }
        });

        ItemClickSupport.attach(dropsList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                // Remember the row, then open the picker with request code 5 so its result
                // replaces this drop.
                dropIndex = position;
                launchLocationPicker(5);
            }
        });

        AppUtils.setupMap(getChildFragmentManager(), this);
        populateList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the action that adds a drop never
        // appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_drop, menu);
        MenuItem item = menu.getItem(0);
        Drawable drawable = item.getIcon();
        AppUtils.tintDrawable(drawable, Color.BLACK);
    }

    /**
     * Method to delete drop from the List and refresh the route.
     */
    View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The row's tag carries its index as text. Removing index 1 from [A, B, C] leaves [A,
            // C], and the redraw then uses A as the only waypoint and C as the destination.
            int index = Integer.parseInt(v.getTag().toString());
            drops.remove(index);
            dropsAdapter.notifyDataSetChanged();
            refreshRoute();
        }
    };

    @Override
    @SuppressLint("MissingPermission")
    public void onMapReady(GoogleMap googleMap) {
        try {
            this.googleMap = googleMap;
            UiSettings settings = this.googleMap.getUiSettings();
            settings.setMapToolbarEnabled(false);
            settings.setCompassEnabled(false);
            settings.setMyLocationButtonEnabled(false);
            // An exception here, such as one from enabling the my-location layer, is caught below
            // and skips the first refreshRoute.
            this.googleMap.setMyLocationEnabled(true);
            refreshRoute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the drops unchanged, as does a picked place with empty primary
        // text.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        try {
            LocationObj obj = data.getParcelableExtra("location");
            if (obj.getPrimaryTxt().isEmpty()) {
                return;
            }

            LatLng location = obj.getLatLng();
            Drop drop = new Drop();
            // The primary text becomes the drop address shown as marker snippets, and the location
            // text is kept as the drop location.
            drop.setDropAddress(obj.getPrimaryTxt());
            drop.setDropLocation(obj.getLocationTxt());
            drop.setDropLat(location.latitude);
            drop.setDropLong(location.longitude);
            // Request code 5 comes from a row tap and overwrites the drop at dropIndex; the menu's
            // code 111 appends a drop at the end, which makes it the new final drop.
            if (5 == requestCode) {
                drops.set(dropIndex, drop);
            } else {
                drops.add(drop);
            }

            dropsAdapter.notifyDataSetChanged();
            refreshRoute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_drop) {
            launchLocationPicker(111);
        }
        return super.onOptionsItemSelected(item);
    }
}
