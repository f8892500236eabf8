/*
 * Gives typed access to the views of the inflated activity_lesson_detail layout, whose root is a
 * DrawerLayout holding a toolbar, a content container, a drawer slider and a floating button.
 * Either inflate overload inflates the layout, attaches it if asked, and hands the root to bind.
 * bind casts the root, then looks up four children in a fixed order and stops at the first absent
 * one. The constructor copies the found views into final fields, so the binding is fixed for its
 * lifetime.
 */
package com.zendafen.education.lesson.planner.lessonb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendafen.education.lesson.planner.lessonb.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView;

/**
 * Binds activity_lesson_detail. drawerLayout is the root itself; mainContent is the container the
 * lesson fragments replace each other in.
 */
public final class ActivityLessonDetailBinding implements ViewBinding {
    @NonNull
    private final DrawerLayout rootView;

    /**
     * Holds the same object as rootView, exposed under the layout's id so callers can open or
     * close the drawer through a named field.
     */
    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final FloatingActionButton fab;

    @NonNull
    public final FrameLayout mainContent;

    @NonNull
    public final MaterialDrawerSliderView navDrawer;

    @NonNull
    public final Toolbar toolbar;

    private ActivityLessonDetailBinding(@NonNull DrawerLayout rootView,
            @NonNull DrawerLayout drawerLayout, @NonNull FloatingActionButton fab,
            @NonNull FrameLayout mainContent, @NonNull MaterialDrawerSliderView navDrawer,
            @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.drawerLayout = drawerLayout;
        this.fab = fab;
        this.mainContent = mainContent;
        this.navDrawer = navDrawer;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLessonDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so no LayoutParams come from the root's layout_ attributes and
        // nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLessonDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // A parent, if given, only informs the inflation; attaching is done by addView below and
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_lesson_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLessonDetailBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The root is cast rather than looked up, because findChildViewById searches only
            // below the root's children and would never return the root itself. A root that is not
            // a DrawerLayout fails here with ClassCastException before any child is searched.
            final DrawerLayout drawerLayout = (DrawerLayout) rootView;

            // The order fab, mainContent, navDrawer, toolbar decides which id is reported. If fab
            // exists but mainContent and toolbar are both absent, the break at mainContent leaves
            // id as R.id.mainContent and toolbar is never checked.
            id = R.id.fab;
            FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
            if (fab == null) {
                break missingId;
            }

            id = R.id.mainContent;
            FrameLayout mainContent = ViewBindings.findChildViewById(rootView, id);
            if (mainContent == null) {
                break missingId;
            }

            id = R.id.navDrawer;
            MaterialDrawerSliderView navDrawer = ViewBindings.findChildViewById(rootView, id);
            if (navDrawer == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // rootView and drawerLayout receive the same object, so getRoot() and the drawerLayout
            // field stay interchangeable.
            return new ActivityLessonDetailBinding((DrawerLayout) rootView, drawerLayout, fab,
                    mainContent, navDrawer, toolbar);
        }
        // id still holds the value set just before the failed lookup, and getResourceName gives
        // its full name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
