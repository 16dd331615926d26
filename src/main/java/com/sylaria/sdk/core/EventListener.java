package com.sylaria.sdk.core;

/**
 * Event listener
 * onSuccess - called when the event succeeds
 * onFailure - called when the event fails, with the error message
 */

public interface EventListener {

    void onSuccess(String message);

    void onFailure(String errorMessage);

}
