/*
 * Describes one task as parsed by Gson: order and task ids, driver, timestamps and status strings,
 * a pickup, a drop, notes and a free-form properties value. The pickup and drop getters never
 * return null. getProperties turns the Gson value into an org.json JSONObject by serializing it
 * back to JSON text and reparsing it.
 */
package com.sylaria.sdk.models;

import com.google.gson.annotations.SerializedName;
import com.sylaria.sdk.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Task {

    @SerializedName("order_id")
    private String orderId;

    @SerializedName("task_id")
    private String taskId;

    @SerializedName("driver")
    private Driver driver;

    @SerializedName("updated_at")
    private String updatedAt;

    @SerializedName("created_at")
    private String createdAt;
    private String status;
    private String time;
    private String type;

    @SerializedName("pickup")
    private Pickup pickUp;

    @SerializedName("drop")
    private Drop drop;
    private String notes;

    /**
     * Typed as Object, so Gson keeps whatever JSON shape arrives under "properties", such as a map
     * for an object or a list for an array.
     */
    private Object properties;

    private String getProperty() {
        return properties == null ? "{}" : properties.toString();
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Driver getDriver() {
        return driver;
    }

    public Drop getDrop() {
        // When no drop was parsed, each call returns a new empty Drop that is not stored, so
        // setting fields on it leaves this task unchanged.
        return drop == null ? new Drop() : drop;
    }

    public String getNotes() {
        return notes;
    }

    public String getOrderId() {
        return orderId;
    }

    public Pickup getPickUp() {
        // Same as getDrop: a missing pickup yields a fresh, unstored Pickup on every call.
        return pickUp == null ? new Pickup() : pickUp;
    }

    /**
     * Gson turns null properties into the text "null" and an array into "[...]". JSONObject
     * rejects both with JSONException, so either case yields an empty JSONObject.
     */
    public JSONObject getProperties() {
        try {
            return new JSONObject(JsonUtils.getGson().toJson(properties));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public String getStatus() {
        return status;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDriver(Driver driver) {
        this.driver = driver;
    }

    public void setDrop(Drop drop) {
        this.drop = drop;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPickUp(Pickup pickUp) {
        this.pickUp = pickUp;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

}
