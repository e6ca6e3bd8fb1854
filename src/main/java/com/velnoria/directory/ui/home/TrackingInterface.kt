/*
 * Declares a single no-argument callback, callTracking, for implementers to supply.
 */
package com.velnoria.directory.ui.home

interface TrackingInterface {
    fun callTracking()
}
