/*
 * Retrofit 1 declaration of one authorised GET that returns natural resource trends between the
 * start and end longs given as query values.
 */
package com.brivofen.gota.services;

import com.brivofen.gota.vo.server.NaturalResourceTrend;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Query;

public interface NaturalResourcesServiceApi {

    @GET("/wartycoon/natural_resources")
    void getTrends(@Header("Authorization") String token, @Query("start") long from, @Query("end") long to, Callback<List<NaturalResourceTrend>> result);
}
