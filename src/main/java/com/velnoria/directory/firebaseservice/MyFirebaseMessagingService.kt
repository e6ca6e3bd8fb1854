/*
 * Turns each incoming Firebase data message into a local notification that opens MainActivity.
 * onCreate fetches the NotificationManager, and sendNotification later uses it. The message's
 * "title" and "body" entries fill the text. On O and later the channel is created before posting,
 * and on N and later a group summary is posted first.
 */
package com.velnoria.directory.firebaseservice

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.velnoria.directory.MainActivity
import com.velnoria.directory.R

class MyFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Set in onCreate, and each notify call below checks it for null.
     */
    private var notificationManager: NotificationManager? = null
    /**
     * Built only on N and later, so it stays null on older versions.
     */
    private var groupBuilder: NotificationCompat.Builder? = null
    override fun onMessageReceived(message: RemoteMessage) {
        // Only the data payload is read, and a missing "title" or "body" key gives null text.
        sendNotification( message.getData())
    }


    override fun onCreate() {
        super.onCreate()

        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

    }


    private fun sendNotification(body: Map<String, String>) {
        val intent = Intent(this, MainActivity::class.java)
        // If MainActivity is already in the task, CLEAR_TOP closes the activities above it and
        // hands it this intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("message", body["title"])

        // Request code 0 means every notification here matches the same PendingIntent slot.
        // ONE_SHOT allows it to be sent only once; Android 12+ wants IMMUTABLE or MUTABLE named.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
        val defaultSoundUri =
            Uri.parse(("android.resource://" +this.applicationContext.getPackageName() + "/" + R.raw.msg_sound))
        // Summaries are built only from N onward, and the matching notify below uses the same
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            groupBuilder =
                NotificationCompat.Builder(this, "VelnoRia")
                    .setSmallIcon(R.drawable.ic_notification_icon)
                    .setGroupSummary(true)
                    .setContentTitle(body["title"])
                    .setContentText(body["body"])
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
                    .setGroup("VelnoRia")
        }
        // The visible notification cancels itself when tapped, but the summary builder does not.
        val notificationBuilder =
            NotificationCompat.Builder(this, "VelnoRia")
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setContentTitle(body["title"])
                .setContentText(body["body"])
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)


        // Channels exist only from O onward, and before that the "VelnoRia" id passed to the
        // builders is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val attributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build()

            // Uses the same "VelnoRia" id as both builders, so their notifications go to this
            // channel, and the app name is what users see.
            val notificationChannel = NotificationChannel(
                "VelnoRia",
                getResources().getString(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationChannel.description = getResources().getString(R.string.app_name)
            notificationChannel.setShowBadge(true)
            notificationChannel.enableLights(true)
            notificationChannel.enableVibration(true)
            // From O onward the channel's sound plays rather than the builder's. Creating an
            // existing channel id again does not change its sound.
            notificationChannel.setSound(defaultSoundUri, attributes)
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            if (notificationManager != null) {
                notificationManager!!.createNotificationChannel(notificationChannel)
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (notificationManager != null) {
                // groupBuilder is non-null here because it was set under the same version check.
                notificationManager!!.notify(1, groupBuilder?.build())
            }
        }

        if (notificationManager != null) {
            // Posts the message under id 1, the same id the summary used above.
            notificationManager!!.notify(1, notificationBuilder.build())
        }

    }

}
