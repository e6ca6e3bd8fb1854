/*
 * Gson shape of a list of id and name pairs, read from the reply's data array.
 */
package com.velnoria.directory.model

import com.google.gson.annotations.SerializedName

data class ContractRegardingResponse(
    @SerializedName("data")
    val data: List<DataBean> = listOf()
) {
    data class DataBean(
        @SerializedName("id")
        val id: Int = 0,

        @SerializedName("name")
        val name: String = ""
    )
}
