/*
 * Stores the signed-in student's details in the app-private preferences file "student", one string
 * key per setter, with the login flag kept as a boolean. Missing strings read as "" and the flag
 * as false, so callers get empty values, not null, before anything is saved. Every instance opened
 * on the same app's Context uses the same file, so a value saved through one is seen by another.
 */
package com.ralrorex.citystar.DataBase;

import android.content.Context;
import android.content.SharedPreferences;

public class SavePrefrence {

    private static final String TOKEN = "token";
    private final SharedPreferences preferences;

    public SavePrefrence(Context context) {
        preferences = context.getSharedPreferences("student", Context.MODE_PRIVATE);
    }

    private void put(String key, String value) {
        // apply() returns before the disk write, but the in-memory values change at once, so a
        // read right after already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    private String get(String key) {
        // A key stored with another type, such as loginCheck read as a string, makes getString
        // throw ClassCastException.
        return preferences.getString(key, "");
    }

    public void savePassword(String password) {
        put("password", password);
    }

    public String getPassword() {
        return get("password");
    }

    public void setToken(String token) {
        put(TOKEN, token);
    }

    public String getToken() {
        return get(TOKEN);
    }

    public void setLoginCheck(boolean loginCheck) {
        // Written with its own boolean call, not put(), since put() stores only strings.
        preferences.edit().putBoolean("loginCheck", loginCheck).apply();
    }

    public boolean getLoginCheck() {
        return preferences.getBoolean("loginCheck", false);
    }

    public void setCheck(String check) {
        put("check", check);
    }

    public void setFirstName(String firstName) {
        put("firstName", firstName);
    }

    public String getFirstName() {
        return get("firstName");
    }

    public void setLastName(String lastName) {
        put("lastName", lastName);
    }

    public String getLastName() {
        return get("lastName");
    }

    public void setgender(String gender) {
        put("gender", gender);
    }

    public void setFatherName(String fatherName) {
        put("fatherName", fatherName);
    }

    public void setaddress(String address) {
        put("address", address);
    }

    public String getaddress() {
        return get("address");
    }

    public void setMobNo(String mobNo) {
        put("mobNo", mobNo);
    }

    public String getMobNo() {
        return get("mobNo");
    }

    public void setEnrollNo(String enrollNo) {
        put("enrollNo", enrollNo);
    }

    public String getEnrollNo() {
        return get("enrollNo");
    }

    public void setUserName(String userName) {
        put("userName", userName);
    }

    public String getUserName() {
        return get("userName");
    }

    public void setClassID(String classId) {
        put("classId", classId);
    }

    public void setSection(String section) {
        put("section", section);
    }

    public void setSchoolId(String schoolId) {
        put("schoolId", schoolId);
    }

    public void setStudentName(String studentName) {
        put("studentName", studentName);
    }

    public void setStudentImage(String studentImage) {
        put("studentImage", studentImage);
    }
}
