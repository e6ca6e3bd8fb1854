/*
 * Shows one category of a directory. On create it reads the category id and title from the
 * launching intent. It then asks the API for a large promo image, the category's entries and its
 * rotating banners, and each async Retrofit callback updates the views. Entries and banners are
 * appended to list and listBanner, which the list and pager adapters hold by reference, so
 * refresh, search and ad insertion all work on that shared state. Native ads are fetched one at a
 * time and handed to the list adapter at positions 15 apart. Tapping an entry opens a detail
 * dialog with call, message, website, share, map and favourite actions, and user actions are
 * reported through getTrackingAPI.
 */
package com.velnoria.directory

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.tabs.TabLayout
import com.google.firebase.iid.FirebaseInstanceId
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.velnoria.directory.adapter.BannerPagerAdapter
import com.velnoria.directory.adapter.DirectoryAdapter
import com.velnoria.directory.api.ApiClient
import com.velnoria.directory.api.ApiInterface
import com.velnoria.directory.api.DbConstants
import com.velnoria.directory.model.BannerRequest
import com.velnoria.directory.model.BannerResponse
import com.velnoria.directory.model.BigBannerResponse
import com.velnoria.directory.model.DirectoryListResponse
import com.velnoria.directory.model.DirectoryRequest
import com.velnoria.directory.model.Favourite
import com.velnoria.directory.model.TrackingRequest
import com.velnoria.directory.model.TrackingResponse
import com.velnoria.directory.ui.home.TrackingInterface
import com.velnoria.directory.utils.AutoScrollViewPager
import com.velnoria.directory.utils.ConnectionDetector
import com.velnoria.directory.utils.CustomProgressDialog

import io.realm.Realm

import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DirectoryActivity : AppCompatActivity(), TrackingInterface {


    /**
     * Built once per activity from the shared ApiClient.client, and used for every request this
     * screen sends.
     */
    private val apiService: ApiInterface = ApiClient.client.create(ApiInterface::class.java)

    var cd: ConnectionDetector? = null
    /**
     * Typed Any, but only DirectoryListResponse.DataBean entries are added here, and searchApi
     * skips anything else. Entries pile up across loads and only the swipe refresh clears them.
     */
    private var list: ArrayList<Any> = arrayListOf()
    /**
     * Holds the matches of the latest search. searchApi clears and refills it on each call.
     */
    private var listFilter: ArrayList<Any> = arrayListOf()
    /**
     * The same list object is given to bannerPagerAdapter, so getBanner appends here and then
     * notifies the adapter instead of handing it a new list.
     */
    var listBanner: ArrayList<BannerResponse.DataBean> = arrayListOf()
    var categoryId: Int = 0
    var bannerPagerAdapter: BannerPagerAdapter? = null
    var name: String = ""
    /**
     * The adapter position for the next native ad. It starts at 1, moves up by 15 after each
     * placed ad, and is reset to 1 on refresh.
     */
    private var adIndex = 1
    var progressDialog: CustomProgressDialog? = null
    lateinit var prefs: SharedPreferences
    /**
     * Holds the Firebase token, or "" when none is available, and is sent with every tracking
     * request.
     */
    var deviceToken: String = ""
    /**
     * Set only when the phone row of a detail dialog is tapped.
     */
    lateinit var phoneNumber: String

    private lateinit var directoryAdapter: DirectoryAdapter

    /**
     * Created on the first loadAds call, using the native ad unit id from resources. Each loaded
     * ad starts at most one further load, so ads arrive one after another in a chain.
     */
    private val adLoader: AdLoader by lazy {
        AdLoader.Builder(this@DirectoryActivity, getString(R.string.native_ad)).forUnifiedNativeAd {
            // Puts each loaded native ad into the list and requests the next one
            // while the list still has room for it.
            if (isDestroyed) {
                // An ad that arrives after the activity is destroyed is released and not given to
                // the adapter.
                it.destroy()
                return@forUnifiedNativeAd
            }

            println("===>>> ad loaderr > "+adIndex+" "+it)
            directoryAdapter.setAd(it, adIndex)
            // Worked example with 40 entries: an ad goes to 1, then 16 ≤ 40 so another load and
            // adIndex 16; an ad goes to 16, then 31 ≤ 40 so adIndex 31; an ad goes to 31, then 46
            // > 40 so the chain stops after three ads. The next load finishes asynchronously, so
            // adIndex is already updated when its callback runs.
            val ads = adIndex + 15
            if (list.size >= ads) {
                loadAds()
                adIndex = ads
            }

        }.withAdListener(object : AdListener() {
            // A failed load ends the chain with no retry. Only a later getDirectory success starts
            // another chain.
            override fun onAdFailedToLoad(errorCode: Int) {
            }
        }).build()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_directory)
        val decor = window.decorView
        decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.colorRed)
        }


        // Precondition: the intent must carry extras with a "name" string. If the extras are
        // missing, or "name" is absent, the !! throws. A missing "id" gives 0.
        categoryId = intent.extras?.getInt("id")!!
        name = intent.extras?.getString("name")!!
        init()
        // The token is read after init() has sent its requests. Tracking calls are only sent on
        // user taps, which normally come later.
        val instanceToken = FirebaseInstanceId.getInstance()
        deviceToken = instanceToken.token ?: ""
    }


    private fun init() {
        // The completion callback is empty, so the banner AdView below is loaded without waiting
        // for initialization to finish.
        MobileAds.initialize(
            this
        ) { }


        val adRequest = AdRequest.Builder().build()
        val mAdView = findViewById<AdView>(R.id.adView)
        mAdView.loadAd(adRequest)

        findViewById<TextView>(R.id.txtTitle).text = name
        // The "mobile" key in this preferences file is what getTrackingAPI sends with each
        // tracking request.
        prefs = getSharedPreferences("VelnoRia", Context.MODE_PRIVATE)
        // TextView marquee scrolling only runs while the view is selected.
        findViewById<TextView>(R.id.txtTitle).isSelected = true

        findViewById<ImageView>(R.id.ivShare).setOnClickListener {

            val message =
                "Now  Check all Numbers related to " + name + " in Malout Directory App. \n\n" +
                        "Malout's 1st Mobile Directory app. If you haven't downloaded it yet, download now. Malout Directory : http://app.directory.example"
            val share = Intent()
            share.action = Intent.ACTION_SEND
            share.putExtra(Intent.EXTRA_TEXT, message)
            share.type = "text/plain"
            startActivity(Intent.createChooser(share, "Share To:"))

        }

        findViewById<AppCompatImageView>(R.id.ivBackButton).setOnClickListener {
            finish()
        }

        findViewById<Button>(R.id.btnAddDetails).setOnClickListener {
            startActivity(Intent(this, FeedbackActivity::class.java).putExtra("id", categoryId))
        }

        progressDialog = CustomProgressDialog(this)
        cd = ConnectionDetector(this)
        // The pager advances every 5000 ms and wraps around from the last page to the first.
        bannerPagerAdapter = BannerPagerAdapter(this, listBanner)
        findViewById<AutoScrollViewPager>(R.id.vpBanner).adapter = bannerPagerAdapter
        findViewById<AutoScrollViewPager>(R.id.vpBanner).startAutoScroll()
        findViewById<AutoScrollViewPager>(R.id.vpBanner).interval = 5000
        findViewById<AutoScrollViewPager>(R.id.vpBanner).setCycle(true)
        // The second argument keeps the tab dots in step with the adapter when listBanner changes
        // later.
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(
            findViewById<AutoScrollViewPager>(R.id.vpBanner),
            true
        )
        findViewById<RecyclerView>(R.id.recyclerViewDirectory).layoutManager =
            LinearLayoutManager(this)

        findViewById<RecyclerView>(R.id.recyclerViewDirectory).layoutManager =
            LinearLayoutManager(
                this,
                RecyclerView.VERTICAL,
                false
            )

        // getBigBannerAPI sends its request without the connectivity check. getDirectory and
        // getBanner do nothing at all when offline.
        getBigBannerAPI()
        getDirectory()
        getBanner()
        findViewById<AppCompatButton>(R.id.btnHomepage).setOnClickListener {
            finish()
        }

        // getDirectory and getBanner append to list and listBanner, so both are cleared, and their
        // views told, first or every refresh would duplicate entries. Ads start again at 1. The
        // spinner is stopped at once because getDirectory shows its own progress dialog while
        // loading.
        findViewById<SwipeRefreshLayout>(R.id.swipetoRefresh).setOnRefreshListener {

            list.clear()
            listBanner.clear()
            adIndex = 1
            bannerPagerAdapter!!.notifyDataSetChanged()
            findViewById<RecyclerView>(R.id.recyclerViewDirectory).adapter?.notifyDataSetChanged()
            getDirectory()
            getBanner()
            findViewById<SwipeRefreshLayout>(R.id.swipetoRefresh).isRefreshing = false
        }


        // Search runs either from the search icon or from the keyboard's search action. Any other
        // editor action returns false, so the default handling runs.
        findViewById<ImageView>(R.id.iv_search).setOnClickListener {
            searchApi(findViewById<AppCompatEditText>(R.id.edtSearch).text.toString())

        }
        findViewById<AppCompatEditText>(R.id.edtSearch).setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchApi(findViewById<AppCompatEditText>(R.id.edtSearch).text.toString())
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

    }

    /**
     * Hides the keyboard, then keeps each entry whose directory_name contains the text, ignoring
     * case. Empty text matches every entry, and ad rows are never included. A new adapter over
     * listFilter replaces the list's adapter. Because directoryAdapter is reassigned, ads that
     * arrive later are handed to the filtered adapter.
     */
    private fun searchApi(search: String) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(
            findViewById<AppCompatEditText>(R.id.edtSearch).windowToken,
            0
        )
        listFilter.clear()
        list.forEach {
            if (it is DirectoryListResponse.DataBean) {
                if (it.directory_name.contains(search, true)) {
                    listFilter.add(it)
                }
            }
        }

        directoryAdapter =
            DirectoryAdapter(this, listFilter, object : DirectoryAdapter.OnItemClickListener {
                override fun onItemClicklistener(item: DirectoryListResponse.DataBean) {
                    displayDialog(item)
                }
            })

        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerViewDirectory).adapter =
            directoryAdapter

    }

    private fun loadAds() {
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Fetches the large promo for this category and shows it in a dialog only if its date window
     * includes today. Failures and empty replies show nothing.
     */
    private fun getBigBannerAPI() {

        apiService.getBigBanner(DirectoryRequest(1, categoryId))
            .enqueue(object : Callback<BigBannerResponse> {
                override fun onResponse(
                    call: Call<BigBannerResponse>,
                    response: Response<BigBannerResponse>
                ) {
                    if (response.isSuccessful) {
                        // Proceeds only if the body exists, data is non-empty and the first
                        // element's image is non-empty. Only that first element is used.
                        if (response.body() != null && response.body()?.data != null && response.body()?.data?.size!! > 0 && response.body()?.data?.get(
                                0
                            )?.image != null && response.body()?.data?.get(0)?.image?.length!! > 0
                        ) {

                            val startDate: String? =
                                response.body()?.data?.get(0)?.start_date
                            val endDate: String? = response.body()?.data?.get(0)?.end_date


                            // currentDate is now formatted and parsed back, so it keeps only the
                            // precision of DbConstants.DATE_FORMATE. The strict after/before test,
                            // plus the equality branch, makes both ends of the window inclusive: a
                            // promo whose start_date equals today's formatted value is shown
                            // through the second branch.
                            var sdf: SimpleDateFormat = SimpleDateFormat(DbConstants.DATE_FORMATE)

                            var endDateObj: Date = sdf.parse(endDate)
                            var startDateObj: Date = sdf.parse(startDate)
                            val currentDate: Date = sdf.parse(sdf.format(Date()))

                            if (currentDate.after(startDateObj) && currentDate.before(endDateObj)) {
                                displayBigBanner(
                                    response.body()?.data?.get(0)?.image,
                                    response.body()?.data?.get(0)?.web_link
                                )
                            } else if (currentDate == startDateObj || currentDate == endDateObj) {
                                displayBigBanner(
                                    response.body()?.data?.get(0)?.image,
                                    response.body()?.data?.get(0)?.web_link
                                )
                            }

                        }
                    }
                }

                // A failed request is ignored, and no promo is shown.
                override fun onFailure(call: Call<BigBannerResponse>, t: Throwable) {
                }

            })
    }

    /**
     * Shows the promo image in a dialog with a loading spinner. Tapping the image reports it and
     * opens webLink in a browser. The close icon also reports it and then dismisses the dialog.
     */
    private fun displayBigBanner(imagePath: String?, webLink: String?) {
        var dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_big_banner)

        var bigBanner = dialog.findViewById<ImageView>(R.id.ivBigBanner)
        bigBanner.setOnClickListener {
            dialog.dismiss()
            // Tracking type 1 is sent with category 0 before the link is opened.
            getTrackingAPI(1, 0) /** 1 BigBanner,2 Banner,3 DirectoryUrl ,4 Customer calling*/

            var webViewUrl: String = webLink!!
            if (!webViewUrl.contains("https://") && !webViewUrl.contains("http://")) {
                webViewUrl = "https://$webLink"
            }
            if (webLink != "") {
                val browse =
                    Intent(

                        Intent.ACTION_VIEW,
                        Uri.parse(webViewUrl)
                    )
                startActivity(browse)
            }
        }

        val imgClose: ImageView = dialog.findViewById<ImageView>(R.id.ivClose)
        val ivLoading: ImageView = dialog.findViewById<ImageView>(R.id.ivLoading)

        Glide.with(this).load(R.drawable.ic_loading)
            .into(ivLoading)  // imageview object
        imgClose.setOnClickListener {
            getTrackingAPI(1, 0) /** 1 BigBanner,2 Banner,3 DirectoryUrl ,4 Customer calling*/

            dialog.dismiss()
        }

        Glide.with(this)
            .load("https://$imagePath")
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    ivLoading.visibility = View.GONE
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    ivLoading.visibility = View.GONE
                    return false
                }
            })
            .into(bigBanner)


        // A transparent window with full width lets the layout draw its own frame.
        // setCanceledOnTouchOutside(true) also makes the dialog cancelable again, which overrides
        // the earlier setCancelable(false).
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    /**
     * Sends one tracking event of the given type and category. It is fire-and-forget: nothing is
     * sent offline, the reply and any failure are ignored, and mobile is "" when preferences have
     * no "mobile" key.
     */
    fun getTrackingAPI(trackingType: Int, catId: Int) {
        if (cd != null) {
            if (cd!!.isConnectingToInternet) {
                var mobile: String = ""
                if (prefs.contains("mobile")) {
                    mobile = prefs.getString("mobile", "").toString()
                }
                val trackingRequest =
                    TrackingRequest(1, trackingType, mobile, deviceToken, catId)
                apiService.getTracking(trackingRequest).enqueue(object : Callback<TrackingResponse> {
                    override fun onFailure(call: Call<TrackingResponse>, t: Throwable) {
                    }

                    override fun onResponse(
                        call: Call<TrackingResponse>,
                        response: Response<TrackingResponse>
                    ) {
                    }

                })
            }
        }

    }


    /**
     * Fetches the rotating banners for this category. Each banner whose date window includes today
     * is appended to listBanner, and the pager and dots are shown only while listBanner has any
     * entries. Nothing happens offline or on failure.
     */
    private fun getBanner() {
        if (cd != null) {
            if (cd!!.isConnectingToInternet) {
                apiService.getBanner(BannerRequest(1, categoryId))
                    .enqueue(object : Callback<BannerResponse> {
                        override fun onResponse(
                            call: Call<BannerResponse>,
                            response: Response<BannerResponse>
                        ) {
                            if (response.isSuccessful) {
                                if (response.body() != null && response.body()?.data?.size!! > 0) {



                                    // Each banner gets the same inclusive date test as the large
                                    // promo. Matching banners are appended, so the list grows
                                    // across calls unless refresh cleared it first.
                                    for (bean in response.body()!!.data) {
                                        val startDate: String = bean.start_date
                                        val endDate: String = bean.end_date

                                        var sdf: SimpleDateFormat =
                                            SimpleDateFormat(DbConstants.DATE_FORMATE)
                                        var endDateObj: Date = sdf.parse(endDate)
                                        var startDateObj: Date = sdf.parse(startDate)
                                        val currentDate: Date = sdf.parse(sdf.format(Date()))

                                        if (currentDate.after(startDateObj) && currentDate.before(
                                                endDateObj
                                            )
                                        ) {
                                            listBanner.add(bean)
                                        } else if (currentDate == startDateObj || currentDate == endDateObj) {
                                            listBanner.add(bean)
                                        }
                                    }


                                    // The adapter is notified before visibility changes so the
                                    // pager already holds the new pages when it appears.
                                    bannerPagerAdapter!!.notifyDataSetChanged()
                                    // In every branch, visibility follows listBanner rather than
                                    // this response, so banners from an earlier load stay visible
                                    // when this response adds none.
                                    if (listBanner.size > 0) {
                                        findViewById<AutoScrollViewPager>(R.id.vpBanner).visibility =
                                            View.VISIBLE
                                        findViewById<TabLayout>(R.id.tab_layout).visibility =
                                            View.VISIBLE
                                    } else {
                                        findViewById<AutoScrollViewPager>(R.id.vpBanner).visibility =
                                            View.GONE
                                        findViewById<TabLayout>(R.id.tab_layout).visibility =
                                            View.GONE
                                    }


                                } else {
                                    if (listBanner.size > 0) {
                                        findViewById<AutoScrollViewPager>(R.id.vpBanner).visibility =
                                            View.VISIBLE
                                        findViewById<TabLayout>(R.id.tab_layout).visibility =
                                            View.VISIBLE
                                    } else {
                                        findViewById<AutoScrollViewPager>(R.id.vpBanner).visibility =
                                            View.GONE
                                        findViewById<TabLayout>(R.id.tab_layout).visibility =
                                            View.GONE
                                    }
                                }
                            } else {
                                if (listBanner.size > 0) {
                                    findViewById<AutoScrollViewPager>(R.id.vpBanner).visibility =
                                        View.VISIBLE
                                    findViewById<TabLayout>(R.id.tab_layout).visibility =
                                        View.VISIBLE
                                } else {
                                    findViewById<AutoScrollViewPager>(R.id.vpBanner).visibility =
                                        View.GONE
                                    findViewById<TabLayout>(R.id.tab_layout).visibility =
                                        View.GONE
                                }
                            }
                        }

                        override fun onFailure(call: Call<BannerResponse>, t: Throwable) {
                        }

                    })
            }
        }
    }

    /**
     * Loads this category's entries behind the progress dialog. On success it appends them to
     * list, sets a new adapter over list and starts the ad chain. An empty reply, an error
     * response or a failure shows the no-data view instead.
     */
    private fun getDirectory() {
        if (cd != null) {
            if (cd!!.isConnectingToInternet) {

                // The dialog is shown only when online, and every callback path hides it.
                progressDialog!!.showDialog()
                apiService.getDirectory(DirectoryRequest(1, categoryId))
                    .enqueue(object : Callback<DirectoryListResponse> {
                        override fun onFailure(call: Call<DirectoryListResponse>, t: Throwable) {
                            findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerViewDirectory).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.noDataFound).visibility = View.VISIBLE
                            progressDialog!!.hideDialog()
                        }

                        override fun onResponse(
                            call: Call<DirectoryListResponse>,
                            response: Response<DirectoryListResponse>
                        ) {
                            progressDialog!!.hideDialog()
                            if (response.isSuccessful) {
                                if (response.body() != null && response.body()!!.data.size > 0) {

                                    findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerViewDirectory).visibility =
                                        View.VISIBLE
                                    findViewById<LinearLayout>(R.id.noDataFound).visibility =
                                        View.GONE

                                    // Appended, not replaced. The adapter below holds list by
                                    // reference, so entries from earlier loads stay unless refresh
                                    // cleared them.
                                    list.addAll(response.body()!!.data)

                                    directoryAdapter =
                                        DirectoryAdapter(
                                            this@DirectoryActivity,
                                            list,
                                            object : DirectoryAdapter.OnItemClickListener {
                                                override fun onItemClicklistener(item: DirectoryListResponse.DataBean) {
                                                    displayDialog(item)
                                                }
                                            })

                                    // The ad chain starts from the current adIndex once the ads
                                    // SDK reports ready. Each successful load starts a new chain.
                                    MobileAds.initialize(
                                        this@DirectoryActivity
                                    ) {
                                        loadAds()

                                    }

                                    findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerViewDirectory).adapter =
                                        directoryAdapter

                                } else {
                                    // An empty reply shows the no-data view but leaves list
                                    // untouched.
                                    findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerViewDirectory).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.noDataFound).visibility =
                                        View.VISIBLE
                                }
                            } else {
                                findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerViewDirectory).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.noDataFound).visibility = View.VISIBLE
                            }
                        }


                    })
            }

        }
    }

    /**
     * Reports a type 3 tracking event for the item's category, then builds and shows a detail
     * dialog whose rows start calls, messages, links, shares, map views or a favourite save for
     * that one item.
     */
    private fun displayDialog(item: DirectoryListResponse.DataBean) {

        getTrackingAPI(3, item.category_id) /** 1 BigBanner,2 Banner,3 DirectoryUrl ,4 Customer calling*/


        val dialog = Dialog(this@DirectoryActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_directory_details)
        dialog.findViewById<ImageView>(R.id.ivCloseButton).setOnClickListener {
            dialog.dismiss()
        }

        // Realm must be initialised before the favourite handler below calls
        // Realm.getDefaultInstance().
        Realm.init(this@DirectoryActivity)

        val txtHeader = dialog.findViewById<TextView>(R.id.txtHeader)
        val txtDirectoryName = dialog.findViewById<TextView>(R.id.txtDirectoryName)
        val txtDescription = dialog.findViewById<TextView>(R.id.txtDescriptions)
        txtDirectoryName.text = item.directory_name
        txtHeader.text = item.category_name
        txtDescription.text = item.directory_description
        val llPhone = dialog.findViewById<LinearLayout>(R.id.liPhone)
        val llWhatsapp = dialog.findViewById<LinearLayout>(R.id.liWhatsapp)
        val llMessage = dialog.findViewById<LinearLayout>(R.id.liMessage)
        val llWebsite = dialog.findViewById<LinearLayout>(R.id.liWebsite)
        val llShare = dialog.findViewById<LinearLayout>(R.id.liShare)
        val llLocation = dialog.findViewById<LinearLayout>(R.id.liLocation)
        val txtAddFav = dialog.findViewById<TextView>(R.id.txtAddtoFav)
        // The displayed number gets the prefix added here. The call, SMS and map intents use
        // directory_mobile as stored.
        dialog.findViewById<TextView>(R.id.txtMobileNumber).text =
            "+91" + item.directory_mobile


        dialog.findViewById<TextView>(R.id.txtFixNow).setOnClickListener {
            startActivity(
                Intent(
                    this,
                    FeedbackActivity::class.java
                ).putExtra("id", item.category_id)
            )
        }
        llPhone.setOnClickListener {
            // Dexter asks for CALL_PHONE and dials only in onPermissionGranted. A denial does
            // nothing.
            Dexter.withContext(this)
                .withPermission(
                    Manifest.permission.CALL_PHONE
                ).withListener(object : PermissionListener {
                    override fun onPermissionRationaleShouldBeShown(
                        permission: PermissionRequest?,
                        token: PermissionToken?
                    ) {
                        // The system request goes on at once, with no explanation shown to the
                        // user first.
                        token!!.continuePermissionRequest()
                    }

                    override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                    }

                    override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                        // Starting ACTION_CALL can throw. The exception is logged and the user is
                        // told.
                        try {

                            val intent =
                                Intent(Intent.ACTION_CALL, Uri.parse("tel:${item.directory_mobile}"))
                            startActivity(intent)
                        } catch (ex: Exception) {
                            Log.e("ad", "asdfasdf")
                            Toast.makeText(this@DirectoryActivity, "Call could not be started", Toast.LENGTH_LONG).show()
                        }

                    }
                }).check()

            // phoneNumber keeps the last number tapped so onRequestPermissionsResult can dial it.
            // The Dexter grant path reads the item directly instead.
            phoneNumber = item.directory_mobile

        }
        // Copies every field of the item into a Favourite and saves it with insertOrUpdate. The
        // count of stored favourites is taken before and after the save. Only when the count grows
        // does the text change and a toast appear, so replacing an existing object shows nothing.
        txtAddFav.setOnClickListener {

            val favourite = Favourite()
            favourite.setCategory_name(item.category_name)
            favourite.setCategory_id(item.category_id)
            favourite.setDirectory_description(item.directory_description)
            favourite.setDirectory_id(item.directory_id)
            favourite.setDirectory_link(item.directory_link)
            favourite.setDirectory_map_link(item.directory_map_link)
            favourite.setDirectory_mobile(item.directory_mobile)
            favourite.setDirectory_name(item.directory_name)
            favourite.setImage(item.image)
            favourite.setIs_featured(item.is_featured)
            favourite.setEnd_date(item.end_date)
            favourite.setStart_date(item.start_date)

            // A Realm instance is opened for each tap and closed at the end of this handler.
            var realmList = Realm.getDefaultInstance()

            var query = realmList.where(Favourite::class.java)
            var result = query.findAll()
            var favSize: Int = 0
            if (result != null && result.size > 0) {
                favSize = result.size
            }

            realmList.beginTransaction()
            realmList.insertOrUpdate(favourite)
            realmList.commitTransaction()
            query = realmList.where(Favourite::class.java)
            result = query.findAll()
            if (result != null && result.size > 0 && result.size > favSize) {
                txtAddFav.text = "Added to favourite"
                Toast.makeText(this, "added to favourite", Toast.LENGTH_LONG).show()
            }
            realmList.close()

        }
        llWhatsapp.setOnClickListener {

            // Only the message text is URL-encoded with UTF-8. The prefix and number are joined
            // into the link as they are.
            val url =
                "https://api.whatsapp.com/send?phone=+91" + item.directory_mobile + "&text=" + URLEncoder.encode(
                    "Hi, I got your Contact Number from Malout Directory Mobile App. You can also Download this App simply by clicking on this link : http://app.directory.example \n\nThanks",
                    "UTF-8"
                )
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            startActivity(i)
        }

        llMessage.setOnClickListener {
            val smsIntent = Intent(Intent.ACTION_VIEW)
            // Builds an sms: URI for the number, so a messaging app opens with the number filled
            // in.
            smsIntent.data = Uri.fromParts("sms", item.directory_mobile, null)
            startActivity(smsIntent)
        }

        llWebsite.setOnClickListener {
            if (item.directory_link != "") {
                var webViewUrl: String = item.directory_link
                if (!webViewUrl.contains("https://") && !webViewUrl.contains("http://")) {
                    webViewUrl = "https://${item.directory_link}"
                }
                val browse =
                    Intent(

                        Intent.ACTION_VIEW,
                        Uri.parse(webViewUrl)
                    )
                startActivity(browse)
            }
        }
        llShare.setOnClickListener {
            val message =
                item.directory_name + "\n+91 " + item.directory_mobile + "\n\nI'm sending you this number from Malout directory. If you haven't downloaded malout directory yet, go for it now : http://app.directory.example \n\nThanks"
            val share = Intent()
            share.action = Intent.ACTION_SEND
            share.putExtra(Intent.EXTRA_TEXT, message)
            share.type = "text/plain"
            startActivity(Intent.createChooser(share, "Share To:"))
        }
        llLocation.setOnClickListener {
            // The map link first goes to the maps app package. If starting that intent throws, for
            // example because no such app is installed, the same link is sent to any app that can
            // view it.
            if (item.directory_map_link != "") {
                try {
                    val gmmIntentUri = Uri.parse(item.directory_map_link)
                    val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                    mapIntent.setPackage("com.google.android.apps.maps")
                    startActivity(mapIntent)
                } catch (ex: Exception) {
                    val intent =
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(item.directory_map_link)
                        )
                    startActivity(intent)
                }
            }
        }

        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        // Only request code 1 is handled. On a grant it dials the number saved in phoneNumber,
        // which is lateinit and throws if no phone tap has set it yet.
        when (requestCode) {
            1 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // The permission is checked again with checkSelfPermission before ACTION_CALL
                    // is started.
                    if (ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.CALL_PHONE
                        )
                        == PackageManager.PERMISSION_GRANTED
                    ) {
                        val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:${phoneNumber}"))
                        startActivity(intent)
                        Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show()
                    }

                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show()
                }
                return
            }
            else -> {
            }
        }
    }

    /**
     * Sends a type 4 tracking event with category 0.
     */
    override fun callTracking() {
        getTrackingAPI(4, 0) /** 1 BigBanner,2 Banner,3 DirectoryUrl ,4 Customer calling*/

    }


}
