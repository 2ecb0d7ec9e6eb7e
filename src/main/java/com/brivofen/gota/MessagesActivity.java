/*
 * Runs a chat screen whose recipient, clan mode and navigation flag live in static fields on
 * MessagesManager and ArmyManager, so other screens share that state with it. On each resume it
 * looks up its views and redraws the recipient header, then picks a branch from the army id: with
 * no id the flipper shows its not-logged-in page, otherwise the send button is wired and the
 * flipper shows its loading page. Tapping a list row opens a dialog offering to message the other
 * party, and confirming writes that party into MessagesManager and redraws the header.
 */
package com.brivofen.gota;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.adapters.MessagesAdapter;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.MessagesManager;
import com.brivofen.gota.vo.server.Message;

import java.util.List;

/**
 * Activity that represents the messages screen, showing a chat list where user can send messages to other players 
 */
public class MessagesActivity extends AppCompatActivity {

    private Context context = this;
    private FrameLayout newMessageContainer;
    private EditText etMessageBody;
    private TextView tvRecipient;
    private TextView tvTotalMessages;
    public ListView lvMessagesList = null;
    public MessagesAdapter adapter = null;
    public List<Message> messages;
    private ImageView btnSend;
    public FrameLayout sendMessageFooter;
    /**
     * Child 0 is the loading page and child 2 the not-logged-in page. It is assigned only in
     * updateUI, so updateUI must run before anything switches pages.
     */
    private ViewFlipper viewFlipper;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before the layout is inflated, so the content is laid out
        // without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_messages);
        // getSupportActionBar returns null when the theme supplies no action bar, so this line
        // requires a theme that has one.
        getSupportActionBar().hide();
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.MESSAGES);

        // Update UI
        updateUI();
        // updateUI runs first, so newMessageContainer is already found when the listener is
        // attached. Both run on every resume, so recipient values written to MessagesManager while
        // another screen was on top show up here.
        setClicks();

        // To & From
        if (ArmyManager.army.getId() == null) {
            // updateUI has just made the container visible, so this hide must come after it for a
            // signed-out user to see no recipient picker.
            viewFlipper.setDisplayedChild(2);// Not logged in
            newMessageContainer.setVisibility(View.GONE);
        } else {
            // The send button is wired only in this branch, so btnSend stays unassigned for a user
            // with no army id.
            onSendMessageClick();
            getMessagesFromServer();
        }
    }

    /**
     * Updates MessagesActivity UI
     */
    private void updateUI() {
        // Initialize variables
        sendMessageFooter = (FrameLayout) findViewById(R.id.sendMessageFooter);
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);// (Loading / List / Not Connected)
        etMessageBody = (EditText) findViewById(R.id.etMessageBody);
        tvRecipient = (TextView) findViewById(R.id.tvRecipient);
        tvRecipient.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);// Underline
        newMessageContainer = (FrameLayout) findViewById(R.id.newMessageContainer);
        // This is reset to visible on every call, so any screen state that hides it has to be
        // applied after updateUI.
        newMessageContainer.setVisibility(View.VISIBLE);
        TextView tvTo = (TextView) findViewById(R.id.tvTo);

        // To
        if (MessagesManager.toId != null) {
            // For example, with to set to "Wolves" and a non-null toId the header reads "To:
            // Wolves". A null toId shows "No Recipient" whatever to holds.
            tvTo.setText("To: " + MessagesManager.to);
        } else {
            tvTo.setText("No Recipient");
        }

        // tvRecipient
        if (MessagesManager.isClan) {
            // In clan mode the recipient is fixed to the clan, so the underlined recipient link is
            // hidden.
            tvRecipient.setVisibility(View.GONE);
        } else {
            tvRecipient.setVisibility(View.VISIBLE);
        }

        // Message Body
        if (MessagesManager.toId != null) {
            // The body can be edited only once a recipient id exists, which keeps text from being
            // typed with no recipient.
            etMessageBody.setEnabled(true);
        } else {
            etMessageBody.setEnabled(false);
        }

        // Back
        ((Button) findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Manage various activity clicks
     */
    private void setClicks() {
        // This guard lets setClicks work even if it runs before updateUI has found the container.
        if (newMessageContainer == null) {
            newMessageContainer = (FrameLayout) findViewById(R.id.newMessageContainer);
        }
        newMessageContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In private mode, fromMessages is set before the ranks screen opens, and the
                // toast tells the player to pick an army there.
                if (!MessagesManager.isClan) {
                    MessagesManager.fromMessages = true;
                    Intent Messages = new Intent(MessagesActivity.this, RanksActivity.class);
                    startActivity(Messages);
                    Toast.makeText(MessagesActivity.this, "Click on army to send message...",
                            Toast.LENGTH_LONG).show();
                } else {
                    // In clan mode the recipient becomes the player's clan. The header is not
                    // redrawn here, so it changes on the next updateUI call.
                    MessagesManager.isClan = true;
                    MessagesManager.toId = ArmyManager.clan.getId();
                    MessagesManager.to = ArmyManager.clan.getName();
                }
            }
        });
    }

    /**
     * Gets recent messages from server
     */
    private void getMessagesFromServer() {
        // Show Loading List
        viewFlipper.setDisplayedChild(0);

        if (ArmyManager.army.getAccessToken() != null) {
            ArmyManager.army.getAccessToken();
        }
        if (MessagesManager.isClan) {
            ArmyManager.clan.getId();
        } else {
            ArmyManager.army.getId();
        }
    }

    /**
     * Shows the messages received in chat form in UI
     */
    private void showMessages(List<Message> items) {
        // Handle Messages
        try {
            // Initialize List
            lvMessagesList = (ListView) findViewById(R.id.messagesList);
            // Rows fill from the bottom upward, chat-style, so the last item sits next to the send
            // footer.
            lvMessagesList.setStackFromBottom(true);
            // Adapter
            adapter = new MessagesAdapter(MessagesActivity.this, items);
            lvMessagesList.setAdapter(adapter);
            // The row click handler is attached only after the adapter is set on this list.
            onItemClick(lvMessagesList);
        } catch (Exception e) {
        }
    }

    /**
     * Allow user to start new conversation having last one
     */
    private void onItemClick(ListView lvFeedList) {
        // A null list means there is nothing to attach to, so the method leaves without effect.
        if (lvFeedList == null) {
            return;
        }
        lvFeedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Clicks are ignored until the messages field holds a list. position indexes into
                // messages, so that list must be in the same order as the adapter's items.
                if (messages == null) {
                    return;
                }

                GeneralDialogCallBack callback = new GeneralDialogCallBack() {
                    @Override
                    public void onOk() {
                        // updateUI at the end of onOk re-enables the body whenever a recipient id
                        // was set.
                        etMessageBody.setEnabled(false);// To clicked

                        // Set To
                        if (!MessagesManager.isClan) {// Private
                            // The recipient is whichever side is not the player. With army id "A",
                            // a message from A to B sets toId to B, and a message from B to A also
                            // sets toId to B.
                            if (messages.get(position).getFromId()
                                    .equals(ArmyManager.army.getId())) {
                                MessagesManager.toId = messages.get(position).getToId();
                                MessagesManager.to = messages.get(position).getTo();
                            } else {
                                MessagesManager.toId = messages.get(position).getFromId();
                                MessagesManager.to = messages.get(position).getFrom();
                            }
                            MessagesManager.isClan = false;
                        } else {// Clan
                            MessagesManager.isClan = true;
                            MessagesManager.toId = ArmyManager.clan.getId();
                            MessagesManager.to = ArmyManager.clan.getName();
                        }
                        updateUI();
                    }

                    @Override
                    public void onCancel() {
                    }
                };

                // In clan mode no dialog is shown, so tapping a row has no effect.
                if (!MessagesManager.isClan) {
                    // This calls equals on the army id, so it requires a logged-in army. The
                    // dialog names the same other party that onOk will pick.
                    if (ArmyManager.army.getId().equals(messages.get(position).getFromId())) {
                        DialogManager.showGeneralDialog(MessagesActivity.this,
                                getLayoutInflater(), "Message", "Would like to message " + messages
                                        .get(position).getTo() + "?",
                                "The message is private and will only be visible to the recipient",
                                false, true, null, null, callback, false);
                    } else {
                        DialogManager.showGeneralDialog(MessagesActivity.this,
                                getLayoutInflater(), "Message", "Would like to message " + messages
                                        .get(position).getFrom() + "?",
                                "The message is private and will only be visible to the recipient",
                                false, true, null, null, callback, false);
                    }
                }
            }
        });
    }

    /**
     * Sends message to the server
     */
    private void sendMessageToServer() {
        // Check Message
        if (etMessageBody.getText().toString().isEmpty()) {
            // Only a zero-length body is rejected; text made only of spaces passes this check.
            Toast.makeText(MessagesActivity.this, "Message is empty", Toast.LENGTH_LONG).show();
            return;
        }

        // Hide Keyboard
        View view = this.getCurrentFocus();
        // getCurrentFocus returns null when no view has focus, and then there is no window token
        // to hide the keyboard from.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        if (ArmyManager.army.getAccessToken() != null) {
            ArmyManager.army.getAccessToken();
        }

        // Hide send button
        btnSend.setVisibility(View.GONE);
    }

    /**
     * Handles click on send message button
     */
    private void onSendMessageClick() {
        // Handle Messages
        try {
            // Any exception while finding or wiring the button is swallowed, so a missing view
            // does not crash the resume.
            btnSend = (ImageView) findViewById(R.id.btnSend);
            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendMessageToServer();
                }
            });
        } catch (Exception e) {
        }
    }
}
