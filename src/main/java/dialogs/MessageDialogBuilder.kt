package dialogs

import android.app.AlertDialog
import android.content.DialogInterface

/** A message dialog on an AlertDialog.Builder: the message by resource id (none when null) and one button. */
class MessageDialogBuilder(private val builder: AlertDialog.Builder) {

    fun setMessageResId(messageResId: Int?): MessageDialogBuilder {
        messageResId?.let { builder.setMessage(it) }
        return this
    }

    fun setPositiveButton(textResId: Int, listener: DialogInterface.OnClickListener): MessageDialogBuilder {
        builder.setPositiveButton(textResId, listener)
        return this
    }

    fun show(): AlertDialog = builder.show()
}
