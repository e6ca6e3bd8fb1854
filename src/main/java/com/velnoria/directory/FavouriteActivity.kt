/*
 * Shows the favourites stored in the local Realm database as a vertical list, or an empty-state
 * image when none are stored. onCreate sets up the status bar, the back button, a banner ad and
 * the list field, then calls favouriteList(). That method opens the activity-wide Realm instance,
 * copies every stored Favourite into favouriteList and binds it through FavouriteAdapter. Tapping
 * a row calls displayDialog, which opens a details dialog whose buttons call, message, share, open
 * the website or map, go to feedback, or delete the favourite from both Realm and the list.
 */
package com.velnoria.directory

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.velnoria.directory.adapter.FavouriteAdapter
import com.velnoria.directory.model.Favourite
import io.realm.Realm
import kotlinx.android.synthetic.main.activity_favourite.*
import java.net.URLEncoder

class FavouriteActivity : AppCompatActivity() {

    /**
     * Rows handed to the adapter; the delete in displayDialog removes from it by adapter position,
     * so its order must match what the adapter shows.
     */
    lateinit var favouriteList:ArrayList<Favourite>
    lateinit var favouriteAdapter: FavouriteAdapter
    /**
     * Set to the tapped favourite's number each time its phone row is tapped.
     */
    lateinit var phoneNumber:String
    // Open while the screen shows the favourites read through it; closed at destroy.
    lateinit var realm: Realm
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favourite)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // The status bar colour can only be set from Lollipop on, so older devices keep the
        // default; the two flag calls above let the window paint the bar background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) window.statusBarColor = ContextCompat.getColor(this, R.color.colorRed)

        ivBackButton.setOnClickListener {
            finish()
        }

        recyclerFavourite.layoutManager = LinearLayoutManager(this)
        // This assignment replaces the one above; the list ends up vertical and not reversed.
        recyclerFavourite.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        MobileAds.initialize(this) { }
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

        // Must exist before favouriteList() runs, since that method adds to it and passes it to
        // the adapter.
        favouriteList = ArrayList<Favourite>()

        favouriteList()
    }

    private fun favouriteList() {
        // Assigns the field closed in onDestroy; the favourites shown are read through this
        // instance.
        realm = Realm.getDefaultInstance()
        val result = realm.where(Favourite::class.java).findAll()
        // With no stored favourites the adapter is never created, which is fine because no row can
        // then be tapped to reach the delete path that uses it.
        if (result.size > 0) {
            // Copying into a plain ArrayList means the shown list changes only when this class
            // removes from it, as the delete handler does.
            for (item in result){
                favouriteList.add(item)
            }
            favouriteAdapter = FavouriteAdapter(
                this,
                favouriteList,
                object : FavouriteAdapter.OnItemClickListener {
                    @SuppressLint("LongLogTag")
                    override fun onItemClicklistener(postion: Int, item: Favourite) {
                        displayDialog(postion,item)
                    }
                })
            iv_no_data_found.visibility = View.GONE
            recyclerFavourite.visibility = View.VISIBLE
            recyclerFavourite.adapter = favouriteAdapter
        } else {
            iv_no_data_found.visibility = View.VISIBLE
            recyclerFavourite.visibility = View.GONE
        }
    }


    @SuppressLint("SetTextI18n")
    private fun displayDialog(position: Int,item:Favourite) {

        val dialog = Dialog(this@FavouriteActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back presses cannot close the dialog, but the close icon does, and so do outside taps
        // because of setCanceledOnTouchOutside(true) at the end.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_directory_details)
        val ivClose = dialog.findViewById(R.id.ivCloseButton) as ImageView
        ivClose.setOnClickListener { dialog.dismiss() }
        Realm.init(this)
        val txtHeader = dialog.findViewById(R.id.txtHeader) as TextView
        txtHeader.text = item.category_name
        val txtDirectoryName = dialog.findViewById(R.id.txtDirectoryName) as TextView
        val txtDescriptions = dialog.findViewById(R.id.txtDescriptions) as TextView
        txtDirectoryName.text = item.directory_name
        txtDescriptions.text = item.directory_description
        val liPhone = dialog.findViewById(R.id.liPhone) as LinearLayout
        val liWhatsapp = dialog.findViewById(R.id.liWhatsapp) as LinearLayout
        val liMessage = dialog.findViewById(R.id.liMessage) as LinearLayout
        val liWebsite = dialog.findViewById(R.id.liWebsite) as LinearLayout
        val liShare = dialog.findViewById(R.id.liShare) as LinearLayout
        val liLocation = dialog.findViewById(R.id.liLocation) as LinearLayout
        val txtAddtoFav = dialog.findViewById(R.id.txtAddtoFav) as TextView
        val txtMobileNumber = dialog.findViewById(R.id.txtMobileNumber) as TextView
        // The stored number has no country code, so for example 9876543210 is shown as
        // +919876543210.
        txtMobileNumber.text = "+91" + item.directory_mobile
        val txtFixNow = dialog.findViewById(R.id.txtFixNow) as TextView
        // Every item on this screen is already a favourite, so the button always offers removal.
        txtAddtoFav.text = "Remove from favourite"
        // The feedback screen receives the item's category id under the key "id".
        txtFixNow.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    FeedbackActivity::class.java
                ).putExtra("id", item.category_id)
            )
        }
        liPhone.setOnClickListener {
            // The call starts only after CALL_PHONE is granted; a denial leaves the dialog as it
            // is.
            Dexter.withContext(this).withPermission(Manifest.permission.CALL_PHONE)
                .withListener(object : PermissionListener {
                    override fun onPermissionGranted(permissionGrantedResponse: PermissionGrantedResponse?) {
                        try {
                            val callIntent = Intent(
                                Intent.ACTION_CALL,
                                Uri.parse("tel:" + item.directory_mobile)
                            )
                            startActivity(callIntent)
                        } catch (e: Exception) {
                            Log.e("ad", "asdfasdf")
                            // Covers failures of ACTION_CALL, such as no app able to place the
                            // call.
                            Toast.makeText(this@FavouriteActivity, "Call could not be started", Toast.LENGTH_LONG).show()
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissionRequest: PermissionRequest?,
                        permissionToken: PermissionToken?
                    ) {
                        // Continuing the token lets the system permission prompt appear again
                        // instead of stopping at the rationale step.
                        permissionToken!!.continuePermissionRequest()
                    }

                    override fun onPermissionDenied(permissionDeniedResponse: PermissionDeniedResponse?) {

                    }
                }).check()
            phoneNumber = item.directory_mobile
        }
        // Opens its own Realm instance, finds the first Favourite with this directory_id and
        // deletes it in a transaction, closing the instance in finally. It then drops the row from
        // the list and refreshes the adapter.
        txtAddtoFav.setOnClickListener {
            val realm = Realm.getDefaultInstance()
            val realmResults = realm.where(Favourite::class.java).equalTo("directory_id",(item.directory_id)).findFirst()

            try {
                realm.beginTransaction()
                realmResults!!.deleteFromRealm()
                realm.commitTransaction()
            } catch (ex: Exception) {
            } finally {
                realm.close()
            }
            // The position is the one passed in when the row was tapped, so this works only while
            // the list is unchanged since then.
            favouriteList.removeAt(position)
            favouriteAdapter.notifyDataSetChanged()
            dialog.dismiss()
        }
        liWhatsapp.setOnClickListener {
            // The number gets the +91 prefix and the message is URL-encoded as UTF-8, so spaces
            // become + and the newlines are percent-encoded.
            var url = "https://api.whatsapp.com/send?phone=" + "+91" + item.directory_mobile + "&text=" + URLEncoder.encode("Hi, I got your Contact Number from Malout Directory Mobile App. You can also Download this App simply by clicking on this link : http://app.directory.example \n\nThanks","UTF-8")
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            startActivity(i)
        }
        liMessage.setOnClickListener {
            // The sms scheme opens a messaging app with the bare stored number filled in, without
            // the +91 prefix.
            val smsIntent = Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", item.directory_mobile, null))
            startActivity(smsIntent)
        }
        liWebsite.setOnClickListener {
            // An empty link makes this row do nothing.
            if (item.directory_link!="") {
                var url = item.directory_link
                if (!url.contains("https://") && !url.contains("http://")) {
                    url = "https://$url"
                }
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
            }
        }
        liShare.setOnClickListener {
            // Unlike the dialog text, the shared number has a space after +91.
            val data = item.directory_name + "\n" + "+91 " + item.directory_mobile + "\n\nI'm sending you this number from Malout directory. If you haven't downloaded malout directory yet, go for it now : http://app.directory.example \n\nThanks"
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, data)
                type = "text/plain"
            }
            // Wrapping in a chooser shows the app picker on every share.
            startActivity(Intent.createChooser(sendIntent, "Share To:"))
        }
        liLocation.setOnClickListener {
            // An empty map link makes this row do nothing.
            if (item.directory_map_link!="") {
                try {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(item.directory_map_link)
                    )
                    // Limits the intent to the Google Maps app; if it is absent, startActivity
                    // throws and the catch retries without the package.
                    intent.setPackage("com.google.android.apps.maps")
                    startActivity(intent)
                } catch (e: Exception) {
                    // Google Maps unavailable: let any app open the link
                    val intent = Intent(
                        Intent.ACTION_VIEW, Uri.parse(
                            item.directory_map_link
                        )
                    )
                    startActivity(intent)
                }
            }
        }
        // A transparent window background lets the layout's own background show, and the dialog
        // spans the full screen width.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the instance opened in favouriteList(), which onCreate always calls, so the
        // field is set by now.
        realm.close()
    }
}
