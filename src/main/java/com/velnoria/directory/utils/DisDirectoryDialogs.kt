/*
 * Builds and shows a full-width popup for one directory entry, fills its texts from a DataBean and
 * wires each row to an action. The actions are a call after a runtime permission check, WhatsApp,
 * SMS, website, map, sharing, a feedback screen and saving a favourite. Each click handler reads
 * the same captured item when tapped and starts its activity through the given context. Apart from
 * the favourite row written to the default Realm, nothing outlives the popup.
 */
package com.velnoria.directory.utils

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.velnoria.directory.FeedbackActivity
import com.velnoria.directory.R
import com.velnoria.directory.model.DirectoryListResponse
import com.velnoria.directory.model.Favourite
import io.realm.Realm
import io.realm.RealmResults

class DisDirectoryDialogs
{

    private fun displayDialog(context: Context, item:DirectoryListResponse.DataBean) {

        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // setCanceledOnTouchOutside(true) further down turns cancelling back on, so in the end
        // both outside taps and back dismiss the popup.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_directory_details)
        val close_btn: ImageView = dialog.findViewById(R.id.ivCloseButton)
        close_btn.setOnClickListener {
            dialog.dismiss()
        }

        // This must run before getDefaultInstance in the favourite handler, which only runs on a
        // later tap.
        Realm.init(context)

        var txtHeader: TextView =dialog.findViewById(R.id.txtHeader)
        var txtDirectoryName: TextView =dialog.findViewById(R.id.txtDirectoryName)
        var txtDescriptions: TextView =dialog.findViewById(R.id.txtDescriptions)




        txtDirectoryName.text=item.directory_name
        txtHeader.text=item.category_name
        txtDescriptions.text=item.directory_description

        val liPhone: LinearLayout =dialog.findViewById(R.id.liPhone)
        val liWhatsapp: LinearLayout =dialog.findViewById(R.id.liWhatsapp)
        val liMessage: LinearLayout =dialog.findViewById(R.id.liMessage)
        val liWebsite: LinearLayout =dialog.findViewById(R.id.liWebsite)
        val liShare: LinearLayout =dialog.findViewById(R.id.liShare)
        val liLocation: LinearLayout =dialog.findViewById(R.id.liLocation)
        val txtAddtoFav: TextView =dialog.findViewById(R.id.txtAddtoFav)
        val txtMobileNumber: TextView =dialog.findViewById(R.id.txtMobileNumber)
        // The prefix is added only for display, the WhatsApp link and the share text; the call and
        // SMS actions use the stored number unchanged.
        txtMobileNumber.text= "+91" + item.directory_mobile

        val txtFixNow: TextView =dialog.findViewById(R.id.txtFixNow)
        txtFixNow.setOnClickListener{
            // FeedbackActivity receives the entry's category id under the key "id", not its
            // directory id.
            context.startActivity(Intent(context, FeedbackActivity::class.java).putExtra("id",item.category_id))
        }

        liPhone.setOnClickListener(View.OnClickListener {

            // The check repeats on every tap. When granted, the call starts at once; a rationale
            // request is continued so the system prompt still appears; a denial leaves the tap
            // without effect.
            Dexter.withContext(context)
                .withPermission(Manifest.permission.CALL_PHONE)
                .withListener(object : PermissionListener {
                    override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                        try {
                            // ACTION_CALL dials without showing the dialer first, which is why
                            // CALL_PHONE is requested; any failure to start it ends in the toast
                            // below.
                            val callIntent = Intent(Intent.ACTION_CALL, Uri.parse("tel:" + item.directory_mobile))
                            context.startActivity(callIntent)
                        } catch (e:Exception) {
                            android.util.Log.e("ad","asdfasdf")
                            Toast.makeText(context, "Call could not be started", Toast.LENGTH_LONG).show()
                        }
                    }

                    override fun onPermissionDenied(response: PermissionDeniedResponse?) {

                    }

                    override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest?, token: PermissionToken?) { token!!.continuePermissionRequest()
                    }
                }).check()
        })

        txtAddtoFav.setOnClickListener(View.OnClickListener {

            // Every field is copied into a fresh Favourite, so an unmanaged object is handed to
            // insertOrUpdate.
            val obj = Favourite()
            obj.category_name = item.category_name
            obj.category_id = item.category_id
            obj.directory_description = item.directory_description
            obj.directory_id = item.directory_id
            obj.directory_link = item.directory_link
            obj.directory_map_link = item.directory_map_link
            obj.directory_mobile = item.directory_mobile
            obj.directory_name = item.directory_name
            obj.image = item.image
            obj.is_featured = item.is_featured
            obj.end_date = item.end_date
            obj.start_date = item.start_date

            val realm: Realm = Realm.getDefaultInstance()

            var total_realm = 0

            // The row count before the write is kept as the baseline for the check after it.
            var results: RealmResults<Favourite?> = realm.where(Favourite::class.java).findAll()
            if(results!=null)
            {
                if(results.size>0)
                    total_realm=results.size
            }

            try {
                realm.beginTransaction()
                realm.insertOrUpdate(obj)
                realm.commitTransaction()
            } finally {
                // a failed write must not leave the transaction open
                if (realm.isInTransaction) realm.cancelTransaction()
            }

            // the favourite only counts as added if the stored count grew
            var results1: RealmResults<Favourite?> = realm.where(Favourite::class.java).findAll()
            if(results1!=null)
            {
                if(results1.size>0)
                {
                    var new_total_realm=results1.size
                    // For example, 3 rows before and 4 after updates the label and shows the
                    // toast; a write that adds no row leaves 3 and shows nothing.
                    if(new_total_realm>total_realm) {
                        txtAddtoFav.text = "Added to favourite"
                        Toast.makeText(context, "added to favourite", Toast.LENGTH_LONG).show()
                    }
                }
            }
            // Each tap opens its own Realm instance and closes it here.
            realm.close()


        })

        liWhatsapp.setOnClickListener(View.OnClickListener {

            // The prefixed number goes into a web link, and any app that handles that URL may open
            // it.
            val url = "https://api.whatsapp.com/send?phone=" + "+91" + item.directory_mobile
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            context.startActivity(i)

        })

        liMessage.setOnClickListener(View.OnClickListener {

            // The sms scheme opens a messaging app with the recipient filled in.
            val smsIntent = Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", item.directory_mobile, null))
            context.startActivity(smsIntent)

        })

        liWebsite.setOnClickListener(View.OnClickListener {
            var link = item.directory_link

            // An empty link makes the tap do nothing.
            if (link.equals(""))
                return@OnClickListener;
            else
            {
                if (!link.contains("https://") && !link.contains("http://")) {

                    link = "https://$link"
                }

                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(link)
                )
                context.startActivity(intent)

            }
        })

        liShare.setOnClickListener(View.OnClickListener {
            val appLink = "https://play.google.com/store/apps/details?id=com.malout.directory"
            // The shared text is the entry name, the prefixed number, a fixed invitation with the
            // store link, and a closing line.
            val shareBody = item.directory_name + "\n" + "+91 " + item.directory_mobile + "\n\n" +"Hi, I got your Contact Number from Malout Mobile Directory. You can also Download this Mobile Directory simply by clicking on this link : "+appLink+"\n\n"+ "Thanks"
            val sharingIntent = Intent()
            sharingIntent.action = Intent.ACTION_SEND
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
            sharingIntent.type = "text/plain"
            // The chooser asks the user for a target app on every share.
            context.startActivity(Intent.createChooser(sharingIntent, "Share To:"))
        })

        liLocation.setOnClickListener(View.OnClickListener {


            // As with the website, an empty map link ignores the tap.
            if (item.directory_map_link.equals("")) {

                return@OnClickListener;
            }
            else
            {
                var link: String=""
                try {
                    link= item.directory_map_link

                    val gmmIntentUri = Uri.parse(link)

                    val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                    // Restricting the intent to the Maps package makes startActivity throw when
                    // that app is missing, which sends control to the catch below.
                    mapIntent.setPackage("com.google.android.apps.maps")
                    context.startActivity(mapIntent)

                } catch (e:Exception) {
                    // Google Maps unavailable: let any app open the link
                    link= item.directory_map_link
                    val gmmIntentUri = Uri.parse(link)

                    val i = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                    context.startActivity(i)
                }

            }


        })

        // The transparent window background lets the layout's own background show; the popup then
        // spans the full width and wraps its content's height.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Besides outside taps, this also makes the popup cancelable again, overriding the earlier
        // setCancelable(false).
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()

    }

}
