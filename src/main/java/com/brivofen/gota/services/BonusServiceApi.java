/*
 * Retrofit 1 declaration of two bonus calls on one path: the GET claims the named bonus, and the
 * POST creates one with a crystals amount passed as a string; both return a plain String.
 */
package com.brivofen.gota.services;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Query;

public interface BonusServiceApi {

    @GET("/wartycoon/bonus")
    public void claimBonus(@Header("Authorization") String token, @Query("name") String name, Callback<String> result);

    @POST("/wartycoon/bonus")
    public void createBonus(@Header("Authorization") String token, @Query("name") String name, @Query("crystals") String crystals, Callback<String> result);
}
