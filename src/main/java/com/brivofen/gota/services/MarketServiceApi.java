/*
 * Retrofit 1 declaration of market endpoints, all asynchronous and authorised. Items are listed
 * with a page size, created from a body, and updated with a status string.
 */
package com.brivofen.gota.services;

import com.brivofen.gota.vo.server.MarketItem;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Query;

public interface MarketServiceApi {

    /**
     * The item goes as the body and the new status as a query value; the reply is a plain String,
     * not the item.
     */
    @PUT("/wartycoon/market_items")
    void updateMarketItem(@Body MarketItem marketItem, @Query("status") String marketStatus, @Header("Authorization") String token, Callback<String> result);

    @POST("/wartycoon/market_items")
    void createMarketItem(@Body MarketItem marketItem, @Header("Authorization") String token, Callback<MarketItem> result);

    /**
     * page_size caps how many items one call requests, and the server gets no paging offset.
     */
    @GET("/wartycoon/market_items")
    void getMarketItems(@Header("Authorization") String token, @Query("page_size") int pageSize, Callback<List<MarketItem>> result);
}
