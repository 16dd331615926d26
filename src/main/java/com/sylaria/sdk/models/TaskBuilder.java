/*
 * Fluent builder that gathers task-list query settings and a listener, then copies them into a new
 * TaskOptions on build. Each with method stores one value and returns the same builder for
 * chaining.
 */
package com.sylaria.sdk.models;

import com.sylaria.sdk.core.TaskListListener;

public class TaskBuilder {

    private String status;
    private String startDate;
    private String endDate;
    private int page;
    private int limit;
    private TaskListListener taskListener;

    /**
     * Unset strings pass through as null, and unset page and limit as 0. Each call creates a fresh
     * TaskOptions, so the builder can be reused.
     */
    public TaskOptions build() {
        TaskOptions options = new TaskOptions();
        options.setStatus(status);
        options.setStartDate(startDate);
        options.setEndDate(endDate);
        options.setPage(page);
        options.setLimit(limit);
        options.setTaskListener(taskListener);
        return options;
    }

    public TaskBuilder withStatus(String status) {
        this.status = status;
        return this;
    }

    public TaskBuilder withStartDate(String startDate) {
        this.startDate = startDate;
        return this;
    }

    public TaskBuilder withEndDate(String endDate) {
        this.endDate = endDate;
        return this;
    }

    public TaskBuilder withPage(int page) {
        this.page = page;
        return this;
    }

    public TaskBuilder withLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public TaskBuilder withListener(TaskListListener listener) {
        this.taskListener = listener;
        return this;
    }
}
