/*
 * Generic View extensions that set visibility to VISIBLE, INVISIBLE or GONE, callable only inside
 * this file.
 */
package com.md.base

import android.view.View

private fun <T : View> T.visible() {
    this.visibility = View.VISIBLE
}

private fun <T : View> T.invisible() {
    this.visibility = View.INVISIBLE
}

private fun <T : View> T.gone() {
    this.visibility = View.GONE
}
