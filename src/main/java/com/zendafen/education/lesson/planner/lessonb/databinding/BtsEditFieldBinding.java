/*
 * Gives typed access to the views of the inflated bts_edit_field layout: an editable field and its
 * input layout. The inflate overloads inflate the layout, attach it only on request, and delegate
 * to bind. bind resolves both children or throws with the id of the first one missing, then stores
 * them in final fields through the private constructor.
 */
package com.zendafen.education.lesson.planner.lessonb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendafen.education.lesson.planner.lessonb.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binds bts_edit_field: one text field in its TextInputLayout.
 */
public final class BtsEditFieldBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextInputEditText textField;

    @NonNull
    public final TextInputLayout textInputLayout;

    private BtsEditFieldBinding(@NonNull LinearLayout rootView,
            @NonNull TextInputEditText textField, @NonNull TextInputLayout textInputLayout) {
        this.rootView = rootView;
        this.textField = textField;
        this.textInputLayout = textInputLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BtsEditFieldBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent nothing is attached, and the root's layout_ attributes give no
        // LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BtsEditFieldBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // addView below, not the inflater, does the attaching, so a non-null parent is needed
        // whenever attachToParent is true.
        View root = inflater.inflate(R.layout.bts_edit_field, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BtsEditFieldBinding bind(@NonNull View rootView) {
        int id;
        // textField is searched before textInputLayout. If both are absent, id is left at
        // R.id.textField and that is the one reported.
        missingId: {
            id = R.id.textField;
            // findChildViewById searches the whole subtree under each direct child of the root, so
            // a field nested inside another container is still found. A view of the wrong class
            // throws ClassCastException at this assignment.
            TextInputEditText textField = ViewBindings.findChildViewById(rootView, id);
            if (textField == null) {
                break missingId;
            }

            id = R.id.textInputLayout;
            TextInputLayout textInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (textInputLayout == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or the cast throws ClassCastException.
            return new BtsEditFieldBinding((LinearLayout) rootView, textField, textInputLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
