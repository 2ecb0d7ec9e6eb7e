/*
 * Retrofit 1 declaration of one authorised GET that returns the list of live updates through a
 * Callback.
 */
package com.brivofen.gota.services;

import com.brivofen.gota.vo.server.LiveUpdate;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;

public interface LiveUpdateServiceApi {

    @GET("/wartycoon/live_updates")
    public void getLiveUpdates(@Header("Authorization") String token, Callback<List<LiveUpdate>> result);
}
