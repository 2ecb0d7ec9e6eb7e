/*
 * Retrofit 1 declaration of messaging endpoints, all asynchronous and authorised. Messages are
 * sent, counted since a point in time, and read as private or group lists.
 */
package com.brivofen.gota.services;

import com.brivofen.gota.vo.server.Message;
import com.brivofen.gota.vo.server.MessageCount;
import com.brivofen.gota.vo.server.MessageType;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Query;

public interface MessagesServiceApi {

    /**
     * The message text travels as the body through the adapter's converter, while sender,
     * recipient and MessageType go in the query.
     */
    @POST("/wartycoon/messages")
    void sendMessage(@Header("Authorization") String token, @Query("from") String from, @Query("to") String to, @Body String message, @Query("messageType") MessageType messageType, Callback<Message> result);

    /**
     * The count covers both the user id and the clan id, and the server gets the client's now and
     * lastUpdate longs to judge what counts as new.
     */
    @GET("/wartycoon/messages/count")
    void getNewMessagesCount(@Header("Authorization") String token, @Query("id") String id, @Query("clanId") String clanId, @Query("now") long now, @Query("lastUpdate") long lastUpdate, Callback<MessageCount> result);

    @GET("/wartycoon/messages/private")
    void getPrivateMessages(@Header("Authorization") String token, Callback<List<Message>> result);

    /**
     * The id query names the group whose messages are returned.
     */
    @GET("/wartycoon/messages/group")
    void getGroupMessages(@Header("Authorization") String token, @Query("id") String id, Callback<List<Message>> result);
}
