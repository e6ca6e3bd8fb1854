/*
 * Gson serializes this body under the keys device_type and page, and both default to 0.
 */
package com.velnoria.directory.model

import com.google.gson.annotations.SerializedName

data class CategoryRequest(
    @SerializedName("device_type")
    val deviceType: Int = 0,

    @SerializedName("page")
    val page: Int = 0
)
