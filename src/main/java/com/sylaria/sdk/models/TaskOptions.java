package com.sylaria.sdk.models;

import com.sylaria.sdk.core.TaskListListener;

/**
 * A task-list query as built by TaskBuilder: status, date range, page, page size and the listener
 * that gets the result.
 */
public class TaskOptions {

    private String status;
    private String startDate;
    private String endDate;
    private int page;
    private int limit;

    /** Not part of the query, so Gson leaves it out. */
    private transient TaskListListener taskListener;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public TaskListListener getTaskListener() {
        return taskListener;
    }

    public void setTaskListener(TaskListListener taskListener) {
        this.taskListener = taskListener;
    }
}
