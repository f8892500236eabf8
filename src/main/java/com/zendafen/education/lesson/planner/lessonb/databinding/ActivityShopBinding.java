/*
 * Gives typed access to the views of the inflated activity_shop layout: a toolbar, a banner ad,
 * two text views and two buttons. The inflate overloads inflate the layout, attach it on request,
 * and call bind, which finds six required children in a fixed order. The first absent child ends
 * the search and turns into an exception naming it; otherwise the private constructor stores every
 * view in a final field. Callers show or hide the ad, text and buttons through the returned object
 * and never search the hierarchy again.
 */
package com.zendafen.education.lesson.planner.lessonb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendafen.education.lesson.planner.lessonb.R;
import com.applovin.mediation.ads.MaxAdView;

/**
 * Binds activity_shop. priceTextView and adView start hidden and purchaseButton disabled, until
 * prices arrive or ads are shown.
 */
public final class ActivityShopBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaxAdView adView;

    @NonNull
    public final TextView featureTextView;

    @NonNull
    public final TextView priceTextView;

    @NonNull
    public final Button purchaseButton;

    @NonNull
    public final Button purchaseStatusButton;

    @NonNull
    public final Toolbar toolbar;

    private ActivityShopBinding(@NonNull LinearLayout rootView, @NonNull MaxAdView adView,
            @NonNull TextView featureTextView, @NonNull TextView priceTextView,
            @NonNull Button purchaseButton, @NonNull Button purchaseStatusButton,
            @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.adView = adView;
        this.featureTextView = featureTextView;
        this.priceTextView = priceTextView;
        this.purchaseButton = purchaseButton;
        this.purchaseStatusButton = purchaseStatusButton;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityShopBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means no LayoutParams are built from the root's layout_ attributes, and
        // the caller attaches the root itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityShopBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches here. When attachToParent is true the parent must be non-null,
        // because addView is then called on it.
        View root = inflater.inflate(R.layout.activity_shop, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityShopBinding bind(@NonNull View rootView) {
        int id;
        // The order adView, featureTextView, priceTextView, purchaseButton, purchaseStatusButton,
        // toolbar fixes which name is reported. Say priceTextView and purchaseStatusButton are
        // both absent: the break at priceTextView leaves id as R.id.priceTextView, and the
        // remaining three views are never searched.
        missingId: {
            id = R.id.adView;
            MaxAdView adView = ViewBindings.findChildViewById(rootView, id);
            if (adView == null) {
                break missingId;
            }

            id = R.id.featureTextView;
            TextView featureTextView = ViewBindings.findChildViewById(rootView, id);
            if (featureTextView == null) {
                break missingId;
            }

            id = R.id.priceTextView;
            TextView priceTextView = ViewBindings.findChildViewById(rootView, id);
            if (priceTextView == null) {
                break missingId;
            }

            id = R.id.purchaseButton;
            // A view under this id that is not a Button raises ClassCastException at this
            // assignment. A missing view gives null and takes the break instead.
            Button purchaseButton = ViewBindings.findChildViewById(rootView, id);
            if (purchaseButton == null) {
                break missingId;
            }

            id = R.id.purchaseStatusButton;
            Button purchaseStatusButton = ViewBindings.findChildViewById(rootView, id);
            if (purchaseStatusButton == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // All six lookups succeeded. The root cast throws ClassCastException unless the
            // layout's top view is a LinearLayout.
            return new ActivityShopBinding((LinearLayout) rootView, adView, featureTextView,
                    priceTextView, purchaseButton, purchaseStatusButton, toolbar);
        }
        // getResourceName converts the int id left by the last lookup into its full resource name
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
