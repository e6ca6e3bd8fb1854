/*
 * Carries only device_type for Gson, which defaults to 0 when not given.
 */
package com.velnoria.directory.model

import com.google.gson.annotations.SerializedName

data class CommonRequest(
    @SerializedName("device_type")
    val deviceType: Int = 0
)
