/*
 * Lists the user's students and opens a detail screen when one is tapped. The list is first taken
 * from the copy saved in preferences and then replaced from the server. onCreate builds the
 * preference helper and the Retrofit service. onViewCreated shows the cached list and calls
 * loadItems, which fetches the students, refills the same list in place and saves it back. A swipe
 * refresh clears the list and reloads it. The recycler, swipe, empty-view widgets and the
 * isLoading and allDone flags belong to the base class.
 */
package com.brinozo.bus_track.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.brinozo.bus_track.R;
import com.brinozo.bus_track.activity.StudentDetailActivity;
import com.brinozo.bus_track.adapter.StudentAdapter;
import com.brinozo.bus_track.helper.Helper;
import com.brinozo.bus_track.helper.SharedPreferenceUtil;
import com.brinozo.bus_track.listener.StudentSelectionListener;
import com.brinozo.bus_track.model.Student;
import com.brinozo.bus_track.network.ApiUtils;
import com.brinozo.bus_track.network.BusService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends BaseRecyclerFragment {
    private BusService busService;
    private SharedPreferenceUtil sharedPreferenceUtil;
    private int pageNo = 1;
    /**
     * This list is changed in place by loadItems and onSwipeRefresh, and each change is followed
     * by notifyDataSetChanged.
     */
    private ArrayList<Student> studentList;
    private StudentAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferenceUtil = new SharedPreferenceUtil(getContext());
        busService = ApiUtils.getClient().create(BusService.class);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        studentList = Helper.getStudents(sharedPreferenceUtil);
        adapter = new StudentAdapter(getContext(), studentList, new StudentSelectionListener() {
            @Override
            public void OnStudentSelected(Student student) {
                startActivity(StudentDetailActivity.newIntent(getContext(), student));
            }
        });
        recyclerView.setAdapter(adapter);
        loadItems();
        // The spinner can be turned on after enqueue because the Retrofit callback runs on the
        // main thread. It therefore cannot fire before this method returns.
        swipeRefresh.setRefreshing(true);
        emptyViewText.setText(getString(R.string.empty_home));
    }

    private void loadItems() {
        isLoading = true;
        // The API key is read from preferences under "api key"; if nothing is stored, null is
        // passed.
        busService.students(sharedPreferenceUtil.getStringPreference("api key", null)).enqueue(new Callback<ArrayList<Student>>() {
            @Override
            public void onResponse(Call<ArrayList<Student>> call, Response<ArrayList<Student>> response) {
                isLoading = false;
                // allDone is true only for a successful response with an empty body. A failed
                // response leaves it false.
                allDone = response.isSuccessful() && response.body().isEmpty();
                // Widgets are touched only while swipeRefresh is set; otherwise only the flags
                // change.
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                    if (response.isSuccessful()) {
                        // The list is replaced rather than appended to, so it mirrors the server.
                        // Saving it lets the next onViewCreated show these students before the
                        // network answers.
                        studentList.clear();
                        studentList.addAll(response.body());
                        adapter.notifyDataSetChanged();
                        Helper.setStudents(sharedPreferenceUtil, studentList);
                    }
                    // The empty view is only shown here, never hidden. Hiding it is left to
                    // onSwipeRefresh.
                    if (studentList.isEmpty()) {
                        emptyViewContainer.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Student>> call, Throwable t) {
                isLoading = false;
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);

                    // On failure, any cached students stay on screen. The empty view appears only
                    // when nothing was cached.
                    if (studentList.isEmpty()) {
                        emptyViewContainer.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    void onSwipeRefresh() {
        pageNo = 1;
        // Old rows are cleared at once, so stale data is not shown while the reload runs.
        studentList.clear();
        adapter.notifyDataSetChanged();
        allDone = false;
        loadItems();
        // The empty view is hidden after loadItems is called, which works because the callback is
        // asynchronous. If the reload brings nothing, the callback shows the empty view again.
        emptyViewContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Scrolling loads nothing more, because the whole list comes in one request.
     */
    @Override
    void onRecyclerViewScrolled() {

    }
}
