/*
 * Gson body with name, mobile and fcm_id; device_type defaults to 1 here, while CommonRequest
 * defaults it to 0.
 */
package com.velnoria.directory.model

import com.google.gson.annotations.SerializedName

data class LoginRequest(
    @SerializedName("device_type")
    val deviceType: Int = 1,

    @SerializedName("name")
    val name: String = "",

    @SerializedName("mobile")
    val mobile: String = "",

    @SerializedName("fcm_id")
    val fcm_id: String = ""
)
