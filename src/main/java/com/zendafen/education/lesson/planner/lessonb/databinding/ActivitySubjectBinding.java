/*
 * Gives typed access to the views of the inflated activity_subject layout: a toolbar, search bar,
 * list, message text and floating button inside a CoordinatorLayout root. The two inflate
 * overloads inflate the layout, attach it only when asked, and hand the root to bind. bind looks
 * up the five required children in a fixed order and throws on the first absent one. Otherwise the
 * private constructor stores each view in a final field. getRoot returns the CoordinatorLayout
 * type directly, so callers need no cast.
 */
package com.zendafen.education.lesson.planner.lessonb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendafen.education.lesson.planner.lessonb.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mancj.materialsearchbar.MaterialSearchBar;

/**
 * Binds activity_subject. Its root is a CoordinatorLayout, which snackbars made on it attach to.
 */
public final class ActivitySubjectBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final FloatingActionButton fab;

    @NonNull
    public final TextView message;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final MaterialSearchBar searchBar;

    @NonNull
    public final Toolbar toolbar;

    private ActivitySubjectBinding(@NonNull CoordinatorLayout rootView,
            @NonNull FloatingActionButton fab, @NonNull TextView message,
            @NonNull RecyclerView recyclerView, @NonNull MaterialSearchBar searchBar,
            @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.fab = fab;
        this.message = message;
        this.recyclerView = recyclerView;
        this.searchBar = searchBar;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySubjectBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root's layout_ attributes produce no LayoutParams and the view
        // stays detached until the caller sets it as content.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySubjectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment happens only through addView below, which needs a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_subject, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySubjectBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order fab, message, recyclerView, searchBar, toolbar, and id is
        // assigned before each. If message is absent, id stays R.id.message and recyclerView,
        // searchBar and toolbar are skipped.
        missingId: {
            id = R.id.fab;
            // findChildViewById searches below the root's direct children, and its result is cast
            // to FloatingActionButton at this assignment. A view of another class under this id
            // throws ClassCastException rather than counting as missing.
            FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
            if (fab == null) {
                break missingId;
            }

            id = R.id.message;
            TextView message = ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.searchBar;
            MaterialSearchBar searchBar = ViewBindings.findChildViewById(rootView, id);
            if (searchBar == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root cast requires a CoordinatorLayout at the top of the layout and throws
            // ClassCastException otherwise.
            return new ActivitySubjectBinding((CoordinatorLayout) rootView, fab, message,
                    recyclerView, searchBar, toolbar);
        }
        // getResourceName turns the int id left after the failed lookup into its package:id/name
        // form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
