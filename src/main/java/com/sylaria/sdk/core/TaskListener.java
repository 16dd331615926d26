package com.sylaria.sdk.core;

import com.sylaria.sdk.models.Task;

/**
 * listener
 * onSuccess - called with the task on success
 * onFailure - called on failure, with the error message
 */

public interface TaskListener {

    void onSuccess(Task task);

    void onFailure(String errorMessage);

}
