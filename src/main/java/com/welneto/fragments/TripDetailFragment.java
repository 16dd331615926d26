/*
 * Shows one trip passed in the fragment arguments and offers the actions its lead status allows.
 * onViewCreated looks up every view and then calls bindTrip, which reads the Trip parcel, draws a
 * static map of the pickup and drops, fills the text and charge rows, and calls bindDriver and
 * bindRating. User taps go through onClick: the left button cancels, starts live tracking or
 * fetches an invoice depending on lead status, the reschedule button chains a date picker into a
 * time picker, and the rating dialog posts a review. Cancel, reschedule and rating replies update
 * the shared trip field, refresh part of the screen and call setTripResult so the host activity
 * gets the changed trip back.
 */
package com.welneto.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.daddyservice.hellopickup.R;
import com.welneto.adapters.DropLocationAdapter;
import com.welneto.models.ApiResult;
import com.welneto.models.Driver;
import com.welneto.models.Drop;
import com.welneto.models.Trip;
import com.welneto.models.UserRating;
import com.welneto.models.VehicleInfo;
import com.welneto.utils.ApiRequestTask;
import com.welneto.utils.AppUtils;
import com.welneto.utils.ResourceArrays;
import com.welneto.utils.ToastUtils;
import com.sylaria.sdk.core.Sylaria;
import com.sylaria.sdk.models.MarkerOption;
import com.sylaria.sdk.models.TrackingBuilder;

import java.util.List;

import org.json.JSONObject;

/**
 * The fragment itself is the response listener only for cancelTrip; invoice, reschedule and rating
 * requests each get their own inner callback class, so each reply type is handled separately.
 */
public class TripDetailFragment extends Fragment implements ApiRequestTask.ResponseListener,
        View.OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Read from the arguments in bindTrip and then changed in place by the callbacks (lead status,
     * pickup date, invoice link, rating) before being returned through setTripResult.
     */
    private Trip trip;
    private Dialog reviewDialog;
    private TextView tripIdText;
    private TextView dateText;
    private TextView typeText;
    private TextView notesText;
    private TextView startText;
    private TextView startTimeText;
    private TextView amountText;
    private TextView payRefText;
    private TextView totalText;
    private TextView baseChargeText;
    private TextView driverNameText;
    private TextView contactText;
    private TextView regNoText;
    private TextView distanceText;
    private TextView statusText;
    private TextView commentText;
    private TextView goodsTypeText;
    private TextView helperChargeText;
    private TextView packageChargeText;
    private TextView installerText;
    private TextView payModeText;
    private TextView adChargeText;
    private RecyclerView dropList;
    private View packingView;
    private View helperView;
    private View dDetailView;
    private View ratingView;
    private View notesView;
    private View subRatingView;
    private View emptyRatingView;
    private View installerView;
    private View reviewView;
    private View callButton;
    private RatingBar userRatingBar;
    private Activity activity;
    private View networkErrorView;
    private ImageView mapImage;
    /**
     * Drop list of the current trip, shared by the map URL builder and the drop list adapter.
     */
    private List<Drop> drops;
    /**
     * Set only in bindDriver when the trip has a driver, and read by dialDriver.
     */
    private String driverPhone;
    /**
     * An empty value means no invoice link is known yet, so downloadInvoice asks the server for
     * one instead of opening it.
     */
    private String invoiceLink;
    private TextView leftButton;
    private TextView discountText;
    private View rescheduleView;
    private View adChargeView;
    private View discountView;
    private TextView driverRatingText;
    /**
     * Date parts picked in onDateSet are held in these fields until onTimeSet joins them with the
     * chosen time.
     */
    private String monthString;
    private String dayString;
    /**
     * Kept as a field so RescheduleCallback can apply the same date that was sent once the server
     * accepts it.
     */
    private String newPickupDate;
    private int pickupYear;
    // Left button label, indexed by lead status
    private static final int[] statusLabelIds = {
            R.string.txt_cancel,
            R.string.txt_live_track,
            R.string.empty,
            R.string.txt_mail_inv
    };

    /**
     * The bundle must carry the Trip parcelable under the key "trip", because bindTrip reads it
     * from there.
     */
    public static TripDetailFragment newInstance(Bundle bundle) {
        TripDetailFragment fragment = new TripDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The amount is always written, but the row is shown only when the charge is greater than 1,
     * so 0 and 1 hide it while 50 shows it.
     */
    private void bindCharge(TextView chargeText,View chargeView,int charge){
        chargeText.setText(AppUtils.formatCurrencyInt(activity,charge));
        chargeView.setVisibility(charge > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Checks run in a fixed order: a zero rating is rejected first, then a comment that is
     * non-empty but shorter than 10 characters ("ok" fails, "" passes because the comment is
     * optional), then connectivity. The reply goes to RatingCallback.
     */
    private void submitRating(final String comment, final float rating) {
        try {
            if (rating == 0 ){
                ToastUtils.showToast(activity,R.string.txt_rating_empty);
            }else if (! comment.isEmpty() && comment.length() < 10){
                ToastUtils.showToast(activity,R.string.txt_comment_short);
            }else if (! AppUtils.isNetworkAvailable(activity)){
                ToastUtils.showNoInternetToast(activity);
            }else{
                // The dialog is closed only after every check passes, so the user can fix the
                // input without retyping it.
                reviewDialog.dismiss();
                ApiRequestTask requestTask = new ApiRequestTask(activity);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("rating",rating);
                jsonObject.put("review", comment);
                jsonObject.put("trip_id",trip.getId());
                requestTask.setListener(new RatingCallback());
                requestTask.sendJson("leadRating",jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fragment is the listener here, so the reply arrives in the fragment's own onResult,
     * which marks the trip with status 2.
     */
    private void cancelTrip() {
        try {
            if (! AppUtils.isNetworkAvailable(activity)){
                AppUtils.showNoInternet(networkErrorView);
            }else{
                ApiRequestTask requestTask = new ApiRequestTask(activity);
                requestTask.setListener(this);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("tripId",trip.getId());
                requestTask.sendJson("cancelTrip",jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a static map image URL with a green marker at the pickup and one marker per drop:
     * orange for every drop except the last, which is red. For three drops the colours are orange,
     * orange, red; with no drops only the pickup marker is added.
     */
    private void loadMap(){
        String mapKey = getString(R.string.map_key);
        StringBuilder builder = new StringBuilder("https://maps.googleapis.com/maps/api/staticmap?size=600x300" +
                "&maptype=roadmap&key="+mapKey);
        builder.append("&markers=color:green|");
        builder.append(trip.getPickupLat());
        builder.append(",");
        builder.append(trip.getPickupLong());
        int index = 0;
        int length = drops.size();
        for (Drop drop : drops) {
            // Only the final iteration has index equal to length - 1, so exactly one drop, the
            // last, gets the red marker.
            String markerColor = length - 1 == index ? "color:red" : "color:orange";
            builder.append("&markers="+markerColor+"|" + drop.getDropLat()+","+drop.getDropLong());
            index++;
        }

        AppUtils.loadImage(activity,mapImage,builder.toString(),R.drawable.ic_map_holder);
    }

    /**
     * Status values line up with the labels in statusLabelIds: 0 cancels, 1 starts tracking, 3
     * opens or fetches the invoice. Status 2 has an empty label and no action, and any other
     * status does nothing.
     */
    private void handleLeftButton(){
        try {
            int leadStatus = trip.getLeadStatus();
            switch (leadStatus) {
                case 0:
                    cancelTrip();
                    break;
                case 1:
                    startLiveTracking();
                    break;
                case 3:
                    downloadInvoice();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call, so no
     * call permission is needed.
     */
    private void dialDriver(){
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:"+driverPhone));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The driver section is made visible only when a driver exists, and the registration line only
     * when vehicle info exists; otherwise they keep their layout state. The rating section is
     * refreshed here as well.
     */
    private void bindDriver() {
        Driver driver = trip.getDriver();
        VehicleInfo vehicleInfo = trip.getVehicleInfo();
        if (driver != null) {
            driverPhone = driver.getContactNo();
            dDetailView.setVisibility(View.VISIBLE);
            driverNameText.setText(driver.getName());
            contactText.setText(driverPhone);
            driverRatingText.setText(String.valueOf(driver.getRating()));
        }

        if (vehicleInfo != null) {
            regNoText.setVisibility(View.VISIBLE);
           String regNo = getString(R.string.txt_vehicle_no) + " : "+ vehicleInfo.getRegNo();
            regNoText.setText(regNo);
        }
        bindRating();
    }

    /**
     * Every call reads trip and drops from the arguments again and redraws the whole screen, so
     * all visibility rules below are recomputed from the trip's current lead status.
     */
    private void bindTrip() {
        try {
            trip = getArguments().getParcelable("trip");
            drops = trip.getDrops();
            loadMap();
            dateText.setText(AppUtils.formatDateTimeDisplay(trip.getPickupDate()));
            amountText.setText(AppUtils.formatCurrencyFloat(activity, trip.getCostEstimate()));
            String id = "#" + trip.getId();
            tripIdText.setText(id);
            String km = trip.getDistance() + " " + getString(R.string.txt_km);
            distanceText.setText(km);
            // pickupType indexes ResourceArrays.truckNameIds, so it must be within that array.
            typeText.setText(ResourceArrays.truckNameIds[trip.getPickupType()]);
            AppUtils.setStatusText(activity, statusText, trip.getLeadStatus(),trip.getPickupStatus());
            startText.setText(trip.getPickupAddress());
            String transRef = trip.getTransRef();
            String payRef = getString(R.string.txt_pay_ref) + " " +transRef;
            payRefText.setText(payRef);
            // The pay reference row is hidden when the transaction reference is empty, even though
            // its text was already set.
            payRefText.setVisibility(transRef.isEmpty() ? View.GONE : View.VISIBLE);
            startTimeText.setText(AppUtils.formatTime(trip.getStartsAt()));
            DropLocationAdapter adapter = new DropLocationAdapter(activity, drops);
            adapter.setEndsAt(trip.getEndsAt());
            dropList.setAdapter(adapter);
            String notes = trip.getPickupNotes();
            notesText.setText(notes);
            // The notes section is removed entirely when there are no pickup notes.
            notesView.setVisibility(notes.isEmpty() ? View.GONE : View.VISIBLE);
            String goodsType = getString(R.string.txt_goods_type) + " : " + trip.getGoodsType();
            goodsTypeText.setText(goodsType);
            bindDriver();
            baseChargeText.setText(AppUtils.formatCurrencyInt(activity, trip.getBaseCharge()));
            bindCharge(packageChargeText,packingView,trip.getPackageCharge());
            bindCharge(helperChargeText, helperView,trip.getHelperCharge());
            bindCharge(installerText,installerView,trip.getInstallerCharge());
            bindCharge(adChargeText,adChargeView,trip.getAdditionalCharges());
            // The payment mode label comes only from the cash flag: cash when true, wallet
            // otherwise.
            payModeText.setText(trip.isCashModePay() ? R.string.txt_cash : R.string.txt_wallet);
            totalText.setText(AppUtils.formatCurrencyFloat(activity, trip.getCostEstimate()));
            invoiceLink = trip.getInvoiceLink();
            int leadStatus = trip.getLeadStatus();
            float discount = trip.getDiscount();
            discountText.setText(AppUtils.formatCurrencyFloat(activity,discount));
            boolean isClosed = 3 == leadStatus;
            boolean isCancelled = 2 == leadStatus;
            boolean isOrganisation = AppUtils.getCurrentUser(activity).isOrgUser();
            // Rescheduling is offered only for status 0 trips whose pickupWhen is "LATER",
            // compared without regard to case.
            boolean canReschedule = leadStatus == 0 && "LATER".equalsIgnoreCase(trip.getPickupWhen());
            // The length check keeps the index inside the four-entry label array, so statuses of 4
            // and above get the empty label.
            leftButton.setText(leadStatus < 4 ? statusLabelIds[leadStatus] : R.string.empty);
            // The left button is hidden for status 2, and for status 3 when the current user is an
            // organisation user, so in that case the invoice action is not offered.
            leftButton.setVisibility((isCancelled || (isClosed && isOrganisation)) ? View.GONE : View.VISIBLE);
            rescheduleView.setVisibility(canReschedule ? View.VISIBLE : View.GONE);
            discountView.setVisibility(discount > 0 ? View.VISIBLE : View.GONE);
            // Status 3 shows the rating section and hides the call button and contact number.
            ratingView.setVisibility(isClosed ? View.VISIBLE: View.GONE);
            callButton.setVisibility(isClosed ? View.GONE : View.VISIBLE);
            contactText.setVisibility(isClosed ? View.GONE : View.VISIBLE);

            // A status 3 trip with no user rating opens the review dialog automatically each time
            // the trip is bound.
            if (isClosed && null == trip.getUserRating() ){
                showReviewDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches between the empty placeholder and the filled rating view, and fills stars and
     * comment only when a rating exists. The review row is hidden when the review text is empty.
     */
    private void bindRating() {
        try {
            UserRating userRating = trip.getUserRating();
            boolean isRated = null != userRating;
            AppUtils.toggleViews(isRated,emptyRatingView,subRatingView);
            if (! isRated) return;
            String comment = userRating.getReview();
            userRatingBar.setRating(userRating.getRating());
            commentText.setText(comment);
            reviewView.setVisibility(comment.isEmpty() ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new Dialog and replaces reviewDialog, so close and submitRating always
     * dismiss the most recently opened one. The transparent window background lets the layout draw
     * its own shape.
     */
    private void showReviewDialog() {
            try {
                reviewDialog = new Dialog(activity);
                reviewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                reviewDialog.setContentView(R.layout.dialog_review);
                reviewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                final TextView title = reviewDialog.findViewById(R.id.txt_title);
                final EditText commentEdit = reviewDialog.findViewById(R.id.edt_comment);
                commentEdit.setSingleLine(false);
                final RatingBar ratingBar = reviewDialog.findViewById(R.id.user_rating);
                title.setText(R.string.trip_rating);
                reviewDialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        reviewDialog.dismiss();
                    }
                });
                reviewDialog.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The comment is trimmed before validation, so a comment of only spaces
                        // counts as empty and is accepted.
                        submitRating(commentEdit.getText().toString().trim(), ratingBar.getRating());
                    }
                });

                reviewDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    /**
     * The marker id is the trip id as a string, and the icon is chosen from truckMarkerIds by
     * pickupType, so pickupType must also be a valid index into that array.
     */
    private void startLiveTracking(){
        MarkerOption option = new MarkerOption(String.valueOf(trip.getId()));
        option.setIconMarker(ResourceArrays.truckMarkerIds[trip.getPickupType()]);
        TrackingBuilder builder = new TrackingBuilder(option).withTitle(getString(R.string.txt_liv_track));
        Sylaria.startTracking(builder.build());
    }

    /**
     * setResult does not finish the activity; each later call replaces the earlier result, and the
     * last one is delivered when the activity finishes.
     */
    private void setTripResult() {
        Intent intent = new Intent();
        intent.putExtra("trip", trip);
        activity.setResult(Activity.RESULT_OK, intent);
    }

    /**
     * A link that is already known is opened right away with no network check. Otherwise, if
     * connected, the server is asked for a link and InvoiceCallback opens it.
     */
    private void downloadInvoice() {
        try {
            if (! invoiceLink.isEmpty()) {
                AppUtils.openUrlInCustomTab(activity, invoiceLink);
            } else if (! AppUtils.isNetworkAvailable(activity)) {
                    AppUtils.showNoInternet(networkErrorView);
                } else {
                    ApiRequestTask requestTask = new ApiRequestTask(activity);
                    requestTask.setListener(new InvoiceCallback());
                    requestTask.sendJson("downloadInvoice", new JSONObject().put("tripId", trip.getId()));
                }
            } catch(Exception e){
                e.printStackTrace();
            }
        }

    /**
     * The isShown check ignores callbacks from a picker that is no longer on screen. DatePicker
     * months start at zero, so a March pick arrives as 2 and is stored as month 3.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        if (datePicker.isShown()){
            pickupYear = year;
            monthString = AppUtils.padTwoDigits(month + 1);
            dayString = AppUtils.padTwoDigits(day);
            // The fragment is passed as the time listener, so onTimeSet completes the reschedule
            // using the date stored just above.
            AppUtils.showTimePicker(activity,this);
        }
    }

    /**
     * Reached only for cancelTrip replies. On success the status is set to 2 and the screen is
     * rebound, which hides the left button and the reschedule option.
     */
    @Override
    public void onResult(String requestName, ApiResult result) {
        try {
            ToastUtils.showMessage(activity,result.getMessage());
            if(result.isSuccess()){
                trip.setLeadStatus(2);
                bindTrip();
                setTripResult();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the new link is stored both in the field and on the trip, so the next tap opens
     * it directly instead of asking the server again.
     */
    private class InvoiceCallback implements ApiRequestTask.ResponseListener{

        @Override
        public void onResult(String requestName, ApiResult result) {
           try {
               ToastUtils.showMessage(activity,result.getMessage());
               if (! result.isSuccess()) return;
               invoiceLink = result.getData().getInvoiceLink();
               if (! invoiceLink.isEmpty()){
                   trip.setInvoiceLink(invoiceLink);
                   AppUtils.openUrlInCustomTab(activity,invoiceLink);
               }
           }catch (Exception e ){
               e.printStackTrace();
           }
        }
    }

    /**
     * btn_right is the reschedule button labelled in onViewCreated; it starts the date-then-time
     * picker chain.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()){
                case R.id.btn_left:
                    handleLeftButton();
                    break;
                case R.id.btn_add_rate:
                    showReviewDialog();
                    break;
                case R.id.btn_d_call:
                    dialDriver();
                    break;
                case R.id.btn_right:
                    AppUtils.showDatePicker(activity,this);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_trip_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        networkErrorView = AppUtils.getViewRoot(activity);
        tripIdText = view.findViewById(R.id.txt_trip_id);
        distanceText = view.findViewById(R.id.txt_distance);
        dateText = view.findViewById(R.id.txt_date);
        typeText = view.findViewById(R.id.txt_type);
        statusText = view.findViewById(R.id.txt_status);
        notesText = view.findViewById(R.id.txt_notes);
        amountText = view.findViewById(R.id.txt_amt);
        payRefText = view.findViewById(R.id.txt_pay_ref);
        totalText = view.findViewById(R.id.txt_total);
        startText = view.findViewById(R.id.txt_start);
        startTimeText = view.findViewById(R.id.txt_start_time);
        dropList = view.findViewById(R.id.list_view);
        baseChargeText = view.findViewById(R.id.txt_base);
        driverNameText = view.findViewById(R.id.txt_name);
        contactText = view.findViewById(R.id.txt_contact);
        regNoText = view.findViewById(R.id.txt_reg_no);
        ratingView = view.findViewById(R.id.view_rating);
        subRatingView = view.findViewById(R.id.sub_rating);
        emptyRatingView = view.findViewById(R.id.empty_rating);
        userRatingBar = view.findViewById(R.id.user_rating);
        commentText = view.findViewById(R.id.txt_comment);
        goodsTypeText = view.findViewById(R.id.txt_goods_type);
        driverRatingText = view.findViewById(R.id.txt_d_rating);
        helperChargeText = view.findViewById(R.id.txt_helper_charge);
        installerText = view.findViewById(R.id.txt_installer);
        packageChargeText = view.findViewById(R.id.txt_pkg_charge);
        discountText = view.findViewById(R.id.txt_discount);
        payModeText = view.findViewById(R.id.txt_pay_mode);
        adChargeText = view.findViewById(R.id.txt_ad_charge);
        dDetailView = view.findViewById(R.id.view_d_detail);
        notesView = view.findViewById(R.id.view_notes);
        reviewView = view.findViewById(R.id.view_review);
        packingView = view.findViewById(R.id.view_packing);
        helperView = view.findViewById(R.id.view_helper);
        installerView = view.findViewById(R.id.view_installer);
        discountView = view.findViewById(R.id.view_discount);
        adChargeView = view.findViewById(R.id.view_ad_charge);
        mapImage = view.findViewById(R.id.img_map);
        callButton = view.findViewById(R.id.btn_d_call);
        leftButton = view.findViewById(R.id.btn_left);
        rescheduleView = view.findViewById(R.id.view_right);
        // Hidden until bindTrip decides whether this trip can be rescheduled.
        rescheduleView.setVisibility(View.GONE);
        TextView rescheduleText = view.findViewById(R.id.btn_right);
        rescheduleText.setText(R.string.txt_reschedule);
        // The add-rating button is looked up inline because it is only needed as a click target.
        AppUtils.setClickListeners(this,leftButton,rescheduleText,callButton,view.findViewById(R.id.btn_add_rate));
        AppUtils.setNonScrollingLinearLayout(activity,dropList);
        bindTrip();
    }

    /**
     * Joins the stored date parts with the chosen time, stops if the result is not a valid future
     * time, and sends the reschedule only when the network is available. With no network nothing
     * is sent.
     */
    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        try {
            if (! timePicker.isShown()) return;
            newPickupDate = AppUtils.formatDateTime(pickupYear, monthString, dayString, hour, minute);
            if (! AppUtils.validateFutureTime(activity,newPickupDate)) return;
            if (AppUtils.isNetworkAvailable(activity)){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("tripId",trip.getId());
                jsonObject.put("pickupDate", newPickupDate);
                ApiRequestTask requestTask = new ApiRequestTask(activity);
                requestTask.setListener(new RescheduleCallback());
                requestTask.sendJson("reschedulePickup",jsonObject);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads newPickupDate at reply time, so it holds the most recently picked date. Only the date
     * text is refreshed here, not the whole screen.
     */
    private class RescheduleCallback implements ApiRequestTask.ResponseListener {
        @Override
        public void onResult(String requestName, ApiResult result) {
         try {
             ToastUtils.showMessage(activity,result.getMessage());
             if (result.isSuccess()){
                 trip.setPickupDate(newPickupDate);
                 dateText.setText(AppUtils.formatDateTimeDisplay(newPickupDate));
                 setTripResult();
             }
         }catch (Exception e ){
             e.printStackTrace();
         }
        }
    }

    /**
     * Stores the rating object returned by the server on the trip and redraws only the rating
     * section before passing the trip back to the activity.
     */
    private class RatingCallback implements ApiRequestTask.ResponseListener{

        @Override
        public void onResult(String requestName, ApiResult result) {
          try {
              ToastUtils.showMessage(activity,result.getMessage());
              if (result.isSuccess()){
                  trip.setUserRating(result.getData().getUserRating());
                  bindRating();
                  setTripResult();
              }
          }catch (Exception e ){
              e.printStackTrace();
          }
        }
    }

}
