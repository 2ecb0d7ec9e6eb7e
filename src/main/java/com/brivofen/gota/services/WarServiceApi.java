/*
 * Retrofit 1 declaration of one asynchronous POST that starts a war between an attacker and an
 * enemy country code and names the initiator, sending everything as query values with no
 * Authorization header.
 */
package com.brivofen.gota.services;

import com.brivofen.gota.vo.server.War;

import retrofit.Callback;
import retrofit.http.POST;
import retrofit.http.Query;

public interface WarServiceApi {

    @POST("/wartycoon/wars")
    void createWar(@Query("attackerCountryCode") String attackerCountryCode, @Query("enemyCountryCode") String enemyCountryCode, @Query("initiatorId") String initiatorId, Callback<War> result);
}
