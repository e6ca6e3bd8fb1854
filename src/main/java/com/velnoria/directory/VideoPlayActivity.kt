/*
 * Shows a YouTube player for a video link saved in shared preferences, with a red, light-themed
 * status bar and a back button that closes the screen. onCreate styles the window first, then ties
 * the player view to the activity lifecycle. The stored link is read only once the player reports
 * it is ready.
 */
package com.velnoria.directory

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import kotlin.text.substringAfter

class VideoPlayActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before the player listener is added, because onReady reads it later.
     */
    lateinit var prefs: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video)

        val window = getWindow()
        window.getDecorView()
            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // The status bar colour setter exists only from Lollipop on, so older devices are left
        // with their default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.colorRed)
        }
        val youTubePlayerView = findViewById<YouTubePlayerView>(R.id.youtube_player_view)
        // Registering the view as a lifecycle observer lets the player react to the activity's
        // lifecycle events.
        lifecycle.addObserver(youTubePlayerView)

        prefs = getSharedPreferences("VelnoRia", Context.MODE_PRIVATE)
        youTubePlayerView.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                if (prefs.contains("youtube_url")) {
                    val url = prefs.getString("youtube_url", "")
                    if (url != null && url.length > 0) {
                        // The video id is the part of the stored URL after "v=", up to any
                        // further parameter
                        val videoId = url.substringAfter("v=", "").substringBefore("&")

                        // For a stored value ending in watch?v=abc123&t=10, videoId is abc123. A
                        // value without v= gives an empty id, which is still passed here. Playback
                        // starts at 0 seconds.
                        youTubePlayer.loadVideo(videoId, 0f)
                    }
                }
            }
        })

        findViewById<AppCompatImageView>(R.id.ivBackButton).setOnClickListener {
            finish()
        }
    }
}
