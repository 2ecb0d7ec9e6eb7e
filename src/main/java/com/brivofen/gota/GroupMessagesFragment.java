/*
 * Shows and sends messages for one group conversation, whose recipient id, name and message type
 * come from the fragment arguments. onViewCreated binds the views, then checks whether the player
 * may see the conversation at all. It blocks players without an army id, clan messages for players
 * not in a clan, and clan members other than the founder who joined less than 8 hours ago. Only
 * when none of these apply does it wire the send button and load messages. A successful send
 * clears the input, reloads the list and resets the MessagesManager message count. The view
 * flipper switches between loading (0), the message list (1) and an empty or blocked notice (2).
 */
package com.brivofen.gota;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.brivofen.gota.adapters.GroupMessagesAdapter;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.MessagesManager;
import com.brivofen.gota.vo.server.Message;
import com.brivofen.gota.vo.server.MessageCount;
import com.brivofen.gota.vo.server.MessageType;

import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GroupMessagesFragment extends Fragment {

    private ViewFlipper viewFlipper;
    public List<Message> messages;

    private FrameLayout newMessageContainer;
    private TextView tvTo;
    private TextView tvRecipient;
    private ImageView btnSend;
    public FrameLayout sendMessageFooter;
    private EditText etMessageBody;
    public ListView lvMessagesList = null;
    public GroupMessagesAdapter groupMessagesAdapter = null;
    private RelativeLayout messagesContainer;
    private TextView noMessagesTv;
    private FirebaseAnalytics mFirebaseAnalytics;
    private TextView tvTotalMessages;

    private boolean isGroup;

    /**
     * Argument keys. MESSAGE_TYPE must hold the name of a MessageType constant, because
     * onViewCreated parses it with valueOf.
     */
    public static String TO_ID = "TO_ID";
    public static String MESSAGE_TYPE = "MESSAGE_TYPE";
    public static String TO = "TO";

    private String toId;
    private String to;
    private MessageType messageType;
    private boolean isClan;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_messages, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AnalyticsManager.setCurrentScreen(getActivity(), mFirebaseAnalytics, AnalyticsManager.SCREEN.MESSAGES);
        toId = getArguments().getString(TO_ID);
        to = getArguments().getString(TO);
        // MessageType.valueOf throws if the argument is missing or is not an exact constant name,
        // so callers must always supply it.
        messageType = MessageType.valueOf(getArguments().getString(MESSAGE_TYPE));

        // Must run before the checks below, which use the views it binds (viewFlipper,
        // newMessageContainer, noMessagesTv, etMessageBody).
        updateUI();

        if (ArmyManager.army.getId() == null) {
            viewFlipper.setDisplayedChild(2);
            newMessageContainer.setVisibility(View.GONE);
            noMessagesTv.setText("No messages!");
            etMessageBody.setEnabled(false);
            return;
        }
        if (messageType == MessageType.CLAN) {
            if (ArmyManager.army.getClanId() == null) {
                viewFlipper.setDisplayedChild(2);
                newMessageContainer.setVisibility(View.GONE);
                noMessagesTv.setText("You are not in a clan!");
                etMessageBody.setEnabled(false);
                return;
            } else {
                // The 8-hour wait applies only when a join date is recorded (non-zero), the clan
                // has a founder, and the player is not that founder.
                if (!(ArmyManager.army.getJoinedClanDate() == 0) && ArmyManager.clan.getFounderId() != null && !ArmyManager.clan.getFounderId().equals(ArmyManager.army.getId())) {
                    long current = System.currentTimeMillis();
                    long diffInMs = current - ArmyManager.army.getJoinedClanDate();
                    // Integer division truncates twice. Joining 5.5 hours ago gives 19800 s, then
                    // 5 hours, so the notice says 3 hours left.
                    diffInMs = diffInMs / 1000;
                    long diffInHours = diffInMs / 3600;
                    if (diffInHours < 8) {
                        GeneralDialogCallBack generalDialogCallBack = new GeneralDialogCallBack() {
                            @Override
                            public void onOk() {
                            }

                            @Override
                            public void onCancel() {
                            }
                        };
                        viewFlipper.setDisplayedChild(2);
                        newMessageContainer.setVisibility(View.GONE);
                        noMessagesTv.setText("New members can see the clan messages only after 8 hours! " + (8 - diffInHours) + " hours left!");
                        etMessageBody.setEnabled(false);
                        return;
                    }
                }
            }
        }

        // Each blocked path returns before this, so the send button gets no listener and no
        // messages are requested.
        onSendMessageClick();
        getMessagesFromServer();
    }

    private void updateUI() {
        viewFlipper = (ViewFlipper) getView().findViewById(R.id.viewFlipper);
        newMessageContainer = (FrameLayout) getView().findViewById(R.id.newMessageContainer);
        newMessageContainer.setVisibility(View.VISIBLE);
        tvTo = (TextView) getView().findViewById(R.id.tvTo);
        tvRecipient = (TextView) getView().findViewById(R.id.tvRecipient);
        tvRecipient.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        messagesContainer = (RelativeLayout) getView().findViewById(R.id.messagesContainer);
        sendMessageFooter = (FrameLayout) getView().findViewById(R.id.sendMessageFooter);
        etMessageBody = (EditText) getView().findViewById(R.id.etMessageBody);
        noMessagesTv = (TextView) getView().findViewById(R.id.noMessagesTv);

        updateGroupView();
    }

    private void updateGroupView() {
        // This overrides the VISIBLE set in updateUI, so the recipient header stays hidden in the
        // group view.
        newMessageContainer.setVisibility(View.GONE);
        messagesContainer.setLayoutParams(getLayoutParams(0));
        etMessageBody.setEnabled(true);
    }

    private void getMessagesFromServer() {
        viewFlipper.setDisplayedChild(0);
        // With no access token the literal "FIRST_LOGIN" is sent in its place. sendMessageToServer
        // uses the same rule.
        String accessToken = ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();
        RemoteService.getInstance().getMessagesServiceApi().getGroupMessages(accessToken, toId, new Callback<List<Message>>() {
            @Override
            public void success(List<Message> fetchedMessages, Response response) {
                if (fetchedMessages.size() == 0) {
                    // An empty result shows child 2 and leaves the previously shown list and the
                    // messages field unchanged.
                    viewFlipper.setDisplayedChild(2);
                } else {
                    viewFlipper.setDisplayedChild(1);
                    messages = fetchedMessages;
                    showMessages(messages);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                viewFlipper.setDisplayedChild(1);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Failed to get messages!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void showMessages(List<Message> messagesList) {
        try {
            lvMessagesList = (ListView) getView().findViewById(R.id.messagesList);
            // Stacking from the bottom anchors the list to its last rows, so the end of the
            // conversation is visible first.
            lvMessagesList.setStackFromBottom(true);
            groupMessagesAdapter = new GroupMessagesAdapter(getActivity(), messagesList);
            lvMessagesList.setAdapter(groupMessagesAdapter);
        } catch (Exception e) {
        }
    }

    private void sendMessageToServer() {
        if (etMessageBody.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), "Message is empty", Toast.LENGTH_LONG).show();
            return;
        }

        // Hides the soft keyboard using whichever view holds focus; with nothing focused, the
        // keyboard is left alone.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        String accessToken = ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();
        // The send button stays hidden while the request is in flight, so it cannot be tapped
        // again. Both callbacks show it again.
        btnSend.setVisibility(View.GONE);
        // Captured now because getActivity() may return null by the time the callback runs;
        // MessagesManager still gets a usable context.
        final Context appContext = getActivity().getApplicationContext();
        RemoteService.getInstance().getMessagesServiceApi().sendMessage(accessToken, ArmyManager.army.getId(), toId, etMessageBody.getText().toString(), messageType, new Callback<Message>() {
            @Override
            public void success(Message message, Response response) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Message sent successfully!", Toast.LENGTH_LONG).show();
                }
                etMessageBody.setText("");
                // Reloading from the server shows the sent message as stored there, instead of
                // inserting it locally.
                getMessagesFromServer();
                btnSend.setVisibility(View.VISIBLE);
                // Stores a count of 0 with a timestamp DELTA_FOR_NEW_MESSAGE milliseconds after
                // now.
                MessagesManager.setMessagesCount(new MessageCount(0L, new Date().getTime() + PrivateMessagesFragment.DELTA_FOR_NEW_MESSAGE), appContext);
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
     * Changes the container's existing FrameLayout params in place and returns that same object:
     * full width and height, with only the top margin set. With 0 the container fills its parent
     * with no top offset. The cast fails if the container's parent is not a FrameLayout.
     */
    private FrameLayout.LayoutParams getLayoutParams(int marginTop) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) messagesContainer.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.setMargins(0, marginTop, 0, 0);
        return layoutParams;
    }

}
