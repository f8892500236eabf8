/*
 * Lets a host hand its floating action button to code that needs it.
 */
package com.zendafen.education.lesson.planner.lessonb.ui.activity

import com.google.android.material.floatingactionbutton.FloatingActionButton

interface LessonDetailCallBack {
    val floatingActionButton: FloatingActionButton
}
