/*
 * Turns a lesson into a standalone XHTML page by converting each Markdown field to HTML with
 * commonmark and wrapping the result in a styled template. The lesson-level function gathers
 * localized section titles, the per-activity tables, and the colours and margins held by
 * MainPreferences, which it takes from Koin. It also inlines the MathJax script read from a raw
 * resource. Each activity becomes a numbered heading over a three-column table whose rows come
 * from splitting the teacher, student and presentation texts on hyphen runs.
 */
package com.zendafen.education.lesson.planner.lessonb.util

import android.content.Context
import com.zendafen.education.lesson.planner.lessonb.R
import com.zendafen.education.lesson.planner.lessonb.database.Lesson
import com.zendafen.education.lesson.planner.lessonb.database.LessonActivity
import com.zendafen.education.lesson.planner.lessonb.extension.toColorHexString
import com.zendafen.education.lesson.planner.lessonb.ui.activity.MainPreferences
import java.io.InputStreamReader
import org.commonmark.parser.Parser
import org.commonmark.renderer.html.HtmlRenderer
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Render Markdown to HTML.
 * */
fun String.toHtmlString(): String {
    // A new parser and renderer with default settings are built on every call, so each field is
    // converted on its own; an empty string renders to an empty string.
    val parser = Parser.builder().build()
    val document = parser.parse(this)
    val renderer = HtmlRenderer.builder().build()

    return renderer.render(document)
}

fun Context.getHtmlLessonPlan(koin: KoinComponent, lesson: Lesson): String {
    // The whole MathJax resource is read again for each page and placed inline in the script tag
    // below rather than linked.
    val mathjaxContent = getMathjaxContent(this)
    val nameHtml = lesson.name.toHtmlString()

    val general = getString(R.string.lesson_detail_activity_general)
    val activitiesTitle = getString(R.string.lesson_detail_activity_activities)
    val noteTitle = getString(R.string.lesson_detail_activity_note)

    val generalHtml = lesson.general.toHtmlString()
    // Positions start at 1 so activity headings nest under section 2: the third activity, index 2,
    // gets position 3 and the heading "2.3.".
    val activitiesHtml = lesson.activities.mapIndexed { index, lessonActivity ->
        getLessonActivityHtmlString(lessonActivity, index + 1)
    }.joinToString("\n")
    val noteHtml = lesson.note.toHtmlString()

    // MainPreferences is resolved from Koin on each call, so a definition for it must be
    // registered before any page is built.
    val mainPreferences = koin.get<MainPreferences>()
    val pdfTitleColor = mainPreferences.pdfTitleColor.toColorHexString()
    val pdfHeading1Color = mainPreferences.pdfHeading1Color.toColorHexString()
    val pdfHeading2Color = mainPreferences.pdfHeading2Color.toColorHexString()
    val pdfTableHeaderBackground = mainPreferences.tableHeaderBackground.toColorHexString()
    val pdfTableHeaderTextColor = mainPreferences.tableHeaderTextColor.toColorHexString()
    // The four margin values are written into the body CSS as centimetres.
    val marginSizes = mainPreferences.pdfPageMargin

    // trimIndent runs after interpolation, so lines of the inserted MathJax or activity HTML count
    // when the common indent is measured; a line with no leading space leaves the template's
    // indentation in place.
    return """
        <?xml version="1.0" encoding="UTF-8"?>
        <!DOCTYPE html PUBLIC "-//W3C//DTD XHTML 1.1 plus MathML 2.0//EN" "http://www.w3.org/Math/DTD/mathml2/xhtml-math11-f.dtd">
        <html xmlns="http://www.w3.org/1999/xhtml">
            <head profile="http://dublincore.org/documents/dcmi-terms/">
                <script src="https://polyfill.io/v3/polyfill.min.js?features=es6"></script>
                <script type="text/javascript">
                    $mathjaxContent
                </script>
                <style>
                    h1 {
                        color: $pdfTitleColor;
                    }
                    h2 {
                        color: $pdfHeading1Color;
                    }
                    h3 {
                        color: $pdfHeading2Color;
                    }
                    body {
                        margin-top: ${marginSizes.top}cm;
                        margin-bottom: ${marginSizes.bottom}cm;
                        margin-left: ${marginSizes.left}cm; 
                        margin-right: ${marginSizes.right}cm;
                        padding: 8pt;
                    }
                    table, td {
                        border: 1px solid black;
                        border-collapse: collapse;
                        vertical-align: top;
                    }
                    th {
                        border: 1px solid black;
                        border-collapse: collapse;
                        vertical-align: top;
                        background-color: $pdfTableHeaderBackground;
                        color: $pdfTableHeaderTextColor
                    }
                    tr {
                        page-break-inside: avoid;
                    }
                </style>
            </head>
            <body dir="ltr";>
                <h1 style="text-align: center;">
                $nameHtml
                <strong><br /></strong></h1>
                <h2>1. $general</h2>
                <p>$generalHtml</p>
                <h2>2. $activitiesTitle</h2>
                $activitiesHtml
                <h2>3. $noteTitle</h2>
                <p>$noteHtml</p>
            </body>
        </html>
    """.trimIndent()
}

/**
 * position is the 1-based number placed after "2." in the heading.
 */
fun Context.getLessonActivityHtmlString(lessonActivity: LessonActivity, position: Int): String {
    val name = lessonActivity.name
    val teacherTitle = getString(R.string.lesson_detail_activity_activity_teacher)
    val studentTitle = getString(R.string.lesson_detail_activity_activity_student)
    val presentationTitle = getString(R.string.lesson_detail_activity_activity_presentation)
    val noteTitle = getString(R.string.lesson_detail_activity_activity_note)

    // Each column is split on any run of three or more hyphens, even inside a line, and each piece
    // is rendered on its own; "a\n---\nb" gives two pieces and an empty text gives one empty
    // piece.
    val teacher = lessonActivity.teacherTask.split("-{3,}".toRegex()).map { it.toHtmlString() }
    val student = lessonActivity.studentTask.split("-{3,}".toRegex()).map { it.toHtmlString() }
    val presentation = lessonActivity.presentation.split("-{3,}".toRegex()).map { it.toHtmlString() }

    // Rows run to the longest column, and getOrElse fills shorter columns with empty cells: with
    // three teacher pieces and one student piece, rows two and three have empty student cells.
    return """
        <h3>2.$position. $name</h3>
        <table style="width: 100%" cellpadding="10px">
        <tbody>
            <tr>
                <th style="text-align: center; width: 30%;">
                    <strong>$teacherTitle</strong>
                </th>
                <th style="text-align: center; width: 30%;">
                    <strong>$studentTitle</strong>
                </th>
                <th style="text-align: center; width: 40%;">
                    <strong>$presentationTitle</strong>
                </th>
            </tr>
            
            ${(0 until maxOf(teacher.size, student.size, presentation.size)).joinToString("\n") { index ->
                """
            <tr>
                <td style="width: 30%;">
                    ${teacher.getOrElse(index) { "" }}
                </td>
                <td style="width: 30%;">
                    ${student.getOrElse(index) { "" }}
                </td>
                <td style="width: 40%;">
                    ${presentation.getOrElse(index) { "" }}
                </td>
            </tr>
        """.trimIndent()
            }}
        </tbody>
        </table>
        <p><strong>$noteTitle:</strong> ${lessonActivity.note.toHtmlString()}</p>
    """.trimIndent()
}

/**
 * Reads the full raw resource as UTF-8 text and closes the stream once the text has been read.
 */
fun getMathjaxContent(context: Context): String {
    val inputStream = context.resources.openRawResource(R.raw.mathjax)
    val data = InputStreamReader(inputStream, "UTF-8").readText()
    inputStream.close()
    return data
}
