/*
 * Shared string keys, type codes and request codes for the SDK. The two TYPE codes are distinct
 * ints, as are the permission codes 102 and 106.
 */
package com.sylaria.sdk.models;

public interface TConstants {

    String API_KEY = "dots_app_key";
    String DOTS_OBJ = "dots_object";
    String SYLARIA_ASSIGN_TASK = "sylaria_assign_task";
    String CMD_TRIP_START = "sylaria_start_trip";
    String CMD_EVENT_PUSH = "sylaria_event_push";

    int TYPE_LOCATION = 1;
    int TYPE_CMD = 2;

    int PERMISSION_REQ_CODE = 102;
    String PUSH_IDS = "ids";
    String PUSH_DATA = "data";
    String PUSH_TITLE = "title";
    int PERMISSION_ENABLE_CODE = 106;
}
