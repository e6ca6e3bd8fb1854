package com.velnoria.directory.api

import com.velnoria.directory.model.BannerRequest
import com.velnoria.directory.model.BannerResponse
import com.velnoria.directory.model.BigBannerResponse
import com.velnoria.directory.model.CategoryListResponse
import com.velnoria.directory.model.CategoryRequest
import com.velnoria.directory.model.CommonRequest
import com.velnoria.directory.model.ContractRegardingResponse
import com.velnoria.directory.model.DirectoryListResponse
import com.velnoria.directory.model.DirectoryRequest
import com.velnoria.directory.model.FCMUpdateRequest
import com.velnoria.directory.model.FeedbackRequest
import com.velnoria.directory.model.FeedbackResponse
import com.velnoria.directory.model.LeftSidebarResponse
import com.velnoria.directory.model.LoginRequest
import com.velnoria.directory.model.LoginResponse
import com.velnoria.directory.model.PrimeCategoryResponse
import com.velnoria.directory.model.SearchRequest
import com.velnoria.directory.model.SearchResponse
import com.velnoria.directory.model.TrackingRequest
import com.velnoria.directory.model.TrackingResponse
import com.velnoria.directory.model.UpdateFCM
import com.velnoria.directory.model.UpdateResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Every endpoint is a POST whose body Gson serialises to JSON. Paths have no leading slash, so
 * Retrofit resolves them under BASE_URL including "apis/v1/". A leading "/" would resolve against
 * the host root and drop that prefix. Each returned Call can be executed or enqueued only once.
 * Use clone() to repeat a request. Several method names differ from their paths, such as
 * checkVersion for "force_update" and getContactRegarding for "contact_regarding".
 */
interface ApiInterface {
    /// region LOGIN Module

    @POST("login")
    fun getLogin(@Body request: LoginRequest): Call<LoginResponse>

    //endregion

    /// region APP Module

    @POST("force_update")
    fun checkVersion(@Body request: CommonRequest): Call<UpdateResponse>

    /// endregion

    /// region BANNER Module

    @POST("banner")
    fun getBanner(@Body request: BannerRequest): Call<BannerResponse>

    //endregion

    /// region BIG BANNER Module

    @POST("big_banner")
    fun getBigBanner(@Body request: DirectoryRequest): Call<BigBannerResponse>

    //endregion

    /// region LEFT SIDE BAR Module

    @POST("left_sidebar")
    fun getLeftSidebar(@Body request: CommonRequest): Call<LeftSidebarResponse>

    //endregion

    /// region CONTRACT REGARDING Module

    @POST("contact_regarding")
    fun getContactRegarding(@Body request: CommonRequest): Call<ContractRegardingResponse>

    //endregion

    /// region CATEGORY Module

    @POST("category")
    fun getCategoryList(@Body request: CategoryRequest): Call<CategoryListResponse>

    //endregion

    /// region DIRECTORY Module

    @POST("directory")
    fun getDirectory(@Body request: DirectoryRequest): Call<DirectoryListResponse>

    //endregion

    /// region PRIME CATEGORY Module

    @POST("prime_category")
    fun getPrimeCategory(@Body categoryRequest: CategoryRequest): Call<PrimeCategoryResponse>

    //endregion

    /// region SEARCH Module

    @POST("searching")
    fun getSearching(@Body request: SearchRequest): Call<SearchResponse>

    //endregion

    /// region FEEDBACK Module

    @POST("feedback")
    fun getFeedback(@Body request: FeedbackRequest): Call<FeedbackResponse>

    //endregion

    /// region TRACKING Module

    @POST("tracking")
    fun getTracking(@Body request: TrackingRequest): Call<TrackingResponse>

    //endregion

    // region Update FCM
    @POST("fcm_update")
    fun updateFCMAPI(@Body fcmRequest: FCMUpdateRequest): Call<UpdateFCM>
    //endregion

}
