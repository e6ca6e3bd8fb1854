/*
 * Shows a searchable directory of categories: a horizontal row of prime-category chips above a
 * vertical, paged list of categories, with a local text filter and a server search that swaps in
 * result rows. init wires every view and starts two Retrofit calls, one for the first category
 * page and one for the chips; their callbacks append into list and listPrimeCategory and refresh
 * the adapters. The chip listener, the All button, the text filter and searchApi can each replace
 * the vertical list's adapter over list, listFilter or search results, and listFilter is shared,
 * so each path clears it first. Tapping a search result either opens DirectoryActivity for its
 * category after sending a tracking call, or opens a details dialog whose rows call, message,
 * share, map, open a site or save a Favourite with Realm. The paging fields currentPage, isLoading
 * and isLastPage are shared between the scroll listener and getListofCategory's callback.
 */
package com.velnoria.directory

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.firebase.iid.FirebaseInstanceId
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.velnoria.directory.adapter.CategoryAdapter
import com.velnoria.directory.adapter.CategoryVerticalAdapter
import com.velnoria.directory.adapter.SearchCategoryAdapter
import com.velnoria.directory.api.ApiClient
import com.velnoria.directory.api.ApiInterface
import com.velnoria.directory.api.DbConstants
import com.velnoria.directory.model.CategoryListResponse
import com.velnoria.directory.model.CategoryRequest
import com.velnoria.directory.model.Favourite
import com.velnoria.directory.model.PrimeCategoryResponse
import com.velnoria.directory.model.SearchRequest
import com.velnoria.directory.model.SearchResponse
import com.velnoria.directory.model.TrackingRequest
import com.velnoria.directory.model.TrackingResponse
import com.velnoria.directory.utils.ConnectionDetector
import com.velnoria.directory.utils.CustomProgressDialog
import com.velnoria.directory.utils.PaginationListener
import io.realm.Realm
import kotlinx.android.synthetic.main.activity_search.*
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Suppress("DEPRECATED_IDENTITY_EQUALS")
class SearchActivity : AppCompatActivity(){
    /**
     * Every category fetched so far, appended page by page in getListofCategory; only
     * CategoryListResponse.DataBean items are added to it, which the cast in filter relies on.
     */
    private var list: MutableList<Any> = ArrayList()
    /**
     * Subset of list shown while a chip or the text filter is active; both paths clear it before
     * refilling it.
     */
    private var listFilter: MutableList<Any> = ArrayList()
    /**
     * Chips for the horizontal row; each entry's isSelected drives the chip listener. The same
     * list object passed to CategoryAdapter in init is the one later filled by
     * getListOfPrimeCategory.
     */
    private var listPrimeCategory: ArrayList<PrimeCategoryResponse.DataBean>? = null
    /**
     * Replaced whenever the vertical list changes source; getListofCategory's response notifies
     * whichever instance is stored here at that moment.
     */
    lateinit var categoryVAdapter: CategoryVerticalAdapter
    lateinit var searchCategoryAdapter: SearchCategoryAdapter
    lateinit var primeCategoryAdapter:CategoryAdapter
    /**
     * Set from the tapped result when the phone row of the details dialog is clicked.
     */
    lateinit var phoneNumber:String
    lateinit var prefs:SharedPreferences
    lateinit var recyclerViewCategoryItem: RecyclerView
    lateinit var recyclerView: RecyclerView

    /**
     * Built from ApiClient.client when the activity is constructed; every request in this class
     * goes through it.
     */
    private val apiService: ApiInterface =
        ApiClient.client.create(ApiInterface::class.java)
    /**
     * isLoading and isLastPage are handed to the scroll listener through its overrides and decide
     * whether it asks for more pages.
     */
    private var isLoading = false
    private var isLastPage = false
    /**
     * totalPage comes from the last successful category response; currentPage is the page most
     * recently requested, starting at 1.
     */
    private var totalPage = 0
    private var currentPage = 1
    var progressDialog: CustomProgressDialog? = null
    var cd: ConnectionDetector? = null
    /**
     * Sent with tracking requests; stays empty when no token was available in onCreate.
     */
    var deviceToken = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        // Dark status bar icons on a light bar, then the window draws its own opaque status bar
        // background so the red color set below shows instead of a translucent overlay.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        val w = window
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.colorRed)
        }
        // If no token is available yet, an empty token is kept.
        deviceToken = FirebaseInstanceId.getInstance().token ?: ""
        init()
    }

    /**
     * Wires the views and listeners, creates the adapters, then starts the first category page and
     * the chip request. Both adapters are assigned before those requests start, because the
     * callbacks call notifyDataSetChanged on them.
     */
    private fun init(){
        ivBackButton.setOnClickListener {
            finish()
        }
        // getTracking reads the saved mobile number from this preference file.
        prefs = getSharedPreferences("VelnoRia", Context.MODE_PRIVATE)

        // The banner ad is requested here and loads independently of the directory data.
        MobileAds.initialize(this@SearchActivity) {}
        val request = AdRequest.Builder().build()
        adView.loadAd(request)
        // Fresh lists replace the field values; listPrimeCategory must be non-null before
        // CategoryAdapter is built and before the chip handlers use !! on it.
        list = ArrayList()
        listFilter = ArrayList()
        listPrimeCategory = ArrayList()
        progressDialog = CustomProgressDialog(this@SearchActivity)
        cd = ConnectionDetector(this@SearchActivity)
        recyclerView = findViewById(R.id.recyclerView)
        recyclerViewCategoryItem = findViewById(R.id.recyclerViewCategoryItem)

        recyclerView.layoutManager = LinearLayoutManager(this@SearchActivity)
        // The chip row scrolls horizontally; this assignment is the layout manager in effect.
        recyclerView.layoutManager = LinearLayoutManager(this@SearchActivity, LinearLayoutManager.HORIZONTAL, false)

        // The same manager instance is passed to PaginationListener below.
        val mLayoutManager = LinearLayoutManager(this@SearchActivity, RecyclerView.VERTICAL, false)
        recyclerViewCategoryItem.layoutManager = mLayoutManager

        // Returns to the unfiltered view: all chips unselected, the vertical list rebuilt over the
        // full list, and the All button restyled to its normal look. The chip listener also
        // triggers this through performClick when no chip remains selected.
        btnAllCategory.setOnClickListener {
            listFilter.clear()
            for (item in listPrimeCategory!!) {
                item.isSelected = false
            }
            categoryVAdapter = CategoryVerticalAdapter(this@SearchActivity,
                list,
                object : CategoryVerticalAdapter.OnItemClickListener {
                    override fun onItemClicklistener(item: CategoryListResponse.DataBean) {
                        categoryClick(
                            item
                        )
                    }
                })

            // This handler only runs on a click. By then primeCategoryAdapter has been assigned
            // further down in init, so the lateinit is set.
            primeCategoryAdapter.notifyDataSetChanged()
            recyclerViewCategoryItem.adapter = categoryVAdapter
            btnAllCategory.setBackgroundResource(R.drawable.button_normal)
            btnAllCategory.setTextColor(ContextCompat.getColor(this@SearchActivity, R.color.colorBlack))
        }

        // Each chip tap leaves at most one chip selected. Tapping an unselected chip selects only
        // it and shows the categories whose id equals the chip's id, for example a chip with id 7
        // shows every list entry with id 7, and gives the All button its border style. Tapping the
        // selected chip clears every selection, so the flag check at the end finds none and falls
        // back to the All button's click.
        primeCategoryAdapter = CategoryAdapter(this@SearchActivity,
            listPrimeCategory,
            object : CategoryAdapter.OnItemClickListener {
                override fun onItemClicklistener(position: Int, item: PrimeCategoryResponse.DataBean) {
                    var flag = false
                    // Read before the loop below clears every isSelected, since it decides whether
                    // this tap selects or deselects.
                    val wasSelected = listPrimeCategory!![position].isSelected
                    for (databean in listPrimeCategory!!){
                        databean.isSelected = false
                    }
                    listFilter.clear()
                    if (wasSelected){
                        listPrimeCategory!![position].isSelected = false
                        for (b in list){
                            if (b is CategoryListResponse.DataBean){
                                if (b.id == item.id){
                                    listFilter.remove(b)
                                }
                            }
                        }
                    }else{
                        for (databean in listPrimeCategory!!){
                            databean.isSelected = false
                        }
                        listFilter.clear()
                        // Bordered style with white text marks the All button as inactive while a
                        // chip filters the list.
                        btnAllCategory.setBackgroundResource(R.drawable.button_border)
                        btnAllCategory.setTextColor(ContextCompat.getColor(this@SearchActivity, R.color.colorWhite))
                        listPrimeCategory!![position].isSelected = true
                        for (b in list){
                            if (b is CategoryListResponse.DataBean){
                                if (b.id == item.id){
                                    listFilter.add(b)
                                }
                            }
                        }
                    }
                    // The vertical list is rebuilt over listFilter; after a deselect listFilter is
                    // empty, and the All click further down replaces this adapter with one over
                    // the full list.
                    categoryVAdapter = CategoryVerticalAdapter(this@SearchActivity,
                        listFilter,
                        object : CategoryVerticalAdapter.OnItemClickListener {
                            override fun onItemClicklistener(item: CategoryListResponse.DataBean) {
                                categoryClick(
                                    item
                                )
                            }
                        })
                    recyclerViewCategoryItem.adapter = categoryVAdapter
                    primeCategoryAdapter.notifyDataSetChanged()

                    // flag ends true only if some chip is still selected after this tap.
                    for (databean in listPrimeCategory!!){
                        if (databean.isSelected)
                            flag = true
                    }
                    if (!flag){
                        btnAllCategory.setBackgroundResource(R.drawable.button_normal)
                        btnAllCategory.setTextColor(ContextCompat.getColor(this@SearchActivity, R.color.colorBlack))
                        // performClick runs the All handler right away, which resets the chips and
                        // rebuilds the list over every loaded category.
                        btnAllCategory.performClick()
                    }
                }
            })
            // Starting adapter over the full list; getListofCategory's first response notifies
            // this instance unless another has replaced it in the field.
            categoryVAdapter = CategoryVerticalAdapter(this@SearchActivity,
                list,
                object : CategoryVerticalAdapter.OnItemClickListener {
                    override fun onItemClicklistener(item: CategoryListResponse.DataBean) {
                        categoryClick(
                            item
                        )
                    }
                })

            recyclerView.adapter = primeCategoryAdapter
            recyclerViewCategoryItem.adapter = categoryVAdapter

        // Both requests start with currentPage at 1 and run in parallel; only the category request
        // shows the progress dialog.
        getListofCategory()

        getListOfPrimeCategory()

        // The search button and the keyboard search action both send the current text to
        // searchApi.
        iv_search.setOnClickListener {
            searchApi(edtSearch.text.toString())
        }

        edtSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchApi(edtSearch.text.toString())
                return@setOnEditorActionListener true
            }
            // Returning false leaves any other editor action to its default handling.
            false
        }
        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Every keystroke filters the loaded categories locally; no request is sent until a
            // search is submitted.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                filter(s)
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        // currentPage goes up before the isLastPage check, and isLoading stays true until the
        // response or failure resets it. A failed page load steps currentPage back, so the next
        // scroll asks for the same page again.
        recyclerViewCategoryItem.addOnScrollListener(object : PaginationListener(mLayoutManager) {
            override fun loadMoreItems() {
                isLoading = true
                currentPage += 1
                if (!isLastPage) {
                    getListofCategory()
                }
            }

            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {
                return isLoading
            }

        })
    }

    /**
     * Case-insensitive substring match on category_name over everything loaded so far; typing
     * "ban" keeps "Banks" and "Urban Transport". An empty text matches every entry, so clearing
     * the box shows all of list again. If nothing matches, the adapter already shown stays in
     * place. The new adapter is held in a local, so the categoryVAdapter field keeps its previous
     * instance.
     */
    fun filter(char: CharSequence) {
        listFilter.clear()
        for (s in list) {
            val category = s as CategoryListResponse.DataBean
            if (category.category_name.contains(char, true)) {
                listFilter.add(s)
            }
        }
        if (listFilter.size > 0) {
            val categoryVAdapter = CategoryVerticalAdapter(this@SearchActivity,
                listFilter,
                object : CategoryVerticalAdapter.OnItemClickListener {
                    override fun onItemClicklistener(item: CategoryListResponse.DataBean) {
                        categoryClick(
                            item
                        )
                    }
                })
            recyclerViewCategoryItem.adapter = categoryVAdapter
        }
    }

    /**
     * Opens DirectoryActivity with the category's id and name as extras; unlike the search-result
     * path, no tracking call is sent.
     */
    fun categoryClick(databean: CategoryListResponse.DataBean){
        startActivity(
            Intent(this, DirectoryActivity::class.java)
                .putExtra("id", databean.id)
                .putExtra("name", databean.category_name))
    }
    /**
     * Requests page currentPage of categories and appends the result to list. Nothing is
     * requested, and no dialog shown, when the ConnectionDetector is missing or reports no
     * connection.
     */
    private fun getListofCategory() {
        if (cd != null) {
            if (cd!!.isConnectingToInternet) {
                progressDialog!!.showDialog()
                val categoryRequest = CategoryRequest(
                    1,
                    currentPage
                )
                val call = apiService.getCategoryList(categoryRequest)
                call.enqueue(object : Callback<CategoryListResponse> {
                    override fun onResponse(call: Call<CategoryListResponse>, response: Response<CategoryListResponse>) {
                        progressDialog!!.hideDialog()
                        isLoading = false
                        // A successful response with a body appends its data; anything else steps
                        // currentPage back so the same page is asked for again.
                        if (response.isSuccessful && response.body() != null) {
                            totalPage = response.body()!!.total_pages
                            list.addAll(response.body()!!.data)
                            categoryVAdapter.notifyDataSetChanged()
                            // With total_pages 3, the response for page 3 sets isLastPage, after
                            // which isLastPage() returns true to the scroll listener.
                            if (currentPage >= totalPage)
                                isLastPage = true
                        } else {
                            currentPage -= 1
                        }
                    }

                    override fun onFailure(call: Call<CategoryListResponse>, t: Throwable) {
                        progressDialog!!.hideDialog()
                        isLoading = false
                        // On the very first load a failure takes currentPage from 1 to 0, and the
                        // next scroll brings it back to 1.
                        currentPage -= 1
                    }
                })
            }
        }
    }

    /**
     * Fetches the chips with the currentPage value at call time, which is 1 when init calls it.
     * Results are appended and the chip adapter refreshed; a failure leaves the row empty with no
     * message.
     */
    private fun getListOfPrimeCategory() {
        if (cd != null) {
            if (cd!!.isConnectingToInternet) {
                val categoryRequest = CategoryRequest(
                    1,
                    currentPage
                )
                val call = apiService.getPrimeCategory(categoryRequest)
                call.enqueue(object : Callback<PrimeCategoryResponse> {
                    override fun onResponse(
                        call: Call<PrimeCategoryResponse>,
                        response: Response<PrimeCategoryResponse>) {
                        if (response.isSuccessful && response.body() != null) {
                            if (listPrimeCategory != null){
                                listPrimeCategory!!.addAll(response.body()!!.data)
                            }
                            primeCategoryAdapter.notifyDataSetChanged()
                        }
                    }
                    override fun onFailure(call: Call<PrimeCategoryResponse>, t: Throwable) {
                    }
                })
            }
        }
    }

    /**
     * A non-empty key sends a server search and shows the results in the vertical list through a
     * SearchCategoryAdapter, which stays until an empty search puts the category adapter back.
     */
    private fun searchApi(searchkey: String) {
        // An empty search key shows the category list again, reloaded from its first page,
        // instead of sending a search request.
        if (searchkey == "") {
            list.clear()
            currentPage = 1
            // Clearing isLastPage lets paging run again over the reloaded list.
            isLastPage = false
            recyclerViewCategoryItem.adapter = categoryVAdapter
            getListofCategory()
            return
        }
        if (cd != null) {
            if (cd!!.isConnectingToInternet) {
                progressDialog!!.showDialog()
                val searchRequest = SearchRequest(
                    1,
                    searchkey
                )
                val call = apiService.getSearching(searchRequest)
                call.enqueue(object : Callback<SearchResponse> {
                    override fun onResponse(call: Call<SearchResponse>,
                                            response: Response<SearchResponse>) {
                        progressDialog!!.hideDialog()
                        if (response.isSuccessful && response.body() != null) {
                            // The body's data is copied so its featured flags can be adjusted and
                            // the copy sorted before display.
                            val mainSearchList = ArrayList<SearchResponse.DataBean>()
                            mainSearchList.addAll(response.body()!!.data)
                            // a listing keeps its featured flag only from its start date through its end date
                            for (data in mainSearchList){
                                val bean_start_date = data.start_date
                                val bean_end_date = data.end_date
                                // The current time is formatted with the same pattern and parsed
                                // back, so it has the same precision as the stored dates; with a
                                // day-only pattern today becomes midnight and can equal start_date
                                // or end_date exactly. For start on the 10th and end on the 20th,
                                // the 20th still keeps the flag and the 21st clears it.
                                val fmt = SimpleDateFormat(DbConstants.DATE_FORMATE)
                                // A start or end date that does not match the pattern makes parse
                                // throw a ParseException inside this callback.
                                val date_end = fmt.parse(bean_end_date)
                                val date_start_date = fmt.parse(bean_start_date)
                                val date_curent_date = fmt.parse(fmt.format(Date()))
                                if (date_curent_date.after(date_start_date) && date_curent_date.before(date_end)) {
                                    if (data.is_featured == 1){
                                        data.is_featured = 1
                                    }
                                }else if (date_curent_date == date_start_date || date_curent_date == date_end){
                                    if (data.is_featured == 1){
                                        data.is_featured = 1
                                    }
                                }else{
                                    if (data.is_featured == 1){
                                        data.is_featured = 0
                                    }
                                }
                            }
                            // Descending by is_featured because the lambda compares its second
                            // argument to its first: featured rows (1) come before others (0), and
                            // sortWith is stable, so each group keeps the server's order.
                            if (mainSearchList.size > 1){
                                mainSearchList.sortWith(Comparator { t2, t1 ->
                                    compareValues(t1.is_featured, t2.is_featured)
                                })
                            }
                            searchCategoryAdapter = SearchCategoryAdapter(this@SearchActivity,
                                mainSearchList,
                                object : SearchCategoryAdapter.OnItemClickListener {
                                    // viewType 1 rows send a tracking event of type 2 for the
                                    // category and open its directory; any other row opens the
                                    // details dialog.
                                    override fun onItemClicklistener(position: Int, item: SearchResponse.DataBean, viewType: Int) {
                                        if (viewType == 1) {
                                            getTracking(2, item.category_id)
                                            startActivity(
                                                Intent(this@SearchActivity, DirectoryActivity::class.java)
                                                    .putExtra("id", item.category_id)
                                                    .putExtra("name", item.category_name)
                                            )
                                        } else {
                                            displayDialog(item)
                                        }
                                    }
                                })
                            recyclerViewCategoryItem.adapter = searchCategoryAdapter
                        }
                    }

                    override fun onFailure(call: Call<SearchResponse>, t: Throwable) {
                        progressDialog!!.hideDialog()
                    }
                })
            }
        }
    }

    /**
     * Sends a tracking request with the stored mobile number, or an empty one if none is saved,
     * plus the device token; only when connected, and the response and any failure are ignored.
     */
    private fun getTracking(tracking_type: Int, category_id: Int) {
        if (cd != null) {
            if (cd!!.isConnectingToInternet) {
                var mobile = ""
                if (prefs.contains("mobile")){
                    mobile = prefs.getString("mobile", "").toString()
                }
                val trackingRequest = TrackingRequest(
                    1,
                    tracking_type,
                    mobile,
                    deviceToken, category_id
                )
                val call = apiService.getTracking(trackingRequest)
                call.enqueue(object : Callback<TrackingResponse> {
                    override fun onResponse(call: Call<TrackingResponse>,
                                            response: Response<TrackingResponse>) {
                    }

                    override fun onFailure(call: Call<TrackingResponse>, t: Throwable) {
                    }
                })
            }
        }
    }

    /**
     * Builds the details dialog for one search result. Each action row gets its own click handler
     * reading from item, and the dialog closes through its close button or a touch outside.
     */
    fun displayDialog(item:SearchResponse.DataBean) {
        val dialog = Dialog(this@SearchActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_directory_details)

        dialog.findViewById<ImageView>(R.id.ivCloseButton).setOnClickListener {
            dialog.dismiss()
        }
        // Realm must be initialized before Realm.getDefaultInstance is called in the favourite
        // handler below.
        Realm.init(this@SearchActivity)

        val txtHeader = dialog.findViewById<TextView>(R.id.txtHeader)
        val txtDirectoryName = dialog.findViewById<TextView>(R.id.txtDirectoryName)
        val txtDescriptions = dialog.findViewById<TextView>(R.id.txtDescriptions)
        txtDirectoryName.text = item.directory_name
        txtHeader.text = item.category_name
        txtDescriptions.text = item.directory_description
        val layoutPhone = dialog.findViewById<LinearLayout>(R.id.liPhone)
        val layoutWhatsapp = dialog.findViewById<LinearLayout>(R.id.liWhatsapp)
        val layoutMessage = dialog.findViewById<LinearLayout>(R.id.liMessage)
        val layoutWebsite = dialog.findViewById<LinearLayout>(R.id.liWebsite)
        val layoutShare = dialog.findViewById<LinearLayout>(R.id.liShare)
        val layoutLocation = dialog.findViewById<LinearLayout>(R.id.liLocation)
        val txtAddtofav = dialog.findViewById<TextView>(R.id.txtAddtoFav)
        val txtMobileNumber = dialog.findViewById<TextView>(R.id.txtMobileNumber)
        // The +91 prefix here is for display; the call and SMS actions use directory_mobile
        // without it.
        txtMobileNumber.text = "+91"+item.directory_mobile
        // Opens FeedbackActivity with the result's category id.
        dialog.findViewById<TextView>(R.id.txtFixNow).setOnClickListener {
            startActivity(
                Intent(this@SearchActivity, FeedbackActivity::class.java)
                    .putExtra("id", item.category_id)
            )
        }

        layoutPhone.setOnClickListener {
            // Dexter checks CALL_PHONE and asks for it when needed; the call starts only in
            // onPermissionGranted, and a denial does nothing.
            Dexter.withContext(this)
                .withPermission(Manifest.permission.CALL_PHONE)
                .withListener(object : PermissionListener{
                    override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                        try {
                            val intent = Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:" + item.directory_mobile))
                            startActivity(intent)
                        } catch (e: Exception) {
                            Log.e("ad", "asdfasdf")
                            // If ACTION_CALL cannot be started, the user gets a toast instead of
                            // the exception ending the activity.
                            Toast.makeText(this@SearchActivity, "Call could not be started", Toast.LENGTH_LONG).show()
                        }
                    }

                    override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                    }

                    override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest?,
                                                                    token: PermissionToken?) {
                        // Continuing the request lets the system prompt appear instead of stopping
                        // at the rationale.
                        token!!.continuePermissionRequest()
                    }

                }).check()

            // check() returns before the user answers, so this assignment happens whatever the
            // permission result.
            phoneNumber = item.directory_mobile
        }

        // Copies every shown field into a new Favourite and saves it with insertOrUpdate inside a
        // transaction. The number of stored Favourite rows is counted before and after; only a
        // growth in that count changes the label and shows the toast, so a save that leaves the
        // count the same gives no feedback.
        txtAddtofav.setOnClickListener {
            val fb = Favourite()
            fb.category_name = item.category_name
            fb.category_id = item.category_id
            fb.directory_description = item.directory_description
            fb.directory_id = item.directory_id
            fb.directory_link = item.directory_link
            fb.directory_map_link = item.directory_map_link
            fb.directory_mobile = item.directory_mobile
            fb.directory_name = item.directory_name
            fb.image = item.image
            fb.is_featured = item.is_featured
            fb.end_date = item.end_date
            fb.start_date = item.start_date

            // This instance is closed at the end of the handler, after the second count.
            val realm = Realm.getDefaultInstance()
            val query = realm.where(Favourite::class.java)
            val result = query.findAll()
            var before = 0
            if (result != null && result.size > 0){
                before = result.size
            }
            realm.beginTransaction()
            realm.insertOrUpdate(fb)
            realm.commitTransaction()

            val query1 = realm.where(Favourite::class.java)
            val result1 = query1.findAll()
            if (result1 != null && result1.size > 0){
                val after = result1.size
                if (after > before){
                    txtAddtofav.text="Added to favourite"
                    Toast.makeText(this@SearchActivity,"added to favourite", Toast.LENGTH_LONG).show()
                }
            }
            realm.close()
        }

        // Opens the WhatsApp send URL for the number with the country code put in front and a
        // preset message URL-encoded as UTF-8, so spaces and line breaks survive in the query.
        layoutWhatsapp.setOnClickListener {
            val text = "Hi, I got your Contact Number from Townbook Mobile App. You can also Download this App simply by clicking on this link : http://get.townbook.example \n\nThanks"
            val url = ("https://api.whatsapp.com/send?phone=+91" + item.directory_mobile
                    + "&text=" + URLEncoder.encode(text, "UTF-8"))
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            startActivity(i)
        }

        layoutMessage.setOnClickListener {
            // Uri.fromParts builds an sms: URI addressed to the number, which opens a messaging
            // app.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", item.directory_mobile, null)))
        }

        layoutWebsite.setOnClickListener {
            if (item.directory_link != "") {
                var web = item.directory_link
                if (!web.contains("https://") && !web.contains("http://")) {
                    web = "https://$web"
                }
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(web)))
            }
        }
        layoutShare.setOnClickListener {
            val text = item.directory_name +
                    "\n+91 " + item.directory_mobile +
                    "\n\nI'm sending you this number from Townbook. If you haven't downloaded Townbook yet, go for it now : http://get.townbook.example \n\nThanks"
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_TEXT, text)
            intent.type = "text/plain"
            startActivity(Intent.createChooser(intent, "Share To:"))
        }
        layoutLocation.setOnClickListener {
            if (item.directory_map_link != "") {
                // setPackage restricts the intent to the Google Maps app; if it is not installed,
                // startActivity throws ActivityNotFoundException and the catch sends the same URI
                // to whatever app handles it.
                try {
                    // when map app installed
                    val gmmIntentUri = Uri.parse(item.directory_map_link)
                    val intent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                    intent.setPackage("com.google.android.apps.maps")
                    startActivity(intent)
                } catch (e: Exception) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(item.directory_map_link))
                    startActivity(intent)
                }
            }
        }
        // A transparent window background lets the layout's own shape show; the width is stretched
        // to the screen while the height follows the content.
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        }
        if (dialog.window != null) {
            dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT)
        }
        // A touch outside the dialog closes it.
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }
}
