/*
 * Builds one row per war event and lets the player vote on it or open its war dialog. getView
 * inflates or reuses a row and hands it to updateView. updateView checks whether the player's
 * country is the attacker and passes the row to one of two handlers. Each handler fills the same
 * widgets for the current phase (voting, war or ended) and returns the action button. getView then
 * attaches a click listener that picks the action by reading the button's label. The phase comes
 * from each event's start time and duration, measured against the activity's estimate of the
 * current server time.
 */
package com.brivofen.gota.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.DiplomacyActivity;
import com.brivofen.gota.callbacks.EventVoteCallBack;
import com.brivofen.gota.callbacks.WarLogClickCallBack;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.dialogs.WarDialog;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.storage.EventsManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.server.Event;

import java.util.List;

public class WarItemsAdapter extends BaseAdapter {

    /**
     * Cast to Activity for dialogs and to DiplomacyActivity for the elapsed screen time, so rows
     * only work when hosted by that activity.
     */
    Context context;
    List<Event> items;
    /**
     * Shared across rows: each bind overwrites it with the current row's flag view.
     */
    ImageView imageView;

    /**
     * Holds the most recently bound row, which getView returns.
     */
    private View root = null;

    /**
     * May be null; vote results trigger refresh only when it is set.
     */
    final WarLogClickCallBack warLogClickCallBack;

    /**
     * These strings are both the button labels and the keys the click listener compares against,
     * so changing a label's text changes which action a click takes.
     */
    public static final String VOTE = "VOTE";
    public static final String VIEW = "VIEW";
    public static final String RESULTS = "RESULTS";

    public WarItemsAdapter(Context context, List<Event> items, WarLogClickCallBack warLogClickCallBack) {
        this.context = context;
        this.items = items;
        this.warLogClickCallBack = warLogClickCallBack;
    }


    /**
     * Any exception while binding is logged with the position and swallowed, so the list keeps
     * drawing instead of crashing.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
            /*create a new view of my layout and inflate it in the row*/

        try {

            if (convertView == null) {
                // Inflated without attaching to parent, because the ListView adds the returned row
                // itself.
                convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate( R.layout.war_item_content, parent, false );
            }

            root = convertView;

            // updateView sets the button's label and tags it with the row's Event; both are read
            // back when the button is clicked.
            final Button btnView = updateView(root,position);

            // A new listener replaces the old one on every bind, so a recycled row never acts on
            // the event it showed before.
            btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The event comes from the tag set during binding, not from position, so a
                    // click always matches what the row displays.
                    final Event event = (Event) view.getTag();
                    if(btnView.getText().equals(VOTE)) {

                        // Asks which relationship the player wants with the opponent. The message
                        // names the opponent through getEnemyCountryName, which works for either
                        // side of the event.
                        DialogManager.showGeneralDialog((Activity)context, ((Activity)context).getLayoutInflater(), "VOTE","Which relationship Would you like to have with " + getEnemyCountryName(event) + "?", "" ,true, true,"PEACE","WAR", new GeneralDialogCallBack() {
                            @Override
                            public void onOk() {
                               // onOk sends "NO", which the rows count under the "PEACE" tally.
                               EventsManager.voteForEvent(context,event.getId(),"NO",new EventVoteCallBack() {
                                   @Override
                                   public void ok(Event result) {
                                       // The refresh only follows a successful vote, since only ok
                                       // is implemented on the callback.
                                       if(warLogClickCallBack != null)
                                           warLogClickCallBack.refresh();
                                   }
                               });
                            }
                            @Override
                            public void onCancel() {

                                // onCancel sends "YES", which the rows count under the "WAR"
                                // tally.
                                EventsManager.voteForEvent(context,event.getId(),"YES",new EventVoteCallBack() {
                                    @Override
                                    public void ok(Event result) {
                                        if(warLogClickCallBack != null)
                                            warLogClickCallBack.refresh();
                                    }
                                });

                            }
                        }, false);
                    }

                    else if(btnView.getText().equals(VIEW) || btnView.getText().equals(RESULTS)) {
                        Activity activity = (Activity)context;
                        // VIEW (war in progress) opens the dialog with true and RESULTS (war
                        // ended) with false.
                        if(btnView.getText().equals(VIEW) && activity != null) {
                            WarDialog.show(activity , event, true, null);
                        }
                        else {
                            WarDialog.show((Activity)context , event, false, null);
                        }
                    }

                }
            });

        }
        catch (Exception e) {
            // The position in the message identifies which event failed to bind.
            Log.e("WarItemsAdapter", "Failed to bind war row at position " + position, e);
        }

        // If inflation itself threw, this is still the previously bound row.
        return root;

    }

    /**
     * Reads the attacker and enemy ISO codes from the event's property map and branches on whether
     * the player's army country is the attacker. For example, with player "FR" and
     * attackerCountryCode "FR", the row is built from the attacker's side. With
     * attackerCountryCode null, equals is false and the row is built from the defender's side.
     */
    public Button updateView(View itemView, int position){
        Event event = items.get(position);
        String attackerCountryCode = (String) event.getProperties().get("attackerCountryCode");
        String enemyCountryCode = (String) event.getProperties().get("enemyCountryCode");
        String initiatorId = (String) event.getProperties().get("initiatorId");
        if(ArmyManager.army.getCountryCode().equals(attackerCountryCode)) {
            return handleMyCountryInitiaited(itemView,event,attackerCountryCode,enemyCountryCode);
        }

        else {
            return handleOtherCountryInitiaited(itemView,event,attackerCountryCode,enemyCountryCode);
        }

    }

    /**
     * Builds the row for an event the player's country started, showing the enemy's flag and name.
     * remaining = start + duration − (serverTime + timePassedInScreen). Remaining ≥ 72000000 ms
     * means voting, a positive value below that means war, and zero or less means ended.
     */
    private Button handleMyCountryInitiaited(View itemView, Event event,String attackerCountryCode,String enemyCountryCode) {
        imageView = (ImageView)itemView.findViewById(R.id.imageView);
        CountryDescriptor countryDescriptor = CountriesManager.getCountryByISO(enemyCountryCode);
        // An unknown ISO code leaves the flag as it was and falls back to the raw code in the
        // title.
        if(countryDescriptor != null) {
            imageView.setImageResource(countryDescriptor.getFlag());
        }
        TextView title = (TextView)itemView.findViewById(android.support.v4.R.id.title);
        title.setText(String.format("Relationship with %s",countryDescriptor != null ? countryDescriptor.getName() : enemyCountryCode));


        TextView message = (TextView)itemView.findViewById(R.id.message);
        TextView time = (TextView)itemView.findViewById(android.support.v4.R.id.time);
        TextView tvWarStatus = (TextView)itemView.findViewById(R.id.tvWarStatus);
        TextView tvWarNo = (TextView)itemView.findViewById(R.id.tvWarNo);
        TextView tvWarYes = (TextView)itemView.findViewById(R.id.tvWarYes);
        TextView tvVoted = (TextView)itemView.findViewById(R.id.tvVoted);
        final Button btnView = (Button)itemView.findViewById(R.id.btnView);
        LinearLayout voteContainer = (LinearLayout)itemView.findViewById(R.id.voteContainer);
        LinearLayout warStatusContainer = (LinearLayout)itemView.findViewById(R.id.warStatusContainer);

        // Hides the optional sections first, so a recycled row starts from a known state before a
        // phase branch shows what it needs.
        voteContainer.setVisibility(View.GONE);
        warStatusContainer.setVisibility(View.GONE);
        tvVoted.setVisibility(View.GONE);
        btnView.setTag(event);
        // the last 20 hours of an event are the war phase; anything before is voting
        if(event.getStartTime() + event.getDuration()  - (DiplomacyActivity.serverTime + getTimePassedInScreen())>= 72000000L) {
            message.setText("Voting started...");
            time.setVisibility(View.VISIBLE);
            // The countdown shows time left in voting, not in the event. For example, a remaining
            // of 80000000 ms displays 8000000 ms, about 2.2 hours.
            long remainingLoadTime = (event.getStartTime() + event.getDuration()  - (DiplomacyActivity.serverTime + getTimePassedInScreen())) - 72000000L;

            time.setText(DateUtils.getBuildTimeString(remainingLoadTime));

            btnView.setVisibility(View.VISIBLE);
            btnView.setText(VOTE);
            btnView.setBackground(ContextCompat.getDrawable(this.context, R.drawable.button_blue_pressed));
            // Turned on here, then replaced just below: VISIBLE if the player already voted,
            // otherwise INVISIBLE so it still takes up space.
            tvVoted.setVisibility(View.VISIBLE);
            voteContainer.setVisibility(View.VISIBLE);
            warStatusContainer.setVisibility(View.GONE);

            // A missing vote record shows zero for both tallies.
            tvWarYes.setText(String.format("WAR: %s", event.getEventVote() == null ? "0" : event.getEventVote().getYesVotes()));
            tvWarNo.setText(String.format("PEACE: %s", event.getEventVote() != null ? event.getEventVote().getNoVotes() : "0"));

            // The player counts as having voted when the army's access token is in the voter list.
            // The VOTE button is then hidden so a second vote cannot be cast.
            if(event.getEventVote() != null && event.getEventVote().getVoters().contains(ArmyManager.army.getAccessToken())) {
                btnView.setVisibility(View.GONE);
                tvVoted.setVisibility(View.VISIBLE);
            }

            else {
                tvVoted.setVisibility(View.INVISIBLE);
            }
        }
        else {


            // War phase: the event still has time left, but less than the voting cutoff.
            if(event.getStartTime() + event.getDuration()  - (DiplomacyActivity.serverTime + getTimePassedInScreen()) < 72000000L && (event.getStartTime() + event.getDuration()  - (DiplomacyActivity.serverTime + getTimePassedInScreen()) ) > 0) {
                // Peace wins only with strictly more NO than YES votes, so a tie goes to war. For
                // example, 3 NO and 3 YES continues into the war display.
                if(event.getEventVote() != null && event.getEventVote().getNoVotes() > event.getEventVote().getYesVotes()) {
                    message.setText("Your country voted for peace.");
                    time.setVisibility(View.GONE);
                    voteContainer.setVisibility(View.VISIBLE);
                    tvVoted.setVisibility(View.VISIBLE);
                    warStatusContainer.setVisibility(View.GONE);
                    btnView.setVisibility(View.GONE);
                    // Returns early and leaves the button hidden, so no action is offered for a
                    // peaceful outcome.
                    return btnView;
                }



                // Compares the current leader to the attacker, which here is the player's country.
                // With no leader, the status text is not set.
                if(event.getLeader() != null) {
                    if(event.getLeader().getCountryCode().equals(attackerCountryCode)) {
                        tvWarStatus.setText("WINING");
                    }
                    else {
                        tvWarStatus.setText("LOSING");
                    }

                }
                message.setText("War started!");
                time.setVisibility(View.VISIBLE);
                // Counts down to the end of the whole event. For example, a remaining of 50000000
                // ms displays the full 50000000 ms.
                time.setText(DateUtils.getBuildTimeString(event.getStartTime() + event.getDuration()  - (DiplomacyActivity.serverTime + getTimePassedInScreen())));
                btnView.setVisibility(View.VISIBLE);
                btnView.setText(VIEW);
                btnView.setBackground(ContextCompat.getDrawable(this.context, R.drawable.button_green_pressed));

                tvVoted.setVisibility(View.GONE);
                voteContainer.setVisibility(View.GONE);
                warStatusContainer.setVisibility(View.VISIBLE);

            }
            else if ((event.getStartTime() + event.getDuration()  - (DiplomacyActivity.serverTime + getTimePassedInScreen()) )<= 0) {
                message.setText("War ended!");
                time.setVisibility(View.GONE);
                btnView.setVisibility(View.VISIBLE);
                btnView.setText(RESULTS);
                btnView.setBackground(ContextCompat.getDrawable(this.context, R.drawable.button_green_pressed));

                tvVoted.setVisibility(View.GONE);
                voteContainer.setVisibility(View.GONE);
                warStatusContainer.setVisibility(View.VISIBLE);
                if(event.getLeader() != null) {
                    if(event.getLeader().getCountryCode().equals(attackerCountryCode)) {
                        tvWarStatus.setText("WON!");
                    }
                    else {
                        tvWarStatus.setText("LOST!");
                    }
                }
                else {
                    tvWarStatus.setText("WON!");
                }
            }
            else {
                tvVoted.setVisibility(View.GONE);
                time.setVisibility(View.GONE);
                voteContainer.setVisibility(View.GONE);
                warStatusContainer.setVisibility(View.GONE);
                btnView.setVisibility(View.GONE);
            }
        }

        return btnView;
    }

    /**
     * Same phase logic as handleMyCountryInitiaited, but for an event another country started
     * against the player. The attacker's flag and name are shown, and the win/lose labels are
     * reversed because the player is the defender.
     */
    private Button handleOtherCountryInitiaited(View itemView, Event event,String attackerCountryCode,String enemyCountryCode) {
        imageView = (ImageView)itemView.findViewById(R.id.imageView);
        CountryDescriptor countryDescriptor = CountriesManager.getCountryByISO(attackerCountryCode);
        if(countryDescriptor != null) {
            imageView.setImageResource(countryDescriptor.getFlag());
        }
        String countryName = countryDescriptor != null ? countryDescriptor.getName() : attackerCountryCode;
        TextView title = (TextView)itemView.findViewById(android.support.v4.R.id.title);
        title.setText(String.format("%s started a relationship with us!",countryName));

        TextView message = (TextView)itemView.findViewById(R.id.message);
        TextView time = (TextView)itemView.findViewById(android.support.v4.R.id.time);
        TextView tvWarStatus = (TextView)itemView.findViewById(R.id.tvWarStatus);
        TextView tvWarNo = (TextView)itemView.findViewById(R.id.tvWarNo);
        TextView tvWarYes = (TextView)itemView.findViewById(R.id.tvWarYes);
        TextView tvVoted = (TextView)itemView.findViewById(R.id.tvVoted);
        final Button btnView = (Button)itemView.findViewById(R.id.btnView);
        LinearLayout voteContainer = (LinearLayout)itemView.findViewById(R.id.voteContainer);
        LinearLayout warStatusContainer = (LinearLayout)itemView.findViewById(R.id.warStatusContainer);

        voteContainer.setVisibility(View.GONE);
        warStatusContainer.setVisibility(View.GONE);
        tvVoted.setVisibility(View.GONE);
        btnView.setTag(event);
        if(event.getStartTime() + event.getDuration() - (DiplomacyActivity.serverTime + getTimePassedInScreen()) >= 72000000L) {
            message.setText(String.format("%s armies are discussing there options...", countryName));
            time.setVisibility(View.VISIBLE);
            long remainingLoadTime = (event.getStartTime() + event.getDuration()  - (DiplomacyActivity.serverTime + getTimePassedInScreen())) - 72000000L;
            time.setText(DateUtils.getBuildTimeString(remainingLoadTime));
            btnView.setVisibility(View.VISIBLE);
            btnView.setText(VOTE);
            btnView.setBackground(ContextCompat.getDrawable(this.context, R.drawable.button_blue_pressed));

            tvVoted.setVisibility(View.VISIBLE);
            // Unlike the attacker's row, the tallies are filled in but their container stays
            // hidden during voting.
            voteContainer.setVisibility(View.GONE);
            warStatusContainer.setVisibility(View.GONE);

            tvWarYes.setText(String.format("WAR: %s", event.getEventVote() == null ? "0" : event.getEventVote().getYesVotes()));
            tvWarNo.setText(String.format("PEACE: %s", event.getEventVote() != null ? event.getEventVote().getNoVotes() : "0"));

            if(event.getEventVote() != null && event.getEventVote().getVoters().contains(ArmyManager.army.getAccessToken())) {
                btnView.setVisibility(View.GONE);
                tvVoted.setVisibility(View.VISIBLE);
            }

            else {
                tvVoted.setVisibility(View.INVISIBLE);
            }
        }

        else {
            if(event.getStartTime() + event.getDuration()  - (DiplomacyActivity.serverTime + getTimePassedInScreen()) < 72000000L && (event.getStartTime() + event.getDuration()  - (DiplomacyActivity.serverTime + getTimePassedInScreen()) ) > 0) {

                if(event.getEventVote() != null && event.getEventVote().getNoVotes() > event.getEventVote().getYesVotes()) {
                    message.setText(String.format("%s decided to go for peace...", countryName));
                    time.setVisibility(View.GONE);
                    voteContainer.setVisibility(View.VISIBLE);
                    tvVoted.setVisibility(View.VISIBLE);
                    warStatusContainer.setVisibility(View.GONE);
                    btnView.setVisibility(View.GONE);
                    return btnView;
                }

                // A leader equal to the attacker means the other country is ahead, so the player's
                // side is LOSING.
                if(event.getLeader() != null) {
                    if(event.getLeader().getCountryCode().equals(attackerCountryCode)) {
                        tvWarStatus.setText("LOSING");
                    }
                    else {
                        tvWarStatus.setText("WINING");
                    }

                }
                message.setText(String.format("%s started a war with us!",countryName));
                time.setVisibility(View.VISIBLE);
                time.setText(DateUtils.getBuildTimeString(event.getStartTime() + event.getDuration()  - (DiplomacyActivity.serverTime + getTimePassedInScreen())));
                btnView.setVisibility(View.VISIBLE);
                btnView.setText(VIEW);
                btnView.setBackground(ContextCompat.getDrawable(this.context, R.drawable.button_green_pressed));

                tvVoted.setVisibility(View.GONE);
                voteContainer.setVisibility(View.GONE);
                warStatusContainer.setVisibility(View.VISIBLE);

            }
            else if ((event.getStartTime() + event.getDuration()  - (DiplomacyActivity.serverTime + getTimePassedInScreen()) )<= 0) {
                message.setText("War ended!");
                time.setVisibility(View.GONE);
                btnView.setVisibility(View.VISIBLE);
                btnView.setText(RESULTS);
                btnView.setBackground(ContextCompat.getDrawable(this.context, R.drawable.button_green_pressed));

                tvVoted.setVisibility(View.GONE);
                voteContainer.setVisibility(View.GONE);
                warStatusContainer.setVisibility(View.VISIBLE);
                // Without a leader the defender is shown as having lost, the mirror of the
                // attacker's view where a missing leader means won.
                if(event.getLeader() != null) {
                    if(event.getLeader().getCountryCode().equals(attackerCountryCode)) {
                        tvWarStatus.setText("LOST");
                    }
                    else {
                        tvWarStatus.setText("WON");
                    }
                }
                else {
                    tvWarStatus.setText("LOST");
                }
            }
            else {
                tvVoted.setVisibility(View.GONE);
                time.setVisibility(View.GONE);
                voteContainer.setVisibility(View.GONE);
                warStatusContainer.setVisibility(View.GONE);
                btnView.setVisibility(View.GONE);
            }
        }

        return btnView;
    }


    /**
     * Returns the enemy code itself when it has no known country.
     */
    private String getEnemyCountryName(Event event) {
        // Picks the opponent's code from the player's point of view. If the player's country is
        // the enemy code, the opponent is the attacker. Otherwise it is the enemy code. For
        // example, with player "DE", enemy "DE" and attacker "IT", this looks up "IT".
        String enemyCountryCode = (String) event.getProperties().get(ArmyManager.army.getCountryCode().equals(event.getProperties().get("enemyCountryCode")) ? "attackerCountryCode" : "enemyCountryCode");
        CountryDescriptor countryDescriptor = CountriesManager.getCountryByISO(enemyCountryCode);
        if(countryDescriptor != null) {
            return countryDescriptor.getName();
        }
        else {
            return enemyCountryCode;
        }
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Event getItem(int position) {
        return items.get(position);
    }

    @Override
    public boolean isEmpty() {
        // True only when the backing list has no events.
        return items.size() == 0 ? true : false;

    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, which is consistent with hasStableIds returning false.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one layout, so any recycled row can be reused for any position.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Milliseconds the activity reports as having passed on screen. Adding it to
     * DiplomacyActivity.serverTime estimates the current server time without fetching it again.
     * Throws if the context is not a DiplomacyActivity.
     */
    private int getTimePassedInScreen() {

        return ((DiplomacyActivity)context).timePassedInScreen;
    }
}
