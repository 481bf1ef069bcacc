package com.ralrorex.citystar.Model;

// A student's entry under users/<student id> in the Firebase database.
public class User {

    /**
     * Names are the entry's keys; a key absent from the entry leaves its field null.
     */
    private String email, params, fullName, token, password, userEmail;
    private Object created; // "none", or the server's time of the first sign-in

    public String getEmail() {
        return email;
    }

    public String getParams() {
        return params;
    }

    public String getFullName() {
        return fullName;
    }

    public String getToken() {
        return token;
    }

    /**
     * Object because the value is either a string or a number.
     */
    public Object getCreated() {
        return created;
    }

    public String getPassword() {
        return password;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
