/*
 * Gson shape of the sidebar reply; only its about text is read.
 */
package com.velnoria.directory.model

import com.google.gson.annotations.SerializedName

data class LeftSidebarResponse(
    @SerializedName("about")
    val about: String = ""
)
