/*
 * Retrofit 1 declaration of one authorised GET that returns the news list through a Callback.
 */
package com.brivofen.gota.services;

import com.brivofen.gota.vo.server.News;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;

public interface NewsServiceApi {

    @GET("/wartycoon/news")
    void getNews(@Header("Authorization") String token, Callback<List<News>> result);
}
