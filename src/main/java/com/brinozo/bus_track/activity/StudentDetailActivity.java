/*
 * Shows one child passed in by newIntent: the child's name above a two-page pager. The first page
 * lists the route contacts for that child and the second holds the date-wise history. newIntent
 * and onCreate share the "student" extra key, so a caller must build the Intent through newIntent
 * or use the same key.
 */
package com.brinozo.bus_track.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.brinozo.bus_track.R;
import com.brinozo.bus_track.fragment.ContactsFragment;
import com.brinozo.bus_track.fragment.DatewiseFragment;
import com.brinozo.bus_track.model.Student;

/**
 * One child: its name over two pages, the route contacts and the date-wise history.
 */
public class StudentDetailActivity extends AppCompatActivity {

    public static Intent newIntent(Context context, Student student) {
        return new Intent(context, StudentDetailActivity.class).putExtra("student", student);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_detail);
        // Requires the Parcelable extra put by newIntent; it is final so the anonymous pager
        // adapter below can capture it.
        final Student student = getIntent().getParcelableExtra("student");
        ((TextView) findViewById(R.id.studentName)).setText(student.getName());
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Only the contacts page receives the child; position 1, and any other position,
                // gets a DatewiseFragment built without arguments.
                return position == 0 ? ContactsFragment.newInstance(student) : new DatewiseFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles follow the same order as getItem, so position 0 is contacts and position
                // 1 is history.
                return getString(position == 0 ? R.string.tab_contacts : R.string.tab_history);
            }
        });
    }
}
