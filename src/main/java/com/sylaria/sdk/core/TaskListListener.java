package com.sylaria.sdk.core;

import com.sylaria.sdk.models.Task;

import java.util.List;

/**
 * listener
 * onSuccess - called with the task list on success
 * onFailure - called on failure, with the error message
 */

public interface TaskListListener {

    void onSuccess(List<Task> tasks, int totalCount);

    void onFailure(String errorMessage);

}
