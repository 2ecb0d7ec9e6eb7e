/*
 * Retrofit 1 declaration of one asynchronous POST that uploads an action log session as the
 * request body and reports a String reply.
 */
package com.brivofen.gota.services;

import com.brivofen.gota.vo.server.ActionLogSession;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.POST;

public interface ActionLogServiceApi {

    @POST("/wartycoon/action_logs")
    public void createActionLog(@Header("Authorization") String token, @Body ActionLogSession actionLogSession, Callback<String> result);
}
