/*
 * Shows and sends group messages for one recipient in the Messages tab. It reads the recipient id,
 * recipient name and message type from the fragment arguments, finds its views, and, if the player
 * has an army with an id, wires the send button and loads the messages. The ViewFlipper's child 0
 * shows loading, child 1 the list and child 2 the empty state. A successful send clears the input,
 * reloads the list and stores a fresh message count. Tapping a message offers a private chat with
 * the other party, which is handed to ChatRoomActivity through MessagesManager's static fields.
 */
package com.brivofen.gota;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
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
import com.brivofen.gota.adapters.GroupMessagesAdapter;
import com.brivofen.gota.dialogs.DialogManager;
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

public class DiplomacyMessagesFragment extends Fragment {

	/**
	 * These argument keys must be present. Enum.valueOf throws on a null or unknown MESSAGE_TYPE,
	 * and getArguments itself must not be null.
	 */
	public static String TO = "TO";
	public static String TO_ID = "TO_ID";
	public static String MESSAGE_TYPE = "MESSAGE_TYPE";
	public ListView lvMessagesList = null;
	public GroupMessagesAdapter groupMessagesAdapter = null;
	public FrameLayout sendMessageFooter;
	private ImageView btnSend;
	private EditText etMessageBody;
	private boolean isClan;
	private String toId, to;
	private boolean isGroup;
	/**
	 * Set only when a load returns at least one message. The click listener reads it by list
	 * position, so it must hold the same list the adapter shows.
	 */
	public List<Message> messages;
	private MessageType messageType;
	private FirebaseAnalytics mFirebaseAnalytics;
	private ViewFlipper viewFlipper;
	private FrameLayout newMessageContainer;
	private TextView tvTotalMessages, noMessagesTv, tvTo, tvRecipient;
	private RelativeLayout messagesContainer;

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
		messageType = MessageType.valueOf(getArguments().getString(MESSAGE_TYPE));
		// Must run before the branch below, because the branch uses viewFlipper,
		// newMessageContainer, noMessagesTv and etMessageBody, which are looked up here.
		updateUI();
		if(ArmyManager.army != null && ArmyManager.army.getId() != null){
			onSendMessageClick();
			getMessagesFromServer();
		}else{
			// Without an army id, no send listener is set and no messages are loaded, so the empty
			// state shows and input is disabled.
			viewFlipper.setDisplayedChild(2);
			newMessageContainer.setVisibility(View.GONE);
			noMessagesTv.setText("No messages!");
			etMessageBody.setEnabled(false);
		}
	}

	private void updateUI(){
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
		btnSend = (ImageView) getView().findViewById(R.id.btnSend);
		updateGroupView();
	}

	private void updateGroupView(){
		newMessageContainer.setVisibility(View.GONE);
		messagesContainer.setLayoutParams(getLayoutParams(0));
		etMessageBody.setEnabled(true);
	}

	/**
	 * Loads the group messages of the recipient from the server and shows them.
	 */
	private void getMessagesFromServer(){
		viewFlipper.setDisplayedChild(0);//loading
		// When the army has no access token yet, the literal "FIRST_LOGIN" is sent in its place.
		String accessToken = ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();
		RemoteService.getInstance().
				getMessagesServiceApi().getGroupMessages(accessToken, toId, new Callback<List<Message>>() {
			@Override
			public void success(List<Message> items, Response response) {
				// An empty result shows the empty state but leaves the messages field unchanged,
				// so taps still act on the previously loaded list.
				if (items.size() == 0) {
					viewFlipper.setDisplayedChild(2);
				} else {
					viewFlipper.setDisplayedChild(1);
					messages = items;
					showMessages(messages);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				// On failure the list child is shown again with whatever adapter it already had,
				// and the toast is skipped if the fragment has already left its activity.
				viewFlipper.setDisplayedChild(1);
				if (getActivity() != null)
					Toast.makeText(getActivity(), "Failed to get messages!", Toast.LENGTH_LONG).show();
			}
		});

	}

	/**
	 * Shows the messages in the list, stacked from the bottom.
	 */
	private void showMessages(List<Message> messages) {
		// Any exception here, such as a null view after the fragment is detached, is swallowed,
		// and the list is simply not updated.
		try {
			lvMessagesList = (ListView) getView().findViewById(R.id.messagesList);
			// Anchors the list to its bottom, so the last items are visible first.
			lvMessagesList.setStackFromBottom(true);
			groupMessagesAdapter = new GroupMessagesAdapter(getActivity(), messages);
			lvMessagesList.setAdapter(groupMessagesAdapter);
			onItemClick(lvMessagesList);
		} catch (Exception e) {

		}
	}

	private void sendMessageToServer(){
		// Only an exactly empty body is rejected; a body of whitespace passes.
		if(etMessageBody.getText().toString().isEmpty()){
			Toast.makeText(getActivity(), "Message is empty", Toast.LENGTH_LONG).show();
			return;
		}

		//close a keyboard on send button and prevent from double clicks
		View view = getActivity().getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		String accessToken = ArmyManager.army.getAccessToken() == null?"FIRST_LOGIN":ArmyManager.army.getAccessToken();
		// Hiding the button while the request is in flight blocks a second send; both callbacks
		// show it again.
		btnSend.setVisibility(View.GONE);
		// Taken before the async call, because getActivity may return null by the time the
		// callback runs.
		final Context appContext = getActivity().getApplicationContext();
		RemoteService.getInstance().getMessagesServiceApi().
				sendMessage(accessToken, ArmyManager.army.getId(), toId, etMessageBody.getText().toString(), messageType, new Callback<Message>() {
			@Override
			public void success(Message message, Response response) {
				if (getActivity() != null)
					Toast.makeText(getActivity(), "Message sent successfully!", Toast.LENGTH_LONG).show();
				etMessageBody.setText("");
				getMessagesFromServer();
				btnSend.setVisibility(View.VISIBLE);
				// Stores a count of 0 with a time of now plus DELTA_FOR_NEW_MESSAGE milliseconds.
				MessageCount messageCount = new MessageCount(0l, new Date().getTime() + PrivateMessagesFragment.DELTA_FOR_NEW_MESSAGE);
				MessagesManager.setMessagesCount(messageCount, appContext);
			}

			@Override
			public void failure(RetrofitError error) {
				if (getActivity() != null)
					Toast.makeText(getActivity(), "Failed to send message!", Toast.LENGTH_LONG).show();
				btnSend.setVisibility(View.VISIBLE);
			}
		});

	}

	private void onSendMessageClick(){
		try {
			btnSend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					sendMessageToServer();
				}
			});
		} catch (Exception e) {

		}
	}

	private FrameLayout.LayoutParams getLayoutParams(int extraHeight){
		// Changes the container's existing params object in place. The cast requires that object
		// to be a FrameLayout.LayoutParams, and extraHeight becomes the top margin.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messagesContainer.getLayoutParams();
		lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
		lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
		lp.setMargins(0, extraHeight, 0, 0);
		return lp;
	}

	private void onItemClick(ListView list){
		if(list==null)
			return;
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Null until the first load that returns messages.
				if(messages == null)
					return;

				GeneralDialogCallBack okCallBack = new GeneralDialogCallBack() {
					@Override
					public void onOk() {
						etMessageBody.setEnabled(false);
						// The chat target is the other party. For example, if the player with id A
						// wrote a message to B, toId becomes B; for a message from B to A, toId is
						// also B.
						if(ArmyManager.army.getId().equals(messages.get(position).getFromId())){
							MessagesManager.toId = messages.get(position).getToId();
							MessagesManager.to = messages.get(position).getTo();
						}else{
							MessagesManager.toId = messages.get(position).getFromId();
							MessagesManager.to = messages.get(position).getFrom();
						}
						updateUI();
						// MessagesManager's static to, toId and toMessages are all set before
						// ChatRoomActivity is started.
						MessagesManager.toMessages = true;
						startActivity(new Intent(getActivity(), ChatRoomActivity.class));
					}

					@Override
					public void onCancel() {

					}
				};

				// When isClan is true, tapping a message opens no dialog.
				if(isClan)
					return;

				if(ArmyManager.army.getId().equals(messages.get(position).getFromId())) {
					DialogManager.showGeneralDialog(getActivity(), getLayoutInflater(), "Message", "Would like to message " + messages.get(position).getTo() + "?",
							"The message is private and will only be visible to the recipient", false, true, "OK", null, okCallBack, false);
				}else{
					DialogManager.showGeneralDialog(getActivity(), getLayoutInflater(), "Message", "Would like to message " + messages.get(position).getFrom() + "?",
							"The message is private and will only be visible to the recipient", false, true, "OK", null, okCallBack, false);
				}
			}
		});
	}

}
