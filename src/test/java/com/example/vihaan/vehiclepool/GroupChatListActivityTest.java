/*
 * Same flow as the ride chat test, for a route group's chat. The group is found through the route
 * id saved under Joined_Route_Id. It checks that an empty send is ignored, that a typed send shows
 * at once as own, and that the poll keeps both messages with the right sides. It also checks that
 * nothing more arrives after the activity is destroyed.
 */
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
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class GroupChatListActivityTest extends PoolTestSupport {

    /**
     * Number of messages the server holds for route 1, used to wait for the send to land.
     */
    private int serverMessages() throws Exception {
        return call(Constants.GRP_CHAT_LIST, "{routeId:1}").getJSONArray("Result").length();
    }

    @Test
    public void sendShowsAtOnceAndThePollMarksOwnMessages() throws Exception {
        long ravi = user("9000000001", "Ravi", "Rider");
        join(ravi, 1);
        // Posted straight to the server under another user id, so on first load it must show as
        // not own.
        call(Constants.GRP_CHAT_REQUEST, "{userid:2,routeId:1,username:'Asha',msg:'Leaving at 9?'}");
        signIn(ravi, "Ravi", "Rider");
        StoreUtil.saveLongInStore(ctx, "Joined_Route_Id", 1);

        ActivityController<GroupChatListActivity> controller = Robolectric.buildActivity(GroupChatListActivity.class).setup();
        final GroupChatListActivity chat = controller.get();
        waitFor(() -> chat.chatAdapter.getCount() == 1);
        assertFalse(chat.chatAdapter.getItem(0).isMine);

        EditText text = (EditText) chat.findViewById(R.id.messageEditText);
        chat.findViewById(R.id.sendMessageButton).performClick();
        assertEquals(1, chat.chatAdapter.getCount());

        text.setText("Yes, at 9");
        chat.findViewById(R.id.sendMessageButton).performClick();
        assertEquals(2, chat.chatAdapter.getCount());
        assertTrue(chat.chatAdapter.getItem(1).isMine);
        waitFor(() -> serverMessages() == 2);

        // Idles 40 seconds on the main looper so a delayed group poll runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        // The list is not cleared first, so size 2 also shows the poll replaced the rows rather
        // than appending duplicates.
        waitFor(() -> chat.chatAdapter.chatMessageList.size() == 2
                && "Yes, at 9".equals(chat.chatAdapter.getItem(1).body)
                && chat.chatAdapter.getItem(1).isMine
                && !chat.chatAdapter.getItem(0).isMine);

        afterTasks();
        // After destroy, a new server message must not reach the adapter.
        controller.pause().stop().destroy();
        call(Constants.GRP_CHAT_REQUEST, "{userid:2,routeId:1,username:'Asha',msg:'Running late'}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        afterTasks();
        assertEquals(2, chat.chatAdapter.getCount());
    }
}
