/*
 * One lecture from the lectures call; Gson fills the fields from JSON keys of exactly these names.
 */
package com.ralrorex.citystar.Model;

public class ClassDetailsResponse {

    private String Subject_Name, Teacher_Name, Lecture_Time;

    public String getSubject_Name() {
        return Subject_Name;
    }

    public String getTeacher_Name() {
        return Teacher_Name;
    }

    public String getLecture_Time() {
        return Lecture_Time;
    }
}
