/*
 * Formats a color Int as "#RRGGBB", dropping alpha: 0xFF112233 gives "#112233".
 */
package com.zendafen.education.lesson.planner.lessonb.extension

fun Int.toColorHexString() = String.format("#%06X", 0xFFFFFF and this)
