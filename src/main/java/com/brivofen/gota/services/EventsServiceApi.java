/*
 * Retrofit 1 declaration of event endpoints, all asynchronous and authorised by the Authorization
 * header. Events are listed or fetched by type filter, created as a body, and read by id, and the
 * id also keys the score, leaderboard and vote calls.
 */
package com.brivofen.gota.services;

import com.brivofen.gota.storage.EventsManager;
import com.brivofen.gota.vo.server.Event;
import com.brivofen.gota.vo.server.EventScore;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface EventsServiceApi {

    /**
     * Retrofit repeats the eventTypesFilter query parameter once for each element of the list; an
     * empty list adds none.
     */
    @GET("/wartycoon/events/active")
    void getActiveEvent(@Header("Authorization") String token, @Query("eventTypesFilter") List<EventsManager.EventType> eventTypesFilter, Callback<Event> result);

    @POST("/wartycoon/events")
    void addEvent(@Header("Authorization") String token, @Body Event event, Callback<Event> result);

    @GET("/wartycoon/events/{id}")
    void getEvent(@Header("Authorization") String token, @Path("id") String id, Callback<Event> result);

    /**
     * Posting points returns the event's score list in place of a single confirmation.
     */
    @POST("/wartycoon/events/{id}/score")
    void addEventScore(@Header("Authorization") String token, @Path("id") String eventId, @Query("points") int score, Callback<List<EventScore>> result);

    @GET("/wartycoon/events/{id}/leaders")
    void getEventLeaders(@Header("Authorization") String token, @Path("id") String eventId, Callback<List<EventScore>> result);

    /**
     * The userId argument is sent under the query name vote, and the reply is the updated Event.
     */
    @POST("/wartycoon/events/{id}/vote")
    void voteForEvent(@Header("Authorization") String token, @Path("id") String eventId, @Query("vote") String userId, Callback<Event> result);

    /**
     * Same repeated type filter as getActiveEvent, narrowed further by the countryCode query
     * value.
     */
    @GET("/wartycoon/events")
    void getEvents(@Header("Authorization") String token, @Query("eventTypesFilter") List<EventsManager.EventType> eventTypesFilter, @Query("countryCode") String countryCode, Callback<List<Event>> result);
}
