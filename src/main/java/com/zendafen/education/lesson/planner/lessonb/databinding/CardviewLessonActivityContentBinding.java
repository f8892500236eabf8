/*
 * Gives callers typed access to a lesson-activity card's title, content and its edit and expand
 * buttons. The layout's views are merged into a MaterialCardView that the caller supplies, so this
 * binding owns no root of its own and takes the card as its root. There is only the two-argument
 * inflate, which requires that card, and bind casts whatever root it gets to MaterialCardView
 * before it looks up the four child views.
 */
package com.zendafen.education.lesson.planner.lessonb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendafen.education.lesson.planner.lessonb.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Binds cardview_lesson_activity_content, a <merge> layout inflated into a card. The root is that
 * card, so cardView and getRoot() give the same MaterialCardView.
 */
public final class CardviewLessonActivityContentBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final MaterialCardView cardView;

    @NonNull
    public final TextView content;

    @NonNull
    public final ImageButton editButton;

    @NonNull
    public final ImageButton expandButton;

    @NonNull
    public final TextView title;

    /**
     * bind passes the same object for rootView and cardView.
     */
    private CardviewLessonActivityContentBinding(@NonNull MaterialCardView rootView,
            @NonNull MaterialCardView cardView, @NonNull TextView content,
            @NonNull ImageButton editButton, @NonNull ImageButton expandButton,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.content = content;
        this.editButton = editButton;
        this.expandButton = expandButton;
        this.title = title;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    /**
     * parent must be a MaterialCardView, because bind casts it; any other ViewGroup has already
     * received the inflated views by the time that cast throws ClassCastException.
     */
    @NonNull
    public static CardviewLessonActivityContentBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // The layout's root is a <merge>, so its views go straight into parent, which becomes
        // the root.
        inflater.inflate(R.layout.cardview_lesson_activity_content, parent);
        // With a non-null parent and no attach flag, inflate attaches the views and returns parent
        // itself, so passing parent makes the card the root that bind searches.
        return bind(parent);
    }

    @NonNull
    public static CardviewLessonActivityContentBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The card is the root, so it is cast rather than found by ID; the cast comes before
            // any lookup, so a wrong root type fails before a missing child is reported.
            final MaterialCardView cardView = (MaterialCardView) rootView;

            id = R.id.content;
            // Only views below the card are searched, so these IDs must belong to views that the
            // merge put inside it.
            TextView content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.editButton;
            ImageButton editButton = ViewBindings.findChildViewById(rootView, id);
            if (editButton == null) {
                break missingId;
            }

            id = R.id.expandButton;
            ImageButton expandButton = ViewBindings.findChildViewById(rootView, id);
            if (expandButton == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new CardviewLessonActivityContentBinding((MaterialCardView) rootView, cardView,
                    content, editButton, expandButton, title);
        }
        // id is the last lookup attempted, so the message names the first of content, editButton,
        // expandButton and title that is missing, in that order.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
