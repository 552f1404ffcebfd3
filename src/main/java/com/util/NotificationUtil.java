/*
 * Builds and posts a notification from a custom layout with a title, up to three text lines and
 * two buttons. The accept and reject buttons each fire a broadcast to NotificationMethodReceiver
 * that carries the action from MyOnClick or MyOnClick2 plus a "type" extra. Tapping the body opens
 * MessagesActivity. Before Jelly Bean the custom view is not used and a plain "Poolmate"
 * notification is shown instead. Each call posts under the same id, so a newer notification
 * replaces the one on screen.
 */
package com.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.example.vihaan.vehiclepool.MessagesActivity;
import com.example.vihaan.vehiclepool.NotificationMethodReceiver;
import com.minefen.pool.R;

public class NotificationUtil {
    /**
     * Action of the accept button's broadcast; the receiver sees it as the Intent's action, not as
     * an extra.
     */
    private static final String MyOnClick  ="accept";
    private static final String MyOnClick2  ="reject";
    public static void setNotification2(Context context2, String title, String line1, String line2, String line3) {
        RemoteViews simpleContentView = new RemoteViews(context2.getPackageName(),
                R.layout.push_stop);
        simpleContentView.setImageViewResource(R.id.img_push, R.mipmap.ic_launcherre);
        simpleContentView.setTextViewText(R.id.txt_header_push, title);
        simpleContentView.setTextColor(R.id.txt_header_push, Color.BLACK);

        // An empty line is hidden with GONE so the layout closes up around it. A null line throws
        // NullPointerException here, so an absent line must be passed as "".
        if (line1.equalsIgnoreCase("")) {
            simpleContentView.setViewVisibility(R.id.txt_push_stop_1, View.GONE);
        } else {
            simpleContentView.setViewVisibility(R.id.txt_push_stop_1, View.VISIBLE);
            simpleContentView.setTextViewText(R.id.txt_push_stop_1, line1);
            simpleContentView.setTextColor(R.id.txt_push_stop_1, Color.BLACK);
        }

        if (line2.equalsIgnoreCase("")) {
            simpleContentView.setViewVisibility(R.id.txt_push_stop_2, View.GONE);
        } else {
            simpleContentView.setViewVisibility(R.id.txt_push_stop_2, View.VISIBLE);
            simpleContentView.setTextViewText(R.id.txt_push_stop_2, line2);
            simpleContentView.setTextColor(R.id.txt_push_stop_2, Color.BLACK);
        }

        if (line3.equalsIgnoreCase("")) {
            simpleContentView.setViewVisibility(R.id.txt_push_stop_3, View.GONE);
        } else {
            simpleContentView.setViewVisibility(R.id.txt_push_stop_3, View.VISIBLE);
            simpleContentView.setTextViewText(R.id.txt_push_stop_3, line3);
            simpleContentView.setTextColor(R.id.txt_push_stop_3, Color.BLACK);
        }


        Intent intents = new Intent(context2,MessagesActivity.class);
        PendingIntent.getService(context2, 0, intents, 0);
        Intent brodcat=new Intent(context2,NotificationMethodReceiver.class);
        brodcat.setAction(MyOnClick);
        brodcat.putExtra("type", "navaj");
        // Both buttons use the same request code 0 and the same receiver component; their
        // actions differ, so they stay two PendingIntents and the receiver can tell them apart.
        PendingIntent pIntents = PendingIntent.getBroadcast(context2, 0, brodcat, PendingIntent.
                FLAG_UPDATE_CURRENT);
        // button3 in push_stop gets the accept broadcast; button5 below gets the reject one.
        simpleContentView.setOnClickPendingIntent(R.id.button3, pIntents);




        Intent intentsreject = new Intent(context2,MessagesActivity.class);
        PendingIntent.getService(context2, 0, intentsreject, 0);
        Intent brodcatreject=new Intent(context2,NotificationMethodReceiver.class);
        brodcatreject.setAction(MyOnClick2);
        brodcatreject.putExtra("type", "navaj");
        // FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take this Intent's extras,
        // so the latest call's extras win.
        PendingIntent pIntentsreject = PendingIntent.getBroadcast(context2, 0, brodcatreject, PendingIntent.
                FLAG_UPDATE_CURRENT);
        simpleContentView.setOnClickPendingIntent(R.id.button5, pIntentsreject);


        Intent intent2 = new Intent(context2, MessagesActivity.class);
        // Request code 1 and a different target kind keep this activity PendingIntent separate
        // from the two broadcast ones.
        PendingIntent pIntent = PendingIntent.getActivity(context2, 1, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context2).setSmallIcon(R.mipmap.ic_appicon)
                .setTicker("Poolmate")
                .setContentIntent(pIntent);


        Notification n;
        // From Jelly Bean on, the same RemoteViews serves as both the collapsed and the expanded
        // view, so expanding shows the same layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            n = builder.setContent(simpleContentView).build();
            n.bigContentView = simpleContentView;

        } else {
            n = builder.setContentTitle("Poolmate").setContentText("Poolmate").setSmallIcon(R.mipmap.ic_appicon)
                    .build();

        }

        NotificationManager mNotificationManager
                = (NotificationManager) context2.getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the id is fixed at 1, a second call updates the shown notification instead of
        // adding another.
        mNotificationManager.notify(1, n);

    }

}
