/*
 * Retrofit 1 declaration of attack endpoints, all asynchronous through a Callback. One GET reads
 * the map items of the army in the path, and three versioned PUT calls report an attack on that
 * army, each describing the outcome differently.
 */
package com.brivofen.gota.services;

import com.brivofen.gota.vo.server.Attack;
import com.brivofen.gota.vo.server.MapItem;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface AttackServiceApi {

    /**
     * V1 is the only attack call with an Authorization header, and it sends the affected map items
     * as the body together with a success flag.
     */
    @PUT("/wartycoon/v1/attack/{id}")
    public void attackArmyV1(@Header("Authorization") String token, @Path("id") String id, @Query("attackerId") String attackerId, @Query("isSuccess") boolean isSuccess, @Body List<MapItem> mapItems, Callback<Attack> result);

    @GET("/wartycoon/attack/{id}")
    public void getArmyMapItems(@Header("Authorization") String token, @Path("id") String id, Callback<List<MapItem>> result);

    /**
     * The map_obj_id argument goes out as the query parameter type, and the outcome is sent as an
     * integer attack power.
     */
    @PUT("/wartycoon/v2/attack/{id}")
    public void attackArmyV2(@Path("id") String id, @Query("attackerId") String attackerId, @Query("type") int map_obj_id, @Query("attackPower") int attackPower, Callback<Attack> result);

    /**
     * Same shape as V2, but the outcome is an attackResult string.
     */
    @PUT("/wartycoon/v3/attack/{id}")
    public void attackArmyV3(@Path("id") String id, @Query("attackerId") String attackerId, @Query("type") int map_obj_id, @Query("attackResult") String attackResult, Callback<Attack> result);
}
