/*
 * Shows the booking summary for a move, built from a cost estimate and pickup details passed as
 * arguments. The user picks extras (packing, lift, installer, one or two helpers, floor, goods
 * type) and a payment mode, and each priced choice recomputes the total. onViewCreated binds views
 * and listeners, then calls initData, which loads the arguments that every later handler relies
 * on. Cash bookings are sent at once; otherwise the Telr payment page opens first, and
 * onActivityResult sends the booking once the stored payment status is accepted. onResult then
 * either closes the activity for a later pickup or hands the created trip to the host's
 * BookingListener.
 */
package com.welneto.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cocosw.bottomsheet.BottomSheet;
import com.daddyservice.hellopickup.R;
import com.google.gson.Gson;
import com.welneto.activities.ActNavigation;
import com.welneto.models.ApiResult;
import com.welneto.models.AppUser;
import com.welneto.models.CostEstimate;
import com.welneto.models.Drop;
import com.welneto.models.RevContact;
import com.welneto.models.Trip;
import com.welneto.utils.ApiRequestTask;
import com.welneto.utils.AppPreferences;
import com.welneto.utils.AppUtils;
import com.welneto.utils.ResourceArrays;
import com.welneto.utils.ToastUtils;
import com.welneto.views.AlertDialogBuilder;
import com.dravovex.android.scrollablennumberpicker.ScrollableNumberPicker;
import com.dravovex.android.scrollablennumberpicker.ValueChangeListener;
import com.telr.mobile.sdk.activty.WebviewActivity;
import com.telr.mobile.sdk.entity.request.payment.Address;
import com.telr.mobile.sdk.entity.request.payment.App;
import com.telr.mobile.sdk.entity.request.payment.Billing;
import com.telr.mobile.sdk.entity.request.payment.Device;
import com.telr.mobile.sdk.entity.request.payment.MobileRequest;
import com.telr.mobile.sdk.entity.request.payment.Name;
import com.telr.mobile.sdk.entity.request.payment.Tran;
import com.telr.mobile.sdk.entity.response.status.Auth;
import com.telr.mobile.sdk.entity.response.status.StatusResponse;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The fragment is its own click, bottom-sheet menu, contact and API response listener, so every
 * callback below works on the same fields.
 */
public class BookingFragment extends Fragment implements View.OnClickListener, ApiRequestTask.ResponseListener,
        MenuItem.OnMenuItemClickListener, RevContactFragment.ContactListener {

    private Activity      activity;
    private BottomSheet   bottomSheet;
    private CostEstimate  costEstimate;
    private TextView      distanceText;
    private TextView      vehicleTypeText;
    private TextView      timeText;
    private TextView      amountText;
    private EditText      notesEdit;
    private View          packingView;
    private View          cashView;
    private View          walletView;
    private View          liftView;
    private View          installerView;
    private TextView      contactText;
    private TextView      goodsTypeText;
    private ScrollableNumberPicker floorPicker;
    private BookingListener        listener;
    private RevContactFragment     revContactFragment;
    private ImageView              helperOneView;
    private ImageView              helperTwoView;
    /**
     * True when there is more than one drop; it switches the contacts flow and adds per-extra-drop
     * charges in updateTotal.
     */
    private boolean                multipleDrops;
    /**
     * Set once the lift question has been answered, so later floor changes above zero do not ask
     * again until the floor returns to 0.
     */
    private boolean                liftPrompted;
    /**
     * Starts as the list held by pickupDetails and can be replaced by the contacts screen result;
     * submitBooking writes it back before sending.
     */
    private List<Drop>             drops;
    /**
     * Derived in updateTotal from the helper images (0, 1 or 2) and read by submitBooking.
     */
    private int    helperCount;
    private float  distanceKm;
    /**
     * Rebuilt from scratch on every updateTotal call; rounded to whole units for display and for
     * the payment amount.
     */
    private float  totalAmount;
    private String goodsType;
    private String pickupWhen;
    private String pickupDate;
    private String currency;
    private boolean                 cashPayment;
    private AppPreferences          session;
    private AppUser                 user;
    private View rootView;
    /**
     * Set only after an accepted card payment, then carried into the trip by submitBooking.
     */
    private String transRef;
    /**
     * Pickup details parsed from the "location" argument; its fields become the base of the Trip
     * sent to the server.
     */
    private CostEstimate            pickupDetails;
    private FragmentManager         childFragmentManager;

    public static BookingFragment newInstance(Bundle data) {
        BookingFragment fragment = new BookingFragment();
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * A view's selected state is the on/off flag that updateTotal and submitBooking read, so each
     * toggle recalculates the total.
     */
    private void toggleSelection(View view) {
        view.setSelected(!view.isSelected());
        updateTotal();
    }

    /**
     * Makes the two helper images act as a radio pair that also allows none: tapping the selected
     * one clears it, and the other is always cleared, so at most one is selected.
     */
    private void selectHelper(ImageView primary, ImageView secondary) {
        primary.setSelected(!primary.isSelected());
        secondary.setSelected(false);
        updateTotal();
    }

    /**
     * Produces "label: value", with the label taken from the string resource.
     */
    private void setLabel(TextView label, int label_id, String value) {
        label.setText(String.format("%s: %s", getString(label_id), value));
    }

    private void setCashPayment(boolean cashPayment) {
        this.cashPayment = cashPayment;
        cashView.setSelected(cashPayment);
        walletView.setSelected(!cashPayment);
    }

    /**
     * Turns a selection into the 1/0 flags the Trip fields expect.
     */
    private int selectedValue(View view) {
        return view.isSelected() ? 1 : 0;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Item ids are the array indexes assigned in showTypePicker, so ids 0 and 1 are the first
        // two goods types.
        goodsTypeText.setText(item.getTitle());
        // installer is offered only for the first two goods types
        if (item.getItemId() <= 1) {
            installerView.setVisibility(View.VISIBLE);
        } else {
            // Clear the installer before hiding it so a hidden option is not charged, then
            // recompute; the visible branch changes no selection and needs no recompute.
            installerView.setSelected(false);
            installerView.setVisibility(View.GONE);
            updateTotal();
        }
        return false;
    }

    /**
     * Built once from initData; onClick shows it for view_qty, and this fragment receives the
     * chosen item through onMenuItemClick.
     */
    private void showTypePicker() {
        try {
            BottomSheet.Builder builder = new BottomSheet.Builder(activity);
            builder.title(R.string.txt_select_type);
            String[] types = getResources().getStringArray(R.array.array_goods);
            for (int i = 0; i < types.length; i++) {
                // The sheet item id is the array index, which onMenuItemClick compares against.
                builder.sheet(i, types[i]);
            }
            builder.listener(this);
            bottomSheet = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitBooking() {
        try {
            Gson   gson = AppUtils.createGson();
            // Put the current drops, including any updated receiver contacts, into pickupDetails
            // before serializing it.
            pickupDetails.setDrops(drops);
            // Round-trips through JSON so every field name shared with Trip is copied over; the
            // user's selections are then laid on top.
            String json = gson.toJson(pickupDetails);
            Trip   trip = gson.fromJson(json, Trip.class);

            trip.setHelperCount(helperCount);
            trip.setFloorNo(String.valueOf(floorPicker.getValue()));
            // Payment mode is 0 for cash and 1 otherwise.
            trip.setPaymentMode(cashPayment ? 0 : 1);
            trip.setPackageReq(selectedValue(packingView));
            trip.setLiftFacility(selectedValue(liftView));
            trip.setInstaller(selectedValue(installerView));
            trip.setPickupNotes(notesEdit.getText().toString().trim());
            trip.setPickupWhen(pickupWhen);
            trip.setPickupDate(pickupDate);
            trip.setGoodsType(goodsType);
            trip.setTransRef(AppUtils.trimOrEmpty(transRef));
            ApiRequestTask task = new ApiRequestTask(activity);
            task.setListener(this);
            // The server reply comes back through onResult, since this fragment is the task's
            // listener.
            task.send("createBooking", gson.toJson(trip));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assembles the payment page request from device, app, transaction and billing parts, using
     * the current user, currency, pickup address and rounded total.
     */
    private MobileRequest buildPaymentRequest() {
        // init request model
        MobileRequest mobile = new MobileRequest();

        mobile.setStore("YOUR_STORE_ID");
        mobile.setKey("");

        Device device = new Device();
        device.setId(AppUtils.getAndroidId(activity));
        device.setType(Build.BOARD);
        mobile.setDevice(device);

        App app = new App();
        app.setId("YOUR_APP_ID");
        app.setName(getString(com.telr.mobile.sdk.R.string.app_name));
        app.setUser(user.getFirstName());
        app.setVersion("3.3");
        app.setSdk(String.valueOf(10047));
        mobile.setApp(app);

        Tran tran = new Tran();
        tran.setTest("1");
        tran.setType("auth");
        tran.setClazz("paypage");
        // A fresh random non-negative 128-bit integer in decimal is used as the cart id for each
        // request.
        tran.setCartid(String.valueOf(new BigInteger(128, new Random())));
        tran.setDescription("Payment for " + getString(com.telr.mobile.sdk.R.string.app_name));
        tran.setCurrency(currency);
        // Amount is sent in whole units, e.g. a total of 179.6 becomes "180".
        tran.setAmount(String.valueOf(Math.round(totalAmount)));
        tran.setLangauge("");
        tran.setVersion("3.3");
        mobile.setTran(tran);

        Name name = new Name();
        name.setFirst(user.getFirstName());
        name.setLast(user.getLastName());
        name.setTitle("");

        Address address = new Address();
        address.setCity(pickupDetails.getPickupLocation());
        address.setRegion(pickupDetails.getPickupLocation());
        address.setLine1(pickupDetails.getPickupAddress());
        address.setCountry("");

        Billing billing = new Billing();
        billing.setAddress(address);
        billing.setName(name);
        billing.setEmail(user.getEmail());
        billing.setPhone(user.getContactNo());
        mobile.setBilling(billing);
        return mobile;
    }

    /**
     * Checks run in order: goods type chosen, network available, then payment mode decides between
     * direct booking and the payment page.
     */
    private void proceedPayment() {
        try {
            // The goods label stays empty until an item is picked in the bottom sheet.
            goodsType = goodsTypeText.getText().toString();
            if (goodsType.isEmpty()) {
                AppUtils.showSnackbar(rootView, R.string.txt_select_good_type);
            } else if (!AppUtils.isNetworkAvailable(activity)) {
                AppUtils.showNoInternet(rootView);
            } else if (cashPayment) {
                submitBooking();
            } else {
                final Intent mobilePaymentRequestIntent = new Intent(activity, WebviewActivity.class);
                mobilePaymentRequestIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                mobilePaymentRequestIntent.putExtra("com.telr.mobile.sdk.MESSAGE", buildPaymentRequest());
                mobilePaymentRequestIntent.putExtra("successClass", "com.welneto.activities.ActPayment");
                mobilePaymentRequestIntent.putExtra("failedClass", "com.welneto.activities.ActPayment");
                mobilePaymentRequestIntent.putExtra("securityEnabled", true);
                // Clears the stored status so onActivityResult cannot act on a status left over
                // from an earlier attempt.
                session.putString("payment", "");
                // Request code 111 is the one onActivityResult accepts.
                startActivityForResult(mobilePaymentRequestIntent, 111);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLiftChargeAlert() {
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setTitle(R.string.txt_alert);
        builder.setMessage(R.string.txt_lift_charge);
        builder.useOkButton();
        builder.show();
    }

    /**
     * Asks whether a lift is available; "yes" selects the lift view, "no" clears it and adds the
     * lift-charge notice.
     */
    private void showLiftFacilityAlert() {
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setTitle(R.string.txt_alert);
        builder.setMessage(R.string.txt_lift_facility);
        builder.useYesNoButtons();
        builder.setListener(new AlertDialogBuilder.AlertListener() {
            @Override
            public void onAction(boolean confirmed) {
                if (confirmed) {
                    liftView.setSelected(true);
                } else {
                    liftView.setSelected(false);
                    showLiftChargeAlert();
                }
                // Recorded either way so the floor picker does not prompt again.
                liftPrompted = true;
            }
        });
        builder.show();
    }

    /**
     * Sums the base estimate, helper, installer, packing and extra-drop charges, then subtracts a
     * percentage discount. Example: base 100, distance not above the minimum, helper charge 20
     * with two helpers gives 140; packing 10 gives 150; three drops with location charge 15 and
     * extra helper charge 5 add 2 × (15 + 10) = 50, giving 200; a discount of 10 then gives 180.
     */
    private void updateTotal() {
        try {
            totalAmount = costEstimate.getMovingCostEstimate();
            // Strictly greater, so a distance equal to the minimum rate distance still uses the
            // lower helper and installer charges.
            boolean aboveMin  = distanceKm > costEstimate.getMinRateDistance();
            boolean installer = installerView.isSelected();
            // Helper one is checked first; selectHelper keeps both from being selected together.
            helperCount = helperOneView.isSelected() ? 1 : helperTwoView.isSelected() ? 2 : 0;
            totalAmount += helperCount * (aboveMin ? costEstimate.getHelperAboveCharge() : costEstimate.getHelperCharge());
            totalAmount += installer ? (aboveMin ? costEstimate.getInstallerAboveCharge() : costEstimate.getInstallerCharge()) : 0;
            totalAmount += packingView.isSelected() ? costEstimate.getPackagingCost() : 0;
            if (multipleDrops) {
                float helperCharge    = helperCount * costEstimate.getAdHelperCharge();
                float installerCharge = installer ? costEstimate.getAdInstallerCharge() : 0;
                float charges         = costEstimate.getAdLocationCharge() + helperCharge + installerCharge;
                // Only drops after the first are charged extra.
                float additions       = (drops.size() - 1) * charges;
                totalAmount          += additions;
            }
            float discount = costEstimate.getDiscount();
            if (discount > 0) {
                // The discount is a percentage of the full total, extra-drop charges included.
                float discountAmount = (totalAmount * discount) / 100;
                totalAmount -=  discountAmount;
            }
            amountText.setText(getString(R.string.txt_amt) + " " + AppUtils.formatCurrencyInt(activity, Math.round(totalAmount)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after the views are bound, since it writes labels and the total into them.
     */
    private void initData() {
        session = new AppPreferences(activity);
        user = session.getUser();
        childFragmentManager = getChildFragmentManager();
        currency = AppUtils.getCurrencySymbol(activity);
        Bundle args = getArguments();
        // Both the estimate and the location come from the fragment arguments.
        costEstimate = args.getParcelable("estimate");
        pickupDetails = args.getParcelable("location");
        distanceKm = costEstimate.getDistanceKm();
        pickupWhen = args.getString("p_when");
        pickupDate = args.getString("p_date");
        drops = pickupDetails.getDrops();
        multipleDrops = drops.size() > 1;
        // Cash is the default payment mode.
        setCashPayment(true);
        setLabel(distanceText, R.string.txt_distance, distanceKm + "" + getString(R.string.txt_km));
        // The "v_type" argument indexes the truck name table, defaulting to 0.
        setLabel(vehicleTypeText, R.string.txt_v_type, getString(ResourceArrays.truckNameIds[args.getInt("v_type", 0)]));
        setLabel(timeText, R.string.txt_pickup_time, AppUtils.formatDateTimeDisplay(pickupDate));
        contactText.setText(multipleDrops ? R.string.txt_add_rev_contacts : R.string.txt_add_rev_contact);
        showTypePicker();
        updateTotal();
    }

    /**
     * With several drops a separate screen edits the whole list under request code 115; with one
     * drop a dialog edits the first drop's contact and reports through onContactChosen.
     */
    private void openContacts() {
        if (multipleDrops) {
            Intent intent = new Intent(activity, ActNavigation.class);
            intent.putExtra("title", R.string.txt_rev_contacts);
            intent.putExtra("type", 115);
            intent.putParcelableArrayListExtra("drops", (ArrayList<? extends Parcelable>) drops);
            startActivityForResult(intent, 115);
        } else {
            revContactFragment = RevContactFragment.newInstance(drops.get(0).getRevContact());
            revContactFragment.setListener(this);
            revContactFragment.show(childFragmentManager, "");
        }
    }

    /**
     * Handles results forwarded from outside this fragment, because onActivityResult here ignores
     * everything but request code 111. Type 115 replaces the whole drop list; anything else is
     * passed to the open contact dialog as a picked contact.
     */
    public void onContactsResult(Intent data) {
        try {
            if (115 == data.getIntExtra("type", 0)) {
                drops = data.getParcelableArrayListExtra("drops");
                contactText.setText(R.string.txt_upd_contacts);
            } else {
                revContactFragment.onContactPicked(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onContactChosen(RevContact revContact) {
        try {
            contactText.setText(R.string.txt_upd_contact);
            // Writes into the first drop, which submitBooking later places in pickupDetails.
            drops.get(0).setRevContact(revContact);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String url, ApiResult result) {
        try {
            // The server message is shown for both success and failure.
            ToastUtils.showMessage(activity, result.getMessage());
            if (!result.isSuccess()) {
                return;
            }
            // The comparison ignores case; a later pickup closes the activity after the alert, and
            // any other pickup passes the trip to the host.
            boolean later = "LATER".equalsIgnoreCase(pickupWhen);
            if (later) {
                AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                builder.setTitle(R.string.txt_booking_success);
                builder.setMessage(R.string.txt_later_msg);
                builder.useOkButton();
                builder.setListener(new AlertDialogBuilder.AlertListener() {
                    @Override
                    public void onAction(boolean confirmed) {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                });
                builder.show();
            } else if (null != listener) {
                Bundle data = new Bundle();
                data.putParcelable("trip", result.getData().getTrip());
                // Skipped after onDetach, because the listener is cleared there.
                listener.onTripCreated(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the payment page result, request code 111, is handled here.
        if (111 != requestCode) {
            return;
        }
        try {
            Gson             gson     = AppUtils.createGson();
            // The payment status is read from preferences under "payment", not from the returned
            // intent, and parsed as a StatusResponse.
            String           payment  = session.getString("payment");
            StatusResponse   response = gson.fromJson(payment, StatusResponse.class);
            if (null == response) {
                return;
            }
            Auth auth = response.getAuth();
            // Only status "A" or "H" lets the booking go ahead; a missing auth or any other status
            // shows the failure alert.
            if (null == auth || (!"A".equals(auth.getStatus())
                    && !"H".equals(auth.getStatus()))) {
                AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                builder.setTitle(R.string.txt_pay_fail);
                builder.setMessage(null == auth ? "" : auth.getMessage());
                builder.useOkButton();
                builder.show();
            } else {
                // The transaction reference is kept so submitBooking can attach it to the trip.
                transRef = auth.getTranref();
                submitBooking();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement BookingListener; otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof BookingListener) {
            listener = (BookingListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.txt_change:
                    activity.finish();
                    break;
                case R.id.btn_right:
                    proceedPayment();
                    break;
                case R.id.view_qty:
                    bottomSheet.show();
                    break;
                case R.id.view_r_contact:
                    openContacts();
                    break;
                case R.id.view_packing:
                    toggleSelection(packingView);
                    break;
                case R.id.view_cash:
                    setCashPayment(true);
                    break;
                case R.id.view_wallet:
                    setCashPayment(false);
                    break;
                case R.id.view_lift:
                    // The lift flag is not priced in updateTotal, so this toggle does not
                    // recompute the total.
                    liftView.setSelected(!liftView.isSelected());
                    break;
                case R.id.view_installer:
                    toggleSelection(installerView);
                    break;
                case R.id.img_helper_one:
                    selectHelper(helperOneView, helperTwoView);
                    break;
                case R.id.img_helper_two:
                    selectHelper(helperTwoView, helperOneView);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_booking, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        rootView = AppUtils.getViewRoot(activity);
        amountText = view.findViewById(R.id.txt_amt);
        distanceText = view.findViewById(R.id.txt_distance);
        vehicleTypeText = view.findViewById(R.id.txt_v_type);
        timeText = view.findViewById(R.id.txt_time);
        notesEdit = view.findViewById(R.id.edt_notes);
        packingView = view.findViewById(R.id.view_packing);
        cashView = view.findViewById(R.id.view_cash);
        walletView = view.findViewById(R.id.view_wallet);
        liftView = view.findViewById(R.id.view_lift);
        installerView = view.findViewById(R.id.view_installer);
        goodsTypeText = view.findViewById(R.id.txt_type);
        contactText = view.findViewById(R.id.txt_contact);
        helperOneView = view.findViewById(R.id.img_helper_one);
        helperTwoView = view.findViewById(R.id.img_helper_two);
        // Registers this fragment as click listener on every interactive view; onClick dispatches
        // by view id.
        AppUtils.setClickListeners(this,
                packingView,
                installerView,
                cashView,
                walletView,
                liftView,
                helperOneView,
                helperTwoView,
                view.findViewById(R.id.view_qty),
                view.findViewById(R.id.btn_right),
                view.findViewById(R.id.view_r_contact),
                view.findViewById(R.id.txt_change)
        );
        floorPicker = view.findViewById(R.id.number_picker_horizontal);
        floorPicker.setListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(int value) {
                // Asks about a lift only when a floor above zero is chosen, the lift is not
                // selected, and the question has not yet been answered.
                if (value > 0 && !liftView.isSelected() && !liftPrompted) {
                    showLiftFacilityAlert();
                }
                // Returning to floor 0 resets the lift state and hides the option, so the question
                // is asked again for the next nonzero floor.
                if (value == 0) {
                    liftPrompted = false;
                    liftView.setSelected(false);
                    liftView.setVisibility(View.GONE);
                } else {
                    liftView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Runs last, because it fills views that are looked up above.
        initData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a late server reply does not reach a detached host.
        listener = null;
    }

    public interface BookingListener {
        void onTripCreated(Bundle bundle);
    }

}
