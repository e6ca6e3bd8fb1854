/*
 * Initialises Realm once per process, before any activity starts.
 */
package com.velnoria.directory

import android.app.Application
import io.realm.Realm

class DirectoryApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        Realm.init(this)
    }
}
