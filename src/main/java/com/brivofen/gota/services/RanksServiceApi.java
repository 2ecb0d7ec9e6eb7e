/*
 * Retrofit 1 declaration of one authorised GET for ranked armies, sent with a rank number and an
 * onrangeid string as query values.
 */
package com.brivofen.gota.services;

import com.brivofen.gota.vo.server.ArmyItem;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Query;

public interface RanksServiceApi {

    @GET("/wartycoon/ranks")
    public void getRanks(@Header("Authorization") String token, @Query("rank") long rank, @Query("onrangeid") String onrangeid, Callback<List<ArmyItem>> result);
}
