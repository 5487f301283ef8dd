/*
 * Retrofit builds an implementation of this interface, and each method returns a Call that
 * performs its HTTP request only when executed or enqueued. Relative paths resolve against the
 * base URL of the Retrofit instance that creates the service. Authenticated calls take the full
 * Authorization header value as a parameter, so callers must pass it complete. Responses are
 * converted into the model classes named in each Call type.
 */
package com.brinozo.bus_track.network;

import com.brinozo.bus_track.model.BaseListModel;
import com.brinozo.bus_track.model.CreateGuardianRequest;
import com.brinozo.bus_track.model.GoogleMapsRoute;
import com.brinozo.bus_track.model.Guardian;
import com.brinozo.bus_track.model.GuardianUpdateRequest;
import com.brinozo.bus_track.model.SettingResponse;
import com.brinozo.bus_track.model.Student;
import com.brinozo.bus_track.model.StudentLog;
import com.brinozo.bus_track.model.SupportRequest;
import com.brinozo.bus_track.model.SupportResponse;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface BusService {

    /**
     * No Authorization header is sent; the guardian is looked up only by the mobile_number query
     * parameter.
     */
    @Headers("Accept: application/json")
    @GET("check/guardian")
    Call<Guardian> checkExists(@Query("mobile_number") String mobile_number);

    @Headers("Accept: application/json")
    @GET("guardian/students")
    Call<ArrayList<Student>> students(@Header("Authorization") String authorization);

    /**
     * For example, logs(token, 5, d) requests students/5/logs?date=d. The date string is sent
     * exactly as the caller gives it.
     */
    @Headers("Accept: application/json")
    @GET("students/{id}/logs")
    Call<BaseListModel<StudentLog>> logs(@Header("Authorization") String authorization,
                                         @Path("id") Integer student_id, @Query("date") String date);

    @Headers("Accept: application/json")
    @GET("guardian/subguardians")
    Call<Guardian> guardians(@Header("Authorization") String authorization);

    /**
     * The id fills the {id} segment, so deleteGuardian(token, 7) sends DELETE
     * guardian/subguardians/7.
     */
    @Headers("Accept: application/json")
    @DELETE("guardian/subguardians/{id}")
    Call<Guardian> deleteGuardian(@Header("Authorization") String authorization, @Path("id") Integer id);


    @Headers("Accept: application/json")
    @PUT("guardian")
    Call<Guardian> updateGuardian(@Header("Authorization") String authorization, @Body GuardianUpdateRequest guardianUpdateRequest);

    @Headers("Accept: application/json")
    @POST("guardian/subguardians")
    Call<Guardian> addGuardian(@Header("Authorization") String authorization, @Body CreateGuardianRequest createGuardianRequest);


    /**
     * Sends no Authorization header, unlike most calls here.
     */
    @Headers("Accept: application/json")
    @POST("support")
    Call<SupportResponse> support(@Body SupportRequest supportRequest);

    @Headers("Accept: application/json")
    @GET("settings")
    Call<SettingResponse> settings(@Header("Authorization") String authorization);

    /**
     * Each map entry is serialized into a JSON body key and value as given, and the reply is
     * parsed into the updated Student.
     */
    @Headers("Accept: application/json")
    @PUT("students/{id}")
    Call<Student> updateStudent(@Header("Authorization") String authorization, @Path("id") Integer id, @Body HashMap<String, String> student);

    @GET("https://maps.googleapis.com/maps/api/directions/json?units=metric")
    Call<GoogleMapsRoute> getRoute(@Query("key") String key,
                                   @Query("origin") String origin,
                                   @Query("waypoints") String waypoints,
                                   @Query("destination") String destination);
}
