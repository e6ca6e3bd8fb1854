package com.velnoria.directory.utils

import android.os.Build
import android.text.Layout
import android.widget.TextView

object JustifiedTextView {

    /**
     * Justifies the view's text between word gaps; Android offers this from API 26 on.
     */
    fun justify(textView: TextView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            textView.justificationMode = Layout.JUSTIFICATION_MODE_INTER_WORD
        }
    }
}
