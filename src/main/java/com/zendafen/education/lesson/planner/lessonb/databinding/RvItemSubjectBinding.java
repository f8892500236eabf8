/*
 * Supplies the views of the rv_item_subject layout as fields: the MaterialCardView root, a
 * favourite icon, a more button, and text views for the subject name and description. Both inflate
 * methods create the hierarchy and pass it to bind, which can also wrap a view inflated elsewhere.
 * bind checks the four children in sequence, and the binding is built only if every one is
 * present. Otherwise it throws a NullPointerException naming the first missing ID.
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

public final class RvItemSubjectBinding implements ViewBinding {
    @NonNull
    private final com.google.android.material.card.MaterialCardView rootView;

    /**
     * Holds the root card again, the same reference getRoot returns.
     */
    @NonNull
    public final com.google.android.material.card.MaterialCardView cardView;

    @NonNull
    public final ImageView favouriteIcon;

    @NonNull
    public final ImageButton moreButton;

    @NonNull
    public final TextView subjectDescription;

    @NonNull
    public final TextView subjectName;

    private RvItemSubjectBinding(@NonNull com.google.android.material.card.MaterialCardView rootView,
            @NonNull com.google.android.material.card.MaterialCardView cardView,
            @NonNull ImageView favouriteIcon, @NonNull ImageButton moreButton,
            @NonNull TextView subjectDescription, @NonNull TextView subjectName) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.favouriteIcon = favouriteIcon;
        this.moreButton = moreButton;
        this.subjectDescription = subjectDescription;
        this.subjectName = subjectName;
    }

    @Override
    @NonNull
    public com.google.android.material.card.MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static RvItemSubjectBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the root is detached and its layout params are not built from
        // any parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RvItemSubjectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view. addView does so afterwards and requires parent to
        // be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.rv_item_subject, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RvItemSubjectBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The root is its own cardView, so it is cast rather than searched for. A root that is
            // not a MaterialCardView throws ClassCastException.
            final com.google.android.material.card.MaterialCardView cardView =
                    (com.google.android.material.card.MaterialCardView) rootView;

            // Order matters only for the error. With favouriteIcon and subjectName both missing,
            // id still holds favouriteIcon's ID at the break.
            id = R.id.favouriteIcon;
            ImageView favouriteIcon = ViewBindings.findChildViewById(rootView, id);
            if (favouriteIcon == null) {
                break missingId;
            }

            id = R.id.moreButton;
            ImageButton moreButton = ViewBindings.findChildViewById(rootView, id);
            if (moreButton == null) {
                break missingId;
            }

            id = R.id.subjectDescription;
            TextView subjectDescription = ViewBindings.findChildViewById(rootView, id);
            if (subjectDescription == null) {
                break missingId;
            }

            id = R.id.subjectName;
            TextView subjectName = ViewBindings.findChildViewById(rootView, id);
            if (subjectName == null) {
                break missingId;
            }

            return new RvItemSubjectBinding((com.google.android.material.card.MaterialCardView) rootView,
                    cardView, favouriteIcon, moreButton, subjectDescription, subjectName);
        }
        // Reached only through a break, with id naming the lookup that returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
