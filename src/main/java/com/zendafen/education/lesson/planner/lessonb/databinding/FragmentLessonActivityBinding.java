/*
 * Gives callers typed access to the lesson-activity screen's ViewPager2 and its TabLayout. inflate
 * builds fragment_lesson_activity and passes the root to bind, which finds both views below that
 * root and wraps them, together with the root cast to LinearLayout, in a binding whose fields
 * never change. If either view is missing, bind throws a NullPointerException that names it; a
 * root of another type makes the cast throw after both lookups have passed.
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
import androidx.viewpager2.widget.ViewPager2;

import com.zendafen.education.lesson.planner.lessonb.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Binds fragment_lesson_activity: the activity pager with its tab indicator below.
 */
public final class FragmentLessonActivityBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TabLayout indicator;

    @NonNull
    public final ViewPager2 viewPager;

    private FragmentLessonActivityBinding(@NonNull LinearLayout rootView,
            @NonNull TabLayout indicator, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.indicator = indicator;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLessonActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes are not turned into LayoutParams until
        // a caller adds the root to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLessonActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that inflate returns the LinearLayout itself, not parent; it is
        // attached by hand below only when asked.
        View root = inflater.inflate(R.layout.fragment_lesson_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLessonActivityBinding bind(@NonNull View rootView) {
        // Records which ID is being looked up, so a failed lookup can name its view once it leaves
        // the block.
        int id;
        missingId: {
            id = R.id.indicator;
            // The indicator is looked up before the pager, so if both are missing, the message
            // names indicator.
            TabLayout indicator = ViewBindings.findChildViewById(rootView, id);
            if (indicator == null) {
                break missingId;
            }

            id = R.id.viewPager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // The root is assumed to be a LinearLayout; a root of any other type throws
            // ClassCastException here.
            return new FragmentLessonActivityBinding((LinearLayout) rootView, indicator, viewPager);
        }
        // getResourceName gives the ID's full name, such as package:id/viewPager, for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
