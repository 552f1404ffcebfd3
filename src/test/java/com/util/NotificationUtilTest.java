/*
 * Drives NotificationUtil under Robolectric. The first test builds a notification with a custom
 * layout, reads its texts, then clicks its buttons and checks the broadcasts they send. The second
 * test makes NotificationMethodReceiver call server paths that fail and checks its error toasts
 * and dialogs. ctx, server and waitFor are inherited from PoolTestSupport.
 */
package com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.vihaan.vehiclepool.MessagesActivity;
import com.example.vihaan.vehiclepool.NotificationMethodReceiver;
import com.example.vihaan.vehiclepool.PoolTestSupport;
import com.minefen.pool.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class NotificationUtilTest extends PoolTestSupport {

    @Test
    public void notificationShowsItsLinesAndItsButtonsReachTheServer() throws Exception {
        // The empty third argument hides the second stop line, while the non-empty fourth keeps
        // the third one visible.
        NotificationUtil.setNotification2(ctx, "Seat request", "Asha asks for a seat", "", "MG Road at 9");

        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by id 1 in the shadow manager. Its RemoteViews are then
        // inflated into a real view so the texts can be read and the buttons clicked.
        Notification notification = shadowOf(manager).getNotification(1);
        View view = notification.contentView.apply(ctx, new FrameLayout(ctx));
        assertEquals("Seat request", ((TextView) view.findViewById(R.id.txt_header_push)).getText().toString());
        assertEquals("Asha asks for a seat", ((TextView) view.findViewById(R.id.txt_push_stop_1)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.txt_push_stop_2).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.txt_push_stop_3).getVisibility());

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MessagesActivity.class.getName(), tap.getComponent().getClassName());

        view.findViewById(R.id.button3).performClick();
        view.findViewById(R.id.button5).performClick();
        // Each click fires its pending broadcast, in click order, to NotificationMethodReceiver:
        // first accept, then reject, each with the same type extra.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(2, sent.size());
        assertEquals("accept", sent.get(0).getAction());
        assertEquals("reject", sent.get(1).getAction());
        for (Intent broadcast : sent) {
            assertEquals(NotificationMethodReceiver.class.getName(), broadcast.getComponent().getClassName());
            assertEquals("navaj", broadcast.getStringExtra("type"));
        }
        // The buttons carry no ids yet, so the stand-in finds no membership to set.
        waitFor(() -> ShadowToast.shownToastCount() == 2 && "Unable to connect".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void seekerAcceptAndRejectReportAnErrorStatusAsFailed() throws Exception {
        // Prefixing the host with /gone puts every request under a path the server does not route,
        // so each call comes back as a failure.
        Constants.serverHost = server.url() + "/gone";
        // The Intent has no action or extras. The two expected toasts show the receiver still
        // attempts both the accept and the reject call.
        new NotificationMethodReceiver().onReceive(ctx, new Intent());

        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.showedToast(" Failed to accept  "));
        assertTrue(ShadowToast.showedToast(" Failed to reject  "));
        // Every dialog the receiver opened must be dismissed once both calls have failed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }
}
