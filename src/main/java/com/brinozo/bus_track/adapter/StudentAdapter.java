/*
 * Binds Student items to rows: the name as title, class and bus status as subtitle, and the photo
 * loaded by Glide with the logo as placeholder. A tap on a row passes that row's child to the
 * StudentSelectionListener given at construction.
 */
package com.brinozo.bus_track.adapter;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brinozo.bus_track.R;
import com.brinozo.bus_track.listener.StudentSelectionListener;
import com.brinozo.bus_track.model.Student;

import java.util.ArrayList;

/**
 * One row a child: name, class and bus status, and the photo; a tap selects the child.
 */
public class StudentAdapter extends RowAdapter<Student> {
    private final Context context;
    private final StudentSelectionListener listener;

    public StudentAdapter(Context context, ArrayList<Student> students, StudentSelectionListener listener) {
        super(students);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void bind(Row row, final Student student) {
        row.title.setText(student.getName());
        // Joins the two values with a middle dot; for example, class X and status Y give "X · Y".
        row.subtitle.setText(student.getClasss() + " · " + student.getBus_status());
        Glide.with(context).load(student.getImage_url()).apply(new RequestOptions().placeholder(R.drawable.logo)).into(row.image);
        // The listener is set again on every bind, so a recycled row reports the child it now
        // shows and not the one it showed before.
        row.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.OnStudentSelected(student);
            }
        });
    }
}
