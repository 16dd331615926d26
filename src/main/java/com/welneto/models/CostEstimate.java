/*
 * Carries a move's cost breakdown, pickup point and list of drops between Android components as a
 * Parcelable. The private Parcel constructor reads fields in exactly the order writeToParcel
 * writes them: ten ints, three floats, two doubles, two strings, then the typed Drop list. Any
 * change to one side must be mirrored on the other, or values shift into the wrong fields.
 * Charges, distance and discount have getters only, so in the code shown they change only through
 * the Parcel constructor; pickup fields and drops also have setters.
 */
package com.welneto.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CostEstimate implements Parcelable {

    /**
     * Used by the Android framework to rebuild instances from a Parcel through the private
     * constructor.
     */
    public static final Creator<CostEstimate> CREATOR = new Creator<CostEstimate>() {
        @Override
        public CostEstimate createFromParcel(Parcel in) {
            return new CostEstimate(in);
        }

        @Override
        public CostEstimate[] newArray(int size) {
            return new CostEstimate[size];
        }
    };
    private int helperCharge;
    private int installerCharge;
    private int minRateDistance;
    private int helperAboveCharge;
    private int installerAboveCharge;
    private int pickupType;
    private int packagingCharge;
    private int adLocationCharge;
    private int adInstallerCharge;
    private int adHelperCharge;
    private float distanceKm;
    private float movingCostEstimate;
    private float discount;
    private double pickupLat;
    private double pickupLong;
    private String pickupAddress;
    private String pickupLocation;
    private List<Drop> drops;

    /**
     * Leaves every number at zero and every reference, including drops, at null.
     */
    public CostEstimate() {
    }

    private CostEstimate(Parcel in) {
        helperCharge = in.readInt();
        installerCharge = in.readInt();
        minRateDistance = in.readInt();
        helperAboveCharge = in.readInt();
        installerAboveCharge = in.readInt();
        pickupType = in.readInt();
        packagingCharge = in.readInt();
        adLocationCharge = in.readInt();
        adInstallerCharge = in.readInt();
        adHelperCharge = in.readInt();
        distanceKm = in.readFloat();
        movingCostEstimate = in.readFloat();
        discount = in.readFloat();
        pickupLat = in.readDouble();
        pickupLong = in.readDouble();
        pickupAddress = in.readString();
        pickupLocation = in.readString();
        // createTypedArrayList pairs with writeTypedList; a null list written there comes back as
        // null.
        drops = in.createTypedArrayList(Drop.CREATOR);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getAdHelperCharge() {
        return adHelperCharge;
    }

    public int getAdInstallerCharge() {
        return adInstallerCharge;
    }

    public int getAdLocationCharge() {
        return adLocationCharge;
    }

    public float getDiscount() {
        return discount;
    }

    public float getDistanceKm() {
        return distanceKm;
    }

    public List<Drop> getDrops() {
        return drops;
    }

    public int getHelperAboveCharge() {
        return helperAboveCharge;
    }

    public int getHelperCharge() {
        return helperCharge;
    }

    public int getInstallerAboveCharge() {
        return installerAboveCharge;
    }

    public int getInstallerCharge() {
        return installerCharge;
    }

    public int getMinRateDistance() {
        return minRateDistance;
    }

    public float getMovingCostEstimate() {
        return movingCostEstimate;
    }

    /**
     * Reads the packagingCharge field despite the different getter name.
     */
    public int getPackagingCost() {
        return packagingCharge;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public double getPickupLat() {
        return pickupLat;
    }

    public String getPickupLocation() {
        return pickupLocation;
    }

    public double getPickupLong() {
        return pickupLong;
    }

    public int getPickupType() {
        return pickupType;
    }

    public void setDrops(List<Drop> drops) {
        this.drops = drops;
    }

    public void setPickupAddress(String pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    public void setPickupLat(double pickupLat) {
        this.pickupLat = pickupLat;
    }

    public void setPickupLocation(String pickupLocation) {
        this.pickupLocation = pickupLocation;
    }

    public void setPickupLong(double pickupLong) {
        this.pickupLong = pickupLong;
    }

    public void setPickupType(int pickupType) {
        this.pickupType = pickupType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(helperCharge);
        dest.writeInt(installerCharge);
        dest.writeInt(minRateDistance);
        dest.writeInt(helperAboveCharge);
        dest.writeInt(installerAboveCharge);
        dest.writeInt(pickupType);
        dest.writeInt(packagingCharge);
        dest.writeInt(adLocationCharge);
        dest.writeInt(adInstallerCharge);
        dest.writeInt(adHelperCharge);
        // Floats and doubles are written with their own methods, so the types must match the reads
        // exactly, e.g. writeFloat(distanceKm) pairs with readFloat.
        dest.writeFloat(distanceKm);
        dest.writeFloat(movingCostEstimate);
        dest.writeFloat(discount);
        dest.writeDouble(pickupLat);
        dest.writeDouble(pickupLong);
        dest.writeString(pickupAddress);
        dest.writeString(pickupLocation);
        // Each Drop is written through its own writeToParcel, nested inside this parcel.
        dest.writeTypedList(drops);
    }
}
