/*
 * Gives callers direct, typed access to the page-margin editor's eight views, so they never look
 * them up by ID themselves. Callers get an instance from inflate, which inflates
 * bts_edit_page_margin and hands its root to bind, or from bind alone on a root inflated
 * elsewhere. bind finds every view below the root and either returns a binding with all nine
 * fields set or throws, naming the first view it could not find. The fields are final and set
 * once, so a binding keeps pointing at the same views for its whole life.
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
 * Binds bts_edit_page_margin: four number fields, each in its TextInputLayout numbered alike.
 */
public final class BtsEditPageMarginBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextInputEditText textField1;

    @NonNull
    public final TextInputEditText textField2;

    @NonNull
    public final TextInputEditText textField3;

    @NonNull
    public final TextInputEditText textField4;

    @NonNull
    public final TextInputLayout textInputLayout1;

    @NonNull
    public final TextInputLayout textInputLayout2;

    @NonNull
    public final TextInputLayout textInputLayout3;

    @NonNull
    public final TextInputLayout textInputLayout4;

    /**
     * Private, so only bind creates instances, and only after all eight lookups have succeeded; no
     * field is ever null.
     */
    private BtsEditPageMarginBinding(@NonNull LinearLayout rootView,
            @NonNull TextInputEditText textField1, @NonNull TextInputEditText textField2,
            @NonNull TextInputEditText textField3, @NonNull TextInputEditText textField4,
            @NonNull TextInputLayout textInputLayout1, @NonNull TextInputLayout textInputLayout2,
            @NonNull TextInputLayout textInputLayout3, @NonNull TextInputLayout textInputLayout4) {
        this.rootView = rootView;
        this.textField1 = textField1;
        this.textField2 = textField2;
        this.textField3 = textField3;
        this.textField4 = textField4;
        this.textInputLayout1 = textInputLayout1;
        this.textInputLayout2 = textInputLayout2;
        this.textInputLayout3 = textInputLayout3;
        this.textInputLayout4 = textInputLayout4;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BtsEditPageMarginBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, LayoutInflater has no ViewGroup to build LayoutParams from, so the
        // root's layout_ attributes take effect only once a caller adds the root to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BtsEditPageMarginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout's own LinearLayout rather than parent,
        // which is what bind needs as its root; parent is still used to build the root's
        // LayoutParams, and attaching is done by hand below.
        View root = inflater.inflate(R.layout.bts_edit_page_margin, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BtsEditPageMarginBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress, so that when a lookup fails, the code after the
        // block knows which view was missing.
        int id;
        // Each failed lookup breaks out of this labelled block to the throw below; only when all
        // lookups succeed does control reach the return inside it.
        missingId: {
            id = R.id.textField1;
            // ViewBindings.findChildViewById searches the root's children and their descendants
            // but does not match the root itself, so a root carrying this ID would not count as
            // the field.
            TextInputEditText textField1 = ViewBindings.findChildViewById(rootView, id);
            if (textField1 == null) {
                break missingId;
            }

            id = R.id.textField2;
            TextInputEditText textField2 = ViewBindings.findChildViewById(rootView, id);
            if (textField2 == null) {
                break missingId;
            }

            id = R.id.textField3;
            TextInputEditText textField3 = ViewBindings.findChildViewById(rootView, id);
            if (textField3 == null) {
                break missingId;
            }

            id = R.id.textField4;
            TextInputEditText textField4 = ViewBindings.findChildViewById(rootView, id);
            if (textField4 == null) {
                break missingId;
            }

            id = R.id.textInputLayout1;
            TextInputLayout textInputLayout1 = ViewBindings.findChildViewById(rootView, id);
            if (textInputLayout1 == null) {
                break missingId;
            }

            id = R.id.textInputLayout2;
            TextInputLayout textInputLayout2 = ViewBindings.findChildViewById(rootView, id);
            if (textInputLayout2 == null) {
                break missingId;
            }

            id = R.id.textInputLayout3;
            TextInputLayout textInputLayout3 = ViewBindings.findChildViewById(rootView, id);
            if (textInputLayout3 == null) {
                break missingId;
            }

            id = R.id.textInputLayout4;
            TextInputLayout textInputLayout4 = ViewBindings.findChildViewById(rootView, id);
            if (textInputLayout4 == null) {
                break missingId;
            }

            // The lookups come first, so a layout missing a view is reported by name; only after
            // they pass does a root that is not a LinearLayout fail, here with a
            // ClassCastException.
            return new BtsEditPageMarginBinding((LinearLayout) rootView, textField1, textField2,
                    textField3, textField4, textInputLayout1, textInputLayout2, textInputLayout3,
                    textInputLayout4);
        }
        // getResourceName turns the numeric ID into its full name, in the form
        // package:id/textInputLayout3, so the message names the view rather than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here means no binding ever exists with some fields unset.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
