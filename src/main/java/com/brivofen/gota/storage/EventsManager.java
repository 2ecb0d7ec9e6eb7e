/*
 * Holds static event state, constants for event types, award kinds and placement suffixes, and a
 * helper that sends a vote. voteForEvent posts the vote asynchronously through RemoteService with
 * the army's access token. On success it forwards the returned Event to the optional callback; on
 * failure it shows a long Toast instead.
 */
package com.brivofen.gota.storage;

import android.content.Context;
import android.widget.Toast;

import com.brivofen.gota.callbacks.EventVoteCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.vo.server.Event;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EventsManager {

    public static final String INITIATOR_ID = "initiatorId";

    public static EventStatus activeEventIndication;
    public static long eventTimeleft;
    public static List<Event> wars;

    public enum EventStatus {
        SCHEDULED, RUNNING, COMPLETED, DELETED_SCORES, FAILED
    }

    public enum EventType {
        EVENT_COLONY, EVENT_CLAN, EVENT_COUNTRY, WAR
    }

    public static final String ATTACKER_COUNTRY_CODE = "attackerCountryCode";
    public static final String ENEMY_COUNTRY_CODE = "enemyCountryCode";

    public static enum AwardType {MEDAL_OF_HONOR, BRAVERY_AWARD, COMBAT_AWARD, CLAN_MEDAL,}

    public static final String FIRST_PLACE_POSTFIX = "_1";
    public static final String SECOND_PLACE_POSTFIX = "_2";
    public static final String THIRD_PLACE_POSTFIX = "_3";

    /**
     * Maps each award constant to a display name; a null type throws NullPointerException at the
     * switch, and the final null is reached only by a constant with no case.
     */
    public static String getAwardTypeString(EventsManager.AwardType type) {
        switch (type) {
            case MEDAL_OF_HONOR:
                return "Medal of Honor";
            case BRAVERY_AWARD:
                return "Bravery Award";
            case COMBAT_AWARD:
                return "Combat Award";
            case CLAN_MEDAL:
                return "Clan Medal";
        }
        return null;
    }

    /**
     * vote for event and assign vote to event callback implementation
     */
    public static void voteForEvent(final Context context, String eventId, String initiatorId, final EventVoteCallBack eventVoteCallBack) {

        RemoteService.getInstance().getEventsServiceApi().voteForEvent(ArmyManager.army.getAccessToken(), eventId, initiatorId, new Callback<Event>() {
            @Override
            public void success(Event event, Response response) {
                // A null callback means a successful vote result is simply dropped.
                if (eventVoteCallBack != null) {
                    eventVoteCallBack.ok(event);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Failure only shows the Toast; the vote callback is not told, so a caller waiting
                // on ok hears nothing.
                Toast.makeText(context, "Error voting! Please try again...", Toast.LENGTH_LONG).show();
            }
        });
    }

}
