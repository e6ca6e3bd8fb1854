package com.velnoria.directory

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.google.android.material.navigation.NavigationView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

@RunWith(RobolectricTestRunner::class)
class VideoTest {

    /**
     * Depth-first search in child order that returns the first WebView it meets, or null when the
     * tree holds none.
     */
    private fun webView(view: View): WebView? {
        if (view is WebView) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) webView(view.getChildAt(i))?.let { return it }
        return null
    }

    @Test
    fun videoLoadsTheIdAfterVEqualsOfTheSavedUrl() {
        // The id is followed by "&t=42s", so the closing quote in the expected prefix shows that
        // the id passed to loadVideo stops before the "&".
        StandIn.reset(sample { addProperty("youtube_url", "https://www.youtube.com/watch?v=Vx7kQ2mPz4A&t=42s") })
        prefs().edit().putString("mobile", "9000000000").commit()
        startMain().findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_video, 0)
        val video = follow(VideoPlayActivity::class.java)

        // the player makes its page once the host reports a network
        val cm = video.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        shadowOf(Looper.getMainLooper()).idle()
        val web = shadowOf(webView(video.findViewById(R.id.youtube_player_view))!!)
        val bridge = web.getJavascriptInterface("YouTubePlayerBridge") as YouTubePlayerBridge
        // Stands in for the page's callbacks, API ready and then player ready, so that the player
        // goes on to its load call.
        bridge.sendYouTubeIFrameAPIReady()
        bridge.sendReady()
        // Runs what the bridge calls posted to the main looper before lastLoadedUrl is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(web.lastLoadedUrl, web.lastLoadedUrl.startsWith("javascript:loadVideo('Vx7kQ2mPz4A'"))
    }
}
