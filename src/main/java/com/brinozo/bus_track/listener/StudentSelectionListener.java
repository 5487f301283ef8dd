/*
 * Callback through which a caller is told which student was picked.
 */
package com.brinozo.bus_track.listener;

import com.brinozo.bus_track.model.Student;

public interface StudentSelectionListener {
    void OnStudentSelected(Student student);
}
