/*
 * Gson body that pairs a mobile string with fcm_id; device_type defaults to 0 and the strings
 * default to empty.
 */
package com.velnoria.directory.model

import com.google.gson.annotations.SerializedName

data class FCMUpdateRequest(
    @SerializedName("device_type")
    val deviceType: Int = 0,

    @SerializedName("mobile")
    val mobile: String = "",

    @SerializedName("fcm_id")
    val fcm_id: String = ""
)
