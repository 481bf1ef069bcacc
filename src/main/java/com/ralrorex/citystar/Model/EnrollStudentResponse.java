/*
 * A student's enrolment, class id and section, as Gson reads it.
 */
package com.ralrorex.citystar.Model;

public class EnrollStudentResponse {

    private String Class_Id, Section;

    public String getClass_Id() {
        return Class_Id;
    }

    public String getSection() {
        return Section;
    }
}
