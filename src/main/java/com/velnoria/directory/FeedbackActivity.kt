/*
 * Collects a feedback form (name, message, WhatsApp number, a category and a contact-regarding
 * topic) and posts it to the directory API. On creation the activity loads a banner ad, wires the
 * buttons and spinners, then starts two asynchronous requests that fill the category and
 * contact-regarding lists. Each response stores the data beans and gives their names to a spinner
 * in the same order, so a spinner position indexes the stored list. Spinner listeners copy the
 * chosen item's id into a field, and submitting validates the text fields before sending those ids
 * with the typed text.
 */
package com.velnoria.directory

import android.app.AlertDialog
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.velnoria.directory.api.ApiClient
import com.velnoria.directory.api.ApiInterface
import com.velnoria.directory.model.CategoryListResponse
import com.velnoria.directory.model.CategoryRequest
import com.velnoria.directory.model.CommonRequest
import com.velnoria.directory.model.ContractRegardingResponse
import com.velnoria.directory.model.FeedbackRequest
import com.velnoria.directory.model.FeedbackResponse
import com.velnoria.directory.utils.ConnectionDetector
import com.velnoria.directory.utils.CustomProgressDialog
import com.velnoria.directory.utils.MySpinnerView
import kotlinx.android.synthetic.main.activity_feedback.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FeedbackActivity : AppCompatActivity() {
    /**
     * The service is made when the activity is constructed.
     */
    private val apiService: ApiInterface = ApiClient.client.create(ApiInterface::class.java)
    /**
     * Filled by getListofCategory in the same order as the category spinner's names, so
     * spinnerCategory.selectedPos indexes it directly.
     */
    private var list: ArrayList<CategoryListResponse.DataBean>? = ArrayList()
    lateinit var listContactRegarding:ArrayList<ContractRegardingResponse.DataBean>

    var cd: ConnectionDetector? = null
    var progressDialog: CustomProgressDialog? = null

    /**
     * Stays 0 until the user picks a category; sendFeedBack sends whatever is here, so an
     * untouched spinner submits 0, and the same holds for selectedContractID.
     */
    var selectedCategoryID = 0
    var selectedContractID=0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        //set status Background
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Guarded because Window.statusBarColor exists only from API 21.
            window.statusBarColor = ContextCompat.getColor(this, R.color.colorRed)
        }
        // Must run before init(), because the contact-regarding callback and spinner listener use
        // this lateinit list and would throw UninitializedPropertyAccessException otherwise.
        listContactRegarding= ArrayList()

        init()

    }

    private fun init() {
        MobileAds.initialize(this) {}

        // Load an ad into the AdMob banner view.
        val adView = findViewById<AdView>(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)


        progressDialog = CustomProgressDialog(this)
        cd = ConnectionDetector(this)


        ivBackButton.setOnClickListener {
            finish()
        }

        btnSubmit.setOnClickListener {
            if (validation()){
                sendFeedBack()
            }
        }
        // Both requests run at the same time and may answer in either order; each callback fills
        // only its own spinner.
        getContractRegarding()

        getListofCategory()


        spinnerCategory.setListener(object : MySpinnerView.Listener {
            override fun onItemSelected() {
                // Maps the chosen position to a category id; picking the third name reads
                // list[2].id.
                selectedCategoryID=list!![spinnerCategory.selectedPos].id
            }

            })

        spinnerContactRegarding.setListener(object : MySpinnerView.Listener {
            override fun onItemSelected() {
                selectedContractID=listContactRegarding[spinnerContactRegarding.selectedPos].id
            }

        })

    }

    /**
     * Checks name, then message, then WhatsApp number, returning at the first empty field, so only
     * that field shows an error.
     */
    private fun validation(): Boolean {
        if (edtName.text.isEmpty()){
            edtName.error="Please enter name"
            return false
        }

        if (edtMeesage.text.isEmpty()){
            edtMeesage.error="Please enter message"
            return false
        }

        if (edtWhatsappNumber.text.isEmpty()){
            edtWhatsappNumber.error="Please enter whats app number"
            return false
        }

        return true
    }

    private fun sendFeedBack() {
        // With no connection or no detector the tap does nothing and no message is shown.
        if (cd != null) {
            if (cd!!.isConnectingToInternet()) {
                progressDialog!!.showDialog()



                // Arguments are positional and must follow FeedbackRequest's constructor order: 1,
                // name, number, contact id, category id, message.
                var req=FeedbackRequest(1,edtName.text.toString(),edtWhatsappNumber.text.toString(),selectedContractID,selectedCategoryID,edtMeesage.text.toString())


                val call = apiService.getFeedback(req)

                call.enqueue(object : Callback<FeedbackResponse> {
                    override fun onResponse(call: Call<FeedbackResponse>, response: Response<FeedbackResponse>) {

                        progressDialog!!.hideDialog()
                        // The dialog cannot be cancelled, so the user must press okay, which
                        // finishes the activity; an unsuccessful response only hides the progress
                        // dialog.
                        if (response.isSuccessful && response.body() != null) {
                            AlertDialog.Builder(this@FeedbackActivity)
                                .setTitle("FeedBack ")
                                .setMessage("Your feedback is submitted successfully. Our team will review & verify your feedback. Within 24 hours, your provided information will be updated. For more information Call Now : ±910000000000, 9000000000")
                                .setCancelable(false)
                                .setPositiveButton("okay") { dialog, id ->
                                    finish()
                                }.show()
                        }
                    }

                    override fun onFailure(call: Call<FeedbackResponse>, t: Throwable) {
                        progressDialog!!.hideDialog()
                        Toast.makeText(this@FeedbackActivity, "Feedback could not be sent, please try again", Toast.LENGTH_LONG).show()
                    }
                })

            }
        }
    }




    /**
     * Sent without the connectivity check and showDialog call used by the other two requests,
     * though both callbacks still hide the progress dialog.
     */
    fun getContractRegarding(){
        var req=CommonRequest(1)

        val call = apiService.getContactRegarding(req)
        call.enqueue(object : Callback<ContractRegardingResponse> {
            override fun onResponse(call: Call<ContractRegardingResponse>, response: Response<ContractRegardingResponse>) {

                progressDialog!!.hideDialog()
                if (response.isSuccessful) {

                    val list:ArrayList<String> = ArrayList()
                    if(response.body()!=null){
                        // Beans are stored only when data is non-empty; otherwise setList still
                        // runs with an empty name list, leaving the spinner blank.
                        if(response.body()!!.data!=null && response.body()!!.data.size>0){
                            listContactRegarding.addAll(response.body()!!.data)

                            // Names are added in data order, matching the beans appended to
                            // listContactRegarding, so spinner positions line up with ids.
                            for (value in response.body()!!.data) {
                                list.add(value.name)
                            }
                        }
                    }
                    spinnerContactRegarding.setList(list)
                }
            }

            override fun onFailure(call: Call<ContractRegardingResponse>, t: Throwable) {
                progressDialog!!.hideDialog()
            }
        })

    }

    private fun getListofCategory() {
        if (cd != null) {
            if (cd!!.isConnectingToInternet()) {
                progressDialog!!.showDialog()

                var req=CategoryRequest(1,0)
                val call = apiService.getCategoryList(req)
                call.enqueue(object : Callback<CategoryListResponse> {
                    override fun onResponse(call: Call<CategoryListResponse>, response: Response<CategoryListResponse>) {
                        progressDialog!!.hideDialog()
                        if (response.isSuccessful && response.body() != null) {

                            val list:ArrayList<String> = ArrayList()
                            for (dataBean in response.body()!!.data) {
                                list.add(dataBean.category_name)
                            }

                            // The local list shadows the field, so the qualified name is needed to
                            // reach the stored beans.
                            if(this@FeedbackActivity.list!=null){
                                this@FeedbackActivity.list!!.addAll(response.body()!!.data)
                            }

                            spinnerCategory.setList(list)
                        }
                    }

                    // A failed call only hides the dialog; the category spinner stays empty, and
                    // selectedCategoryID stays 0.
                    override fun onFailure(call: Call<CategoryListResponse>, t: Throwable) {
                        progressDialog!!.hideDialog()
                    }
                })

            }
        }
    }


}
