/*
 * Runs a booking screen on a Google Map where the user picks a pickup point, one or more drop
 * points and one of three vehicle types, then asks for a cost estimate and opens a booking detail
 * screen. Most state (map, drops, vehicleLabels, truckAdapter, favHandler) is created in
 * onMapReady, so the handlers depend on the map being ready first. When the camera stops,
 * onCameraIdle starts a GeocodeTask for the map centre with this fragment as callback.
 * onLocationResult passes a LocationObj to handleLocationPicked, which stores it as the pickup or
 * the first drop depending on pickupMode. A pickup also triggers a nearby-truck query whose
 * markers and ETA follow vehicleType. The location search, drops editor, truck info and booking
 * screens report back through onActivityResult with request codes 111, 5, 99 and 112.
 */
package com.welneto.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welneto.activities.ActLocation;
import com.welneto.activities.ActNavigation;
import com.welneto.activities.ActTruckInfo;
import com.welneto.adapters.TruckAdapter;
import com.welneto.database.FavHandler;
import com.welneto.models.ApiResult;
import com.welneto.models.CostEstimate;
import com.welneto.models.Drop;
import com.welneto.models.LocationObj;
import com.welneto.models.Mover;
import com.welneto.utils.ApiRequestTask;
import com.welneto.utils.AppUtils;
import com.welneto.utils.GeocodeTask;
import com.welneto.utils.ItemClickSupport;
import com.welneto.utils.ResourceArrays;
import com.welneto.utils.ToastUtils;
import com.welneto.views.CustomRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class HomeFragment extends Fragment implements OnMapReadyCallback,
        ItemClickSupport.OnItemClickListener, OnSuccessListener<Location>,
        View.OnClickListener, ApiRequestTask.ResponseListener,
        GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveStartedListener,
        GeocodeTask.GeocodeCallback, DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener, ViewTreeObserver.OnGlobalLayoutListener,
        FavouriteDialogFragment.FavouriteSavedListener {

    /**
     * pickupNow records which book button was pressed so onResult can send NOW or LATER;
     * truckInfoOpen blocks a second truck info screen until request 99 returns; pickupMode decides
     * whether a picked location sets the pickup (true) or the drop.
     */
    private boolean pickupNow, truckInfoOpen, pickupMode = true;
    private FragmentManager fragmentManager;
    private View lineStart, lineEnd, pickupButton, dropButton;
    private View rightButton, multipleDropsLabel, footer, rootView;
    private FloatingActionButton gpsFab;
    private ImageView markerImage, favButton, addButton;
    private Activity activity;
    private TextView dropText, pickupText;
    /**
     * Three-slot array shared with the adapter through setMinimums, so writes made in setEta show
     * up after notifyDataSetChanged.
     */
    private String[] vehicleLabels;
    /**
     * Entry 0 is the drop set from the map or search, and the last entry is shown as the final
     * stop; this list goes to the drops editor and into the cost estimate.
     */
    private List<Drop> drops;
    /**
     * year, month and day hold the picked date until the time picker finishes; vehicleType is the
     * selected list position and indexes both truckMarkerIds and vehicleLabels.
     */
    private int year, vehicleType;
    private CostEstimate estimate;
    /**
     * currentLatLng is the last device fix, used only to tint the GPS button in onCameraIdle.
     */
    private LatLng pickupLatLng, dropLatLng, currentLatLng;
    /**
     * pickupDate is either a UTC timestamp for now or the date and time the user chose;
     * pickupLocation is the pickup's location text, checked by isAbuDhabiCode and sent with
     * estimates and favourites.
     */
    private String pickupDate, month, day, pickupLocation;
    /**
     * Set by the host and called after a booking returns RESULT_OK, so it must be set before then.
     */
    private ResetListener resetListener;
    private CustomRecyclerView truckList;
    private GoogleMap map;
    private TruckAdapter truckAdapter;
    private FavHandler favHandler;

    private MarkerOptions createMarker(LatLng point, int drawable) {

        return new MarkerOptions()
                .position(point)
                .icon(BitmapDescriptorFactory.fromResource(drawable));
    }

    /**
     * The bundle may carry a "location" Location, which onMapReady uses instead of asking for the
     * device location.
     */
    public static HomeFragment newInstance(Bundle bundle) {

        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setArguments(bundle);

        return homeFragment;
    }

    /**
     * Handles request 111: it jumps the camera without animation to zoom 15 and applies the picked
     * location directly, without waiting for a geocode.
     */
    private void handleLocationIntent(Intent data) {

        LocationObj locationObj = data.getParcelableExtra("location");

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(locationObj.getLatLng(), 15));

        handleLocationPicked(locationObj);
    }

    private void animateTo(LatLng latLng) {
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
    }

    /**
     * Kept separate so nearby-truck responses do not reach the fragment's own onResult, which
     * expects the cost estimate response.
     */
    private class NearbyTrucksCallback implements ApiRequestTask.ResponseListener {
        @Override
        public void onResult(String response, ApiResult result) {
            showNearbyTrucks(result);
        }
    }

    /**
     * Clears the map first, so old truck markers are removed even when the request failed. Each
     * mover with a location gets a randomly rotated marker in the icon for the current vehicle
     * type. Only the first such mover sets the ETA, and an empty mover list blanks all labels.
     */
    private void showNearbyTrucks(ApiResult result) {
        try {

            map.clear();

            if (!result.isSuccess())
                return;

            List<Mover> movers = result.getData().getMovers();
            Random random = new Random();

            // vehicleType must be a valid index into truckMarkerIds, which holds because it only
            // ever comes from 0 or a list position.
            int drawable = ResourceArrays.truckMarkerIds[vehicleType];

            if (movers.isEmpty())
                setEta("");

            boolean etaSet = false;

            for (Mover mover : movers) {

                LatLng latLng = mover.getLocation().getLnglat();

                if (latLng == null)
                    continue;

                map.addMarker(createMarker(latLng, drawable)
                        .rotation(random.nextFloat() * 360));

                // update time too while getting first truck
                if (!etaSet) {
                    etaSet = true;
                    updateEstimatedTime(latLng);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blanks all three labels and then writes the selected one, so only one card shows a time; for
     * example, vehicleType 1 and "12 min" give ["", "12 min", ""].
     */
    private void setEta(String time) {

        for (int i =0; i<3; i++)
            vehicleLabels[i] = "";

        vehicleLabels[vehicleType] = time;

        truckAdapter.notifyDataSetChanged();
    }

    /**
     * The parameter shadows the field, which callers set themselves before calling. This method
     * only syncs the two tabs, the favourite icon, the add-button tint and the GPS button, which
     * is visible only in pickup mode.
     */
    private void setPickupMode(boolean pickupMode) {

        pickupButton.setSelected(pickupMode);
        dropButton.setSelected(!pickupMode);

        onFavouriteSaved();

        addButton.setColorFilter(AppUtils
                .getColorCompat(activity, pickupMode ?
                        R.color.colorSecondary : R.color.colorTxt));

        if (pickupMode)
            gpsFab.show();
        else
            gpsFab.hide();
    }

    /**
     * The marker tint reads the field pickupMode, green for pickup and red for drop, so callers
     * must update that field before calling.
     */
    private void setLineVisibility(boolean pickupVisible, boolean dropVisible) {

        lineStart.setVisibility(pickupVisible ? View.VISIBLE : View.GONE);
        lineEnd.setVisibility(dropVisible ? View.VISIBLE : View.GONE);
        markerImage.setVisibility(pickupVisible || dropVisible ?
                View.VISIBLE : View.GONE);

        markerImage.setColorFilter(AppUtils.getColorCompat(activity,
                pickupMode ? R.color.colorGreen : R.color.colorRed));
    }

    /**
     * Wraps a LatLng in a Location so that Location.distanceTo can measure metres between two
     * points.
     */
    private Location toLocation(LatLng latLng) {

        Location location = new Location("");
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);

        return location;
    }

    /**
     * Replaces the whole list with the one returned by the drops editor. With more than one drop
     * it shows the last drop's address, hides the add button and frames every drop. With one drop
     * it centres on that drop. An empty list makes drops.get(0) throw, which the catch in
     * onActivityResult prints.
     */
    private void handleDropsResult(Intent data) {

        drops.clear();
        drops.addAll(data.<Drop>getParcelableArrayListExtra("drops"));

        boolean multipleDrops = drops.size() > 1;

        multipleDropsLabel.setVisibility(multipleDrops ? View.VISIBLE : View.GONE);
        addButton.setVisibility(multipleDrops ? View.GONE : View.VISIBLE);

        map.clear();

        if (multipleDrops) {

            dropText.setText(drops.get(drops.size() - 1).getDropAddress());

            showAllDrops();

        } else {

            setLineVisibility(false, true);

            Drop drop = drops.get(0);
            dropText.setText(drop.getDropAddress());

            animateTo(new LatLng(drop.getDropLat(), drop.getDropLong()));
        }
    }

    /**
     * Replaces only the first drop, or inserts it if there is none, and keeps later stops; for
     * example, [A, B] with a new pick C becomes [C, B]. A location with empty primary text leaves
     * the list unchanged.
     */
    private void addDropFromLocation(LocationObj locationObj) {

        if (!locationObj.getPrimaryTxt().isEmpty()) {

            LatLng latLng = locationObj.getLatLng();

            Drop drop = new Drop();
            drop.setDropAddress(locationObj.getPrimaryTxt());
            drop.setDropLocation(locationObj.getLocationTxt());

            drop.setDropLat(latLng.latitude);
            drop.setDropLong(latLng.longitude);

            if (!drops.isEmpty()) {
                drops.remove(0);
            }

            drops.add(0, drop);
        }

        multipleDropsLabel.setVisibility(drops.size() > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Checks run in order: pickup text, drop text, service area, then now versus later. Now stamps
     * the current UTC time and requests the estimate at once. Later goes from the date picker to
     * onDateSet, then to the time picker, then to onTimeSet before requesting the estimate.
     */
    private void onBookClick(boolean pickupNow) {

        try {

            this.pickupNow = pickupNow;

            if (pickupText.getText().toString().isEmpty()) {

                AppUtils.showSnackbar(rootView, R.string.txt_pickup_error);

            } else if (dropText.getText().toString().isEmpty()) {

                AppUtils.showSnackbar(rootView, R.string.txt_drop_error);

            } else if (AppUtils.isAbuDhabiCode(pickupLocation)) {

                AppUtils.showSnackbar(rootView, R.string.txt_no_service_auh);

            } else if (pickupNow) {

                pickupDate = currentTimestamp();

                fetchCostEstimate();

            } else {
                AppUtils.showDatePicker(activity, this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the straight-line distance to the pickup into an ETA at a fixed 50 km/h. The split into hour and fraction recombines to round(hours * 60).
     * For example, 75 km gives 1.5, then 60 + 30, so "90 min". 25 km gives 0.5, so "30 min".
     */
    private void updateEstimatedTime(LatLng truckLatLng) {

        // No pickup has been chosen yet, so there is no distance to measure and the labels stay as
        // they are.
        if (pickupLatLng == null)
            return;

        Location truckLocation = toLocation(truckLatLng);
        Location pickupLocation = toLocation(pickupLatLng);

        float km = (truckLocation.distanceTo(pickupLocation) / 1000);

        int speed = 50;

        float totalHours = (km / speed);

        int hour = (int) totalHours;

        float minute = (totalHours - hour) * 60;

        int minutes = hour > 0 ? (hour * 60) : 0;

        int total = Math.round(minutes + minute);

        setEta(total + " " + getString(R.string.txt_min));
    }

    /**
     * In pickup mode it stores the point, shows and refreshes the favourite button, shows the
     * start line only when a LatLng exists, and refetches nearby trucks. In drop mode it stores
     * dropLatLng and updates the first drop.
     */
    private void handleLocationPicked(LocationObj locationObj) {

        if (pickupMode) {

            pickupLatLng = locationObj.getLatLng();

            pickupText.setText(locationObj.getPrimaryTxt());

            favButton.setVisibility(View.VISIBLE);
            pickupLocation = locationObj.getLocationTxt();

            onFavouriteSaved();

            setLineVisibility(pickupLatLng != null, false);

            fetchNearbyTrucks();

        } else {

            dropLatLng = locationObj.getLatLng();
            dropText.setText(locationObj.getPrimaryTxt());

            setLineVisibility(false, dropLatLng != null);

            addDropFromLocation(locationObj);
        }
    }

    /**
     * Clears the map, then acts in one of three ways. If the drop tab was not yet selected, it
     * only shows the existing drops: it centres on one drop or frames several. If the drop tab is
     * already selected, it opens the editor (for the add button or for several drops) or the
     * search. An empty drop text always opens the search.
     */
    private void onDropClick(boolean addAction) {

        resetMapUi();

        pickupMode = false;

        if (!dropText.getText().toString().isEmpty()) {
            if (!dropButton.isSelected()) {

                // only one drop
                if (drops.size() == 1) {

                    animateTo(dropLatLng);

                    // if multiple drops, zoom out to
                    // show all drops on map
                } else if (drops.size() > 1) {
                    showAllDrops();
                }

                // if drop button is already selected
                // and results show the list of drops
            } else {

                if (addAction) {
                    openDropsEditor();
                } else {

                    // show drops edit list
                    if (drops.size() > 1) {
                        openDropsEditor();

                        // else if there's only one drop
                        // open add location dialog
                    } else {
                        openLocationSearch(false);
                    }
                }
            }

        } else {
            openLocationSearch(false);
        }

        setPickupMode(false);
    }

    /**
     * Runs after a booking returns OK; it restores pickup mode and the first vehicle type and
     * leaves the rest of the reset to the host.
     */
    private void resetToPickup() {
        pickupMode = true;
        vehicleType = 0;

        resetListener.reset();
    }

    /**
     * Request 111; the "type" extra is true for the pickup and false for a drop, and
     * handleLocationIntent takes the result.
     */
    private void openLocationSearch(boolean pickup) {

        startActivityForResult(new Intent(activity, ActLocation.class)
                .putExtra("type", pickup), 111);

        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Formats the current time in UTC with the app's date format and returns an empty string if
     * formatting fails.
     */
    private String currentTimestamp() {
        try {
            SimpleDateFormat simpleDateFormat = AppUtils.createDateFormat();

            simpleDateFormat.setTimeZone(AppUtils.getUtcTimeZone());

            return simpleDateFormat.format(Calendar.getInstance().getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Does nothing when offline or before a pickup exists; otherwise it posts the vehicle type and
     * pickup coordinates, and NearbyTrucksCallback takes the reply.
     */
    private void fetchNearbyTrucks() {

        try {

            if (!AppUtils.isNetworkAvailable(activity) || pickupLatLng == null)
                return;

            JSONObject jsonObject = new JSONObject();

            jsonObject.put("pickupType", vehicleType);
            jsonObject.put("pickupLat", pickupLatLng.latitude);
            jsonObject.put("pickupLong", pickupLatLng.longitude);

            ApiRequestTask task = new ApiRequestTask(activity);
            task.setListener(new NearbyTrucksCallback());
            task.sendJson("getNearbyTrucks", jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes all markers and hides the line and centre-marker overlays before the screen switches
     * between pickup and drop.
     */
    private void resetMapUi() {

        map.clear();
        lineStart.setVisibility(View.GONE);
        lineEnd.setVisibility(View.GONE);
        markerImage.setVisibility(View.GONE);
    }

    /**
     * Asks for a fix only when permission is already granted; the fix arrives in onSuccess.
     */
    private void requestDeviceLocation() {

        if (AppUtils.checkLocationPermission(activity))
            AppUtils.requestLocation(activity, this);
    }

    /**
     * Builds the request from the current pickup fields and drops. It reads pickupLatLng directly,
     * so it relies on a pickup having been picked. The object is kept in estimate because onResult
     * forwards it to the booking screen, and the reply comes to this fragment's onResult.
     */
    private void fetchCostEstimate() {

        if (!AppUtils.isNetworkAvailable(activity)) {

            AppUtils.showNoInternet(rootView);
            return;
        }

        estimate = new CostEstimate();
        estimate.setPickupType(vehicleType);
        estimate.setPickupAddress(pickupText.getText().toString());

        estimate.setPickupLat(pickupLatLng.latitude);
        estimate.setPickupLong(pickupLatLng.longitude);
        estimate.setPickupLocation(pickupLocation);

        estimate.setDrops(drops);

        ApiRequestTask task = new ApiRequestTask(activity);
        task.setListener(this);
        task.send("getPickupCost", AppUtils
                .createGson().toJson(estimate));
    }

    /**
     * Acts only for a non-empty pickup that is not already a favourite; the dialog calls
     * onFavouriteSaved back when it saves.
     */
    private void openFavourites() {

        String address = pickupText.getText().toString();

        if (address.isEmpty())
            return;

        if (!favButton.isSelected()) {
            // add the location to favourite
            Bundle bundle = new Bundle();
            bundle.putString("companyAddress", address);

            bundle.putParcelable("p_loc", pickupLatLng);
            bundle.putString("location", pickupLocation);

            FavouriteDialogFragment dialog = FavouriteDialogFragment
                    .newInstance(bundle);

            dialog.setListener(this);
            dialog.show(fragmentManager, "");
        }
    }

    // show search dialog
    // for pickup location
    private void onPickupClick() {

        resetMapUi();

        pickupMode = true;

        if (pickupText.getText().toString().isEmpty()
                || pickupButton.isSelected()) {

            openLocationSearch(true);

        } else if (pickupLatLng != null) {

            animateTo(pickupLatLng);
        }

        setPickupMode(true);
    }

    /**
     * Request 5, with type 5 and the drop-locations title. The cast holds because onMapReady
     * creates drops as an ArrayList.
     */
    private void openDropsEditor() {

        Intent intent = new Intent(activity, ActNavigation.class);
        intent.putExtra("title", R.string.txt_drop_locations);
        intent.putExtra("type", 5);
        intent.putParcelableArrayListExtra("drops",
                (ArrayList<Drop>) drops);

        intent.putExtra("location", pickupText.getText().toString());
        intent.putExtra("p_loc", pickupLatLng);

        startActivityForResult(intent, 5);

        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * The last drop gets the end pin and the others the drop pin. The bounds use the full screen
     * size with padding of 20% of the width; for example, 1080 px wide gives 216 px.
     */
    private void showAllDrops() {

        map.clear();

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        int length = drops.size();

        for (int i = 0; i < length; i++) {

            Drop drop = drops.get(i);

            LatLng latLng = new LatLng(drop.getDropLat(), drop.getDropLong());

            builder.include(latLng);

            map.addMarker(createMarker(latLng, i == length - 1 ?
                    R.drawable.ic_end_pin :
                    R.drawable.ic_drop));
        }

        int width = activity.getResources().getDisplayMetrics().widthPixels;

        int height = activity.getResources().getDisplayMetrics().heightPixels;

        int padding = (int) (width * 0.2);

        map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),
                width, height, padding));
    }


    // updates the favourite icon
    // according to the
    // pickup address text
    @Override
    public void onFavouriteSaved() {

        favButton.setSelected(favHandler.isAddedFavourite(pickupText.getText().toString()));
    }

    // hide the footer while the map is moved by a gesture
    @Override
    public void onCameraMoveStarted(int reason) {

        // onCameraIdle slides the footer back to translation 0.
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE)
            footer.animate().translationY(footer.getHeight());
    }

    /**
     * Serves both the device-location request and the argument location from onMapReady. A null
     * fix shows a failure snackbar. Otherwise the camera animates to the fix, and when it stops,
     * onCameraIdle geocodes that centre.
     */
    @Override
    public void onSuccess(Location location) {

        try {

            if (location == null) {

                AppUtils.showSnackbar(rootView, R.string.txt_location_fail);

                return;
            }

            currentLatLng = new LatLng(location.getLatitude(),
                    location.getLongitude());

            animateTo(currentLatLng);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tapping the already selected card opens truck info once (request 99). Tapping another card
     * makes its position the vehicle type, which also selects the marker icon and ETA slot, and
     * refetches nearby trucks.
     */
    @Override
    public void onItemClick(RecyclerView recyclerView, int position, View v) {

        try {

            // if selected, open truck info
            // else update new truck
            boolean selected = v.isSelected();

            if (selected && !truckInfoOpen) {

                truckInfoOpen = true;
                startActivityForResult(new Intent(activity, ActTruckInfo.class)
                        .putExtra("p_loc", position), 99);
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            } else if (!selected) {

                // if different truck clicked
                vehicleType = position;
                truckAdapter.setSelectedPosition(position);
                truckAdapter.notifyDataSetChanged();

                fetchNearbyTrucks();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Most fields are created here rather than in onViewCreated, so taps before the map is ready
     * reach null fields and are caught by onClick's try.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {

        try {

            map = googleMap;

            vehicleType = 0;
            truckInfoOpen = false;

            UiSettings ui = map.getUiSettings();
            ui.setMapToolbarEnabled(false);
            ui.setCompassEnabled(false);
            ui.setMyLocationButtonEnabled(false);

            map.setOnCameraIdleListener(this);
            map.setOnCameraMoveStartedListener(this);
            map.setMyLocationEnabled(true);

            favHandler = new FavHandler(activity);

            drops = new ArrayList<>();

            vehicleLabels = new String[]{"", "", ""};

            truckAdapter = new TruckAdapter(activity);
            truckAdapter.setMinimums(vehicleLabels);
            truckList.setAdapter(truckAdapter);

            // The list must be laid out before its height can be measured for the map padding in
            // onGlobalLayout.
            truckList.getViewTreeObserver().addOnGlobalLayoutListener(this);

            Bundle bundle = getArguments();

            // An argument location takes the place of a device fix.
            if (bundle == null) {
                requestDeviceLocation();
            } else {
                onSuccess(bundle.getParcelable("location"));
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public void setResetListener(ResetListener resetListener) {
        this.resetListener = resetListener;
    }

    /**
     * A null result becomes a new LocationObj so that handleLocationPicked still runs.
     */
    @Override
    public void onLocationResult(LocationObj locationObj) {

        try {

            if (locationObj == null)
                locationObj = new LocationObj();

            handleLocationPicked(locationObj);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the cost estimate reply. A failure shows the server message. A success opens the
     * booking detail screen (type 2, request 112) with the returned estimate, the date, NOW or
     * LATER, the request CostEstimate under "location", and the vehicle type.
     */
    @Override
    public void onResult(String response, ApiResult result) {

        try {

            if (!result.isSuccess()) {

                ToastUtils.showMessage(activity, result.getMessage());

                return;
            }

            Intent intent = new Intent(activity, ActNavigation.class);
            intent.putExtra("estimate", result.getData().getCostEstimate());
            intent.putExtra("p_date", pickupDate);
            intent.putExtra("p_when", pickupNow ? ("NOW") : ("LATER"));
            intent.putExtra("location", estimate);
            intent.putExtra("v_type", vehicleType);
            intent.putExtra("type", 2);
            intent.putExtra("title", R.string.txt_book_detail);

            startActivityForResult(intent, 112);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The host passes in the permission grant results, and AppUtils then requests the location
     * with this fragment as listener.
     */
    public void ensurePermissions(int[] result) {
        AppUtils.onLocationPermissionResult(activity, result, this);
    }

    /**
     * Request 99 clears truckInfoOpen whatever the result code, so cancelling the info screen
     * re-enables it. Only RESULT_OK goes further, and the default branch covers request 5 and any
     * other code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        try {

            if (99 == requestCode) {
                truckInfoOpen = false;
            }

            if (Activity.RESULT_OK != resultCode)
                return;

            switch (requestCode) {

                case 111:

                    handleLocationIntent(data);

                    break;
                case 112:

                    resetToPickup();

                    break;
                default:

                    handleDropsResult(data);

                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // called when animation
    // in map at pickup and drops
    // is finished
    @Override
    public void onCameraIdle() {

        try {

            footer.animate().translationY(0);

            // With several drops in drop mode the camera is framing all stops, so geocoding its
            // centre would overwrite the first drop.
            if (drops.size() > 1 && !pickupMode)
                return;

            LatLng camLatLng = map.getCameraPosition().target;

            new GeocodeTask(activity)
                    .execute(camLatLng, this);

            // The GPS button turns colorOk when the map centre is within 1 m of the device fix
            // (for example, 0.5 m) and colorSecondary otherwise.
            if (currentLatLng != null && pickupMode) {

                float[] results = new float[1];

                Location.distanceBetween(camLatLng.latitude, camLatLng.longitude,
                        currentLatLng.latitude, currentLatLng.longitude, results);

                gpsFab.setColorFilter(AppUtils
                        .getColorCompat(activity, results[0] > 1 ?
                                R.color.colorSecondary : R.color.colorOk));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        try {

            // The left button books later and the right books now; the drop tab and the add button
            // both go to onDropClick but differ in addAction.
            switch (v.getId()) {

                case R.id.btn_gps:
                    requestDeviceLocation();
                    break;
                case R.id.view_pickup:
                    onPickupClick();
                    break;
                case R.id.btn_fav:
                    openFavourites();
                    break;
                case R.id.view_drop:
                    onDropClick(false);
                    break;
                case R.id.btn_add:
                    onDropClick(true);
                    break;
                case R.id.btn_left:
                    onBookClick(false);
                    break;
                case R.id.btn_right:
                    onBookClick(true);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.f_home, container, false);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

        // The isShown guard ignores callbacks when the picker view is not on screen. DatePicker
        // months start at 0, so January (0) is stored as month 1.
        if (view.isShown()) {

            this.year = year;
            this.month = AppUtils.padTwoDigits(month + 1);
            this.day = AppUtils.padTwoDigits(day);

            AppUtils.showTimePicker(activity, this);
        }
    }

    @Override
    public void onGlobalLayout() {

        try {

            // Removes the listener after the first layout so the padding is set only once; the
            // older method name is needed at or below API 16.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                truckList.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this);
            } else {
                truckList.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);
            }

            // Top and bottom padding are equal so the camera target stays at the view centre; for
            // example, 150 + 300 gives 450 px on each side.
            int padding = rightButton.getHeight() + truckList.getMeasuredHeight();

            map.setPadding(0, padding, 0, padding);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {

        try {

            if (!view.isShown())
                return;

            // Combines the date saved in onDateSet with the picked time; the estimate is requested
            // only if the result passes the future-time check.
            pickupDate = AppUtils.formatDateTime(year, month, day, hour, minute);

            if (AppUtils.validateFutureTime(activity, pickupDate))
                fetchCostEstimate();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // The activity and root view are cached here because every helper and snackbar above uses
        // them.
        activity = getActivity();
        rootView = AppUtils.getViewRoot(activity);

        gpsFab = view.findViewById(R.id.btn_gps);
        truckList = view.findViewById(R.id.list_view);

        markerImage = view.findViewById(R.id.btn_marker);
        footer = view.findViewById(R.id.view_footer);
        pickupButton = view.findViewById(R.id.view_pickup);
        dropButton = view.findViewById(R.id.view_drop);
        pickupText = view.findViewById(R.id.txt_p_loc);
        dropText = view.findViewById(R.id.txt_d_loc);
        lineStart = view.findViewById(R.id.line_start);
        lineEnd = view.findViewById(R.id.line_end);
        markerImage.setVisibility(View.INVISIBLE);

        favButton = view.findViewById(R.id.btn_fav);
        addButton = view.findViewById(R.id.btn_add);
        multipleDropsLabel = view.findViewById(R.id.txt_multiple);
        rightButton = view.findViewById(R.id.btn_right);

        // Three columns, matching the three slots in vehicleLabels.
        AppUtils.setGridLayout(activity, truckList, 3);
        ItemClickSupport.attach(truckList).setOnItemClickListener(this);

        pickupButton.setSelected(true);

        favButton.setSelected(false);
        // The favourite button stays hidden until a pickup has been picked.
        favButton.setVisibility(View.GONE);

        AppUtils.setClickListeners(this, gpsFab, favButton, pickupButton,
                dropButton, addButton, rightButton,
                view.findViewById(R.id.btn_left));

        fragmentManager = getChildFragmentManager();

        // Map setup uses this fragment as its callback, which leads to onMapReady.
        AppUtils.setupMap(fragmentManager, this);
    }

    /**
     * Implemented by the host to reset the rest of the screen after a booking completes.
     */
    public interface ResetListener {
        void reset();
    }
}
