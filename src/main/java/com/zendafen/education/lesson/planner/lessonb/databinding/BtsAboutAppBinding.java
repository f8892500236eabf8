/*
 * Gives typed access to the views of the inflated bts_about_app layout: an information text and
 * two buttons. Each inflate overload inflates the layout, attaches it if asked, and passes the
 * root to bind. bind finds the three children in order and builds the holder only when all of them
 * exist, throwing with the first missing id otherwise. The fields are final, so the binding keeps
 * referring to the views it was created with.
 */
package com.zendafen.education.lesson.planner.lessonb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendafen.education.lesson.planner.lessonb.R;

/**
 * Binds bts_about_app: the app information text above the website and Facebook buttons.
 */
public final class BtsAboutAppBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView appInfoContent;

    @NonNull
    public final Button facebookButton;

    @NonNull
    public final Button websiteButton;

    private BtsAboutAppBinding(@NonNull LinearLayout rootView, @NonNull TextView appInfoContent,
            @NonNull Button facebookButton, @NonNull Button websiteButton) {
        this.rootView = rootView;
        this.appInfoContent = appInfoContent;
        this.facebookButton = facebookButton;
        this.websiteButton = websiteButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BtsAboutAppBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so no LayoutParams come from the root's layout_ attributes and the
        // caller decides where the view goes, for example as a sheet's content.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BtsAboutAppBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach; addView below does so only when requested, and then
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.bts_about_app, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BtsAboutAppBinding bind(@NonNull View rootView) {
        int id;
        // The search order is appInfoContent, facebookButton, websiteButton. If both buttons are
        // absent, id is left at R.id.facebookButton, so the message names only that one.
        missingId: {
            id = R.id.appInfoContent;
            TextView appInfoContent = ViewBindings.findChildViewById(rootView, id);
            if (appInfoContent == null) {
                break missingId;
            }

            id = R.id.facebookButton;
            // The result is cast to Button at this assignment, so a view of another class under
            // this id throws ClassCastException instead of returning null.
            Button facebookButton = ViewBindings.findChildViewById(rootView, id);
            if (facebookButton == null) {
                break missingId;
            }

            id = R.id.websiteButton;
            Button websiteButton = ViewBindings.findChildViewById(rootView, id);
            if (websiteButton == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout's root is not a LinearLayout.
            return new BtsAboutAppBinding((LinearLayout) rootView, appInfoContent, facebookButton,
                    websiteButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
