/*
 * Gson shape of one page of categories. total_pages says how many pages exist, and each entry has
 * an id, a name, a count, a nullable feature_image and its own last_page number.
 */
package com.velnoria.directory.model

import com.google.gson.annotations.SerializedName

data class CategoryListResponse(
    @SerializedName("total_pages")
    val total_pages: Int = 0,

    @SerializedName("data")
    val data: List<DataBean> = listOf()
) {
    /**
     * directory_count comes as a string; ad is set on the device (DbConstants.AD_TYPE_*).
     */
    data class DataBean(
        @SerializedName("id")
        val id: Int = 0,

        @SerializedName("category_name")
        val category_name: String = "",

        @SerializedName("directory_count")
        val directory_count: String = "",

        @SerializedName("feature_image")
        val feature_image: String? = null,

        @SerializedName("last_page")
        val last_page: Int = 0,

        var ad: Int = 0
    )
}
