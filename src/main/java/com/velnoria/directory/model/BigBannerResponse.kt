package com.velnoria.directory.model

import com.google.gson.annotations.SerializedName

/**
 * A big banner has the same fields as a carousel banner.
 */
data class BigBannerResponse(
    @SerializedName("data")
    val data: List<BannerResponse.DataBean> = listOf()
)
