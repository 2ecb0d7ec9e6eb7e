/*
 * Retrofit 1 declaration of one authorised GET for colony notifications, passing the caller's
 * current time as clientTime.
 */
package com.brivofen.gota.services;

import com.brivofen.gota.vo.server.ColonyNotifications;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Query;

public interface NotificationsServiceApi {

    @GET("/wartycoon/notifications")
    void getNotifications(@Header("Authorization") String token, @Query("clientTime") long currentTime, Callback<ColonyNotifications> result);
}
