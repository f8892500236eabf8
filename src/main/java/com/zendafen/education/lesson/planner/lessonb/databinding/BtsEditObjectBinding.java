/*
 * Gives typed access to the views of the inflated bts_edit_object layout: two editable fields,
 * their two input layouts and a MaxAdView banner. Each inflate overload inflates the layout,
 * attaches it if asked, and hands the root to bind. bind looks up the five children in a fixed
 * order and throws on the first missing one. Otherwise the private constructor stores each view in
 * a final field that never changes afterwards.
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
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binds bts_edit_object: two text fields, each in its TextInputLayout, above an ad banner that
 * starts hidden.
 */
public final class BtsEditObjectBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaxAdView adView;

    @NonNull
    public final TextInputEditText textField1;

    @NonNull
    public final TextInputEditText textField2;

    @NonNull
    public final TextInputLayout textInputLayout1;

    @NonNull
    public final TextInputLayout textInputLayout2;

    private BtsEditObjectBinding(@NonNull LinearLayout rootView, @NonNull MaxAdView adView,
            @NonNull TextInputEditText textField1, @NonNull TextInputEditText textField2,
            @NonNull TextInputLayout textInputLayout1, @NonNull TextInputLayout textInputLayout2) {
        this.rootView = rootView;
        this.adView = adView;
        this.textField1 = textField1;
        this.textField2 = textField2;
        this.textInputLayout1 = textInputLayout1;
        this.textInputLayout2 = textInputLayout2;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BtsEditObjectBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root's layout_ attributes are not turned into LayoutParams and
        // the caller attaches the view itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BtsEditObjectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is left to addView below, which needs a non-null parent whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.bts_edit_object, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BtsEditObjectBinding bind(@NonNull View rootView) {
        int id;
        // The order adView, textField1, textField2, textInputLayout1, textInputLayout2 decides
        // which view is reported. Both fields are checked before either layout, so if textField2
        // and textInputLayout1 are both absent, the message names textField2.
        missingId: {
            id = R.id.adView;
            // The lookup result is cast to MaxAdView at this assignment. A view of another class
            // under this id raises ClassCastException, while an absent one gives null and takes
            // the break.
            MaxAdView adView = ViewBindings.findChildViewById(rootView, id);
            if (adView == null) {
                break missingId;
            }

            id = R.id.textField1;
            // Each field is found by its own id through the root's subtree, whether or not it sits
            // inside an input layout.
            TextInputEditText textField1 = ViewBindings.findChildViewById(rootView, id);
            if (textField1 == null) {
                break missingId;
            }

            id = R.id.textField2;
            TextInputEditText textField2 = ViewBindings.findChildViewById(rootView, id);
            if (textField2 == null) {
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

            // Reached only after all five lookups succeed. The root cast throws ClassCastException
            // unless the layout's top view is a LinearLayout.
            return new BtsEditObjectBinding((LinearLayout) rootView, adView, textField1, textField2,
                    textInputLayout1, textInputLayout2);
        }
        // getResourceName maps the int id of the failed lookup to its full resource name, so the
        // exception names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
