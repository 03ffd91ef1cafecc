/*
 * Shared click listener that does nothing when its view is tapped.
 */
package com.md.yleducationuser

import android.view.View

object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {

    }
}
