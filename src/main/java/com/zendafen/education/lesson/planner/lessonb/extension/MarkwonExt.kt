/*
 * Builds a Markwon renderer with the LaTeX math plugin, with formula text sized at 14sp turned
 * into pixels for this context.
 */
package com.zendafen.education.lesson.planner.lessonb.extension

import android.content.Context
import com.zendafen.education.lesson.planner.lessonb.util.spToPx
import io.noties.markwon.Markwon
import io.noties.markwon.ext.latex.JLatexMathPlugin

fun Context.getMarkwon(): Markwon {
    return Markwon.builder(this)
        .usePlugin(JLatexMathPlugin.create(spToPx(14f).toFloat()))
        .build()
}
