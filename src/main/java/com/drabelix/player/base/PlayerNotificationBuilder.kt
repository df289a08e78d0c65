/*
 * Configures the background notification of a media player: its channel, icons, labels, poster
 * choice, time display and up to four playback actions. The public vars hold settings that the
 * open build methods read each time they run, so changes apply to the next build, and subclasses
 * can replace any single step. extractPoster picks the best-scoring poster for posterWidth by
 * posterHeight, and buildNotification reads the player state to choose between a progress bar, a
 * chronometer and a wall-clock time. isActionCompact and buildAction recognise the same four
 * action strings, so a new action must be added to both.
 */
package com.drabelix.player.base

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.media.app.NotificationCompat.MediaStyle
import com.drabelix.player.base.impl.DefaultImageScorer
import com.drabelix.player.base.impl.ImageScaleType
import java.net.URI
import kotlin.math.roundToInt
import kotlin.math.roundToLong

@SuppressLint("InlinedApi")
open class PlayerNotificationBuilder(@SuppressLint("StaticFieldLeak") val context: Context) {

    companion object {
        const val DEFAULT_CHANNEL_ID = "player24i_background"
        const val DEFAULT_NOTIFICATION_ID = 2
    }

    /**
     * Tap target of the notification; set directly or through withContentIntent, and a null value
     * leaves the notification with no tap action.
     */
    var contentIntent: PendingIntent? = null

    /**
     * Scores each poster against the target size in extractPoster using FIT scaling.
     */
    protected open val imageScorer: DefaultImageScorer = DefaultImageScorer(ImageScaleType.FIT)

    var notificationId: Int = DEFAULT_NOTIFICATION_ID
    var channelId: String = DEFAULT_CHANNEL_ID

    @SuppressLint("NewApi")
    var channelName: CharSequence? = context.getString(R.string.player24i_background_channel_name)

    /**
     * Target poster size in pixels, read from dimension resources and passed to the scorer.
     */
    var posterWidth: Int = context.resources.getDimensionPixelSize(R.dimen.player24i_notification_large_width)
    var posterHeight: Int = context.resources.getDimensionPixelSize(R.dimen.player24i_notification_large_height)

    @DrawableRes
    var notificationIcon: Int = R.drawable.player24i_notification_icon

    @DrawableRes
    var playIconId: Int = R.drawable.player24i_notification_play
    var playText: CharSequence? = context.getString(R.string.player24i_notification_play)
    /**
     * The InCompact flags are read only by isActionCompact.
     */
    var playInCompact: Boolean = true

    @DrawableRes
    var pauseIconId: Int = R.drawable.player24i_notification_pause

    var pauseText: CharSequence? = context.getString(R.string.player24i_notification_pause)
    var pauseInCompact: Boolean = true

    @DrawableRes
    var stopIconId: Int = R.drawable.player24i_notification_stop

    var stopText: CharSequence? = context.getString(R.string.player24i_notification_stop)
    var stopInCompact: Boolean = true

    @DrawableRes
    var closeIconId: Int = R.drawable.player24i_notification_close
    var closeText: CharSequence? = context.getString(R.string.player24i_notification_close)
    var closeInCompact: Boolean = true

    open fun extractTitle(source: Source): String? {
        return source.metadata?.title
    }

    open fun extractArtist(source: Source): String? {
        return null
    }

    open fun extractPoster(source: Source): URI? {
        // Scores every poster against the target size and keeps the highest; an empty list gives
        // maxOrNull() null, so no poster URI is returned.
        return source.posters.map { imageScorer.scoreImage(it, posterWidth, posterHeight) }.maxOrNull()?.url
    }

    @SuppressLint("InlinedApi")
    open fun createNotificationChannel(): NotificationChannelCompat {
        // The channel id must match the one the notification is posted to, and that id is taken
        // from the same channelId property.
        return NotificationChannelCompat.Builder(channelId, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(channelName)
                .build()
    }

    open fun mustShowNotification(player: PlayerBase): Boolean {
        // Requires a source and active playback or waiting; a paused player with a source fails
        // this check.
        return player.state.source != null && player.state.let { it.playing || it.waiting }
    }

    open fun canShowNotification(player: PlayerBase): Boolean {
        // Weaker than mustShowNotification: a loaded source with at least metadata is enough, so a
        // paused player still qualifies.
        return player.state.source != null && player.state.readyState >= ReadyState.HAVE_METADATA
    }

    @SuppressLint("InlinedApi")
    open fun buildNotification(notification: NotificationCompat.Builder, player: PlayerBase, posterBitmap: Bitmap?): Unit = player.state.run {
        notification.setCategory(NotificationCompat.CATEGORY_PROGRESS)
        notification.priority = NotificationCompat.PRIORITY_LOW

        notification.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)

        notification.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        // Ongoing and silent keep the notification persistent and stop each rebuild from making a
        // sound.
        notification.setOngoing(true)
        notification.setSilent(true)

        notification.setSmallIcon(notificationIcon)
        notification.setLargeIcon(posterBitmap)
        notification.setContentIntent(contentIntent)

        if (!live) {
            // A non-positive duration counts as unknown, so neither time nor progress is shown.
            if (duration > 0.0) {
                if (playing) {
                    notification.setUsesChronometer(true)
                    notification.setShowWhen(true)
                    // Sets the chronometer base back by the current position so it counts from
                    // there, e.g. position 90 at time N gives a base of N minus 90.
                    notification.setWhen(System.currentTimeMillis() - currentTime.roundToLong())
                } else {
                    notification.setShowWhen(false)
                }

                // Progress is rounded to whole units, e.g. duration 3599.6 and position 12.4 give
                // max 3600 and progress 12, as a determinate bar.
                notification.setProgress(duration.roundToInt(), currentTime.roundToInt(), false)
            } else {
                notification.setShowWhen(false)
            }
        } else {
            // For live streams, the position is turned into a UTC time; when no time can be
            // derived, the time field is hidden.
            val timestamp = player.getUTCTimestamp(currentTime)
            if (timestamp == null) {
                notification.setShowWhen(false)
            } else {
                notification.setShowWhen(true)
                notification.setWhen(timestamp.toInstant().toEpochMilli())
            }
        }
    }

    open fun buildStyle(style: MediaStyle) {
        style.setShowCancelButton(true)
    }

    open fun buildCompactActions(notification: NotificationCompat.Builder, actions: List<String>): List<Int> {
        // Returns the positions of the compact actions in the list, e.g. [PLAY, STOP, other] with
        // stopInCompact false gives [0].
        return actions.mapIndexedNotNull { index, action -> if (isActionCompact(action)) index else null }
    }

    open fun isActionCompact(action: String): Boolean {
        return when (action) {
            "com.drabelix.player.action.PLAY" -> playInCompact
            "com.drabelix.player.action.STOP" -> stopInCompact
            "com.drabelix.player.action.CLOSE" -> closeInCompact
            "com.drabelix.player.action.PAUSE" -> pauseInCompact
            else -> false
        }
    }

    open fun buildAction(notification: NotificationCompat.Builder, action: String, intent: PendingIntent): NotificationCompat.Action? {
        // Unknown action strings give null rather than an action.
        return when (action) {
            "com.drabelix.player.action.PLAY" -> buildPlayAction(notification, intent)
            "com.drabelix.player.action.STOP" -> buildStopAction(notification, intent)
            "com.drabelix.player.action.CLOSE" -> buildCloseAction(notification, intent)
            "com.drabelix.player.action.PAUSE" -> buildPauseAction(notification, intent)
            else -> null
        }
    }

    protected open fun buildPlayAction(notification: NotificationCompat.Builder, intent: PendingIntent): NotificationCompat.Action {
        return NotificationCompat.Action.Builder(playIconId, playText, intent).build()
    }

    protected open fun buildPauseAction(notification: NotificationCompat.Builder, intent: PendingIntent): NotificationCompat.Action {
        return NotificationCompat.Action.Builder(pauseIconId, pauseText, intent).build()
    }

    protected open fun buildStopAction(notification: NotificationCompat.Builder, intent: PendingIntent): NotificationCompat.Action {
        return NotificationCompat.Action.Builder(stopIconId, stopText, intent).build()
    }

    protected open fun buildCloseAction(notification: NotificationCompat.Builder, intent: PendingIntent): NotificationCompat.Action {
        return NotificationCompat.Action.Builder(closeIconId, closeText, intent).build()
    }

    /** Add a regular Intent which brings the user back to an activity. **/
    open fun withContentIntent(activityClass: Class<*>, builder: (Intent) -> Unit = {}): PlayerNotificationBuilder {
        val activity = context
        val contentIntent = Intent(context, activityClass)
        // SINGLE_TOP reuses the activity when it is already on top instead of stacking a new
        // instance.
        contentIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        // The caller's lambda edits the intent before it is wrapped, so extras it adds reach the
        // activity.
        builder(contentIntent)

        // Uses request code 0 and an immutable PendingIntent; returning this lets calls be
        // chained.
        this.contentIntent = PendingIntent.getActivity(activity, 0, contentIntent, PendingIntent.FLAG_IMMUTABLE)
        return this
    }

}
