/*
 * Gson body that combines tracking_type and category_id with the caller's mobile and fcm_id.
 */
package com.velnoria.directory.model

import com.google.gson.annotations.SerializedName

/**
 * device_type defaults to 1, tracking_type and category_id default to 0, and the strings default
 * to empty.
 */
data class TrackingRequest(
    @SerializedName("device_type")
    val deviceType: Int = 1,

    @SerializedName("tracking_type")
    val tracking_type: Int = 0,

    @SerializedName("mobile")
    val mobile: String = "",

    @SerializedName("fcm_id")
    val fcm_id: String = "",

    @SerializedName("category_id")
    val category_id: Int = 0
)
