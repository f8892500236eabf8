/*
 * Holds four PDF page margins, with defaults matching MainPreferences' fallbacks.
 */
package com.zendafen.education.lesson.planner.lessonb.ui.activity

data class PdfPageMargin(val top: Float = 2.0f,
                         val bottom: Float = 2.0f,
                         val left: Float = 3.0f,
                         val right: Float = 1.5f)
