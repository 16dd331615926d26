/*
 * Shows the drops passed in through the arguments, so a receiver contact can be set for each, and
 * returns them to the calling activity. setupList reads the drops list from the arguments and
 * gives that same list to the adapter. The host is expected to pass contact-pick results to
 * onPickResult, which hands them to the adapter. Confirming puts the drops into an intent with a
 * type extra of 115, sets it as an OK result and finishes the activity.
 */
package com.welneto.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.daddyservice.hellopickup.R;
import com.welneto.adapters.RevContactAdapter;
import com.welneto.models.Drop;
import com.welneto.utils.AppUtils;
import com.welneto.views.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RevContactsFragment extends Fragment {

    private AppCompatActivity activity;
    private CustomRecyclerView list;
    private RevContactAdapter adapter;
    private List<Drop> drops;

    private void confirmSelection() {
        try {
            Intent intent = new Intent();
            // Sends back the same list object the adapter was given, under the key it was read
            // from.
            intent.putParcelableArrayListExtra("drops", (ArrayList<? extends Parcelable>) drops);
            intent.putExtra("type", 115);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static RevContactsFragment newInstance(Bundle bundle) {
        RevContactsFragment contactsFragment = new RevContactsFragment();
        contactsFragment.setArguments(bundle);

        return contactsFragment;
    }

    private void setupList() {
        try {
            // getParcelableArrayList returns an ArrayList, which is why the cast in
            // confirmSelection holds.
            drops = getArguments().getParcelableArrayList("drops");
            adapter = new RevContactAdapter(activity, drops);
            list.setAdapter(adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onPickResult(Intent data) {
        // adapter is only set in setupList, so this must come after the view has been created.
        adapter.onIntentResult(data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_rev_contacts, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host must be an AppCompatActivity, or this cast throws.
        this.activity = (AppCompatActivity) getActivity();
        list = view.findViewById(R.id.list_view);
        AppUtils.setLinearLayout(activity, list);

        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });

        setupList();
    }
}
