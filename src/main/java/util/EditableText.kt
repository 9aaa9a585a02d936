package util

import android.text.Editable

/** The string as an Editable, as an edit field holds its text. */
fun String.newEditable(): Editable = Editable.Factory.getInstance().newEditable(this)
