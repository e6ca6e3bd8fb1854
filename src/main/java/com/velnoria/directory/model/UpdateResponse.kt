/*
 * Gson shape of the version reply; version_code is compared with the installed versionCode.
 */
package com.velnoria.directory.model

import com.google.gson.annotations.SerializedName

data class UpdateResponse(
    @SerializedName("version_code")
    val version_code: Int = 0
)
