/*
 * One student record from the login call, filled by Gson from JSON keys that match the field names
 * exactly; a key the answer lacks leaves its field null.
 */
package com.ralrorex.citystar.Model;

public class LoginResponse {

    private String Student_Enroll_No, Father_Name, Gender, First_Name, Last_Name, Mobile_No, Address;

    public String getStudent_Enroll_No() {
        return Student_Enroll_No;
    }

    public String getFather_Name() {
        return Father_Name;
    }

    public String getGender() {
        return Gender;
    }

    public String getFirst_Name() {
        return First_Name;
    }

    public String getLast_Name() {
        return Last_Name;
    }

    public String getMobile_No() {
        return Mobile_No;
    }

    public String getAddress() {
        return Address;
    }
}
