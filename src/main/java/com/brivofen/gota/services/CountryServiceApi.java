/*
 * Retrofit 1 declaration for country data: one GET fetches a single Country by the code in its
 * path, and another fetches the ranked CountryItem list; both send the Authorization header.
 */
package com.brivofen.gota.services;

import com.brivofen.gota.vo.server.Country;
import com.brivofen.gota.vo.server.CountryItem;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;

public interface CountryServiceApi {

    @GET("/wartycoon/countries/{countryCode}")
    public void getCountry(@Header("Authorization") String token, @Path("countryCode") String countryCode, Callback<Country> result);

    @GET("/wartycoon/countries/ranks")
    public void getCountriesRanks(@Header("Authorization") String token, Callback<List<CountryItem>> result);
}
