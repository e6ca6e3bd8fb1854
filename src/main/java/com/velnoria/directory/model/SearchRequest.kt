package com.velnoria.directory.model

import com.google.gson.annotations.SerializedName

/**
 * The keyword is sent as search_keyword, a string that defaults to "0".
 */
data class SearchRequest(
    @SerializedName("device_type")
    val deviceType: Int = 0,

    @SerializedName("search_keyword")
    val searchKeyword: String = "0"
)
