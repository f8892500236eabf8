/*
 * Wraps the rv_item_lesson_activity_mini layout, whose root is a MaterialCardView, and exposes its
 * dragButton and lessonActivityTitle children. Both inflate overloads funnel into bind, which
 * finds the two children and either builds the binding or throws a NullPointerException naming the
 * first one absent.
 */
package com.zendafen.education.lesson.planner.lessonb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendafen.education.lesson.planner.lessonb.R;
import com.google.android.material.card.MaterialCardView;

public final class RvItemLessonActivityMiniBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final ImageButton dragButton;

    @NonNull
    public final TextView lessonActivityTitle;

    private RvItemLessonActivityMiniBinding(@NonNull MaterialCardView rootView,
            @NonNull ImageButton dragButton, @NonNull TextView lessonActivityTitle) {
        this.rootView = rootView;
        this.dragButton = dragButton;
        this.lessonActivityTitle = lessonActivityTitle;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static RvItemLessonActivityMiniBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent the root is inflated detached and gets no layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RvItemLessonActivityMiniBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent here lets its LayoutParams apply even though the inflater does not attach
        // the view. A true attachToParent with a null parent fails at addView.
        View root = inflater.inflate(R.layout.rv_item_lesson_activity_mini, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RvItemLessonActivityMiniBinding bind(@NonNull View rootView) {
        int id;
        // dragButton is checked before lessonActivityTitle, so if both are missing only
        // dragButton's ID appears in the message.
        missingId: {
            id = R.id.dragButton;
            ImageButton dragButton = ViewBindings.findChildViewById(rootView, id);
            if (dragButton == null) {
                break missingId;
            }

            id = R.id.lessonActivityTitle;
            TextView lessonActivityTitle = ViewBindings.findChildViewById(rootView, id);
            if (lessonActivityTitle == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if the given view is not a MaterialCardView.
            return new RvItemLessonActivityMiniBinding((MaterialCardView) rootView, dragButton,
                    lessonActivityTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
