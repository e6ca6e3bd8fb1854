/*
 * Shows the about screen. It sets a light status bar with a red background, starts Mobile Ads and
 * loads a banner, and displays the value held in MainActivity.about as justified text. The back
 * icon closes the screen with finish.
 */
package com.velnoria.directory

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.velnoria.directory.utils.JustifiedTextView

@Suppress("DEPRECATION")
class AboutusActivity :AppCompatActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        val w: Window = getWindow()
        // The light-status-bar flag draws the status bar icons dark so they stay visible over the
        // colored bar set below.
        w.getDecorView().systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR


  /*       Let the window draw the status bar background itself*/
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)


        // statusBarColor is only available from Lollipop onward, so older devices keep their
        // default bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.statusBarColor = ContextCompat.getColor(this, R.color.colorRed)
        }



        // The completion listener is empty, so the banner request below is made without waiting
        // for initialization to finish.
        MobileAds.initialize(this, OnInitializationCompleteListener {  })

        val adRequest = AdRequest.Builder().build()
        findViewById<AdView>(R.id.adView_about).loadAd(adRequest)

        findViewById<AppCompatImageView>(R.id.ivBackButton).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                finish()
            }

        })
        findViewById<TextView>(R.id.txtAbout).text=MainActivity.about
        // Justification runs after the text is assigned, so it works on the about text rather than
        // the layout's placeholder.
        JustifiedTextView.justify(findViewById<TextView>(R.id.txtAbout))

    }
}
