/*
 * Shows the user's trips as a paged list, opens a trip's detail screen on tap, and offers a
 * book-pickup button in the empty state. Loading follows a reset-then-append cycle. resetList
 * starts a new list, adapter and paginator at page 1, and each successful onResult appends a page
 * and moves the counter on. onLoadMore fetches the next page without progress. The tapped position
 * is kept in selectedIndex so the trip returned from the detail screen replaces that row. The book
 * button is bound again after each response, and its clicks go to the listener set with
 * setBookListener.
 */
package com.welneto.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.daddyservice.hellopickup.R;
import com.welneto.adapters.TripAdapter;
import com.welneto.models.ApiResult;
import com.welneto.models.ModelData;
import com.welneto.models.Trip;
import com.welneto.utils.ApiRequestTask;
import com.welneto.utils.AppUtils;
import com.welneto.utils.EndlessScrollListener;
import com.welneto.utils.ItemClickSupport;
import com.welneto.utils.Refreshable;
import com.welneto.utils.TabResourceIds;
import com.welneto.views.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TripListFragment extends Fragment implements ItemClickSupport.OnItemClickListener, Refreshable, ApiRequestTask.ResponseListener, EndlessScrollListener.OnLoadMoreListener {

    // Request code for opening the trip detail screen
    private static final int REQUEST_TRIP_DETAIL = 7;

    private Activity activity;
    private CustomRecyclerView list;
    private TripAdapter adapter;
    private List<Trip> trips;
    private View emptyView, rootView;
    private EndlessScrollListener paginator;

    /**
     * page is the next page to request; selectedIndex is the row last opened in the detail screen.
     */
    private int page, selectedIndex;
    private BookPickupListener bookListener;

    private void loadTrips(boolean showProgress) {
        if (AppUtils.isNetworkAvailable(activity)) {
            ApiRequestTask taskRunner = new ApiRequestTask(activity);
            taskRunner.setListener(this);
            taskRunner.setShowProgress(showProgress);
            // Only onResult advances the counter, so the first request asks for page 1 and the one
            // after a success asks for page 2.
            taskRunner.sendEmpty("myTrips?page=" + page);
        }
    }

    private void resetList() {
        try {
            this.page = 1;
            trips = new ArrayList<>();
            adapter = new TripAdapter(activity);
            adapter.setTrips(trips);
            list.setAdapter(adapter);

            paginator = new EndlessScrollListener();
            // Starts at zero loaded of zero total until the first response reports the real total.
            paginator.setPagination(0, 0);
            paginator.attach(list, this);
            loadTrips(true);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void bindBookButton() {
        // showEmptyAddButton returns the button view, and each call gives it a new click listener.
        AppUtils.showEmptyAddButton(rootView, R.string.txt_book_pickup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after the view is bound.
                bookListener.onBookRequested();
            }
        });
    }

    @Override
    public void onItemClick(RecyclerView parent, int position, View v) {
        try {
            // Saved before launching, so onActivityResult knows which row to replace.
            this.selectedIndex = position;
            startActivityForResult(AppUtils.tripDetailIntent(activity, trips.get(position)), REQUEST_TRIP_DETAIL);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setBookListener(BookPickupListener bookListener) {
        this.bookListener = bookListener;
    }

    @Override
    public void onResult(String tag, ApiResult result) {
        try {
            // A failed page leaves the counter unchanged, so the next load asks for that page
            // again.
            if (!result.isSuccess()) return;
            ModelData data = result.getData();
            trips.addAll(data.getTrips());
            adapter.notifyDataSetChanged();
            AppUtils.showEmptyState(rootView, TabResourceIds.tripsEmptyIds);
            AppUtils.toggleViews(trips.isEmpty(), list, emptyView);
            // E.g. after two pages of 10 with a server total of 25, the paginator receives 20 of
            // 25.
            paginator.setPagination(trips.size(), data.getTotal());
            paginator.onLoadFinished();
            page++;
            // Binds the button again after the empty state has been refreshed.
            bindBookButton();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {
        loadTrips(false);
    }

    @Override
    public void refresh() {
        resetList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the detail screen updates the list; a cancel leaves the row as it
        // was.
        if (Activity.RESULT_OK == resultCode && REQUEST_TRIP_DETAIL == requestCode) {
            try {
                Trip trip = data.getParcelableExtra("trip");
                // Replaces the trip in place and redraws only that row.
                trips.set(selectedIndex, trip);
                adapter.notifyItemChanged(selectedIndex);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = view;
        this.activity = getActivity();
        emptyView = view.findViewById(R.id.view_empty);
        list = view.findViewById(R.id.list_view);
        AppUtils.setLinearLayout(activity, list);
        // Bound here as well, so the empty state has a working button before the first response
        // arrives.
        bindBookButton();
        AppUtils.showEmptyOrRetry(activity, view, this, TabResourceIds.tripsEmptyIds);

        // Row taps reach onItemClick with their adapter position.
        ItemClickSupport.attach(list).setOnItemClickListener(this);
        resetList();
    }

    public interface BookPickupListener {
        void onBookRequested();
    }

}
