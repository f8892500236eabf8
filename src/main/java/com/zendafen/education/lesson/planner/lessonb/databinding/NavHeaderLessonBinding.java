/*
 * Gives callers typed access to the two TextViews of the lesson drawer's header. inflate builds
 * nav_header_lesson and hands its root to bind, which finds lessonNameTextViewHeader and
 * subjectNameTextViewHeader below the root. It then returns them with the root cast to
 * LinearLayout in a binding whose fields never change. If either view is missing, bind throws a
 * NullPointerException naming the first one it failed to find, checking the lesson name first.
 */
package com.zendafen.education.lesson.planner.lessonb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendafen.education.lesson.planner.lessonb.R;

/**
 * Binds nav_header_lesson, the lesson drawer's header: the subject name above the lesson name.
 */
public final class NavHeaderLessonBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView lessonNameTextViewHeader;

    @NonNull
    public final TextView subjectNameTextViewHeader;

    private NavHeaderLessonBinding(@NonNull LinearLayout rootView,
            @NonNull TextView lessonNameTextViewHeader,
            @NonNull TextView subjectNameTextViewHeader) {
        this.rootView = rootView;
        this.lessonNameTextViewHeader = lessonNameTextViewHeader;
        this.subjectNameTextViewHeader = subjectNameTextViewHeader;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NavHeaderLessonBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the header's layout_ attributes are not applied until a caller, such
        // as the drawer, adds it to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NavHeaderLessonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false returns the header's own LinearLayout rather than parent; addView attaches it only
        // when asked.
        View root = inflater.inflate(R.layout.nav_header_lesson, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NavHeaderLessonBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The lesson name is checked before the subject name, so when both are missing, the
            // error names the lesson name's ID.
            id = R.id.lessonNameTextViewHeader;
            TextView lessonNameTextViewHeader = ViewBindings.findChildViewById(rootView, id);
            if (lessonNameTextViewHeader == null) {
                break missingId;
            }

            id = R.id.subjectNameTextViewHeader;
            TextView subjectNameTextViewHeader = ViewBindings.findChildViewById(rootView, id);
            if (subjectNameTextViewHeader == null) {
                break missingId;
            }

            // A root that is not a LinearLayout throws ClassCastException here, once both
            // TextViews have been found.
            return new NavHeaderLessonBinding((LinearLayout) rootView, lessonNameTextViewHeader,
                    subjectNameTextViewHeader);
        }
        // id still holds the failed lookup's ID, which is turned into its full resource name for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
