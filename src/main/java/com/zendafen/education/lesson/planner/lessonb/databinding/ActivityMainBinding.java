/*
 * Gives typed access to the views of the inflated activity_main layout: a DrawerLayout root with a
 * toolbar, search bar, list, empty-state text, floating button and drawer slider. The inflate
 * overloads inflate the layout, optionally attach it, and call bind. bind casts the root to
 * DrawerLayout and then finds six required children one by one, throwing on the first absent one.
 * The private constructor stores every view in a final field, so callers read views from the
 * returned object and never search the hierarchy again.
 */
package com.zendafen.education.lesson.planner.lessonb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendafen.education.lesson.planner.lessonb.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mancj.materialsearchbar.MaterialSearchBar;
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView;

/**
 * Binds activity_main. The DrawerLayout is the layout's root, so drawerLayout and getRoot() give
 * the same view; navDrawer is its drawer.
 */
public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    private final DrawerLayout rootView;

    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final TextView emptyMessage;

    @NonNull
    public final FloatingActionButton fab;

    @NonNull
    public final MaterialDrawerSliderView navDrawer;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final MaterialSearchBar searchBar;

    @NonNull
    public final Toolbar toolbar;

    private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout,
            @NonNull TextView emptyMessage, @NonNull FloatingActionButton fab,
            @NonNull MaterialDrawerSliderView navDrawer, @NonNull RecyclerView recyclerView,
            @NonNull MaterialSearchBar searchBar, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.drawerLayout = drawerLayout;
        this.emptyMessage = emptyMessage;
        this.fab = fab;
        this.navDrawer = navDrawer;
        this.recyclerView = recyclerView;
        this.searchBar = searchBar;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and no attachment, the usual form for an activity that then passes
        // getRoot() to setContentView.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; addView below attaches the root once.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        // attachToParent true needs a non-null parent, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind does all validation, so both inflate paths fail the same way when the layout lacks
        // a required view.
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The DrawerLayout is taken from the root by casting, because findChildViewById only
            // searches below the root's children. A root of another type throws ClassCastException
            // here, before any id is checked.
            final DrawerLayout drawerLayout = (DrawerLayout) rootView;

            // Checks run in the order emptyMessage, fab, navDrawer, recyclerView, searchBar,
            // toolbar, each setting id first. If only searchBar and toolbar were absent, the break
            // at searchBar leaves id as R.id.searchBar, so that is the only name in the message.
            id = R.id.emptyMessage;
            // The generic return is cast to TextView at this assignment, so a view of an unrelated
            // class with this id raises ClassCastException rather than being treated as missing.
            TextView emptyMessage = ViewBindings.findChildViewById(rootView, id);
            if (emptyMessage == null) {
                break missingId;
            }

            id = R.id.fab;
            FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
            if (fab == null) {
                break missingId;
            }

            id = R.id.navDrawer;
            MaterialDrawerSliderView navDrawer = ViewBindings.findChildViewById(rootView, id);
            if (navDrawer == null) {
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

            // The same DrawerLayout fills both rootView and drawerLayout, which is why getRoot()
            // and drawerLayout give one view.
            return new ActivityMainBinding((DrawerLayout) rootView, drawerLayout, emptyMessage, fab,
                    navDrawer, recyclerView, searchBar, toolbar);
        }
        // getResourceName maps the int id to its package:id/name form so the exception names the
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
