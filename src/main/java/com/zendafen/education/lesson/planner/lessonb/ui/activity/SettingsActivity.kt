/*
 * Runs the app's settings screen. The activity inflates its view binding, sets the toolbar and
 * places a SettingsFragment in R.id.settings. For users who are not premium it also shows and
 * refreshes a banner ad. The fragment inflates R.xml.root_preferences, then attaches click
 * listeners that open color choosers, bottom-sheet text editors and a page-margin editor, and each
 * of these writes its result to the default SharedPreferences through editPreference. A theme
 * listener registered in onCreatePreferences switches the app-wide night mode when the theme key
 * changes, and it is unregistered in onDestroy.
 */
package com.zendafen.education.lesson.planner.lessonb.ui.activity

import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.color.colorChooser
import com.afollestad.materialdialogs.customview.customView
import com.zendafen.education.lesson.planner.lessonb.R
import com.zendafen.education.lesson.planner.lessonb.billing.PremiumData
import com.zendafen.education.lesson.planner.lessonb.bottomsheet.EditPageMarginBottomSheet
import com.zendafen.education.lesson.planner.lessonb.databinding.ActivitySettingsBinding
import com.zendafen.education.lesson.planner.lessonb.databinding.BtsEditFieldBinding
import com.zendafen.education.lesson.planner.lessonb.ui.activity.SettingsConstant.DEFAULT_LESSON_ACTIVITY_NAME
import com.zendafen.education.lesson.planner.lessonb.ui.activity.SettingsConstant.DEFAULT_LESSON_ACTIVITY_NOTE
import com.zendafen.education.lesson.planner.lessonb.ui.activity.SettingsConstant.DEFAULT_LESSON_ACTIVITY_PRESENTATION
import com.zendafen.education.lesson.planner.lessonb.ui.activity.SettingsConstant.DEFAULT_LESSON_ACTIVITY_STUDENT
import com.zendafen.education.lesson.planner.lessonb.ui.activity.SettingsConstant.DEFAULT_LESSON_ACTIVITY_TEACHER
import com.zendafen.education.lesson.planner.lessonb.ui.activity.SettingsConstant.DEFAULT_LESSON_GENERAL
import com.zendafen.education.lesson.planner.lessonb.ui.activity.SettingsConstant.DEFAULT_LESSON_NOTE
import com.zendafen.education.lesson.planner.lessonb.ui.activity.SettingsConstant.DEFAULT_SUBJECT_COLOR
import com.zendafen.education.lesson.planner.lessonb.ui.activity.SettingsConstant.EXPORT_PDF_CATEGORY
import com.zendafen.education.lesson.planner.lessonb.ui.activity.SettingsConstant.LESSON_THEME
import com.zendafen.education.lesson.planner.lessonb.ui.activity.SettingsConstant.LESSON_THEME_DARK
import com.zendafen.education.lesson.planner.lessonb.ui.activity.SettingsConstant.LESSON_THEME_LIGHT
import com.zendafen.education.lesson.planner.lessonb.ui.activity.SettingsConstant.PDF_HEADING_1_COLOR
import com.zendafen.education.lesson.planner.lessonb.ui.activity.SettingsConstant.PDF_HEADING_2_COLOR
import com.zendafen.education.lesson.planner.lessonb.ui.activity.SettingsConstant.PDF_PAGE_MARGIN
import com.zendafen.education.lesson.planner.lessonb.ui.activity.SettingsConstant.PDF_PAGE_MARGIN_BOTTOM
import com.zendafen.education.lesson.planner.lessonb.ui.activity.SettingsConstant.PDF_PAGE_MARGIN_LEFT
import com.zendafen.education.lesson.planner.lessonb.ui.activity.SettingsConstant.PDF_PAGE_MARGIN_RIGHT
import com.zendafen.education.lesson.planner.lessonb.ui.activity.SettingsConstant.PDF_PAGE_MARGIN_TOP
import com.zendafen.education.lesson.planner.lessonb.ui.activity.SettingsConstant.PDF_TABLE_HEADER_BACKGROUND
import com.zendafen.education.lesson.planner.lessonb.ui.activity.SettingsConstant.PDF_TABLE_HEADER_TEXT_COLOR
import com.zendafen.education.lesson.planner.lessonb.ui.activity.SettingsConstant.PDF_TITLE_COLOR
import com.zendafen.education.lesson.planner.lessonb.util.isTestLabDevices
import org.koin.android.ext.android.get

/**
 * Settings Activity for displaying user settings.
 */
class SettingsActivity : AppCompatActivity() {

    /**
     * Bound in onCreate before any view is touched; the toolbar and ad view are read from it.
     */
    private lateinit var activityLayout: ActivitySettingsBinding
    /**
     * Resolved from Koin when the activity is constructed, and checked once in onCreate to decide
     * whether an ad is shown.
     */
    private val premiumData: PremiumData = get()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityLayout = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(activityLayout.root)
        setSupportActionBar(activityLayout.toolbar)

        // Runs on every onCreate, so a recreated activity also gets a new fragment in place of the
        // one the fragment manager restored.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.settings, SettingsFragment())
            .commit()

        // Premium users keep the ad view as the layout defines it. For other users it is made
        // visible and auto-refresh starts, but an ad is requested only when isTestLabDevices
        // returns false for this activity.
        if (!premiumData.isPremium()) {
            activityLayout.adView.apply {
                this.visibility = View.VISIBLE
                this.startAutoRefresh()
                if (!isTestLabDevices(this@SettingsActivity)) {
                    this.loadAd()
                }
            }
        }
    }

    /**
     * Each setup step finds its preference by key and attaches a listener. A key missing from the
     * inflated tree is skipped by the ?.let guards instead of failing.
     */
    class SettingsFragment : PreferenceFragmentCompat() {

        // SharedPreferences holds its listeners weakly, so the fragment keeps the theme listener.
        private lateinit var themeListener: SharedPreferences.OnSharedPreferenceChangeListener

        /**
         * The XML must be inflated first, because every setup step below looks its preferences up
         * by key in that tree.
         */
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey)

            // General category
            setupGeneralCategory()

            // Default lesson plan
            setupDefaultLessonPlanCategory()

            // Export pdf
            setupExportPdfCategory()
        }

        private fun setupGeneralCategory() {
            PreferenceManager
                .getDefaultSharedPreferences(requireContext())
                .registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
                    when (key) {
                        // Only the theme key is handled; a change to any other key passes through
                        // the when with no effect.
                        LESSON_THEME -> {
                            // A missing value reads as LESSON_THEME_LIGHT, which leads to
                            // MODE_NIGHT_NO.
                            val selectedTheme = sharedPreferences.getString(LESSON_THEME, LESSON_THEME_LIGHT)
                            when (selectedTheme) {
                                // Only an exact match with LESSON_THEME_DARK selects night mode.
                                // Any other value, including null or "dark" in lower case, selects
                                // MODE_NIGHT_NO.
                                LESSON_THEME_DARK -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                                else -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                            }
                        }
                    }
                }.also { themeListener = it })

            // Default subject color
            val defaultSubjectColor = MainPreferences(requireContext()).defaultSubjectColor
            // The fallback color is read once, while the screen is set up, and is used only when
            // nothing is saved under the key yet.
            onColorPreferenceClicked(DEFAULT_SUBJECT_COLOR, defaultSubjectColor)
        }

        /**
         * Each lesson-plan text preference gets an editor whose fallback text is a string
         * resource, shown until a value has been saved under that key.
         */
        private fun setupDefaultLessonPlanCategory() {
            onDefaultLessonPlanPreferenceClicked(DEFAULT_LESSON_GENERAL, getString(R.string.lesson_detail_activity_general_default_text))
            onDefaultLessonPlanPreferenceClicked(DEFAULT_LESSON_ACTIVITY_NAME, getString(R.string.lesson_detail_activity_default_activity_name))
            onDefaultLessonPlanPreferenceClicked(DEFAULT_LESSON_ACTIVITY_TEACHER, getString(R.string.lesson_detail_activity_default_teacher_task))
            onDefaultLessonPlanPreferenceClicked(DEFAULT_LESSON_ACTIVITY_STUDENT, getString(R.string.lesson_detail_activity_default_student_task))
            onDefaultLessonPlanPreferenceClicked(DEFAULT_LESSON_ACTIVITY_PRESENTATION, getString(R.string.lesson_detail_activity_default_presentation))
            onDefaultLessonPlanPreferenceClicked(DEFAULT_LESSON_ACTIVITY_NOTE, getString(R.string.lesson_detail_activity_default_activity_note))
            onDefaultLessonPlanPreferenceClicked(DEFAULT_LESSON_NOTE, getString(R.string.lesson_detail_activity_note_default_text))
        }

        private fun setupExportPdfCategory() {
            // The whole PDF export category is hidden for non-premium users, but the click
            // listeners below are attached either way.
            val exportPdfCategory = findPreference<PreferenceCategory>(EXPORT_PDF_CATEGORY)
            exportPdfCategory?.let {
                // Uses its own Koin lookup, because premiumData is a member of the outer activity
                // and this nested fragment cannot reach it.
                it.isVisible = get<PremiumData>().isPremium()
            }

            // Supplies the fallback colors and the current margin handed to each editor.
            val preferences = get<MainPreferences>()

            onColorPreferenceClicked(PDF_TITLE_COLOR, preferences.pdfTitleColor)
            onColorPreferenceClicked(PDF_HEADING_1_COLOR, preferences.pdfHeading1Color)
            onColorPreferenceClicked(PDF_HEADING_2_COLOR, preferences.pdfHeading2Color)
            onColorPreferenceClicked(PDF_TABLE_HEADER_BACKGROUND, preferences.tableHeaderBackground)
            onColorPreferenceClicked(PDF_TABLE_HEADER_TEXT_COLOR, preferences.tableHeaderTextColor)
            findPreference<Preference>(PDF_PAGE_MARGIN)?.let {
                it.setOnPreferenceClickListener {
                    // preferences.pdfPageMargin is evaluated on each click. The callback receives
                    // a margin whose four sides are stored as separate float keys.
                    EditPageMarginBottomSheet(requireContext()).editPageMargin(
                        currentMargin = preferences.pdfPageMargin
                    ) { margin ->
                        editPreference {
                            // All four puts share one editor, so they are applied together in a
                            // single write.
                            putFloat(PDF_PAGE_MARGIN_TOP, margin.top)
                            putFloat(PDF_PAGE_MARGIN_BOTTOM, margin.bottom)
                            putFloat(PDF_PAGE_MARGIN_LEFT, margin.left)
                            putFloat(PDF_PAGE_MARGIN_RIGHT, margin.right)
                        }
                    }

                    // Returning true marks the click as handled; the other click listeners below
                    // do the same.
                    true
                }
            }
        }

        /**
         * Removes the same listener instance that setupGeneralCategory registered, so
         * onCreatePreferences must have set themeListener by now. This runs before
         * super.onDestroy, while the fragment is still attached and requireContext works.
         */
        override fun onDestroy() {
            PreferenceManager.getDefaultSharedPreferences(requireContext())
                .unregisterOnSharedPreferenceChangeListener(themeListener)
            super.onDestroy()
        }

        /**
         * Attaches a color chooser to the preference with this key and stores the picked color as
         * an Int under the same key.
         */
        private fun onColorPreferenceClicked(key: String, defaultColor: Int) {
            findPreference<Preference>(key)?.let {
                it.setOnPreferenceClickListener {
                    MaterialDialog(requireContext()).show {
                        title(R.string.main_activity_choose_subject_color)
                        // The preset swatches offered in the chooser come from R.array.color_list.
                        val subjectColor = resources.getIntArray(R.array.color_list)
                        // With allowCustomArgb, the chosen color may lie outside
                        // R.array.color_list. The stored Int is the full ARGB value.
                        // The saved color is read at click time; defaultColor applies when none is.
                        colorChooser(colors = subjectColor, initialSelection = PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultColor), allowCustomArgb = true) { _, color ->
                            editPreference {
                                putInt(key, color)
                            }
                        }
                    }

                    true
                }
            }
        }

        /**
         * Opens a bottom sheet whose text field is prefilled with the stored text, or with
         * defaultValue when nothing is stored. OK saves the field's text and Cancel leaves the
         * preference unchanged.
         */
        private fun onDefaultLessonPlanPreferenceClicked(key: String, defaultValue: String) {
            findPreference<Preference>(key)?.let {
                it.setOnPreferenceClickListener {
                    val currentValue = PreferenceManager
                        .getDefaultSharedPreferences(context)
                        .getString(key, defaultValue)
                    // A new binding is inflated for each click, so every sheet gets its own text
                    // field.
                    val binding = BtsEditFieldBinding.inflate(layoutInflater).apply {
                        textField.setText(currentValue)
                    }
                    MaterialDialog(requireContext(), BottomSheet()).show {
                        // it is the clicked Preference here, so the sheet takes that preference's
                        // title.
                        title(text = it.title.toString())
                        customView(view = binding.root)
                        positiveButton(R.string.all_ok_button) {
                            editPreference {
                                // An empty field saves an empty string. Because the key then
                                // exists, later reads return that empty string and not
                                // defaultValue.
                                putString(key, binding.textField.text.toString())
                            }
                        }
                        negativeButton(R.string.all_cancel_button)
                    }

                    true
                }
            }
        }

        /**
         * Every handler writes through here: the caller's puts run on one editor and are committed
         * with apply, which writes asynchronously.
         */
        private fun editPreference(action: SharedPreferences.Editor.() -> Unit) {
            val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
            action(editor)
            editor.apply()
        }
    }
}
