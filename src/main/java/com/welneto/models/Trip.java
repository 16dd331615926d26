/*
 * Holds one trip record that Gson parses from JSON and that passes between Android components as a
 * Parcelable. The private Parcel constructor reads thirty-five values in exactly the order
 * writeToParcel writes them, so both lists must always change together. Some getters convert
 * values by rounding, truncating or trimming, while others return them raw. The setters let
 * callers fill in a trip locally before it is sent or parcelled.
 */
package com.welneto.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welneto.utils.AppUtils;

import java.util.List;

public class Trip implements Parcelable {

    private int id;
    private int custId;
    private int pickupType;
    private int helperCount;
    private int installer;
    private int pickupStatus;
    private int leadStatus;
    private int packageReq;
    private int helperCharge;
    private int liftFacility;
    private int packageCharge;
    private int installerCharge;
    /**
     * isCashModePay treats only 0 as cash, and the other values are not interpreted in this class.
     */
    private int paymentMode;

    /**
     * The float fields are read back differently: baseCharge is truncated, costEstimate is
     * rounded, and distance and discount are returned unchanged.
     */
    private float distance;
    private float costEstimate;
    private float baseCharge;
    private float discount;

    private int additionalCharges;

    /**
     * The pickup coordinates stay as two raw doubles; unlike MoverLoc, no LatLng is built here.
     */
    private double pickupLat;
    private double pickupLong;

    private String pickupAddress;
    private String pickupDate;
    private String pickupNotes;
    private String pickupLocation;
    private String pickupWhen;

    private String floorNo;

    private String startsAt;
    private String endsAt;
    private String goodsType;
    private String transRef;

    @SerializedName("invoice_link")
    private String invoiceLink;

    private List<Drop> drops;

    /**
     * The driver is bound to the JSON key "mover", not to the Mover type used in ModelData.
     */
    @SerializedName("mover")
    private Driver driver;

    @SerializedName("vehicle_details")
    private VehicleInfo vehicleInfo;

    @SerializedName("user_rating")
    private UserRating userRating;

    /**
     * Each read must have the same type and position as its write in writeToParcel. Moving or
     * retyping one line shifts every later read, so for example a readFloat placed where an int
     * was written corrupts that value and all the values after it.
     */
    private Trip(Parcel source) {
        id = source.readInt();
        custId = source.readInt();
        pickupType = source.readInt();
        helperCount = source.readInt();
        installer = source.readInt();
        pickupStatus = source.readInt();
        leadStatus = source.readInt();
        packageReq = source.readInt();
        helperCharge = source.readInt();
        liftFacility = source.readInt();
        packageCharge = source.readInt();
        installerCharge = source.readInt();
        paymentMode = source.readInt();
        distance = source.readFloat();
        costEstimate = source.readFloat();
        baseCharge = source.readFloat();
        discount = source.readFloat();
        additionalCharges = source.readInt();
        pickupLat = source.readDouble();
        pickupLong = source.readDouble();
        pickupAddress = source.readString();
        pickupDate = source.readString();
        pickupNotes = source.readString();
        pickupLocation = source.readString();
        pickupWhen = source.readString();
        floorNo = source.readString();
        startsAt = source.readString();
        endsAt = source.readString();
        goodsType = source.readString();
        transRef = source.readString();
        invoiceLink = source.readString();
        // writeTypedList writes a null list as a -1 length, and createTypedArrayList then returns
        // null, so drops can come back null.
        drops = source.createTypedArrayList(Drop.CREATOR);
        // Each class loader lets readParcelable locate that type's CREATOR, and a null object
        // written by writeParcelable is restored as null.
        driver = source.readParcelable(Driver.class.getClassLoader());
        vehicleInfo = source.readParcelable(VehicleInfo.class.getClassLoader());
        userRating = source.readParcelable(UserRating.class.getClassLoader());
    }

    public static final Creator<Trip> CREATOR = new Creator<Trip>() {
        @Override
        public Trip createFromParcel(Parcel source) {
            return new Trip(source);
        }

        @Override
        public Trip[] newArray(int size) {
            return new Trip[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAdditionalCharges() {
        return additionalCharges;
    }

    /**
     * The cast truncates toward zero, so 149.9 gives 149 and -2.7 gives -2.
     */
    public int getBaseCharge() {
        return (int) baseCharge;
    }

    /**
     * Math.round on a float returns an int rounded half up, so 149.5 gives 150 and 149.4 gives
     * 149. The same stored value can therefore read one higher here than through getBaseCharge.
     */
    public int getCostEstimate() {
        return Math.round(costEstimate);
    }

    public float getDiscount() {
        return discount;
    }

    public float getDistance() {
        return distance;
    }

    public Driver getDriver() {
        return driver;
    }

    /**
     * Unlike the list getters in ModelData, this returns the field as is, which is null when the
     * JSON had no drops or a null list was parcelled.
     */
    public List<Drop> getDrops() {
        return drops;
    }

    public String getEndsAt() {
        return AppUtils.trimOrEmpty(endsAt);
    }

    public String getGoodsType() {
        return AppUtils.trimOrEmpty(goodsType);
    }

    public int getHelperCharge() {
        return helperCharge;
    }

    public int getId() {
        return id;
    }

    public int getInstallerCharge() {
        return installerCharge;
    }

    public String getInvoiceLink() {
        return AppUtils.trimOrEmpty(invoiceLink);
    }

    public int getLeadStatus() {
        return leadStatus;
    }

    public int getPackageCharge() {
        return packageCharge;
    }

    /**
     * pickupAddress and pickupDate are returned without trimming and can be null, unlike most
     * string getters here.
     */
    public String getPickupAddress() {
        return pickupAddress;
    }

    public String getPickupDate() {
        return pickupDate;
    }

    public double getPickupLat() {
        return pickupLat;
    }

    public double getPickupLong() {
        return pickupLong;
    }

    public String getPickupNotes() {
        return AppUtils.trimOrEmpty(pickupNotes);
    }

    public int getPickupStatus() {
        return pickupStatus;
    }

    public int getPickupType() {
        return pickupType;
    }

    public String getPickupWhen() {
        return AppUtils.trimOrEmpty(pickupWhen);
    }

    public String getStartsAt() {
        return AppUtils.trimOrEmpty(startsAt);
    }

    public String getTransRef() {
        return AppUtils.trimOrEmpty(transRef);
    }

    public UserRating getUserRating() {
        return userRating;
    }

    public VehicleInfo getVehicleInfo() {
        return vehicleInfo;
    }

    /**
     * If the JSON has no payment mode, the int stays 0, so such a trip counts as cash.
     */
    public boolean isCashModePay() {
        return paymentMode == 0;
    }

    /**
     * The setters store values untouched; getters such as getGoodsType trim only when a value is
     * read.
     */
    public void setFloorNo(String floorNo) {
        this.floorNo = floorNo;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public void setHelperCount(int helperCount) {
        this.helperCount = helperCount;
    }

    public void setInstaller(int installer) {
        this.installer = installer;
    }

    public void setInvoiceLink(String invoiceLink) {
        this.invoiceLink = invoiceLink;
    }

    public void setLeadStatus(int leadStatus) {
        this.leadStatus = leadStatus;
    }

    public void setLiftFacility(int liftFacility) {
        this.liftFacility = liftFacility;
    }

    public void setPackageReq(int packageReq) {
        this.packageReq = packageReq;
    }

    public void setPaymentMode(int paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setPickupDate(String pickupDate) {
        this.pickupDate = pickupDate;
    }

    public void setPickupNotes(String pickupNotes) {
        this.pickupNotes = pickupNotes;
    }

    public void setPickupWhen(String pickupWhen) {
        this.pickupWhen = pickupWhen;
    }

    public void setTransRef(String transRef) {
        this.transRef = transRef;
    }

    public void setUserRating(UserRating userRating) {
        this.userRating = userRating;
    }

    /**
     * The write order must mirror the Parcel constructor field by field, as described there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(custId);
        dest.writeInt(pickupType);
        dest.writeInt(helperCount);
        dest.writeInt(installer);
        dest.writeInt(pickupStatus);
        dest.writeInt(leadStatus);
        dest.writeInt(packageReq);
        dest.writeInt(helperCharge);
        dest.writeInt(liftFacility);
        dest.writeInt(packageCharge);
        dest.writeInt(installerCharge);
        dest.writeInt(paymentMode);
        dest.writeFloat(distance);
        dest.writeFloat(costEstimate);
        dest.writeFloat(baseCharge);
        dest.writeFloat(discount);
        dest.writeInt(additionalCharges);
        dest.writeDouble(pickupLat);
        dest.writeDouble(pickupLong);
        dest.writeString(pickupAddress);
        dest.writeString(pickupDate);
        dest.writeString(pickupNotes);
        dest.writeString(pickupLocation);
        dest.writeString(pickupWhen);
        dest.writeString(floorNo);
        dest.writeString(startsAt);
        dest.writeString(endsAt);
        dest.writeString(goodsType);
        dest.writeString(transRef);
        dest.writeString(invoiceLink);
        // writeTypedList writes each Drop through its own writeToParcel without a class name, so
        // the reader has to use Drop.CREATOR rather than readParcelable.
        dest.writeTypedList(drops);
        // writeParcelable records the class name before the data, which is what lets the
        // constructor's readParcelable calls rebuild the driver, vehicle info and rating.
        dest.writeParcelable(driver, flags);
        dest.writeParcelable(vehicleInfo, flags);
        dest.writeParcelable(userRating, flags);
    }
}
