package com.velnoria.directory.model

import com.google.gson.annotations.SerializedName

data class BigBannerResponse(
    @SerializedName("data")
    val data: List<DataBean> = listOf()
) {
    data class DataBean(
        @SerializedName("image")
        val image: String = "",

        @SerializedName("web_link")
        val web_link: String = "",

        @SerializedName("start_date")
        val start_date: String = "",

        @SerializedName("end_date")
        val end_date: String = ""
    )
}
