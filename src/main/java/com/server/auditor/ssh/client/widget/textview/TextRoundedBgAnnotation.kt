package com.server.auditor.ssh.client.widget.textview

import android.graphics.drawable.Drawable
import android.text.Annotation

/**
 * Marks a run of text (a snippet variable) that RoundedBgSpanRenderer draws on a rounded
 * background; per-span drawables and fill override the renderer's defaults when set.
 */
class TextRoundedBgAnnotation(
    var drawable: Drawable? = null,
    var drawableLeft: Drawable? = null,
    var drawableMid: Drawable? = null,
    var drawableRight: Drawable? = null,
    var backgroundColor: Int? = null
) : Annotation("rounded", "rounded")
