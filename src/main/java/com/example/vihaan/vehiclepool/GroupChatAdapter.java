package com.example.vihaan.vehiclepool;

import android.app.Activity;

import com.minefen.pool.model.ChatMessage;

import java.util.ArrayList;

/**
 * Chat lines of GroupChatListActivity, drawn like the ride chat's.
 */
public class GroupChatAdapter extends ChatAdapter {

    /**
     * Adds nothing, so group lines keep the ride chat's sides and colours.
     */
    public GroupChatAdapter(Activity activity, ArrayList<ChatMessage> list) {
        super(activity, list);
    }
}
