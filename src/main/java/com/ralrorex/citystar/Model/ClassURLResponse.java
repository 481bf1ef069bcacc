/*
 * An entry of the class_url answer, filled by Gson.
 */
package com.ralrorex.citystar.Model;

public class ClassURLResponse {

    private String Free_live_class_url;

    public String getFree_live_class_url() {
        return Free_live_class_url;
    }
}
