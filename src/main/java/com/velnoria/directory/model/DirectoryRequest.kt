/*
 * Gson body with device_type and category_id, both 0 unless given.
 */
package com.velnoria.directory.model

import com.google.gson.annotations.SerializedName

data class DirectoryRequest(
    @SerializedName("device_type")
    val deviceType: Int = 0,

    @SerializedName("category_id")
    val categoryId: Int = 0
)
