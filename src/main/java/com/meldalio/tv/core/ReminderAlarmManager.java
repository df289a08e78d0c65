/*
 * Turns stored TV reminders into alarms and notifications. schedule() reads every reminder on a
 * background task and sets a wake-up alarm at each notify time that is not already past. Each
 * alarm broadcasts back to this receiver: onReceive looks the reminder up by id, posts a
 * notification through buildNotification if allowed and the program has not ended, and then
 * deletes the reminder. mUri, extended with a reminder id, gives each alarm and notification
 * intent its own data, so their PendingIntents stay distinct.
 */
package com.meldalio.tv.core;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.MainActivity;
import com.meldalio.tv.db.model.TvReminder;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.service.NewDbService;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;
import eu.inloop.android.util.helper.BaseAsyncTask;
import eu.inloop.android.util.services.GlobalMessageService;
import eu.inmite.android.fw.App;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class ReminderAlarmManager extends BroadcastReceiver {

    /**
     * Base data URI for all reminder intents; its value only serves to tell intents apart.
     */
    private Uri mUri = Uri.parse("content://" + App.getInstance().getPackageName() + "/reminders");

    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getExtras().getInt("id");
        try {
            NewDbService dbService = SL.get(NewDbService.class);
            TvReminder reminder = dbService.getReminderById(id);
            boolean isLocalNotificationAllowed = SL.get(AppSettingsService.class).isLocalNotificationAAllowed();

            // A notification is posted only if the reminder still exists, its program has not yet
            // ended, and local notifications are enabled in settings.
            if (reminder != null && reminder.getEndTimestamp() > System.currentTimeMillis() && isLocalNotificationAllowed) {
                buildNotification(reminder);
            }

            if (reminder != null) {
                // The reminder is deleted whether or not a notification was shown, so each alarm
                // acts once.
                dbService.removeTvReminder(reminder.getId().intValue());
            }
        } catch (SQLException e) {
            LogManager2.e("ReminderAlarmManager.onReceive() failed", e);
        }
    }

    public void schedule() {
        // Database reads and alarm setup run off the main thread; any Throwable is logged and ends
        // the pass.
        new BaseAsyncTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                try {
                    Context context = App.getInstance().getApplicationContext();
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    final List<TvReminder> array = SL.get(NewDbService.class).getAllTvReminders();

                    Intent intent = new Intent(context, ReminderAlarmManager.class);
                    intent.setData(mUri);
                    PendingIntent pintent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    // Cancels only an alarm whose intent carries the bare reminders URI, since
                    // PendingIntent matching compares the intent data.
                    alarmManager.cancel(pintent);

                    if (array != null) {
                        for (TvReminder e : array) {
                            // Reminders whose notify time is already past are skipped, so a
                            // reminder scheduled for 10:00 is not set again at 10:05.
                            if (e.getNotifyTimestamp() >= System.currentTimeMillis()) {
                                Intent intent2 = new Intent(context, ReminderAlarmManager.class);
                                // The id in the data path makes each PendingIntent unique; with
                                // request code 0 and identical data, FLAG_CANCEL_CURRENT would
                                // cancel the previous reminder's alarm on every loop.
                                intent2.setData(mUri.buildUpon().appendPath("" + e.getId()).build());
                                intent2.putExtra("id", e.getId());
                                PendingIntent pintent1 = PendingIntent.getBroadcast(context, 0, intent2, PendingIntent.FLAG_CANCEL_CURRENT);
                                long start = e.getNotifyTimestamp();
                                // RTC_WAKEUP fires at wall-clock time and wakes the device if it
                                // is asleep.
                                alarmManager.set(AlarmManager.RTC_WAKEUP, start, pintent1);
                                LogManager2.d("ReminderAlarmManager.shedule() - scheduled wakeup at " + new Date(start) + " for " + e.getName());
                            }
                        }
                    }
                } catch (Throwable e) {
                    LogManager2.e("ReminderAlarmManager.schedule - get list of reminders failed", e);
                }
                return null;
            }
        }.start();
    }

    /**
     * Builds a notification that opens MainActivity on the reminders section with the program and
     * channel ids, then sends msg_notification to in-app listeners.
     */
    public void buildNotification(TvReminder e) {
        Context context = App.getInstance().getApplicationContext();

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setData(mUri.buildUpon().appendPath("" + e.getId()).build());
        intent.putExtra(Constants.ARG_ENTITY_ID, e.getEpgId());
        intent.putExtra(Constants.ARG_CHANNEL_ID, e.getChannelId());
        intent.putExtra(MainActivity.ARG_DEFAULT_SECTION, MainActivity.MENU_ITEM_REMINDERS);
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching pending intent; the per-reminder
        // data keeps each reminder's intent separate.
        PendingIntent pintent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // DEFAULT_ALL sets every default flag bit, so sound, vibration and lights all apply.
        builder.setSmallIcon(R.drawable.ic_notification_small)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_big))
                .setTicker(context.getString(R.string.tv_reminder_notificaiton_ticker, e.getName()))
                .setWhen(e.getStartTimestamp())
                .setAutoCancel(true)
                .setContentTitle(e.getName())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setSubText(context.getString(R.string.tv_reminder_notificaiton_description, context.getString(R.string.app_name)))
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pintent);

        builder.setContentText(e.getChannelName());
        Notification notification = builder.build();

        // The int sum of the program id and the current epoch seconds, for example 42 + 1000 =
        // 1042, keeps later notifications from replacing earlier ones; int overflow wraps the sum
        // to a negative value.
        int notificationId = (int) e.getEpgId() + (int) (System.currentTimeMillis() / 1000L);
        nm.notify(notificationId, notification);
        SL.get(GlobalMessageService.class).sendEmptyMessage(R.id.msg_notification);
    }
}
