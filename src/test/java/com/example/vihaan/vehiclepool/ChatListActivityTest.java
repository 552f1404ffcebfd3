/*
 * Robolectric test of the ride chat screen. It seeds a ride and one message from another user
 * through PoolTestSupport server helpers, then signs in as the rider. It checks that an empty send
 * adds nothing and that a typed send shows at once as own. It then checks that the periodic poll
 * rebuilds the list with the right sides from the server. Finally it checks the stored message
 * type, and that polling stops once the activity is destroyed.
 */
package com.example.vihaan.vehiclepool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.util.Constants;
import com.util.StoreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class ChatListActivityTest extends PoolTestSupport {

    @Test
    public void sendShowsAtOnceAndThePollMarksOwnTypeAsOwn() throws Exception {
        long ravi = user("9000000001", "Ravi", "Rider");
        long rideId = ride(ravi, 1, "Whitefield", "MG Road", System.currentTimeMillis());
        long asha = user("9000000002", "Asha", "Seeker");
        call(Constants.CHAT_REQUEST, "{userid:" + asha + ",rideid:" + rideId + ",username:'Asha',msg:'Where do we meet?'}");
        signIn(ravi, "Ravi", "Rider");
        // Saved before setup so the screen loads this ride's chat.
        StoreUtil.saveLongInStore(ctx, "RIDE_ID", rideId);

        ActivityController<ChatListActivity> controller = Robolectric.buildActivity(ChatListActivity.class).setup();
        final ChatListActivity chat = controller.get();
        // The first load holds only the other user's message, so it must be drawn as not own.
        waitFor(() -> chat.chatAdapter.getCount() == 1);
        assertFalse(chat.chatAdapter.getItem(0).isMine);

        // Send with the text box still empty must leave the count at 1.
        chat.findViewById(R.id.sendMessageButton).performClick();
        assertEquals(1, chat.chatAdapter.getCount());
        ((EditText) chat.findViewById(R.id.messageEditText)).setText("At the gate");
        chat.findViewById(R.id.sendMessageButton).performClick();
        assertEquals(2, chat.chatAdapter.getCount());
        assertTrue(chat.chatAdapter.getItem(1).isMine);
        // Waits until the server holds both messages, so the later poll has the sent one to
        // return.
        waitFor(() -> call(Constants.CHAT_LIST, "{rideid:" + rideId + "}").getJSONArray("Result").length() == 2);

        // Emptying the adapter's shared list means the count can only reach 2 again if the poll
        // refills it from the server.
        chat.chatAdapter.chatMessageList.clear();
        // Advances the main looper 20 seconds so a delayed poll posted on it gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        waitFor(() -> chat.chatAdapter.getCount() == 2 && chat.chatAdapter.getItem(1).isMine
                && "At the gate".equals(chat.chatAdapter.getItem(1).body));
        ListView list = (ListView) chat.findViewById(R.id.msgListView);
        // Masking with HORIZONTAL_GRAVITY_MASK keeps only the left or right bits that getView
        // sets.
        assertEquals(Gravity.LEFT, ((LinearLayout) chat.chatAdapter.getView(0, null, list)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(Gravity.RIGHT, ((LinearLayout) chat.chatAdapter.getView(1, null, list)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        // The server stores the sender's user type as msgType, here Rider for the signed-in rider.
        assertEquals("Rider", call(Constants.CHAT_LIST, "{rideid:" + rideId + "}").getJSONArray("Result").getJSONObject(1).getString("msgType"));

        // After destroy, a new server message and another 20 idle seconds must leave the count at
        // 2, which shows the poll has stopped.
        afterTasks();
        controller.pause().stop().destroy();
        call(Constants.CHAT_REQUEST, "{userid:" + asha + ",rideid:" + rideId + ",username:'Asha',msg:'Running late'}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        afterTasks();
        assertEquals(2, chat.chatAdapter.getCount());
    }
}
