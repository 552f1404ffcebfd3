package com.example.vihaan.vehiclepool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.util.Constants;
import com.util.StoreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class GroupChatListActivityTest extends PoolTestSupport {

    private int serverMessages() throws Exception {
        return call(Constants.GRP_CHAT_LIST, "{routeId:1}").getJSONArray("Result").length();
    }

    @Test
    public void sendShowsAtOnceAndThePollMarksOwnMessages() throws Exception {
        long ravi = user("9000000001", "Ravi", "Rider");
        join(ravi, 1);
        call(Constants.GRP_CHAT_REQUEST, "{userid:2,routeId:1,username:'Asha',msg:'Leaving at 9?'}");
        signIn(ravi, "Ravi", "Rider");
        StoreUtil.saveLongInStore(ctx, "Joined_Route_Id", 1);

        final GroupChatListActivity chat = Robolectric.buildActivity(GroupChatListActivity.class).setup().get();
        waitFor(() -> GroupChatListActivity.chatAdapter.getCount() == 1);
        assertFalse(GroupChatListActivity.chatAdapter.getItem(0).isMine);

        EditText text = (EditText) chat.findViewById(R.id.messageEditText);
        chat.findViewById(R.id.sendMessageButton).performClick();
        assertEquals(1, GroupChatListActivity.chatAdapter.getCount());

        text.setText("Yes, at 9");
        chat.findViewById(R.id.sendMessageButton).performClick();
        assertEquals(2, GroupChatListActivity.chatAdapter.getCount());
        assertTrue(GroupChatListActivity.chatAdapter.getItem(1).isMine);
        waitFor(() -> serverMessages() == 2);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        waitFor(() -> GroupChatListActivity.chatAdapter.chatMessageList.size() == 2
                && "Yes, at 9".equals(GroupChatListActivity.chatAdapter.getItem(1).body)
                && GroupChatListActivity.chatAdapter.getItem(1).isMine
                && !GroupChatListActivity.chatAdapter.getItem(0).isMine);
        chat.onBackPressed();
    }
}
