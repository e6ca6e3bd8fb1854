package com.velnoria.directory.model

import com.google.gson.annotations.SerializedName

/**
 * Gson sends page under the JSON key category_id, not page.
 */
data class BannerRequest(
    @SerializedName("device_type")
    val deviceType: Int = 0,

    @SerializedName("category_id")
    val page: Int = 0
)
