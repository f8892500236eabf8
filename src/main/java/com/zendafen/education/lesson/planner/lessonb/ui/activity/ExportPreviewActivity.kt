/*
 * Shows a preview of a lesson export and lets the user export it from the toolbar menu. On
 * creation it reads the stored export type from AppStateManager through Koin and places either the
 * PDF or the Markdown preview fragment in the container. The menu adds one option with id 1.
 * Selecting it looks up whatever fragment sits in the container, casts it to Exportable and calls
 * export, so both preview fragments must implement that interface.
 */
package com.zendafen.education.lesson.planner.lessonb.ui.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.zendafen.education.lesson.planner.lessonb.R
import com.zendafen.education.lesson.planner.lessonb.databinding.ActivityExportPreviewBinding
import com.zendafen.education.lesson.planner.lessonb.ui.exportpreviewfragment.PreviewMarkdownFragment
import com.zendafen.education.lesson.planner.lessonb.ui.exportpreviewfragment.PreviewPdfFragment
import com.zendafen.education.lesson.planner.lessonb.util.AppStateManager
import org.koin.android.ext.android.get

class ExportPreviewActivity : AppCompatActivity() {

    /**
     * Set in onCreate before any other method reads it.
     */
    private lateinit var activityLayout: ActivityExportPreviewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityLayout = ActivityExportPreviewBinding.inflate(layoutInflater)
        setContentView(activityLayout.root)

        // The toolbar is made the action bar so the export option added in onCreateOptionsMenu
        // shows on it.
        setSupportActionBar(activityLayout.toolbar)


        setupFragment()
    }

    private fun setupFragment() {
        // The stored export type decides which preview fragment fills the container.
        when (get<AppStateManager>().lessonExportType) {
            AppStateManager.LessonExportType.EXPORT_PDF_FILE -> {
                supportFragmentManager.beginTransaction()
                    .replace(
                        activityLayout.fragment.id,
                        get<PreviewPdfFragment>()
                    ).commit()
            }

            AppStateManager.LessonExportType.EXPORT_MARKDOWN_FILE -> {
                supportFragmentManager.beginTransaction()
                    .replace(
                        activityLayout.fragment.id,
                        get<PreviewMarkdownFragment>()
                    )
                    .commit()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Item id 1 must match the id checked in onOptionsItemSelected.
        menu?.add(
            Menu.NONE,
            1,
            Menu.NONE, getString(R.string.export_preview_export_file_option)
        )
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            1 -> {
                // This finds the fragment that setupFragment placed in the same container.
                val fragment = supportFragmentManager.findFragmentById(activityLayout.fragment.id)
                (fragment as Exportable).export()
            }
        }
        // Every selection is reported as handled, including ids other than 1.
        return true
    }
}
