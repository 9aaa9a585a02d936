package viewutils

import android.widget.EditText

/** Empties the field and drops its error. */
fun EditText.resetInputState() {
    setText("")
    error = null
}

/** Redraws the field for its current (emptied) state. */
fun EditText.applyInputState() = refreshDrawableState()
