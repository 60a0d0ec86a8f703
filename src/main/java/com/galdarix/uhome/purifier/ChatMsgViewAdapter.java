/*
 * Backs a list view with the caller's message list, read live on every call, so changes to the
 * list appear once the adapter is notified. Each row's view type follows its message's msgType, so
 * a recycled view is only handed back for a row on the same bubble side.
 */
package com.galdarix.uhome.purifier;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.uhome.network_adapter.entity.ChatMsgEntity;

import java.util.List;

/**
 * The feedback conversation: customer-service replies (msgType true) in the left bubble, the
 * user's own messages in the right one.
 */
public class ChatMsgViewAdapter extends BaseAdapter {
	private final List<ChatMsgEntity> data;
	private final LayoutInflater inflater;

	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> data) {
		this.data = data;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is for replies and 1 for the user's messages. Both values must stay below the
		// count of 2, and the list only passes back a convertView of the matching type, which lets
		// getView skip re-inflating.
		return data.get(position).getMsgType() ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMsgEntity entity = data.get(position);
		if (convertView == null) {
			// A recycled view keeps its bubble layout and only its text is set again; the entity's
			// name and date are not shown.
			convertView = inflater.inflate(entity.getMsgType() ? R.layout.chatting_item_msg_text_left
					: R.layout.chatting_item_msg_text_right, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(entity.getMessage());
		return convertView;
	}
}
