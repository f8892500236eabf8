/*
 * Gives callers typed access to the TextView that shows rendered markdown, whose root is a
 * ScrollView. inflate builds fragment_preview_markdown and passes the root to bind. bind finds
 * mdContent below the root, casts the root to ScrollView and returns both in a fixed binding, or
 * throws a NullPointerException that names mdContent when the layout lacks it.
 */
package com.zendafen.education.lesson.planner.lessonb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendafen.education.lesson.planner.lessonb.R;

/**
 * Binds fragment_preview_markdown: a ScrollView holding the TextView the markdown renders into.
 */
public final class FragmentPreviewMarkdownBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final TextView mdContent;

    private FragmentPreviewMarkdownBinding(@NonNull ScrollView rootView,
            @NonNull TextView mdContent) {
        this.rootView = rootView;
        this.mdContent = mdContent;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPreviewMarkdownBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPreviewMarkdownBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the ScrollView as inflate's result instead of parent; addView attaches it
        // afterwards when asked.
        View root = inflater.inflate(R.layout.fragment_preview_markdown, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPreviewMarkdownBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.mdContent;
            // Only the root's descendants are searched, so the TextView must sit inside the
            // ScrollView, not be the root.
            TextView mdContent = ViewBindings.findChildViewById(rootView, id);
            if (mdContent == null) {
                break missingId;
            }

            // A root that is not a ScrollView throws ClassCastException here, after the lookup has
            // passed.
            return new FragmentPreviewMarkdownBinding((ScrollView) rootView, mdContent);
        }
        // The message gives the full resource name of mdContent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
