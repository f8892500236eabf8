/*
 * Sets up process-wide services before any activity runs. attachBaseContext installs MultiDex
 * first; onCreate then initialises Realm, starts Koin with appInject and picks the default night
 * mode from the saved theme. appInject registers shared instances for the database, premium data,
 * preferences and app state. It also registers view models whose get() arguments Koin fills from
 * those definitions, and factories that build fragments.
 */
package com.zendafen.education.lesson.planner.lessonb.application

import android.app.Application
import android.content.Context
import android.support.multidex.MultiDex

import androidx.appcompat.app.AppCompatDelegate

import com.zendafen.education.lesson.planner.lessonb.billing.PremiumData
import com.zendafen.education.lesson.planner.lessonb.database.SubjectDatabase
import com.zendafen.education.lesson.planner.lessonb.ui.activity.LessonActivityOrderViewModel
import com.zendafen.education.lesson.planner.lessonb.ui.activity.LessonDetailViewModel
import com.zendafen.education.lesson.planner.lessonb.ui.activity.MainPreferences
import com.zendafen.education.lesson.planner.lessonb.ui.activity.MainViewModel
import com.zendafen.education.lesson.planner.lessonb.ui.activity.SubjectViewModel
import com.zendafen.education.lesson.planner.lessonb.ui.exportpreviewfragment.PreviewMarkdownFragment
import com.zendafen.education.lesson.planner.lessonb.ui.exportpreviewfragment.PreviewMarkdownViewModel
import com.zendafen.education.lesson.planner.lessonb.ui.exportpreviewfragment.PreviewPdfFragment
import com.zendafen.education.lesson.planner.lessonb.ui.exportpreviewfragment.PreviewPdfViewModel
import com.zendafen.education.lesson.planner.lessonb.ui.lessondetailfragment.GeneralFragment
import com.zendafen.education.lesson.planner.lessonb.ui.lessondetailfragment.GeneralViewModel
import com.zendafen.education.lesson.planner.lessonb.ui.lessondetailfragment.LessonActivityFragment
import com.zendafen.education.lesson.planner.lessonb.ui.lessondetailfragment.LessonActivityViewModel
import com.zendafen.education.lesson.planner.lessonb.ui.lessondetailfragment.LessonResourcesFragment
import com.zendafen.education.lesson.planner.lessonb.ui.lessondetailfragment.LessonResourcesViewModel
import com.zendafen.education.lesson.planner.lessonb.ui.lessondetailfragment.NoteFragment
import com.zendafen.education.lesson.planner.lessonb.ui.lessondetailfragment.NoteViewModel
import com.zendafen.education.lesson.planner.lessonb.util.AppStateManager

import io.realm.Realm

import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module

class MainApplication : Application() {

    override fun onCreate() {

        super.onCreate()

        // Realm must be initialised before any Realm instance is opened, so it runs ahead of
        // startKoin and of anything Koin later creates.
        Realm.init(this)

        startKoin {
            androidContext(this@MainApplication)
            // appInject is a property initialised during construction, so it already holds the
            // module by the time onCreate passes it here.
            modules(appInject)
        }

        // THEME_DARK selects dark mode and any other value light. This is set before any activity
        // starts so the first screen opens in the right mode. This MainPreferences is separate
        // from the Koin single.
        if (MainPreferences(this).theme == MainPreferences.THEME_DARK) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }


    }

    /**
     * A single is created on first request and then reused for the life of the Koin container,
     * while a viewModel entry is kept for as long as the ViewModelStore of the activity or
     * fragment that asks for it.
     */
    val appInject = module {

        // Database
        single { SubjectDatabase() }

        // Shared Preferences
        single { PremiumData() }
        single { MainPreferences(context = androidContext()) }

        single { AppStateManager(context = androidContext()) }

        // MainActivity and SubjectActivity
        viewModel { MainViewModel(get(),androidApplication()) }
        viewModel { SubjectViewModel(get(),androidApplication()) }

        //LessonActivity
        viewModel { LessonDetailViewModel(get(),androidApplication()) }
        viewModel { LessonActivityOrderViewModel(get()) }

        //LessonDetailFragment
        viewModel { GeneralViewModel(get()) }

        // The arguments are in the opposite order to the other view models, with the application
        // first.
        viewModel { LessonActivityViewModel(androidApplication(),get()) }

        viewModel { LessonResourcesViewModel(get()) }
        viewModel { NoteViewModel(get()) }

        viewModel { PreviewPdfViewModel(get(),androidApplication()) }
        viewModel { PreviewMarkdownViewModel(get(),androidApplication()) }

        // A factory builds a new fragment on every request, so a caller that needs the same
        // instance again must keep its own reference.
        factory{ GeneralFragment() }
        factory{ LessonActivityFragment() }
        factory{ LessonResourcesFragment() }
        factory{ NoteFragment()}

        //Export Preview Fragment
        factory{ PreviewPdfFragment()}
        factory{ PreviewMarkdownFragment()}

    }

    /**
     * attachBaseContext runs before onCreate, so MultiDex is in place before the Realm and Koin
     * classes are loaded.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

}
