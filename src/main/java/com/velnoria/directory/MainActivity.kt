/*
 * Sets up the main screen, its navigation drawer and the home fragment. On every creation it
 * starts background requests: a version check, a fetch of the about text into the companion field,
 * and either a device-token update for the saved mobile or, when no mobile is saved, a login
 * dialog that cannot be cancelled. A successful login saves name and mobile in the VelnoRia prefs,
 * so later launches skip the dialog. Every request is sent only while a network is connected.
 */
package com.velnoria.directory

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.google.firebase.iid.FirebaseInstanceId
import com.velnoria.directory.api.ApiClient
import com.velnoria.directory.api.ApiInterface
import com.velnoria.directory.model.CommonRequest
import com.velnoria.directory.model.FCMUpdateRequest
import com.velnoria.directory.model.LeftSidebarResponse
import com.velnoria.directory.model.LoginRequest
import com.velnoria.directory.model.LoginResponse
import com.velnoria.directory.model.UpdateFCM
import com.velnoria.directory.model.UpdateResponse
import com.velnoria.directory.ui.home.HomeFragment
import com.velnoria.directory.utils.ConnectionDetector
import com.velnoria.directory.utils.CustomProgressDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The start: hosts the home screen and the drawer, asks for login until a mobile is saved, and
 * checks the token and the app version.
 */
class MainActivity : AppCompatActivity() {

    companion object {
        /**
         * The about text from left_sidebar, shown by AboutusActivity.
         */
        var about: String = ""
    }

    private val apiService: ApiInterface = ApiClient.client.create(ApiInterface::class.java)
    /**
     * Set first in onCreate, and reading it before then throws. It holds "name" and "mobile" from
     * login and is read for "mobile" and "whatsapp_url".
     */
    lateinit var prefs: SharedPreferences
    /**
     * Both are nullable, but onCreate sets them before any request is made, and the !! uses below
     * rely on that.
     */
    var cd: ConnectionDetector? = null
    var progressDialog: CustomProgressDialog? = null
    /**
     * FirebaseInstanceId may have no token yet; in that case "" is what login and the token update
     * send.
     */
    var deviceToken = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        prefs = getSharedPreferences("VelnoRia", Context.MODE_PRIVATE)
        cd = ConnectionDetector(this)
        progressDialog = CustomProgressDialog(this)
        deviceToken = FirebaseInstanceId.getInstance().token ?: ""

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        // The toggle is added as a drawer listener so its toolbar icon follows the drawer, and
        // syncState matches the icon to the drawer's current state.
        val toggle = ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close)
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()
        // Every item closes the drawer and returns true, which marks it selected, including ids
        // with no branch below.
        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener { item ->
            drawerLayout.closeDrawer(GravityCompat.START)
            when (item.itemId) {
                R.id.nav_favourite -> startActivity(Intent(this, FavouriteActivity::class.java))
                R.id.nav_video -> startActivity(Intent(this, VideoPlayActivity::class.java))
                R.id.nav_about -> startActivity(Intent(this, AboutusActivity::class.java))
                R.id.nav_whatsapp -> {
                    val url = prefs.getString("whatsapp_url", "").toString()
                    if (url != "") {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                }
            }
            true
        }

        // Runs only on first creation: after a rotation the fragment manager restores HomeFragment
        // itself, and replacing it would throw that state away.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.nav_host, HomeFragment()).commit()
        }

        // These run again on each recreation, such as a rotation, and their replies can come back
        // in any order.
        checkVersion()
        getLeftSidebar()
        if (prefs.contains("mobile")) {
            updateFCM()
        } else {
            displayLogin()
        }
    }

    /**
     * Shows the update dialog when the server's version_code is above the installed versionCode. A
     * server value of 12 against an installed 11 shows it; 11 or 10 does not. An error reply, a
     * null body or a failure shows nothing.
     */
    private fun checkVersion() {
        if (cd!!.isConnectingToInternet()) {
            apiService.checkVersion(CommonRequest(1)).enqueue(object : Callback<UpdateResponse> {
                override fun onResponse(call: Call<UpdateResponse>, response: Response<UpdateResponse>) {
                    @Suppress("DEPRECATION")
                    val installed = packageManager.getPackageInfo(packageName, 0).versionCode
                    if (response.isSuccessful && response.body() != null && response.body()!!.version_code > installed) {
                        displayUpdate()
                    }
                }

                override fun onFailure(call: Call<UpdateResponse>, t: Throwable) {
                }
            })
        }
    }

    /**
     * The dialog can't be dismissed: its button opens the store page and leaves it up.
     */
    private fun displayUpdate() {
        val dialog = AlertDialog.Builder(this)
            .setTitle(R.string.app_name)
            .setMessage("A new version of the app is available. Please update it to go on.")
            .setCancelable(false)
            .setPositiveButton("Update", null)
            .show()
        // getButton returns null before show(), so the listener is set afterwards. Setting it on
        // the button itself also stops AlertDialog from dismissing the dialog on the tap.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    /**
     * Stores the reply's about text in the companion. On an error or a failure the earlier value
     * stays, which is "" at first.
     */
    private fun getLeftSidebar() {
        if (cd!!.isConnectingToInternet()) {
            apiService.getLeftSidebar(CommonRequest(1)).enqueue(object : Callback<LeftSidebarResponse> {
                override fun onResponse(call: Call<LeftSidebarResponse>, response: Response<LeftSidebarResponse>) {
                    if (response.isSuccessful && response.body() != null) {
                        about = response.body()!!.about
                    }
                }

                override fun onFailure(call: Call<LeftSidebarResponse>, t: Throwable) {
                }
            })
        }
    }

    private fun updateFCM() {
        if (cd!!.isConnectingToInternet()) {
            val mobile = prefs.getString("mobile", "").toString()
            apiService.updateFCMAPI(FCMUpdateRequest(1, mobile, deviceToken)).enqueue(object : Callback<UpdateFCM> {
                override fun onResponse(call: Call<UpdateFCM>, response: Response<UpdateFCM>) {
                }

                override fun onFailure(call: Call<UpdateFCM>, t: Throwable) {
                }
            })
        }
    }

    /**
     * Back presses and outside taps cannot close it; only a status 1 login dismisses it.
     */
    private fun displayLogin() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_login)
        val edtName = dialog.findViewById<EditText>(R.id.edtName)
        val edtMobile = dialog.findViewById<EditText>(R.id.edtMobile)
        dialog.findViewById<Button>(R.id.btnLogin).setOnClickListener {
            // Fields are checked in screen order; only the first empty one gets an error.
            if (edtName.text.isEmpty()) {
                edtName.error = "Please enter name"
            } else if (edtMobile.text.isEmpty()) {
                edtMobile.error = "Please enter mobile number"
            } else {
                login(dialog, edtName.text.toString(), edtMobile.text.toString())
            }
        }
        dialog.show()
    }

    /**
     * The progress dialog shows during the request and is hidden on any reply or failure. Status 1
     * saves the name and mobile and dismisses the login dialog. Any other status keeps the dialog
     * open and toasts the server's message.
     */
    private fun login(dialog: Dialog, name: String, mobile: String) {
        if (cd!!.isConnectingToInternet()) {
            progressDialog!!.showDialog()
            apiService.getLogin(LoginRequest(1, name, mobile, deviceToken)).enqueue(object : Callback<LoginResponse> {
                override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                    progressDialog!!.hideDialog()
                    if (response.isSuccessful && response.body() != null) {
                        if (response.body()!!.status == 1) {
                            // apply writes to disk later but updates the in-memory prefs at once,
                            // so a contains("mobile") check right after sees the number.
                            prefs.edit().putString("name", name).putString("mobile", mobile).apply()
                            dialog.dismiss()
                        } else {
                            Toast.makeText(this@MainActivity, response.body()!!.message, Toast.LENGTH_LONG).show()
                        }
                    }
                }

                override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                    progressDialog!!.hideDialog()
                }
            })
        }
    }
}
