/*
 * Turns the rv_item_lesson_activity layout into typed references: a ConstraintLayout root, the
 * activityName text, a deleteButton, and four LessonActivityContent views for note, presentation,
 * student and teacher content. Callers can inflate through either overload, which routes into
 * bind, or call bind on a view they already have. bind resolves the six children in a fixed order
 * and builds the object only when all of them are found. A missing child stops the search and
 * raises a NullPointerException naming that ID.
 */
package com.zendafen.education.lesson.planner.lessonb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendafen.education.lesson.planner.lessonb.R;
import com.zendafen.education.lesson.planner.lessonb.customview.LessonActivityContent;

public final class RvItemLessonActivityBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView activityName;

    @NonNull
    public final ImageButton deleteButton;

    /**
     * Four fields share the LessonActivityContent type, so they are told apart only by their IDs
     * in the layout.
     */
    @NonNull
    public final LessonActivityContent noteContent;

    @NonNull
    public final LessonActivityContent presentationContent;

    @NonNull
    public final LessonActivityContent studentContent;

    @NonNull
    public final LessonActivityContent teacherContent;

    private RvItemLessonActivityBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView activityName, @NonNull ImageButton deleteButton,
            @NonNull LessonActivityContent noteContent,
            @NonNull LessonActivityContent presentationContent,
            @NonNull LessonActivityContent studentContent,
            @NonNull LessonActivityContent teacherContent) {
        this.rootView = rootView;
        this.activityName = activityName;
        this.deleteButton = deleteButton;
        this.noteContent = noteContent;
        this.presentationContent = presentationContent;
        this.studentContent = studentContent;
        this.teacherContent = teacherContent;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RvItemLessonActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root gets no parent layout params and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RvItemLessonActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here. Attaching, when asked for, is done by addView below,
        // which needs a non-null parent.
        View root = inflater.inflate(R.layout.rv_item_lesson_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RvItemLessonActivityBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order of the constructor's parameters. The first one that returns
        // null ends the block with id still set to that view's ID, so only the first missing view
        // is reported.
        missingId: {
            id = R.id.activityName;
            TextView activityName = ViewBindings.findChildViewById(rootView, id);
            if (activityName == null) {
                break missingId;
            }

            id = R.id.deleteButton;
            ImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
            if (deleteButton == null) {
                break missingId;
            }

            id = R.id.noteContent;
            LessonActivityContent noteContent = ViewBindings.findChildViewById(rootView, id);
            if (noteContent == null) {
                break missingId;
            }

            id = R.id.presentationContent;
            LessonActivityContent presentationContent = ViewBindings.findChildViewById(rootView, id);
            if (presentationContent == null) {
                break missingId;
            }

            id = R.id.studentContent;
            LessonActivityContent studentContent = ViewBindings.findChildViewById(rootView, id);
            if (studentContent == null) {
                break missingId;
            }

            id = R.id.teacherContent;
            LessonActivityContent teacherContent = ViewBindings.findChildViewById(rootView, id);
            if (teacherContent == null) {
                break missingId;
            }

            // The cast assumes the root of the passed view is a ConstraintLayout. Any other root
            // type throws ClassCastException, even after all six children were found.
            return new RvItemLessonActivityBinding((ConstraintLayout) rootView, activityName,
                    deleteButton, noteContent, presentationContent, studentContent, teacherContent);
        }
        // getResourceName gives the full package:type/name form of the ID for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
