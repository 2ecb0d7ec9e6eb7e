/*
 * Retrofit 1 declaration of one unauthenticated call that fetches ServerInfo from the server-time
 * path.
 */
package com.brivofen.gota.services;

import com.brivofen.gota.vo.server.ServerInfo;

import retrofit.Callback;
import retrofit.http.GET;

public interface GeneralServiceApi {

    @GET("/wartycoon/general/serverTime")
    void getServerTime(Callback<ServerInfo> result);
}
