/*
 * Turns a list of ChatMessage objects into chat-bubble rows for a ListView. It keeps a reference
 * to the caller's ArrayList rather than a copy, so add, the activity and tests all change the same
 * list. getView reuses a recycled row when one is given and otherwise inflates the bubble layout.
 * It then sets the text and picks the bubble's side and background color from isMine. add does not
 * notify observers, so the list only redraws after notifyDataSetChanged is called.
 */
package com.example.vihaan.vehiclepool;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minefen.pool.model.ChatMessage;

import java.util.ArrayList;

/**
 * Chat lines of ChatListActivity: the user's own on the right, the others on the left.
 */
public class ChatAdapter extends BaseAdapter {
    /**
     * Shared with the caller by reference. Clearing it, as the chat tests do, empties the adapter
     * at once.
     */
    public ArrayList<ChatMessage> chatMessageList;
    LayoutInflater inflater = null;

    public ChatAdapter(Activity activity, ArrayList<ChatMessage> list) {
        chatMessageList = list;
        // Looked up once from the activity so each later inflate reuses it.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void add(ChatMessage message) {
        chatMessageList.add(message);
    }

    @Override
    public int getCount() {
        return chatMessageList.size();
    }

    @Override
    public ChatMessage getItem(int position) {
        return chatMessageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes if rows are inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMessage message = chatMessageList.get(position);
        if (convertView == null) {
            // Reached only when no recycled row is passed. The row is inflated with a null parent,
            // so it does not take layout params from the ListView.
            convertView = inflater.inflate(R.layout.chatbubble, null);
        }
        TextView msg = (TextView) convertView.findViewById(R.id.message_text);
        msg.setText(message.body);
        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.bubble_layout_parent);
        // Both branches set gravity and background. A recycled row may still carry the other
        // side's settings, and leaving either out would draw it on the wrong side or in the wrong
        // color.
        if (message.isMine) {
            layout.setGravity(Gravity.RIGHT);
            msg.setBackgroundResource(R.color.chat_mine);
        } else {
            layout.setGravity(Gravity.LEFT);
            msg.setBackgroundResource(R.color.chat_other);
        }
        return convertView;
    }
}
