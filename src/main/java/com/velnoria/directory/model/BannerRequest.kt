package com.velnoria.directory.model

import com.google.gson.annotations.SerializedName

/**
 * Body with device_type and category_id; both default to 0.
 */
data class BannerRequest(
    @SerializedName("device_type")
    val deviceType: Int = 0,

    @SerializedName("category_id")
    val categoryId: Int = 0
)
