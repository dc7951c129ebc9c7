/*
 * Puts an expandable search field in the action bar and forwards every text edit to the subclass
 * through onSearchTextChanged. onCreateOptionsMenu inflates the search menu and attaches an
 * expand/collapse listener. Expanding looks up the EditText inside the action view, attaches the
 * text watcher, focuses the field and swaps the action bar icon. Collapsing detaches the watcher
 * and restores the icon. The EditText field is assigned only when the item expands, so anything
 * that touches it must run after that.
 */
package com.talsarel.drspeaker.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.gallaza.speaker.activity.BasicActivity;
import com.talsarel.drspeaker.R;

public abstract class BasicSearchActivity extends BasicActivity {
    protected static final String TAG = "BasicSearchActivity";

    private MenuItem menuItem;
    private EditText edtSearchQuery;

    /**
     * Only onTextChanged acts. It passes the whole current text, not just the changed range, so
     * subclasses always receive the full query after each edit.
     */
    private TextWatcher tw = new TextWatcher() {
        public void afterTextChanged(Editable s) { }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        public void onTextChanged(CharSequence s, int start, int before, int count) {
                onSearchTextChanged(s.toString());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_search, menu);
        Log.d(TAG, "Configuring search view");

        menuItem = menu.findItem(R.id.search);
        configureExpandableSearchWidget(menuItem);

        return true;
    }

    protected abstract void onSearchTextChanged(String newText);

    protected MenuItem getMenuItem() {
        return menuItem;
    }

    /**
     * Must run after the search item has expanded, because edtSearchQuery is assigned only in the
     * expand listener.
     */
    protected void requestFocusAndShowKeyboard() {
        if (isTablet()) {
            edtSearchQuery.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, final boolean hasFocus) {
                    Log.d(TAG, "focus change listener " + hasFocus);
                    // Posting the keyboard toggle to the view's queue runs it later on the UI
                    // thread, after the focus change callback has returned.
                    edtSearchQuery.post(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) BasicSearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (hasFocus) {
                                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                            } else {
                                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            }
                        }
                    });
                }
            });
        }
        // On phones no focus listener is added, and only the focus request is made.
        edtSearchQuery.requestFocus();

    }

    private void configureExpandableSearchWidget(MenuItem item) {
        item.setActionView(R.layout.search_widget);
        item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                //Find EditText view
                edtSearchQuery = (EditText) item.getActionView().findViewById(R.id.edt_search_query);
                // The same watcher instance is removed on collapse, which is why it is held in a
                // field instead of being created here.
                edtSearchQuery.addTextChangedListener(tw);

                Log.d(TAG, "Displaying keyboard");
                requestFocusAndShowKeyboard();

                getActionBar().setIcon(R.drawable.logo_actionbar_search);

                // Returning true lets the item expand. Returning true on collapse below likewise
                // lets it collapse.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                edtSearchQuery.removeTextChangedListener(tw);

                getActionBar().setIcon(R.drawable.logo_actionbar);

                return true;
            }
        });
    }
}
