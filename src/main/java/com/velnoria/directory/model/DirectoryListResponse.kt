/*
 * Gson shape of one category's directory entries. Each entry holds a mobile number, web and map
 * links, its category id and name, an image, an is_featured number, and start and end dates. The
 * dates stay as strings and are not parsed here. Favourite stores this same field set on the
 * device.
 */
package com.velnoria.directory.model

import com.google.gson.annotations.SerializedName

data class DirectoryListResponse(
    @SerializedName("data")
    val data: List<DataBean> = listOf()
) {
    data class DataBean(
        @SerializedName("directory_id")
        val directory_id: Int = 0,

        @SerializedName("directory_name")
        val directory_name: String = "",

        @SerializedName("directory_description")
        val directory_description: String = "",

        @SerializedName("directory_mobile")
        val directory_mobile: String = "",

        @SerializedName("directory_link")
        val directory_link: String = "",

        @SerializedName("directory_map_link")
        val directory_map_link: String = "",

        @SerializedName("category_id")
        val category_id: Int = 0,

        @SerializedName("category_name")
        val category_name: String = "",

        @SerializedName("image")
        val image: String = "",

        @SerializedName("is_featured")
        val is_featured: Int = 0,

        @SerializedName("start_date")
        val start_date: String = "",

        @SerializedName("end_date")
        val end_date: String = ""
    )
}
