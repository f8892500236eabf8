/*
 * Gives typed access to the views of the inflated activity_settings layout: a toolbar, a container
 * for the settings fragment and a MaxAdView banner. Each inflate overload inflates the layout,
 * attaches it only when asked, and passes the root to bind. bind requires all three children and
 * builds the holder only when every lookup succeeds. The holder's fields are final, so its views
 * never change after construction.
 */
package com.zendafen.education.lesson.planner.lessonb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendafen.education.lesson.planner.lessonb.R;
import com.applovin.mediation.ads.MaxAdView;

/**
 * Binds activity_settings. settings is the container the settings fragment goes in; adView starts
 * hidden.
 */
public final class ActivitySettingsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaxAdView adView;

    @NonNull
    public final FrameLayout settings;

    @NonNull
    public final Toolbar toolbar;

    private ActivitySettingsBinding(@NonNull LinearLayout rootView, @NonNull MaxAdView adView,
            @NonNull FrameLayout settings, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.adView = adView;
        this.settings = settings;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes give no LayoutParams and the root stays
        // detached for the caller to place.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches; addView below does, and needs a non-null parent whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySettingsBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so after a break it names the first absent view in the
        // order adView, settings, toolbar. With adView absent, settings and toolbar are not
        // searched at all.
        missingId: {
            id = R.id.adView;
            // The result is cast to MaxAdView at this assignment, so a different view class under
            // this id throws ClassCastException instead of yielding null.
            MaxAdView adView = ViewBindings.findChildViewById(rootView, id);
            if (adView == null) {
                break missingId;
            }

            id = R.id.settings;
            FrameLayout settings = ViewBindings.findChildViewById(rootView, id);
            if (settings == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws ClassCastException.
            return new ActivitySettingsBinding((LinearLayout) rootView, adView, settings, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
