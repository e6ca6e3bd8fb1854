/*
 * Gson body holding name, mobile, request id, category and remarks, each under its own snake_case
 * key.
 */
package com.velnoria.directory.model

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, ints 0 and strings empty, so a partly built request still serializes
 * every key.
 */
data class FeedbackRequest(
    @SerializedName("device_type")
    val deviceType: Int = 0,

    @SerializedName("name")
    val name: String = "",

    @SerializedName("mobile")
    val mobile: String = "",

    @SerializedName("request_id")
    val requestId: Int = 0,

    @SerializedName("category_id")
    val category_id: Int = 0,

    @SerializedName("remarks")
    val remarks: String = ""
)
