/*
 * Shared, stateless dialog button listener that cancels the dialog whose button was pressed,
 * whichever button that was.
 */
package com.raltalor.purple.android.commons.view

import android.content.DialogInterface

internal object CancelOnClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.cancel()
    }
}
