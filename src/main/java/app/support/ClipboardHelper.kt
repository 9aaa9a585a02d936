/*
 * Wraps a Context to get the system clipboard service and to build plain-text ClipData from a
 * label and text.
 */
package app.support

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

class ClipboardHelper(private val context: Context) {

    fun getClipboardManager(): ClipboardManager {
        return context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    }

    fun createPlainTextClip(label: String, text: String): ClipData {
        return ClipData.newPlainText(label, text)
    }

}
