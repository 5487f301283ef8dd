/*
 * Shows the driver, bus and school contact details of one student and lets the user dial the
 * driver or the school. newInstance stores the student in the fragment arguments. onCreateView
 * inflates the layout, keeps the text views and wires the two dial buttons. onViewCreated then
 * reads the student back and fills the fields. The buttons read their numbers from the text views,
 * so they dial whatever onViewCreated displayed.
 */
package com.brinozo.bus_track.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinozo.bus_track.R;
import com.brinozo.bus_track.model.Student;

public class ContactsFragment extends Fragment {
    private Student student;
    /**
     * These are set in onCreateView and read later by onViewCreated and the click listeners, so
     * they must be assigned before either of those runs.
     */
    private TextView driver_name,bus_number,licence_num,helper_name,contact_number,school_num;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.school_details_tab, container, false);
        driver_name = view.findViewById(R.id.driver_name);
        bus_number = view.findViewById(R.id.bus_number);
        licence_num = view.findViewById(R.id.licence_num);
        helper_name = view.findViewById(R.id.helper_name);
        contact_number = view.findViewById(R.id.contact_number);
        school_num = view.findViewById(R.id.school_num);

        view.findViewById(R.id.dialDriver).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number comes from the text view, not from the student, so a click does
                // nothing while the field is empty. ACTION_DIAL only opens the dialer with the
                // number filled in, so no call permission is needed.
                if(!TextUtils.isEmpty(contact_number.getText())) {
                    Intent call_intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", contact_number.getText().toString(), null));
                    startActivity(call_intent);
                }
            }
        });
        view.findViewById(R.id.dialSchool).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works the same way as the driver button, but with the school number.
                if(!TextUtils.isEmpty(school_num.getText())) {
                    Intent call_intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", school_num.getText().toString(), null));
                    startActivity(call_intent);
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This expects the fragment to come from newInstance, and the key must match the one
        // written there.
        student = getArguments().getParcelable("student");
        // Each link in the student, route, bus and driver chain is checked before it is
        // dereferenced. If any link is null, no field is set and both dial buttons stay inert.
        if(student!=null && student.getSchool()!=null && student.getRoute()!=null && student.getRoute().getBus()!=null && student.getRoute().getDriver()!=null) {
            driver_name.setText(student.getRoute().getDriver().getName());
            bus_number.setText(student.getRoute().getBus().getBus_number());
            licence_num.setText(student.getRoute().getDriver().getLicense());
            contact_number.setText(student.getRoute().getDriver().getMobile_number());
            school_num.setText(student.getSchool().getMobile_number());
        }
    }

    /**
     * The student goes in the fragment arguments, which the system keeps when it recreates the
     * fragment.
     */
    public static ContactsFragment newInstance(Student student) {
        ContactsFragment contactsFragment = new ContactsFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("student", student);
        contactsFragment.setArguments(arguments);
        return contactsFragment;
    }
}
