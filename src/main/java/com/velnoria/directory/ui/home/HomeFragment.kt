/*
 * Builds the home screen from several Retrofit calls: a rotating banner pager, a horizontal row of
 * prime categories, a paged vertical category list and a one-time popup banner. init wires the
 * views and adapters to lists held in fields, then starts the fetches. Each callback appends into
 * those same lists and notifies the adapter, so the lists are mutated but never replaced. The
 * scroll listener and CategoryListCallback share the paging state (currentPage, totalPage,
 * isLoading, isLastPage), and swipe-to-refresh resets it. Category taps, popup banner taps and
 * callTracking all report to a tracking endpoint through getTracking.
 */
package com.velnoria.directory.ui.home

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.material.tabs.TabLayout
import com.google.firebase.iid.FirebaseInstanceId
import com.velnoria.directory.DirectoryActivity
import com.velnoria.directory.R
import com.velnoria.directory.SearchActivity
import com.velnoria.directory.adapter.BannerPagerAdapter
import com.velnoria.directory.adapter.CategoryAdapter
import com.velnoria.directory.adapter.CategoryVerticalAdapter
import com.velnoria.directory.api.ApiClient
import com.velnoria.directory.api.ApiInterface
import com.velnoria.directory.api.DbConstants
import com.velnoria.directory.model.BannerRequest
import com.velnoria.directory.model.BannerResponse
import com.velnoria.directory.model.BigBannerResponse
import com.velnoria.directory.model.CategoryListResponse
import com.velnoria.directory.model.CategoryRequest
import com.velnoria.directory.model.DirectoryRequest
import com.velnoria.directory.model.PrimeCategoryResponse
import com.velnoria.directory.model.TrackingRequest
import com.velnoria.directory.utils.AutoScrollViewPager
import com.velnoria.directory.utils.ConnectionDetector
import com.velnoria.directory.utils.CustomProgressDialog
import com.velnoria.directory.utils.PaginationListener

import java.text.SimpleDateFormat
import java.util.Date

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements TrackingInterface so that callTracking can be reached through the companion field
 * below.
 */
class HomeFragment : Fragment(),TrackingInterface {

    lateinit var recyclerView: RecyclerView
    lateinit var prefs: SharedPreferences
    lateinit var primeCategoryAdapter: CategoryAdapter
    lateinit var categoryVAdapter: CategoryVerticalAdapter
    /**
     * Inflated layout, set in onCreateView. Every view lookup in init goes through root!!, so init
     * must run only after inflation.
     */
    var root: View? = null

    lateinit var vpBanner: AutoScrollViewPager
    lateinit var btnAllCategory: Button
    lateinit var recyclerViewCategoryItem: RecyclerView
    var bannerPagerAdapter: BannerPagerAdapter? = null
    var cd: ConnectionDetector? = null
    /**
     * The same list object that the pager adapter receives in init. getBanner appends the banners
     * whose dates are current, and refresh clears it.
     */
    var listBanner: ArrayList<BannerResponse.DataBean> = ArrayList()
    private lateinit var listPrimeCategory: ArrayList<PrimeCategoryResponse.DataBean>
    /**
     * The client is created when the fragment is constructed.
     */
    private val apiService: ApiInterface = ApiClient.client.create(ApiInterface::class.java)
    /**
     * Rows of the vertical category list, shared by reference with CategoryVerticalAdapter. Each
     * loaded page is appended, so it grows across pages until refresh clears it.
     */
    internal var list: MutableList<Any> = mutableListOf()
    var progressDialog: CustomProgressDialog? = null
    /**
     * Recomputed in CategoryListCallback whenever a Travelling Agent row is met; the counting is
     * traced there.
     */
    internal var adIndex = 1
    /**
     * Firebase token read at the end of init, or empty when none is available. It is sent with
     * every tracking request.
     */
    var deviceToken = ""
    var dots: ArrayList<TextView> = ArrayList()
    companion object{
        // Holds the fragment whose init ran most recently, giving other callers a route to
        // callTracking. It is unset until the first init.
        lateinit var trakingInterface : TrackingInterface
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?

    ): View? {
        root = inflater.inflate(R.layout.fragment_home, container, false)

        init()
        return root
    }

    private fun init() {
        trakingInterface= this
        // This preferences file holds an optional mobile number read by getTracking. It also holds
        // the whatsapp_url and youtube_url saved from the prime category reply.
        prefs = requireContext().getSharedPreferences("VelnoRia", Context.MODE_PRIVATE)

        // The lists are recreated before the adapters are built from them. From then on they may
        // only be cleared or appended to, because the adapters keep these exact objects.
        list = mutableListOf()
        listFilter = mutableListOf()
        listPrimeCategory = ArrayList()

        btnAllCategory = root!!.findViewById(R.id.btnAllCategory)
        progressDialog = CustomProgressDialog(requireContext())
        cd = ConnectionDetector(requireContext())
        vpBanner = root!!.findViewById(R.id.vpBanner)

        recyclerView = root!!.findViewById(R.id.recyclerView)
        recyclerViewCategoryItem = root!!.findViewById(R.id.recyclerViewCategoryItem)

        // The horizontal prime row takes no part in nested scrolling, while the vertical list
        // does.
        recyclerView.isNestedScrollingEnabled = false

        recyclerViewCategoryItem.isNestedScrollingEnabled = true
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // This layoutManager is also handed to PaginationListener below, so both must use the same
        // object.
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerViewCategoryItem.layoutManager = layoutManager


        bannerPagerAdapter = BannerPagerAdapter(requireContext(), listBanner)

        vpBanner.adapter = bannerPagerAdapter
        // Auto-scroll starts while the adapter is still empty; pages appear once getBanner fills
        // listBanner. Pages change every 5000 ms and wrap around after the last one.
        vpBanner.startAutoScroll()
        vpBanner.setInterval(5000)
        vpBanner.setCycle(true)
        // The dot tabs follow the pager, giving each banner one dot.
        root!!.findViewById<TabLayout>(R.id.tab_dots).setupWithViewPager(vpBanner, true)


        btnAllCategory.setOnClickListener {
            val intent = Intent(activity, SearchActivity::class.java)
            startActivity(intent)
        }

        // Clicking a prime category opens DirectoryActivity with its id and name and sends
        // tracking type 2 with that id. Both steps happen only while the fragment has an activity.
        primeCategoryAdapter =
            CategoryAdapter(requireContext(), listPrimeCategory, object : CategoryAdapter.OnItemClickListener {
                override fun onItemClicklistener(position: Int, item: PrimeCategoryResponse.DataBean) {
                    activity?.let {
                        val intent = Intent(it, DirectoryActivity::class.java)
                        intent.putExtra("id", item.id)
                        intent.putExtra("name", item.category_name.toString())
                        activity?.startActivity(intent)
                        getTracking(2,item.id)

                    }


                }

            })

        categoryVAdapter =
            CategoryVerticalAdapter(requireContext(), list, object : CategoryVerticalAdapter.OnItemClickListener {
                override fun onItemClicklistener(item: CategoryListResponse.DataBean) {
                    categoryClick(item.id,item.category_name.toString())
                }

            })

        recyclerView.adapter = primeCategoryAdapter
        recyclerViewCategoryItem.adapter = categoryVAdapter

        vpBanner.addOnPageChangeListener(PageChangeListener())


        // Shares the paging flags with CategoryListCallback. loadMoreItems marks loading and moves
        // to the next page. The callback then clears isLoading and steps currentPage back if the
        // page failed.
        recyclerViewCategoryItem.addOnScrollListener(object : PaginationListener(layoutManager) {
            override fun isLastPage(): Boolean = this@HomeFragment.isLastPage
            override fun isLoading(): Boolean = this@HomeFragment.isLoading

            override fun loadMoreItems() {
                this@HomeFragment.isLoading = true
                currentPage += 1
                // Example: with last_page 3, loading page 3 leaves currentPage at 3, which is not
                // above 3, so the next scroll requests page 4. That reply makes currentPage 4
                // exceed totalPage 3, which sets isLastPage.
                if (!isLastPage)
                    getListofCategory()
            }




        })

        // The four requests are sent together and may finish in any order; each fills its own list
        // or view. Only the popup request skips the connection check.
        getListofCategory()
        getListOfPrimeCategory()
        getBanner()
        getBigBannerAPI()

        // Read after the requests are queued. It is used only by tracking, which runs later on
        // taps.
        deviceToken = FirebaseInstanceId.getInstance().token ?: ""

        val swipeToRefresh:SwipeRefreshLayout=root!!.findViewById(R.id.swipeToRefresh)
        val liNoInternet: LinearLayout = root!!.findViewById(R.id.li_no_intenet)
        val liHome: LinearLayout = root!!.findViewById(R.id.li_home)

        swipeToRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener
        {
            override fun onRefresh()
            {
                // The same connection check as at the end of init. When offline, the no-internet
                // layout shows and the fetch methods below send nothing.
                if (cd != null) {
                    if (cd!!.isConnectingToInternet()) {
                        liHome.visibility = View.VISIBLE
                        liNoInternet.visibility = View.GONE
                    } else {
                        liHome.visibility = View.GONE
                        liNoInternet.visibility = View.VISIBLE
                    }
                } else {
                    liHome.visibility = View.GONE
                    liNoInternet.visibility = View.VISIBLE
                }
                // Callbacks append with addAll, so every list is cleared, its view told, and paging
                // restarts at 1 before refetching. Otherwise old rows would show twice. The big
                // banner popup is not refetched here, so it appears only when the view is created.
                currentPage = 1
                isLastPage = false
                list.clear()
                listPrimeCategory.clear()
                listFilter.clear()
                listBanner.clear()
                categoryVAdapter.notifyDataSetChanged()
                primeCategoryAdapter.notifyDataSetChanged()
                bannerPagerAdapter!!.notifyDataSetChanged()
                getListofCategory()
                getListOfPrimeCategory()
                getBanner()
                // The spinner stops at once; the rows arrive later through the callbacks.
                swipeToRefresh.isRefreshing = false
            }

        })
        // Initial visibility: home content when connected, otherwise the no-internet layout, which
        // also shows when no ConnectionDetector exists.
        if (cd != null) {
            if (cd!!.isConnectingToInternet()) {
                liHome.visibility = View.VISIBLE
                liNoInternet.visibility = View.GONE
            } else {
                liHome.visibility = View.GONE
                liNoInternet.visibility = View.VISIBLE
            }
        } else {
            liHome.visibility = View.GONE
            liNoInternet.visibility = View.VISIBLE
        }

    }

    /**
     * Built on first use by loadAds, with this fragment passed to AdLoaderFactory.
     */
    private val adLoader: AdLoader by lazy {
        AdLoaderFactory(this).invoke()
    }

    /**
     * Called after each category page is appended, and only while the fragment is added. Each call
     * sends a fresh AdRequest.
     */
    internal fun loadAds() {
        adLoader.loadAd(AdRequest.Builder().build())
    }

     /**
      * Opens DirectoryActivity with the category id and name. Unlike the prime row click, the
      * type-2 tracking call here runs even when there is no activity.
      */
     fun categoryClick(id:Int, name:String){
         activity?.let {
             val intent = Intent(it, DirectoryActivity::class.java)
             intent.putExtra("id", id)
             intent.putExtra("name", name)
             activity?.startActivity(intent)
         }
         getTracking(2,id)

     }

    /**
     * Sends one tracking record holding a fixed first value of 1, the given type and category, the
     * stored mobile number (or an empty string) and deviceToken. The types used in this class are
     * 2 with a category id on category taps, 1 with 0 on popup tap or close, and 4 with 0 from
     * callTracking. Nothing is sent or queued when offline.
     */
    private fun getTracking(tracking_type:Int,category_id:Int){
        if (cd!=null){
            if (cd!!.isConnectingToInternet()){
                val mobile = if (prefs.contains("mobile")) prefs.getString("mobile","").toString() else ""
                apiService.getTracking(TrackingRequest(1,tracking_type,mobile,deviceToken,category_id)).enqueue(TrackingCallback())
            }
        }
    }

    /**
     * Requests banners with the values 1 and -1 and keeps those whose date range includes today.
     * An empty body hides the pager, while a failed call or an unsuccessful response leaves the
     * pager unchanged.
     */
    private fun getBanner(){
        if (cd!=null) {
            if (cd!!.isConnectingToInternet()) {
                val bannerRequest = BannerRequest(1, -1)
                apiService.getBanner(bannerRequest).enqueue(object: Callback<BannerResponse> {
                    override fun onResponse(call: Call<BannerResponse>, response: Response<BannerResponse>) {
                        if (response.isSuccessful) {
                            if(response.body()!=null && response.body()!!.data.size>0){
                                for(data in response.body()!!.data) {
                                    var start_date = data.start_date
                                    var end_date = data.end_date

                                    // currentDate is today formatted and parsed back with the same
                                    // pattern. It therefore keeps only the precision of that
                                    // pattern and can exactly equal a start or end date.
                                    val dateFormat = SimpleDateFormat(DbConstants.DATE_FORMATE)
                                    val strEndDate = dateFormat.parse(end_date)
                                    val strStartDate = dateFormat.parse(start_date)
                                    val currentDate = dateFormat.parse(dateFormat.format(Date()))

                                    // The range is inclusive: a date strictly between start and
                                    // end passes, and so does a date equal to either one. Example:
                                    // a banner that starts today fails after() but is kept by the
                                    // equality branch.
                                    if (currentDate.after(strStartDate) && currentDate.before(strEndDate)) {
                                        listBanner.add(data)
                                    } else if (currentDate == strStartDate || currentDate == strEndDate) {
                                        listBanner.add(data)
                                    }
                                }
                                // listBanner is the list the pager adapter was built with, so it is
                                // filled in place and then the adapter is notified.
                                if(listBanner.size>0){
                                    vpBanner.visibility= View.VISIBLE
                                }else{
                                    vpBanner.visibility= View.GONE
                                }
                                bannerPagerAdapter!!.notifyDataSetChanged()
                            }else{
                                vpBanner.visibility= View.GONE
                            }
                        }
                    }

                    override fun onFailure(call: Call<BannerResponse>, t: Throwable) {
                    }
                })
            }
        }
    }

    //Paging
    internal var listFilter: MutableList<Any> = mutableListOf()
    /**
     * The page to request next. It starts at 1, rises in loadMoreItems, falls back when a page
     * fails and is reset to 1 on refresh. The prime category request sends this value too.
     */
    internal var currentPage = 1
    /**
     * Taken from last_page on the first row of the latest non-empty page; it stays 0 until a page
     * arrives.
     */
    internal var totalPage: Int = 0

    /* Our flag keeping track of requesting (starting) the fetch work */
    internal var isLoading: Boolean = false
    /* Our flag keeping track of the last page of our result set, so we don't try to fetch beyond it */
    internal var isLastPage: Boolean = false
    /**
     * Requests page currentPage of the vertical list, and CategoryListCallback handles the reply.
     */
    private fun getListofCategory(){
        if (cd!=null) {
            if (cd!!.isConnectingToInternet()) {
                // The dialog is shown for each page request and hidden when any response or a
                // failure comes.
                progressDialog!!.showDialog()
                val categoryRequest = CategoryRequest(1, currentPage)

                apiService.getCategoryList(categoryRequest).enqueue(CategoryListCallback())
            }
        }
    }

    /**
     * Sends currentPage, which is 1 when called from init and refresh. Every successful reply with
     * a body saves whatsapp_url and youtube_url, even when it has no categories. Any rows are
     * appended to listPrimeCategory.
     */
    private fun getListOfPrimeCategory(){
        if (cd!=null) {
            if (cd!!.isConnectingToInternet()) {
                val primecategoryRequest = CategoryRequest(1, currentPage)

                apiService.getPrimeCategory(primecategoryRequest).enqueue(object:Callback<PrimeCategoryResponse>{
                    override fun onResponse(
                        call: Call<PrimeCategoryResponse>,
                        response: Response<PrimeCategoryResponse>
                    ) {
                        if (response.isSuccessful && response.body()!=null){
                            val editor = prefs.edit()
                            editor.putString("whatsapp_url",response.body()!!.whatsapp_url.toString())
                            editor.putString("youtube_url",response.body()!!.youtube_url.toString())
                            editor.apply()
                            if (response.body()!!.data!=null && response.body()!!.data.size>0){
                                listPrimeCategory.addAll(response.body()!!.data)
                                primeCategoryAdapter.notifyDataSetChanged()
                            }
                        }
                    }

                    override fun onFailure(call: Call<PrimeCategoryResponse>, t: Throwable) {
                    }

                })
            }
        }
    }

    /**
     * Handles one page of the vertical list. It first clears the loading flag and hides the dialog
     * in every outcome, then either appends the page or steps currentPage back.
     */
    private inner class CategoryListCallback : Callback<CategoryListResponse> {

        override fun onResponse(call: Call<CategoryListResponse>, response: Response<CategoryListResponse>) {
            isLoading=false
            progressDialog!!.hideDialog()
            if (response.isSuccessful && response.body() != null) {
                if (response.body()!!.data != null && response.body()!!.data.size > 0) {
                    totalPage=response.body()!!.data[0].last_page
                    // listFilter holds only this page's rows, so it is emptied before they are
                    // added.
                    listFilter.clear()

                    for (item in response.body()!!.data){
                        // Both spellings of Travelling Agent get AD_TYPE_MUST, and every other row
                        // gets AD_TYPE_NORMAL.
                        if(item.category_name == "Travelling Agent" || item.category_name == "Traveling Agent"){
                            adIndex= 1
                            // adIndex becomes 1 plus one count for each index 0, 5, 10 and so on
                            // below the current listFilter size. Example: with 7 rows already in
                            // listFilter, indices 0 and 5 count, so adIndex is 3; with none it
                            // stays 1.
                            for(i in 0 until listFilter.size){
                                if((i%5)==0){
                                    adIndex+=1
                                }
                            }
                            item.ad=DbConstants.AD_TYPE_MUST
                            listFilter.add(item)
                        }else{
                            item.ad=DbConstants.AD_TYPE_NORMAL
                            listFilter.add(item)
                        }
                    }

                    // Appended after the loop, so the adapter sees the whole page in a single
                    // notify.
                    list.addAll(listFilter)

                    categoryVAdapter.notifyDataSetChanged()
                    // ads need the screen, which may have been left before the page came
                    if (isAdded) loadAds()

                }
                // Checked after every successful reply, including an empty one, which leaves
                // totalPage unchanged.
                if (currentPage>totalPage){
                    isLastPage=true
                }
            } else {
                // the page was not loaded, so the next scroll asks for it again
                currentPage -= 1
            }
        }

        /**
         * The same cleanup as an unsuccessful reply: stepping the page number back makes the next
         * scroll retry that page.
         */
        override fun onFailure(call: Call<CategoryListResponse>, t: Throwable) {
            isLoading=false
            progressDialog!!.hideDialog()
            currentPage -= 1

        }

    }

    /**
     * Shows the popup banner in a dialog. Tapping the image closes the dialog, sends tracking type
     * 1 and opens webLink in a browser when webLink is not empty. The close icon only tracks and
     * closes.
     */
    private fun displayBigBanner(imagePath:String,webLink:String){

        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_big_banner)
        val ivBigBanner = dialog.findViewById(R.id.ivBigBanner) as ImageView
        ivBigBanner.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
            getTracking(1,0)
            var url= webLink
            if(!url.contains("https://") && !url.contains("http://")){
                url= "https://"+webLink
            }
            if(webLink!=""){
                val browse = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(browse)
            }
        })

        val ivClose=dialog.findViewById(R.id.ivClose) as ImageView
        val ivLodaing=dialog.findViewById(R.id.ivLoading) as ImageView
        // The loading animation shows while the banner image loads, and BigBannerGlideListener
        // receives that view.
        Glide.with(requireContext()).load(R.drawable.ic_loading).into(ivLodaing)
        ivClose.setOnClickListener(View.OnClickListener {
            getTracking(1,0)
            dialog.dismiss()

        })
        Glide.with(requireContext()).load("https://"+imagePath)
            .listener(BigBannerGlideListener(ivLodaing))
            .into(ivBigBanner)

        // A transparent background and wrap-content size make the dialog as large as its content,
        // with no frame behind it.
        val window: Window? = dialog.getWindow()
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // Outside taps also close the dialog, and that path sends no tracking.
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    /**
     * Fetches the popup banner once per init, since refresh does not call it. Only the first entry
     * is used, and only when its image is not empty and today falls in its inclusive date range,
     * checked as in getBanner.
     */
    private fun getBigBannerAPI(){
        val bigBannerRequest=DirectoryRequest(1,-1)
        apiService.getBigBanner(bigBannerRequest).enqueue(object:Callback<BigBannerResponse>{
            override fun onResponse(call: Call<BigBannerResponse>, response: Response<BigBannerResponse>) {
                // the popup needs the screen, which may have been left before the reply came
                if(!isAdded) return
                if(response.isSuccessful && response.body()!=null){
                    if(response.body()!!.data!=null && response.body()!!.data.size>0){
                        if(response.body()!!.data[0].image!=null && response.body()!!.data[0].image.length>0){
                            var start_date = response.body()!!.data[0].start_date
                            var end_date = response.body()!!.data[0].end_date

                            val dateFormat = SimpleDateFormat(DbConstants.DATE_FORMATE)
                            val strEndDate = dateFormat.parse(end_date)
                            val strStartDate = dateFormat.parse(start_date)
                            val currentDate = dateFormat.parse(dateFormat.format(Date()))

                            if(currentDate.after(strStartDate) && currentDate.before(strEndDate)){
                                displayBigBanner(response.body()!!.data[0].image,response.body()!!.data[0].web_link)
                            }else if(currentDate == strStartDate || currentDate == strEndDate){
                                displayBigBanner(response.body()!!.data[0].image,response.body()!!.data[0].web_link)
                            }
                        }
                    }
                }
            }

            override fun onFailure(call: Call<BigBannerResponse>, t: Throwable) {
            }

        })
    }

    /**
     * Tracking type 4 with category 0, reachable through the companion trakingInterface.
     */
    override fun callTracking() {
        getTracking(4,0)
    }



}
