/*
 * Keeps one session of user action logs in memory, mirrors it to the app's private preferences as
 * Gson JSON, and uploads it to the server. addActionLog loads or creates the session, appends a
 * log and rewrites storage. init restores the stored session and, for a logged-in army, posts it
 * through RemoteService. The static session is shared by both paths, and the upload callback
 * removes only the entries that were sent, so logs added while the request is in flight are kept.
 * ArmyManager.army must be set before an upload is attempted.
 */
package com.brivofen.gota.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.vo.client.ActionLog;
import com.brivofen.gota.vo.server.ActionLogSession;

import java.util.ArrayList;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ActionsLogManager {
    /**
     * Single shared session; null until loaded or created, and set back to null once the server
     * has confirmed every stored log.
     */
    static ActionLogSession actionLogSession;

    /**
     * The stored session, with what earlier runs and this start logged, is sent here. The sent
     * logs are removed from it only after the server reports success.
     */
    public static void init(Context context) {
        actionLogSession = loadActionLogFromLocal(context);
        if (actionLogSession != null)
            saveActionLogSessionOnServer(actionLogSession, context);
    }

    /**
     * A log is added to the stored session, and every added log rewrites the whole session to
     * storage, so the stored copy always matches memory.
     */
    public static void addActionLog(ActionLog log, Context context) {
        // Loading first keeps logs stored by an earlier run; a new empty session is made only when
        // storage yields none.
        if (actionLogSession == null) {
            actionLogSession = loadActionLogFromLocal(context);
        }
        if (actionLogSession == null) {
            actionLogSession = createSession();
        }
        actionLogSession.getActionLogList().add(log);
        saveActionLogSessionMapOnLocal(context);
    }

    private static void saveActionLogSessionMapOnLocal(Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "actionsLog", Context.MODE_PRIVATE);

            SharedPreferences.Editor prefsEditor = sharedPreferences.edit();

            // The whole session is written each time. When the session is null, as after
            // clearActionLogSession, Gson writes the JSON literal null.
            String ser = serialize(actionLogSession);

            prefsEditor.putString("actionsLog", ser);
            // commit writes synchronously on the calling thread; its boolean result is ignored, so
            // only a thrown exception reaches the log below.
            prefsEditor.commit();

            Log.i("ActionsLogManager", "save action LogSession On Local !"+  actionLogSession);

        } catch (Exception e) {
            Log.i("ActionsLogManager", "save action LogSession on Local failed!"+  e.getMessage());
        }

    }

    private static ActionLogSession loadActionLogFromLocal(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "actionsLog", Context.MODE_PRIVATE);
        // c is null when nothing has been stored, and what ActionLogSession.create returns for it
        // decides whether init uploads anything.
        String c = sharedPreferences.getString("actionsLog", null);
        return ActionLogSession.create(c);
    }

    private static String serialize(ActionLogSession actionLogSession) {
        Gson gson = new Gson();
        return gson.toJson(actionLogSession);
    }

    private static ActionLogSession createSession() {
        // Built with the current time in milliseconds and an empty list, so addActionLog can
        // append at once.
        ActionLogSession session = new ActionLogSession(new Date().getTime());
        session.setActionLogList(new ArrayList<ActionLog>());
        return session;
    }

    private static void saveActionLogSessionOnServer(final ActionLogSession actionLogSession, final Context context) {
        String accessToken = ArmyManager.army.getAccessToken();
        // Without a token nothing is sent, and the stored session is kept for a later init.
        if (accessToken == null) // not logged in user
            return;
		Log.i("ActionsLogManager", "save action LogSession On Server !"+  actionLogSession);
        // sentCount fixes how many leading logs this request covers. Example: 3 logs are sent and
        // 2 are added before the reply; the list then holds 5, success clears indices 0 to 2, and
        // the 2 newer logs are saved.
        final int sentCount = actionLogSession.getActionLogList().size();
        // The request body is rebuilt from the session's JSON instead of passing the live object.
        ActionLogSession sentSession = ActionLogSession.create(serialize(actionLogSession));
        RemoteService.getInstance().getActionLogServiceApi().createActionLog(accessToken, sentSession, new Callback<String>() {
            @Override
            public void success(String id, Response response) {
                actionLogSession.getActionLogList().subList(0, sentCount).clear();
                if (actionLogSession.getActionLogList().isEmpty())
                    clearActionLogSession(context);
                else
                    saveActionLogSessionMapOnLocal(context);
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });

    }

    private static void clearActionLogSession(Context context) {
        // Nulling first makes the save below store the null session, so storage no longer holds
        // the sent logs.
        actionLogSession = null;
        saveActionLogSessionMapOnLocal(context);
    }
}
