/*
 * Shows the player's private messages, lets them pick a recipient and sends new private messages
 * through the remote messages API. onViewCreated binds the views through updateUI and wires the
 * recipient picker. If the army has an id, it also wires the send button and loads the messages;
 * otherwise it shows the empty state. The current recipient is kept in the static
 * MessagesManager.toId and MessagesManager.to fields. These are either polled for after
 * RanksActivity is opened or set by confirming a dialog on a list row. After a successful send the
 * list is reloaded and the stored message count is reset.
 */
package com.brivofen.gota;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.adapters.MessagesAdapter;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.MessagesManager;
import com.brivofen.gota.utils.GeneralUtils;
import com.brivofen.gota.vo.server.Message;
import com.brivofen.gota.vo.server.MessageCount;
import com.brivofen.gota.vo.server.MessageType;

import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PrivateMessagesFragment extends Fragment {
    /**
     * Milliseconds added to the current time when the message count is reset after a send; for
     * example, a send at time 10,000 stores 11,000.
     */
    public static final int DELTA_FOR_NEW_MESSAGE = 1000;
    /**
     * Delay between checks for a chosen recipient, so the poll below runs once a second.
     */
    public static final int REFRESH_MILISECONDS = 1000;
    public static String MESSAGE_TYPE = "MESSAGE_TYPE";
    public static String TO_ID = "TO_ID";
    public static String TO = "TO";
    public ListView lvMessagesList = null;
    public MessagesAdapter messagesAdapter = null;
    public FrameLayout sendMessageFooter;
    public List<Message> messages;
    private ViewFlipper viewFlipper;
    private FrameLayout newMessageContainer;
    private RelativeLayout messagesContainer;
    private EditText etMessageBody;
    private ImageView btnSend;
    private TextView tvTo;
    private TextView tvRecipient;
    private MessageType messageType;
    private String toId;
    private String to;
    private boolean isClan;
    private boolean isGroup;


    private TextView tvTotalMessages;

    /**
     * Created on the main thread, so the polling runnable posted here runs on the UI thread and
     * may touch views directly.
     */
    private final Handler handler = new Handler();

    @Override
    public void onDestroyView() {
        // Dropping pending polls here stops the runnable from calling etMessageBody and tvTo after
        // their views are destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched in onCreate so the instance already exists when onViewCreated reports the
        // screen.
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_messages, container, false);
        return v;
    }

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AnalyticsManager.setCurrentScreen(getActivity(), mFirebaseAnalytics, AnalyticsManager.SCREEN.MESSAGES);
        // updateUI must run first, because setClicks, onSendMessageClick and getMessagesFromServer
        // all use the view fields it binds.
        updateUI();
        setClicks();
        // Without an army id the send button is never wired and nothing is loaded; flipper child
        // 2, the same child shown for an empty list, is displayed and the recipient picker is
        // hidden.
        if (ArmyManager.army.getId() != null) {
            onSendMessageClick();
            getMessagesFromServer();
        } else {
            viewFlipper.setDisplayedChild(2);
            newMessageContainer.setVisibility(View.GONE);
        }


    }


    /**
     * Looks up the views from getView(), so it only works after onCreateView has returned a view.
     * The dialog's onOk calls it again to refresh the recipient header, which also makes the
     * picker visible again.
     */
    private void updateUI() {


        viewFlipper = (ViewFlipper) getView().findViewById(R.id.viewFlipper);
        newMessageContainer = (FrameLayout) getView().findViewById(R.id.newMessageContainer);
        newMessageContainer.setVisibility(View.VISIBLE);
        tvTo = (TextView) getView().findViewById(R.id.tvTo);
        tvRecipient = (TextView) getView().findViewById(R.id.tvRecipient);
        // Underlines the recipient label.
        tvRecipient.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        messagesContainer = (RelativeLayout) getView().findViewById(R.id.messagesContainer);
        sendMessageFooter = (FrameLayout) getView().findViewById(R.id.sendMessageFooter);
        etMessageBody = (EditText) getView().findViewById(R.id.etMessageBody);


        updatePrivateView();

    }

    /**
     * Disables the body field until both static recipient fields are set, then enables it and
     * shows the name. It also pushes messagesContainer 40dp down below the header.
     */
    private void updatePrivateView() {
        newMessageContainer.setVisibility(View.VISIBLE);
        messagesContainer.setLayoutParams(getLayoutParams(GeneralUtils.convertDipToPixels(getActivity(), 40)));
        etMessageBody.setEnabled(false);
        if ((MessagesManager.toId == null) || (MessagesManager.to == null)) {
            return;
        } else {
            etMessageBody.setEnabled(true);
            tvTo.setText(MessagesManager.to);
            return;
        }

    }


    /**
     * A click marks that the ranks screen was opened from messages and starts RanksActivity. It
     * then polls every REFRESH_MILISECONDS until both recipient fields are non-null, and then
     * enables the body field.
     */
    private void setClicks() {
        newMessageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessagesManager.fromMessages = true;
                Intent i = new Intent(getActivity(), RanksActivity.class);
                startActivity(i);
                Toast.makeText(getActivity(), "Click on army to send message...", Toast.LENGTH_LONG).show();
                // Clearing pending callbacks first means repeated clicks restart a single poll
                // instead of stacking several at once.
                handler.removeCallbacksAndMessages(null);
                // Poll until a recipient has been picked on the ranks screen
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if ((MessagesManager.toId == null) || (MessagesManager.to == null)) {
                            // Re-posting this same runnable keeps the check going once a second
                            // until a recipient is set or onDestroyView clears the handler.
                            handler.postDelayed(this, REFRESH_MILISECONDS);
                            return;
                        } else {
                            etMessageBody.setEnabled(true);
                            tvTo.setText(MessagesManager.to);

                            return;
                        }
                    }
                }, REFRESH_MILISECONDS);

            }
        });
    }


    /**
     * Flipper child 0 is shown while loading, 1 shows the list and 2 the empty state. A missing
     * access token is replaced by the fixed placeholder string.
     */
    private void getMessagesFromServer() {
        viewFlipper.setDisplayedChild(0);
        String accessToken =
                ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();

        RemoteService.getInstance().getMessagesServiceApi().getPrivateMessages(accessToken,
                new Callback<List<Message>>() {
                    @Override
                    public void success(List<Message> list, Response response) {
                        // An empty result shows the empty state and leaves messages and the
                        // adapter unchanged.
                        if (list.size() == 0) {
                            viewFlipper.setDisplayedChild(2);
                        } else {
                            viewFlipper.setDisplayedChild(1);
                            messages = list;
                            showMessages(messages);
                        }

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On failure child 1 is shown even though no new list was bound, so any
                        // earlier list stays visible.
                        viewFlipper.setDisplayedChild(1);
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Failed to get messages!", Toast.LENGTH_LONG).show();
                        }

                    }
                });
    }


    /**
     * Builds a new adapter on each load. Stacking from the bottom keeps the end of the list in
     * view. Any exception, such as getView() returning null after the view is gone, is swallowed
     * and the list is simply not shown.
     */
    private void showMessages(List<Message> list) {
        try {
            lvMessagesList = (ListView) getView().findViewById(R.id.messagesList);
            lvMessagesList.setStackFromBottom(true);
            messagesAdapter = new MessagesAdapter(getActivity(), list);
            lvMessagesList.setAdapter(messagesAdapter);
            onItemClick(lvMessagesList);
        } catch (Exception e) {
        }
    }


    /**
     * A row click asks for confirmation. On OK, the other party of that message becomes the
     * recipient.
     */
    private void onItemClick(ListView lvMessagesList) {
        if (lvMessagesList == null) {
            return;
        }
        lvMessagesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, final int position, long id) {
                if (messages == null) {
                    return;
                }
                GeneralDialogCallBack listener = new GeneralDialogCallBack() {
                    @Override
                    public void onOk() {
                        // Disabled first; updateUI then runs updatePrivateView, which re-enables
                        // the field because both recipient fields have just been set.
                        etMessageBody.setEnabled(false);
                        // If the player sent the message, the reply goes to its recipient;
                        // otherwise it goes to its sender. For example, with our id A and a row
                        // where fromId is A and toId is B, toId becomes B.
                        if (ArmyManager.army.getId().equals(messages.get(position).getFromId())) {
                            MessagesManager.toId = messages.get(position).getToId();
                            MessagesManager.to = messages.get(position).getTo();
                        } else {
                            MessagesManager.toId = messages.get(position).getFromId();
                            MessagesManager.to = messages.get(position).getFrom();
                        }
                        updateUI();
                    }

                    @Override
                    public void onCancel() {

                    }
                };
                // isClan is never assigned in this class, so it stays false and every row click
                // opens the dialog.
                if (!isClan) {
                    if (ArmyManager.army.getId().equals(messages.get(position).getFromId())) {
                        DialogManager.showGeneralDialog(getActivity(), getLayoutInflater(), "Message", "Would like to message " + messages.get(position).getTo() + "?", "The message is private and will only be visible to the recipient", false, true, null, null, listener, false);
                    } else {
                        DialogManager.showGeneralDialog(getActivity(), getLayoutInflater(), "Message", "Would like to message " + messages.get(position).getFrom() + "?", "The message is private and will only be visible to the recipient", false, true, null, null, listener, false);
                    }
                }

            }
        });
    }

    /**
     * Only a zero-length body is rejected, so a body of spaces is still sent. The send button is
     * hidden for the duration of the request to block repeat taps, and both callbacks show it
     * again.
     */
    private void sendMessageToServer() {

        if (etMessageBody.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), "Message is empty", Toast.LENGTH_LONG).show();
            return;
        }

        // The keyboard can only be hidden through a focused view's window token, so this step is
        // skipped when nothing has focus.
        View focusedView = getActivity().getCurrentFocus();
        if (focusedView != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(),
                    0);
        }
        String accessToken =
                ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();
        btnSend.setVisibility(View.GONE);
        // The application context is captured up front, because setMessagesCount runs in the
        // callback when getActivity() may already be null.
        final Context appContext = getActivity().getApplicationContext();
        RemoteService.getInstance().getMessagesServiceApi().sendMessage(
                accessToken,
                ArmyManager.army.getId(),
                MessagesManager.toId,
                etMessageBody.getText().toString(),
                MessageType.PRIVATE,

                new Callback<Message>() {
                    @Override
                    public void success(Message msg, Response response) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Message sent successfully!", Toast.LENGTH_LONG).show();
                        }
                        // Clears the body and reloads the list, so the sent message appears
                        // through getMessagesFromServer.
                        etMessageBody.setText("");
                        getMessagesFromServer();
                        btnSend.setVisibility(View.VISIBLE);
                        // Stores a count of zero, timestamped DELTA_FOR_NEW_MESSAGE ms after now.
                        MessagesManager.setMessagesCount(new MessageCount(0L, new Date().getTime() + DELTA_FOR_NEW_MESSAGE), appContext);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Failed to send message!", Toast.LENGTH_LONG).show();
                        }
                        btnSend.setVisibility(View.VISIBLE);

                    }
                });
    }

    /**
     * Any exception, such as getView() returning null, is swallowed, which leaves btnSend unset.
     */
    private void onSendMessageClick() {
        try {
            btnSend = (ImageView) getView().findViewById(R.id.btnSend);
            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendMessageToServer();
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Changes messagesContainer's existing params in place rather than creating new ones. The cast
     * only works if its parent is a FrameLayout. The result fills the parent, with a top margin of
     * height pixels.
     */
    private FrameLayout.LayoutParams getLayoutParams(int height) {
        FrameLayout.LayoutParams rlParams =
                (FrameLayout.LayoutParams) messagesContainer.getLayoutParams();
        rlParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        rlParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        rlParams.setMargins(0, height, 0, 0);

        return rlParams;
    }

}
