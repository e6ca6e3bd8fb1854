package com.velnoria.directory.utils

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView

/**
 * A picker: a tap lists the items; the one the user picks is shown, kept in selectedPos and
 * reported to the listener. Nothing is reported until the user picks.
 */
class MySpinnerView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    interface Listener {
        fun onItemSelected()
    }

    var selectedPos = 0
    private var items: ArrayList<String> = ArrayList()
    private var listener: Listener? = null

    init {
        setOnClickListener {
            AlertDialog.Builder(context)
                .setItems(items.toTypedArray()) { _, which ->
                    selectedPos = which
                    text = items[which]
                    listener?.onItemSelected()
                }.show()
        }
    }

    fun setList(list: ArrayList<String>) {
        items = list
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }
}
