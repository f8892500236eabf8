/*
 * Provides typed access to the rv_item_lesson_resources layout, a MaterialCardView root holding
 * resourceName, resourceNote and a resourceMoreButton. Inflating goes through bind, which takes
 * the card from the root by a cast and locates the three children one at a time. If any child is
 * absent, bind stops at it and throws a NullPointerException carrying its resource name.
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

public final class RvItemLessonResourcesBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    /**
     * The same instance as the private rootView, exposed under the name cardView.
     */
    @NonNull
    public final MaterialCardView cardView;

    @NonNull
    public final ImageButton resourceMoreButton;

    @NonNull
    public final TextView resourceName;

    @NonNull
    public final TextView resourceNote;

    private RvItemLessonResourcesBinding(@NonNull MaterialCardView rootView,
            @NonNull MaterialCardView cardView, @NonNull ImageButton resourceMoreButton,
            @NonNull TextView resourceName, @NonNull TextView resourceNote) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.resourceMoreButton = resourceMoreButton;
        this.resourceName = resourceName;
        this.resourceNote = resourceNote;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static RvItemLessonResourcesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RvItemLessonResourcesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Layout params come from parent when one is given, but the root is attached only through
        // addView below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.rv_item_lesson_resources, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RvItemLessonResourcesBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // This is a cast, not a lookup, since ViewBindings.findChildViewById searches only the
            // root's descendants. A root of another type throws ClassCastException here.
            final MaterialCardView cardView = (MaterialCardView) rootView;

            // The three lookups follow field order. For a layout missing both resourceName and
            // resourceNote, the message names resourceName only.
            id = R.id.resourceMoreButton;
            ImageButton resourceMoreButton = ViewBindings.findChildViewById(rootView, id);
            if (resourceMoreButton == null) {
                break missingId;
            }

            id = R.id.resourceName;
            TextView resourceName = ViewBindings.findChildViewById(rootView, id);
            if (resourceName == null) {
                break missingId;
            }

            id = R.id.resourceNote;
            TextView resourceNote = ViewBindings.findChildViewById(rootView, id);
            if (resourceNote == null) {
                break missingId;
            }

            return new RvItemLessonResourcesBinding((MaterialCardView) rootView, cardView,
                    resourceMoreButton, resourceName, resourceNote);
        }
        // getResourceName turns the ID held in id into a readable name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
