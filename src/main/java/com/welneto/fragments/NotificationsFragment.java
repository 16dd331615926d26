/*
 * Shows the user's notifications as a paged list fetched from the API. resetList starts over at
 * page 1 with a new list, adapter and scroll paginator, then loads the first page with a progress
 * indicator. Each successful onResult appends the page, updates the empty state and the
 * pagination, and moves the page counter on. When the paginator calls onLoadMore, the next page is
 * fetched without progress, and refresh repeats the full reset. The items list is shared with the
 * adapter, so appending to it and notifying the adapter is enough to show new rows.
 */
package com.welneto.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.daddyservice.hellopickup.R;
import com.welneto.adapters.NotifyAdapter;
import com.welneto.models.ApiResult;
import com.welneto.models.ModelData;
import com.welneto.models.NotifyItem;
import com.welneto.utils.ApiRequestTask;
import com.welneto.utils.AppUtils;
import com.welneto.utils.EndlessScrollListener;
import com.welneto.utils.Refreshable;
import com.welneto.utils.TabResourceIds;
import com.welneto.views.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class NotificationsFragment extends Fragment implements ApiRequestTask.ResponseListener, Refreshable, EndlessScrollListener.OnLoadMoreListener {

    private Activity activity;
    private CustomRecyclerView list;
    private NotifyAdapter adapter;
    private List<NotifyItem> items;
    private EndlessScrollListener paginator;
    private View emptyView, rootView;

    private int page;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    private void loadNotifications(boolean showProgress) {
        // When offline nothing is sent and the page counter stays as it is.
        if (AppUtils.isNetworkAvailable(activity)) {
            ApiRequestTask taskRunner = new ApiRequestTask(activity);
            taskRunner.setListener(this);
            taskRunner.setShowProgress(showProgress);
            // The page is read when the request is sent and only onResult advances it, so the
            // first request asks for page 1 and the one after a success asks for page 2.
            taskRunner.sendEmpty("notifications?page=" + page);
        }
    }

    private void resetList() {
        try {
            this.page = 1;
            items = new ArrayList<>();
            adapter = new NotifyAdapter(activity);
            adapter.setNotifications(items);
            list.setAdapter(adapter);

            paginator = new EndlessScrollListener();
            // Starts at zero loaded of zero total until the first response reports the real total.
            paginator.setPagination(0, 0);
            paginator.attach(list, this);
            loadNotifications(true);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResult(String tag, ApiResult result) {
        try {
            // A failed response leaves page unchanged, so the next load asks for the same page
            // again.
            if (!result.isSuccess()) return;
            ModelData data = result.getData();
            items.addAll(data.getNotifyItems());
            adapter.notifyDataSetChanged();
            AppUtils.showEmptyState(rootView, TabResourceIds.notificationsEmptyIds);
            AppUtils.toggleViews(items.isEmpty(), list, emptyView);
            // Gives the paginator the loaded count and the server total, e.g. 20 of 45 after a
            // first page of 20.
            paginator.setPagination(items.size(), data.getTotal());
            paginator.onLoadFinished();
            // Advanced only after a page has been appended, which keeps page one ahead of the last
            // page received.
            page++;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {
        loadNotifications(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        this.activity = getActivity();
        this.rootView = view;
        emptyView = view.findViewById(R.id.view_empty);
        list = view.findViewById(R.id.list_view);
        AppUtils.setLinearLayout(activity, list);
        AppUtils.showEmptyOrRetry(activity, view, NotificationsFragment.this, TabResourceIds.notificationsEmptyIds);

        // Runs after list and activity are bound, because resetList and the load it starts both
        // use them.
        resetList();
    }

    @Override
    public void refresh() {
        resetList();
    }
}
