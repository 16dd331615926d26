/*
 * Gson target for a page of tasks under "task_list" plus a total count.
 */
package com.sylaria.sdk.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaskList {

    @SerializedName("task_list")
    private List<Task> taskList;
    /**
     * Read directly from JSON, not counted from the list, so it can differ from taskList's size.
     */
    private int total;

    public List<Task> getTaskList() {
        return taskList;
    }

    public int getTotal() {
        return total;
    }

    public void setTaskList(List<Task> taskList) {
        this.taskList = taskList;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
