package com.velnoria.directory.ui.home

import com.velnoria.directory.model.TrackingResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Tracking is fire-and-forget: the reply and any failure are ignored.
 */
class TrackingCallback : Callback<TrackingResponse> {

    override fun onResponse(call: Call<TrackingResponse>, response: Response<TrackingResponse>) {
    }

    override fun onFailure(call: Call<TrackingResponse>, t: Throwable) {
    }
}
