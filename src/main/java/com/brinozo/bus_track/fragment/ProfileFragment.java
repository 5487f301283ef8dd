/*
 * Loads the account's sub-guardians from the guardians endpoint with the stored "api key" and
 * shows them through BaseRecyclerFragment. Tapping a row asks for confirmation and then calls
 * deleteGuardian. Both calls share one callback that replaces the whole list with the subguardians
 * in the answer. onResume broadcasts "ENABLE_ADD" every time and reloads once when the
 * "refresh_guardian" flag is set.
 */
package com.brinozo.bus_track.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.brinozo.bus_track.R;
import com.brinozo.bus_track.adapter.RowAdapter;
import com.brinozo.bus_track.helper.SharedPreferenceUtil;
import com.brinozo.bus_track.model.Guardian;
import com.brinozo.bus_track.network.ApiUtils;
import com.brinozo.bus_track.network.BusService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the account's other guardians; tapping one offers to remove it. While it shows, MainActivity
 * offers the add-guardian menu item.
 */
public class ProfileFragment extends BaseRecyclerFragment {
    private BusService busService;
    private SharedPreferenceUtil sharedPreferenceUtil;
    private final ArrayList<Guardian> guardians = new ArrayList<>();
    private RowAdapter<Guardian> adapter;

    /**
     * The list and the delete calls both answer with the account, so the list follows the answer.
     */
    private final Callback<Guardian> guardiansCallback = new Callback<Guardian>() {
        @Override
        public void onResponse(Call<Guardian> call, Response<Guardian> response) {
            // A non-2xx answer, or one without a subguardians list, is handled as a failure, and
            // the list stays as it was.
            if (response.isSuccessful() && response.body().getSubguardians() != null) {
                guardians.clear();
                guardians.addAll(response.body().getSubguardians());
                adapter.notifyDataSetChanged();
                loaded();
            } else {
                onFailure(call, null);
            }
        }

        @Override
        public void onFailure(Call<Guardian> call, Throwable t) {
            // loaded runs first to clear isLoading and the spinner; the toast appears only while
            // the view still exists.
            if (loaded()) {
                Toast.makeText(getContext(), R.string.something_wrong, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before onViewCreated calls loadItems, which needs both fields.
        sharedPreferenceUtil = new SharedPreferenceUtil(getContext());
        busService = ApiUtils.getClient().create(BusService.class);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyViewText.setText(R.string.empty_guardians);
        adapter = new RowAdapter<Guardian>(guardians) {
            @Override
            protected void bind(Row row, final Guardian guardian) {
                row.title.setText(guardian.getName() + " (" + guardian.getRelation() + ")");
                row.subtitle.setText(guardian.getMobile_number() + "\n" + guardian.getEmail());
                row.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDelete(guardian);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        // The first load starts as soon as the adapter is attached.
        loadItems();
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("ENABLE_ADD"));
        // AddGuardianActivity sets the flag when it has added a guardian.
        if (sharedPreferenceUtil.getBooleanPreference("refresh_guardian", false)) {
            // Cleared before loading, so the reload happens once per time the flag is set.
            sharedPreferenceUtil.setBooleanPreference("refresh_guardian", false);
            loadItems();
        }
    }

    private void loadItems() {
        // Marks the load so BaseRecyclerFragment skips its scroll hook until loaded clears the
        // flag.
        isLoading = true;
        swipeRefresh.setRefreshing(true);
        busService.guardians(sharedPreferenceUtil.getStringPreference("api key", null)).enqueue(guardiansCallback);
    }

    /**
     * Ends a load; false when the view is gone.
     */
    private boolean loaded() {
        isLoading = false;
        // onDestroyView nulls swipeRefresh, so a late answer still changes guardians but touches
        // no views.
        if (swipeRefresh == null) {
            return false;
        }
        swipeRefresh.setRefreshing(false);
        showEmptyView(guardians.isEmpty());
        return true;
    }

    private void confirmDelete(final Guardian guardian) {
        new AlertDialog.Builder(getContext())
                .setMessage(getString(R.string.delete_guardian, guardian.getName()))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the same callback as the list load, so the answer redraws the list;
                        // isLoading and the spinner are not set for this call.
                        busService.deleteGuardian(sharedPreferenceUtil.getStringPreference("api key", null), guardian.getId()).enqueue(guardiansCallback);
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    @Override
    void onSwipeRefresh() {
        loadItems();
    }

    /**
     * Empty because the full list comes in one answer.
     */
    @Override
    void onRecyclerViewScrolled() {
    }
}
