/*
 * Contract whose export() the preview screen calls when its export menu option is chosen.
 */
package com.zendafen.education.lesson.planner.lessonb.ui.activity

interface Exportable {

    fun export()
}
