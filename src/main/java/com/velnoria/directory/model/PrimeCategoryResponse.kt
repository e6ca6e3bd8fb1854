package com.velnoria.directory.model

import com.google.gson.annotations.SerializedName

data class PrimeCategoryResponse(
    @SerializedName("whatsapp_url")
    val whatsapp_url: String = "",

    @SerializedName("youtube_url")
    val youtube_url: String = "",

    @SerializedName("data")
    val data: List<DataBean> = listOf()
) {
    /**
     * isSelected is kept on the device only: it marks the chip the user picked.
     */
    data class DataBean(
        @SerializedName("id")
        val id: Int = 0,

        @SerializedName("category_name")
        val category_name: String = "",

        var isSelected: Boolean = false
    )
}
