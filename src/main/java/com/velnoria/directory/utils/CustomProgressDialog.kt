/*
 * A dialog with no title and a transparent background that cannot be cancelled, showing the
 * progress layout. Show and hide check isShowing first, so repeated calls have no further effect
 * and hiding an unshown dialog does nothing.
 */
package com.velnoria.directory.utils

import android.app.Dialog
import android.content.Context
import android.view.Window
import com.velnoria.directory.R

class CustomProgressDialog(context: Context) {

    private val dialog = Dialog(context)

    init {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_progress)
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    fun showDialog() {
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    fun hideDialog() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
