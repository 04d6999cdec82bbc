/*
 * Builds the media-style notification for the audio service from the media session's current
 * playback state. Each call first creates the low-importance audio channel if the device runs API
 * 26+ and the channel is missing. It then reads the state through a controller for the given
 * session token. The play, pause and stop buttons are PendingIntents, built once per helper, that
 * MediaButtonReceiver delivers to the session as media button events. The order in which actions
 * are added fixes the indices used for the compact view.
 */
package com.raltalor.purple.android.media.audio

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle
import androidx.media.session.MediaButtonReceiver
import com.raltalor.purple.android.resourceids.DrawableIds
import com.raltalor.purple.android.resourceids.MenuIds
import com.raltalor.purple.android.resourceids.StringIds

/**
 * Helper class to create notifications for the media player.
 */
class MediaNotificationHelper(private val context: Context) {
    private val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val playAction = NotificationCompat.Action(
        DrawableIds.play, context.getString(StringIds.play), MediaButtonReceiver.buildMediaButtonPendingIntent(
            context, PlaybackStateCompat.ACTION_PLAY
        )
    )
    private val pauseAction = NotificationCompat.Action(
        DrawableIds.pause, context.getString(StringIds.pause), MediaButtonReceiver.buildMediaButtonPendingIntent(
            context, PlaybackStateCompat.ACTION_PAUSE
        )
    )
    private val stopAction = NotificationCompat.Action(
        DrawableIds.stop, context.getString(StringIds.stop), MediaButtonReceiver.buildMediaButtonPendingIntent(
            context, PlaybackStateCompat.ACTION_STOP
        )
    )
    /**
     * Sends the same stop event as stopAction and is reused for the style's cancel button and for
     * dismissal of the notification.
     */
    private val stopIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_STOP)

    /**
     * Creates a new notification channel.
     */
    @RequiresApi(26)
    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            AUDIO_CHANNEL_ID,
            context.getString(StringIds.audioChannelName),
            NotificationManager.IMPORTANCE_LOW
        )
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * @return `true` if an audio channel exists.
     */
    private fun channelExists(): Boolean {
        return notificationManager.getNotificationChannel(AUDIO_CHANNEL_ID) != null
    }

    private fun needsNotificationChannel(): Boolean {
        // The SDK check comes first, so getNotificationChannel, an API 26 method, is called only
        // where it exists.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                !channelExists()
    }

    /**
     * Creates a notification without a thumbnail.
     *
     * @param status - the current status, whose display name is shown in the notification.
     * @param sessionToken - the token to connect UI (notification) and media session.
     * @return a new notification.
     */
    fun buildNotification(
        status: BackgroundAudioService.Status,
        sessionToken: MediaSessionCompat.Token
    ): Notification {

        // On API 26+ a notification posted to AUDIO_CHANNEL_ID is not shown unless the channel
        // exists, so the channel is created before building.
        if (needsNotificationChannel()) {
            createNotificationChannel()
        }
        val controller = MediaControllerCompat(context, sessionToken)
        val state = controller.playbackState
        // The session's activity PendingIntent, used below as the tap target.
        val description = controller.sessionActivity

        val builder = NotificationCompat.Builder(context, AUDIO_CHANNEL_ID)

        // Add the appropriate action.
        val hasPlayOrPause = when {
            // Buffering counts as playing, so the user can pause while data loads.
            state.state == PlaybackStateCompat.STATE_BUFFERING || state.state == PlaybackStateCompat.STATE_PLAYING -> {
                builder.addAction(pauseAction)
                true
            }
            // The infix and binds tighter than !=, and && binds tighter than ||, so this reads:
            // PLAY is supported, or PLAY_PAUSE is supported while paused. Example: actions holding
            // only PLAY_PAUSE in STATE_STOPPED add no play button, and the result is false.
            state.actions and PlaybackStateCompat.ACTION_PLAY != 0L || state.actions and PlaybackStateCompat.ACTION_PLAY_PAUSE != 0L && state.state == PlaybackStateCompat.STATE_PAUSED -> {
                builder.addAction(playAction)
                true
            }
            else -> false
        }
        // Stop is always added last, at index 1 after a play or pause action and at index 0
        // otherwise.
        builder.addAction(stopAction)
        val mediaStyle = MediaStyle()
        mediaStyle.setCancelButtonIntent(stopIntent)
        mediaStyle.setMediaSession(sessionToken)
        // If neither play nor pause was added, only index 0 exists, so only it is shown.
        if (hasPlayOrPause) {
            mediaStyle.setShowActionsInCompactView(0, 1) // Indices of the compat actions to be shown in compact mode
        } else {
            mediaStyle.setShowActionsInCompactView(0)
        }
        mediaStyle.setShowCancelButton(true)

        with(builder) {
            // Open on tap.
            setContentIntent(description)

            setContentTitle(status.displayName)

            // Swiping the notification away sends the same stop event as the stop button.
            setDeleteIntent(stopIntent)

            // Rebuilding the notification on each state change does not make it sound or vibrate
            // again.
            setOnlyAlertOnce(true)

            setSmallIcon(MenuIds.primaryId)

            setStyle(mediaStyle)

            // Full content is shown on the lock screen.
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        }

        val notification = builder.build()
        return notification
    }

    companion object {
        /**
         * One channel ID is used both to create the channel and to build the notification;
         * internal visibility lets other code in the module use the same channel.
         */
        internal const val AUDIO_CHANNEL_ID = "AUDIO"
    }
}
