/*
 * Declares the school API's GET calls for Retrofit. Each argument becomes a named query parameter
 * of the URL, and each answer is a JSON array that the Gson converter turns into a list of models.
 */
package com.ralrorex.citystar.Retrofit;

import com.ralrorex.citystar.Model.ClassDetailsResponse;
import com.ralrorex.citystar.Model.ClassURLResponse;
import com.ralrorex.citystar.Model.EnrollStudentResponse;
import com.ralrorex.citystar.Model.LoginResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

// The school API's calls.
public interface ApiInterface {

    @GET("login")
    Call<List<LoginResponse>> getLogin(@Query("user_name") String userName, @Query("password") String password);

    /**
     * Retrofit leaves a null argument out of the URL.
     */
    @GET("enrolments")
    Call<List<EnrollStudentResponse>> getEnrollStudents(@Query("enroll_no") String enrollNo);

    @GET("lectures")
    Call<List<ClassDetailsResponse>> getClassDetails(@Query("class_id") String classId, @Query("section") String section);

    @GET("class_url")
    Call<List<ClassURLResponse>> getClassURL();
}
