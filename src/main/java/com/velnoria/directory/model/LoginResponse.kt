package com.velnoria.directory.model

import com.google.gson.annotations.SerializedName

/**
 * status 1 means the login was accepted.
 */
data class LoginResponse(
    @SerializedName("status")
    val status: Int = 0,

    @SerializedName("message")
    val message: String = ""
)
