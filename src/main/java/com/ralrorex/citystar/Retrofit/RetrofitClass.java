/*
 * Builds the school API client, with Gson for JSON and callbacks run on the main thread so they
 * can update views.
 */
package com.ralrorex.citystar.Retrofit;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClass {

    // The school API's address; the system property school.api.url points it elsewhere.
    public static final String BASE_URL = "http://localhost:8080/";

    /**
     * Builds a new client on each call and reads school.api.url then, so the property must be set
     * first.
     */
    public static ApiInterface createAPI() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("school.api.url", BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(ApiInterface.class);
    }
}
