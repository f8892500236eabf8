/*
 * Binds the rv_item_lesson layout: a MaterialCardView root plus a favourite icon, the lesson name,
 * the introduction text and a more button. The inflate overloads create the view hierarchy and
 * hand it to bind, and bind can also be called directly on a view from that layout. bind casts the
 * root, then looks up four children in turn. It throws a NullPointerException with the resource
 * name of the first child it cannot find.
 */
package com.zendafen.education.lesson.planner.lessonb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendafen.education.lesson.planner.lessonb.R;
import com.google.android.material.card.MaterialCardView;

public final class RvItemLessonBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    /**
     * Refers to the same object as rootView, giving public access to the root card that getRoot
     * also returns.
     */
    @NonNull
    public final MaterialCardView cardView;

    @NonNull
    public final ImageView favouriteIcon;

    @NonNull
    public final TextView lessonIntroduction;

    @NonNull
    public final ImageButton lessonMoreButton;

    @NonNull
    public final TextView lessonName;

    private RvItemLessonBinding(@NonNull MaterialCardView rootView,
            @NonNull MaterialCardView cardView, @NonNull ImageView favouriteIcon,
            @NonNull TextView lessonIntroduction, @NonNull ImageButton lessonMoreButton,
            @NonNull TextView lessonName) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.favouriteIcon = favouriteIcon;
        this.lessonIntroduction = lessonIntroduction;
        this.lessonMoreButton = lessonMoreButton;
        this.lessonName = lessonName;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static RvItemLessonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RvItemLessonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated detached. When attachToParent is true, parent must be non-null for
        // addView below.
        View root = inflater.inflate(R.layout.rv_item_lesson, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RvItemLessonBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The card is the root itself, not a child, so it is taken by a cast.
            // findChildViewById only searches below the root and would not return it.
            final MaterialCardView cardView = (MaterialCardView) rootView;

            // This is the first of four lookups. id is updated before each one so the error path
            // can name whichever view was absent.
            id = R.id.favouriteIcon;
            ImageView favouriteIcon = ViewBindings.findChildViewById(rootView, id);
            if (favouriteIcon == null) {
                break missingId;
            }

            id = R.id.lessonIntroduction;
            TextView lessonIntroduction = ViewBindings.findChildViewById(rootView, id);
            if (lessonIntroduction == null) {
                break missingId;
            }

            id = R.id.lessonMoreButton;
            ImageButton lessonMoreButton = ViewBindings.findChildViewById(rootView, id);
            if (lessonMoreButton == null) {
                break missingId;
            }

            id = R.id.lessonName;
            TextView lessonName = ViewBindings.findChildViewById(rootView, id);
            if (lessonName == null) {
                break missingId;
            }

            return new RvItemLessonBinding((MaterialCardView) rootView, cardView, favouriteIcon,
                    lessonIntroduction, lessonMoreButton, lessonName);
        }
        // Converts the failing integer ID to its full resource name so the exception says which
        // view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
