/*
 * Account screen that shows the current army's access token, mails it, restores an army from a
 * typed token, claims a bonus code and pulls a pending server update. Every handler reads or
 * replaces the shared static ArmyManager.army and persists changes with
 * ArmyManager.saveArmyOnLocal once the remote call succeeds. All listeners are wired once from
 * onCreate through updateUI, and onResume reports the screen to analytics with the instance stored
 * in onCreate.
 */
package com.brivofen.gota;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.DirtyManager;
import com.brivofen.gota.storage.LocalStorageManager;
import com.brivofen.gota.utils.AnimationTool;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.ArmyUpdate;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AccountActivity extends AppCompatActivity {
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * HTML mail body in which {ARMY_NAME} and {TOKEN} are literal placeholders, replaced by the
     * send-mail handler before Html.fromHtml turns the markup into styled text.
     */
    String mailTemplate = "<div style=\"font-family: arial,sans-serif; text-align: center; background-color: #e7e7e8; padding: 10px\">\n<h4>Please keep your access token safe!</h4>\n<p style=\"font-size: small\">Army Name<br/><br/><b style=\"font-size: large;\n  font-weight: bold;\n  line-height: 22px;\n  margin-top: 5px;\n  color: #fff;\n  background-color: #000000;\n  padding: 3px 4px 2px;\n  roulette_border-radius: 3px;\">{ARMY_NAME}</b> </p>\n<p style=\"font-size: small\">Access Token<br/><br/><b style=\"font-size: large;\n  font-weight: bold;\n  line-height: 22px;\n  color: #fff;\n  background-color: #ff3b18;\n  padding: 3px 4px 2px;\n  roulette_border-radius: 3px;\">{TOKEN}</b></p>\n  <div class=\"fb-like\" data-href=\"https://community.example/groups/army-commanders\" data-layout=\"box_count\" data-action=\"like\" data-show-faces=\"true\" data-share=\"true\"></div>\n  <a style=\"font-size: small\" href=\"https://play.google.com/store/apps/details?id=com.army.gas\">Colony Commander in Play Store</a>\n</div>";

    @Override // android.support.v4.app.FragmentActivity, android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing 1024 as both flags and mask sets only
        // WindowManager.LayoutParams.FLAG_FULLSCREEN, which hides the status bar.
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_account);
        getSupportActionBar().hide();

        // Kept in a field so onResume can report the screen without fetching it again.
        this.mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);

        // Visibility is decided here only, so it reflects the army as it was when the screen was
        // created.
        updateUI();
    }

    /**
     * An army with no id is treated the same as no army at all.
     */
    private void updateUI() {
        // Without an army or its id there is no token to show, bonus to claim or army to update, so
        // those are hidden; otherwise the token is displayed.
        if (ArmyManager.army == null || ArmyManager.army.getId() == null) {
            ((LinearLayout) findViewById(R.id.myTokenContainer)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.bonusContainer)).setVisibility(View.GONE);
            findViewById(R.id.btnUpdateArmy).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.tokenId)).setText(ArmyManager.army.getAccessToken());
        }

        ImageView sendMail = (ImageView) findViewById(R.id.sendMail);
        sendMail.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("message/rfc822");
                intent.putExtra("android.intent.extra.SUBJECT", "General of the Armies Account Token");
                // Fills in the current army's name and token, then renders the HTML so the mail
                // client gets formatted text.
                intent.putExtra("android.intent.extra.TEXT", Html.fromHtml("" + AccountActivity.this.mailTemplate.replace("{ARMY_NAME}", ArmyManager.army.getName()).replace("{TOKEN}", ArmyManager.army.getAccessToken())));
                try {
                    // The chooser lets the user pick a mail app; if no app can take the intent,
                    // the catch below shows a toast instead.
                    AccountActivity.this.startActivity(Intent.createChooser(intent, "Send token using mail"));
                } catch (ActivityNotFoundException e) {
                    // A duration of 0 is Toast.LENGTH_SHORT; the 1 used elsewhere is
                    // Toast.LENGTH_LONG.
                    Toast.makeText(AccountActivity.this, "There are no email clients installed.", 0).show();
                }
            }
        });

        final ImageView btnRestore = (ImageView) findViewById(R.id.btnRestore);
        btnRestore.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                final EditText editText = (EditText) AccountActivity.this.findViewById(R.id.etToken);

                // matches("") is true only for empty text, so input made only of spaces is still
                // sent.
                if (editText.getText().toString().matches("")) {
                    // Empty input makes the field blink instead of sending a request.
                    AnimationTool.blink(editText, 300, 2);
                } else {
                    // 8 is View.GONE: hiding the button stops a second tap from sending another
                    // request while this one is pending.
                    btnRestore.setVisibility(8);
                    RemoteService.getInstance().getArmyServiceApi().restoreArmy(editText.getText().toString(), new Callback<Army>() {
                        @Override // retrofit.Callback
                        public void success(Army army, Response response) {
                            // The server's army replaces the shared one before it is saved and the
                            // other state is refreshed.
                            ArmyManager.army = army;
                            Toast.makeText(AccountActivity.this, "Account restored successfully!", 1).show();
                            ArmyManager.saveArmyOnLocal(AccountActivity.this);
                            DirtyManager.updateAll();
                            // The button is not made visible again here, because the screen
                            // closes.
                            AccountActivity.this.onBackPressed();
                        }

                        @Override // retrofit.Callback
                        public void failure(RetrofitError error) {
                            Toast.makeText(AccountActivity.this, "Failed to restore account!", 1).show();
                            // 0 is View.VISIBLE; the button comes back and the field is cleared so
                            // another token can be typed.
                            btnRestore.setVisibility(0);
                            editText.setText("");
                        }
                    });
                }
            }
        });

        final ImageView btnBonus = (ImageView) findViewById(R.id.btnBonus);
        btnBonus.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                final EditText editText = (EditText) AccountActivity.this.findViewById(R.id.etBonus);

                if (editText.getText().toString().matches("")) {
                    AnimationTool.blink(editText, 300, 2);
                } else {
                    btnBonus.setVisibility(8);
                    // The claim pairs the current army's token with the typed code, and the server
                    // replies with the amount as text.
                    RemoteService.getInstance().getBonusServiceApi().claimBonus(ArmyManager.army.getAccessToken(), editText.getText().toString(), new Callback<String>() {
                        @Override // retrofit.Callback
                        public void success(String addition, Response response) {
                            // The reply is parsed as an integer and added to the balance: with 50
                            // coins and a reply of "20", the army ends up with 70.
                            ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() + Integer.valueOf(addition).intValue());
                            ArmyManager.saveArmyOnLocal(AccountActivity.this);
                            Toast.makeText(AccountActivity.this, "Bonus applied successfully!", 1).show();
                            // On both success and failure the button returns and the field is
                            // cleared, so another code can be entered.
                            btnBonus.setVisibility(0);
                            editText.setText("");
                        }

                        @Override // retrofit.Callback
                        public void failure(RetrofitError error) {
                            Toast.makeText(AccountActivity.this, "Bonus activation failed!", 1).show();
                            btnBonus.setVisibility(0);
                            editText.setText("");
                        }
                    });
                }
            }
        });
        ((Button) findViewById(R.id.btnUpdateArmy)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // The update is looked up by the army's token and id; unlike the other two
                // buttons, this one stays visible during the request.
                RemoteService.getInstance().getArmyServiceApi().getArmyUpdate(ArmyManager.army.getAccessToken(), ArmyManager.army.getId(), new Callback<ArmyUpdate>() {
                    @Override // retrofit.Callback
                    public void success(ArmyUpdate armyUpdate, Response response) {
                        // A successful call with no body means there is nothing to apply.
                        if (armyUpdate == null) {
                            Toast.makeText(AccountActivity.this, "No update found!.", 0).show();
                            return;
                        }
                        // -1 marks a field as absent. Add is applied before set, so a set wins:
                        // with 100 resources, add 20 and set 500, the value goes 120 and then 500.
                        if (armyUpdate.getAddResources() != -1) {
                            ArmyManager.army.setResources(ArmyManager.army.getResources() + armyUpdate.getAddResources());
                        }
                        if (armyUpdate.getSetResources() != -1) {
                            ArmyManager.army.setResources(armyUpdate.getSetResources());
                        }
                        // The crystal fields update the black-coin balance, with the same
                        // add-then-set order.
                        if (armyUpdate.getAddCrystals() != -1) {
                            ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() + armyUpdate.getAddCrystals());
                        }
                        if (armyUpdate.getSetCrystals() != -1) {
                            ArmyManager.army.setBlackCoins(armyUpdate.getSetCrystals());
                        }
                        // The tech level is kept in the separate number storage, so that storage
                        // is saved on its own, right away.
                        if (armyUpdate.getSetTechLevel() != -1) {
                            LocalStorageManager.setValue(LocalStorageManager.MILITARY_TECHNOLOGIES_LEVEL, armyUpdate.getSetTechLevel());
                            LocalStorageManager.saveNumbersStorageOnLocal(AccountActivity.this);
                        }
                        // The army is saved once after all fields are applied, even when every
                        // field was -1.
                        ArmyManager.saveArmyOnLocal(AccountActivity.this);
                        Toast.makeText(AccountActivity.this, "Update found and applied successfully!.", 0).show();
                    }

                    @Override // retrofit.Callback
                    public void failure(RetrofitError error) {
                        // Any network or server error is reported to the user as no update being
                        // found.
                        Toast.makeText(AccountActivity.this, "No update found! (error).", 0).show();
                    }
                });
            }
        });
        ((Button) findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // Behaves the same as the system back key.
                AccountActivity.this.onBackPressed();
            }
        });
    }

    @Override // android.app.Activity
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true makes the inflated menu show.
        getMenuInflater().inflate(R.menu.menu_acount, menu);
        return true;
    }

    @Override // android.app.Activity
    public boolean onOptionsItemSelected(MenuItem item) {

        // The settings item is consumed without doing anything.
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so analytics records each visit, not only the first
        // creation.
        AnalyticsManager.setCurrentScreen(this, this.mFirebaseAnalytics, AnalyticsManager.SCREEN.ACCOUNT);
    }
}
