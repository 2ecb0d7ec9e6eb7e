/*
 * Shows the player's own clan headquarters: header details, a members list, and actions to open
 * clan chat, read the about text, leave the clan and, for the founder, remove members. The clan
 * comes from the static cache ArmyManager.clan. When DirtyManager.updateMyClan is set or nothing
 * is cached, it is fetched instead from the clans web service through Retrofit callbacks, after
 * which updateUI and populateListView render it. Leaving and removing both send an updateClan
 * request with the action "LEAVE" and a Clan holding one member id, then set the DirtyManager
 * flags so clan data is fetched again. Opening chat passes the target to ChatRoomActivity through
 * static MessagesManager fields.
 */
package com.brivofen.gota;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.adapters.RanksItemAdapter;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.storage.DirtyManager;
import com.brivofen.gota.storage.MessagesManager;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.Clan;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ClanHQActivity extends AppCompatActivity {

    private ViewFlipper viewFlipper;
    private RanksItemAdapter rankItemsAdapter=null;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_clan_hq);
        getSupportActionBar().hide();
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        // The fetch can be asynchronous, so setClicks may wire its handlers before the clan
        // arrives; each handler reads ArmyManager.clan only at click time.
        getClanFromServer();
        setClicks();
        scrollToTop();
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);
    }

    private void scrollToTop() {
    }

    private void getClanFromServer(){
        // With no stored access token, the literal FIRST_LOGIN is sent as the token.
        String clientToken = ArmyManager.army.getAccessToken()==null?"FIRST_LOGIN":ArmyManager.army.getAccessToken();
        // A network fetch happens when the clan is flagged as changed or is not cached; otherwise
        // the cached clan is rendered at once.
        if (DirtyManager.updateMyClan || ArmyManager.clan == null) {
            RemoteService.getInstance().
                    getClansServiceApi().getClan(clientToken, ArmyManager.army.getClanId(), new retrofit.Callback<Clan>() {
                @Override
                public void success(Clan clan, Response response) {
                    // The server copy replaces the shared cache, so other screens read the same
                    // clan.
                    ArmyManager.clan = clan;
                    updateUI(ArmyManager.clan);
                    populateListView(ArmyManager.clan.getMembers());
                }

                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(ClanHQActivity.this,"Error getting clan details!",Toast.LENGTH_LONG).show();
                    // On failure the screen closes, since it has no clan to show.
                    onBackPressed();
                }
            });
        }else{
            updateUI(ArmyManager.clan);
            populateListView(ArmyManager.clan.getMembers());
            return;
        }

    }

    private void updateUI(Clan clan) {
        ((TextView)findViewById(R.id.messages)).setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        ((TextView)findViewById(R.id.about)).setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        ImageView imageView=(ImageView)findViewById(R.id.clanImage);
        // The symbol code is looked up by ISO; with no match, the image keeps its layout default.
        CountryDescriptor cd=CountriesManager.getCountryByISO(clan.getSymbolCode());
        if(cd!=null)
            imageView.setImageResource(cd.getFlag());
        TextView textViewTitle=(TextView)findViewById(R.id.clanTitleValue);
        // Founder status compares the cached clan's founder id with the player's id; a null
        // founder id labels every player a Member.
        if(ArmyManager.clan.getFounderId()!=null && ArmyManager.clan.getFounderId().equals(ArmyManager.army.getId()))
            textViewTitle.setText(clan.getName() + " Clan Founder");
        else
            textViewTitle.setText(clan.getName() + " Clan Member");

        TextView textViewName=(TextView)findViewById(R.id.clanName);
        textViewName.setText(clan.getName().toUpperCase());

        TextView textViewRank=(TextView)findViewById(R.id.clanRankValue);
        textViewRank.setText(String.valueOf(clan.getRank()));

        TextView textViewWorth=(TextView)findViewById(R.id.worthValue);
        textViewWorth.setText(String.valueOf(clan.getWorth()));

        TextView textViewFounder=(TextView)findViewById(R.id.founderValue);
        textViewFounder.setText(clan.getFounder());

        TextView textViewMembers=(TextView)findViewById(R.id.membersValue);
        int countMembers = clan.getMembers()!=null?clan.getMembers().size():0;
        int countManagers = clan.getManagers()!=null?clan.getManagers().size():0;
        // Members and managers are counted together against a fixed 50, with a missing list
        // counted as 0; for example, 12 members and 3 managers show "15/50".
        textViewMembers.setText(countMembers + countManagers +"/50");
        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setClicks() {
        LinearLayout showMessages=(LinearLayout)findViewById(R.id.showMessages);
        showMessages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The waiting period applies only to non-founders who have a recorded join time,
                // in a clan whose founder id is set. A join date of 0, a null founder id or the
                // founder goes straight to messages.
                if (ArmyManager.army.getJoinedClanDate() != 0
                        && ArmyManager.clan.getFounderId() != null
                        && !ArmyManager.clan.getFounderId().equals(ArmyManager.army.getId())) {
                    long now = System.currentTimeMillis();
                    long worthWaiting = 8;
                    // Whole hours since joining, truncated by integer division. For example,
                    // joining 5.5 hours ago gives 5, which is under 8, so the dialog shows "3
                    // hours left!".
                    long left = (now - ArmyManager.army.getJoinedClanDate()) / 1000 / 3600;
                    if (left < worthWaiting) {
                        GeneralDialogCallBack generalDialogCallBack = new GeneralDialogCallBack() {
                            @Override
                            public void onOk() {

                            }

                            @Override
                            public void onCancel() {

                            }
                        };
                        DialogManager.showGeneralDialog(ClanHQActivity.this, getLayoutInflater(), "Clan Messages", "New members will be able to see the clan messages only after 8 hours", (worthWaiting - left) + " hours left!", false, false, null, null, generalDialogCallBack, false);
                    } else {
                        gotoMessages();
                    }
                }else{
                    gotoMessages();
                }
            }
            // toId and to name the clan as the message target; ChatRoomActivity reads fromClan
            // when it is created to open its Clan messages tab, then clears the flag.
            private void gotoMessages(){
                MessagesManager.toId = ArmyManager.clan.getId();
                MessagesManager.to = ArmyManager.clan.getName();
                MessagesManager.fromClan = true;
                Intent chatRoomActivity=new Intent(ClanHQActivity.this,ChatRoomActivity.class);
                ClanHQActivity.this.startActivity(chatRoomActivity);
            }
        });
        ((LinearLayout)findViewById(R.id.aboutContainer)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog aboutClanAleartDialog = new AlertDialog.Builder(ClanHQActivity.this)
                        .setTitle("About Clan")
                        .setMessage(ArmyManager.clan.getAbout())
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        })
                        .create();
                aboutClanAleartDialog.show();
            }
        });
        TextView btnLeave=(TextView)findViewById(R.id.btnLeave);
        btnLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String clientToken = ArmyManager.army.getAccessToken()==null?"FIRST_LOGIN":ArmyManager.army.getAccessToken();
                // The request body is a Clan whose only content is a one-item member list holding
                // the player's id; the action argument LEAVE tells the service what to do with it.
                Clan clan = new Clan();
                List<ArmyItem> armyItems = new ArrayList<ArmyItem>();
                ArmyItem armyItem = new ArmyItem();
                armyItem.setId(ArmyManager.army.getId());
                armyItems.add(armyItem);
                clan.setMembers(armyItems);
                RemoteService.getInstance().getClansServiceApi().updateClan(clientToken,ArmyManager.clan.getId(),"LEAVE",clan, new retrofit.Callback<Clan>() {
                    @Override
                    public void success(Clan clan, Response response) {
                        // Local clan data is cleared and both dirty flags are set, so the clan
                        // list and this screen fetch again on the next visit. The army is saved
                        // locally before the screen closes.
                        ArmyManager.army.setClanId(null);
                        ArmyManager.clan = null;
                        ArmyManager.clanItems = null;
                        DirtyManager.updateClans = true;
                        DirtyManager.updateMyClan = true;
                        ArmyManager.saveArmyOnLocal(ClanHQActivity.this);
                        onBackPressed();
                        Toast.makeText(ClanHQActivity.this, "You left the clan successfully!", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(ClanHQActivity.this, "Error Leaving clan!", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_clan_hq, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void populateListView(List<ArmyItem> input) {
        // A null member list leaves the list view with no adapter and no click handler.
        if(input==null)
            return;
        ListView listView=(ListView)findViewById(R.id.membersListView);
        // A new adapter is created on each call over the list it is given, which at both call
        // sites is the cached clan's members list.
        rankItemsAdapter =new RanksItemAdapter(ClanHQActivity.this,input);
        listView.setAdapter(rankItemsAdapter);
        rankItemsAdapter.notifyDataSetChanged();
        onItemClick(listView);
    }

    private void onItemClick(ListView listView){
        if(listView==null)
            return;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int memberPosition, long id) {
                // The click position indexes straight into getMembers() because the adapter was
                // built from that same list.
                final ArmyItem armyItem = ArmyManager.clan.getMembers().get(memberPosition);
                // Only the founder may go on to remove a member, and never themselves; a null
                // founder id skips the founder check.
                if (ArmyManager.clan.getFounderId() != null && !ArmyManager.clan.getFounderId().equals(ArmyManager.army.getId())) {
                    return;
                }else if (ArmyManager.army.getId().equals(armyItem.getId())) {
                    return;
                }
                // ask the founder to confirm throwing this specific member
                final GeneralDialogCallBack generalDialogCallBack = new GeneralDialogCallBack() {
                    @Override
                    public void onOk() {
                        // Removal sends the same request shape as leaving, with the LEAVE action
                        // and the chosen member's id in place of the player's.
                        String clientToken = ArmyManager.army.getAccessToken()==null?"FIRST_LOGIN":ArmyManager.army.getAccessToken();
                        Clan clan = new Clan();
                        List<ArmyItem> armyItems = new ArrayList<ArmyItem>();
                        ArmyItem armyItem1 = new ArmyItem();
                        armyItem1.setId(armyItem.getId());
                        armyItems.add(armyItem1);
                        clan.setMembers(armyItems);
                        RemoteService.getInstance().getClansServiceApi().updateClan(clientToken,ArmyManager.clan.getId(),"LEAVE",clan, new retrofit.Callback<Clan>() {
                            @Override
                            public void success(Clan clan, Response response) {
                                // Only the dirty flags change here; the cached clan keeps the
                                // removed member until the next fetch, which updateMyClan forces
                                // when this screen opens again.
                                DirtyManager.updateClans = true;
                                DirtyManager.updateMyClan = true;
                                onBackPressed();
                                Toast.makeText(ClanHQActivity.this, "Member was thrown successfully!", Toast.LENGTH_LONG).show();

                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Toast.makeText(ClanHQActivity.this, "Error throwning member!", Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                };
                // The request is sent from the dialog's onOk callback; cancelling does nothing.
                DialogManager.showGeneralDialog(ClanHQActivity.this, getLayoutInflater(), "Throw Member", "Would like to throw " + armyItem.getName() + "?", "This member will not be able to see the clan messages.", false, true, null, null, generalDialogCallBack, false);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on each resume, so returns to this screen are counted too.
        AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.MY_CLAN);
    }
}
