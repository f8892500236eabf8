// A small stand-in for MaterialSearchBar, which this machine's Maven registry does not serve; only
// the members the app calls.
package com.mancj.materialsearchbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * A search field. Opening focuses it, the keyboard's search action confirms the typed text and
 * closing clears it; the listener hears each of these.
 */
public class MaterialSearchBar extends FrameLayout {
    private final EditText searchEdit;
    private OnSearchActionListener listener;

    public MaterialSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        searchEdit = new EditText(context);
        searchEdit.setSingleLine(true);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
            listener.onSearchConfirmed(searchEdit.getText());
            return true;
        });
        addView(searchEdit, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setOnSearchActionListener(OnSearchActionListener listener) {
        this.listener = listener;
    }

    public void openSearch() {
        setVisibility(VISIBLE);
        searchEdit.requestFocus();
        listener.onSearchStateChanged(true);
    }

    public void closeSearch() {
        searchEdit.setText("");
        listener.onSearchStateChanged(false);
    }

    public interface OnSearchActionListener {
        void onSearchStateChanged(boolean enabled);

        void onSearchConfirmed(CharSequence text);

        void onButtonClicked(int buttonCode);
    }
}
