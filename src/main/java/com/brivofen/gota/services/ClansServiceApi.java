/*
 * Retrofit 1 declaration of clan endpoints, all asynchronous and all sending the Authorization
 * header. Clans are created from query values, read one at a time or as a list, and changed by a
 * PUT that names an action.
 */
package com.brivofen.gota.services;

import com.brivofen.gota.vo.server.Clan;
import com.brivofen.gota.vo.server.ClanItem;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ClansServiceApi {

    /**
     * String constants kept on the interface; updateClan takes any action string, so nothing ties
     * it to these values.
     */
    public static final String JOIN = "JOIN";
    public static final String LEAVE = "LEAVE";
    public static final String ALL = "ALL";

    /**
     * Every clan field goes in the query string, with no body, and the server answers with the
     * resulting Clan.
     */
    @POST("/wartycoon/clans")
    public void createClan(@Header("Authorization") String token, @Query("name") String name, @Query("about") String about, @Query("symbolCode") String symbolCode, @Query("founder") String founderName, Callback<Clan> result);

    @PUT("/wartycoon/clans/{id}")
    public void updateClan(@Header("Authorization") String token, @Path("id") String id, @Query("action") String action, @Body Clan clan, Callback<Clan> result);

    @GET("/wartycoon/clans/{id}")
    public void getClan(@Header("Authorization") String token, @Path("id") String id, Callback<Clan> result);

    @GET("/wartycoon/clans")
    public void getClans(@Header("Authorization") String token, Callback<List<ClanItem>> result);
}
