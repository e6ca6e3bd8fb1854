/*
 * Robolectric test that hands a title and body message to the messaging service and reads back the
 * single notification posted. It checks that the channel id matches a registered channel of the
 * same name and that the title and text are shown. It also checks that the content intent opens
 * MainActivity with the title as its "message" extra.
 */
package com.velnoria.directory

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.velnoria.directory.firebaseservice.MyFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {

    @Test
    fun pushMessagePostsANotificationThatOpensMain() {
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        service.onMessageReceived(RemoteMessage(mapOf("title" to "Big sale", "body" to "Half price today")))

        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() fails if zero or several notifications were posted.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("VelnoRia", notification.channelId)
        assertEquals("VelnoRia", manager.getNotificationChannel("VelnoRia").name)
        assertEquals("Big sale", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Half price today", notification.extras.getString(Notification.EXTRA_TEXT))
        // The PendingIntent shadow's savedIntent is the intent the notification would launch.
        val opens = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opens.component!!.className)
        assertEquals("Big sale", opens.getStringExtra("message"))
    }
}
