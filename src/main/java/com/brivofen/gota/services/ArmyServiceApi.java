/*
 * Retrofit 1 declaration of the army endpoints, each asynchronous: it returns void and hands the
 * parsed reply or the error to its Callback. Calls on one army put its id in the path and carry
 * the Authorization header, and the two write calls also carry a SecurityToken header.
 */
package com.brivofen.gota.services;

import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.ArmyUpdate;
import com.brivofen.gota.vo.server.DefenceUnit;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

public interface ArmyServiceApi {

    /**
     * Creation sends only the SecurityToken header, with no Authorization token, and the Army
     * travels as the converted request body.
     */
    @POST("/wartycoon/army")
    public void createArmy(@Body Army army, @Header("SecurityToken") String securityToken, Callback<Army> result);

    @PUT("/wartycoon/army/{id}")
    public void updateArmy(@Header("Authorization") String token, @Header("SecurityToken") String securityToken, @Path("id") String id, @Body Army army, Callback<Army> result);

    @GET("/wartycoon/army/{id}/update")
    public void getArmyUpdate(@Header("Authorization") String token, @Path("id") String id, Callback<ArmyUpdate> result);

    @GET("/wartycoon/army/{id}/info")
    public void getArmyInfo(@Header("Authorization") String token, @Path("id") String id, Callback<ArmyItem> result);

    /**
     * Restore names no army id, so the server can only pick the army from the Authorization token.
     */
    @PUT("/wartycoon/army/restore")
    public void restoreArmy(@Header("Authorization") String token, Callback<Army> result);

    @GET("/wartycoon/army/{id}/defense")
    public void getArmyDefense(@Header("Authorization") String token, @Path("id") String id, Callback<List<DefenceUnit>> result);
}
