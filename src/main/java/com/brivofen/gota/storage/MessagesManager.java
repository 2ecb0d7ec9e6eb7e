/*
 * Holds the message count as one MessageCount kept in memory and stored as JSON in the appLocal
 * preferences, plus static fields that other screens set to choose the next chat target. init
 * loads the stored value and falls back to a fresh count when none is stored or force is set; that
 * fresh value is written only once setMessagesCount saves it.
 */
package com.brivofen.gota.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivofen.gota.vo.server.MessageCount;

import java.lang.reflect.Type;
import java.util.Date;

public class MessagesManager {

    /**
     * Written by callers, such as the market's chat link, before the chat screen opens.
     */
    public static String to;
    public static String toId;
    public static Boolean isClan=false;
    public static boolean fromMessages = false;
    public static boolean toMessages = false;
    public static boolean fromClan = false;


    private static MessageCount messagesCount;

    public static void init(Context context,Boolean force){
        loadFromLocal(context);
        if(messagesCount==null||force){
            Date date = new Date();
            // Seven days is 604,800,000 milliseconds, below the int limit of 2,147,483,647, so the
            // int product cannot overflow.
            date.setTime(date.getTime()- 7*24*60*60*1000);
            // A fresh count built from 0 and the time one week back.
            messagesCount=new MessageCount(0L,date.getTime());
        }
    }

    public static void setMessagesCount(MessageCount messagesCount,Context context) {
        MessagesManager.messagesCount = messagesCount;
        saveOnLocal(context);
    }

    public static MessageCount getMessagesCount() {

        return messagesCount;
    }

    public static MessageCount loadFromLocal(Context context){
        // A missing entry reads as null, which create turns into a null count.
        String messagesCountJson=context.getSharedPreferences("appLocal",Context.MODE_PRIVATE).getString("messagesCount",null);
        messagesCount=create(messagesCountJson);
        return messagesCount;
    }

    public static void saveOnLocal(Context context) {
        try{
            SharedPreferences sharedPreferences=context.getSharedPreferences("appLocal",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=sharedPreferences.edit();
            editor.putString("messagesCount", serialize());
            // commit writes synchronously on the calling thread.
            editor.commit();
        }catch (Exception ex){
            Log.i("MESSAGES_MANAGER","Create messages count on local failed!"+ex.getMessage());
        }
    }

    public static String serialize() {
        Gson gson = new Gson();
        String json = gson.toJson(messagesCount);
        return json;
    }

    public static MessageCount create(String json) {
        if(json==null)return null;
        // TypeToken keeps the exact target type that Gson should build.
        Type type = new TypeToken<MessageCount>(){}.getType();
        MessageCount tutorial = new Gson().fromJson(json, type);
        return tutorial;
    }

    public static enum MESSAGE_TARGET{
        GETTING_STARTED,TIPS_AND_TRICKS,GENERAL;
    }
}
