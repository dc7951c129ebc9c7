/*
 * Phone search screen that opens with the search field already expanded and refreshes a result
 * list on each edit. It starts with an empty root tree. Non-empty text replaces the adapter's root
 * with the application's search result, and cleared text replaces it with a fresh empty root.
 * Tapping a result plays its sentence, and the up button simply finishes the activity.
 */
package com.talsarel.drspeaker.activity.phone;

import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallaza.speaker.model.scheme.RootSchemeElement;
import com.gallaza.speaker.model.scheme.SchemeElement;
import com.gallaza.speaker.model.scheme.Tree;
import com.talsarel.drspeaker.R;
import com.talsarel.drspeaker.activity.BasicSearchActivity;
import com.talsarel.drspeaker.adapter.ListAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.search_results)
public class DisplaySearchResultsActivity extends BasicSearchActivity {
    private ListAdapter adapter;

    @ViewById(R.id.lv_list)
    protected ListView list;


    @AfterViews
    protected void initialize() {
        getActionBar().setDisplayHomeAsUpEnabled(true);
        SchemeElement rootElement = new RootSchemeElement();
        // A bare root tree, so the list starts empty until text is typed.
        Tree<SchemeElement> root = new Tree<SchemeElement>(rootElement);
        adapter = new ListAdapter(this,root);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Tree<SchemeElement> tree = adapter.getItem(position);
                SchemeElement element = tree.getHead();
                DisplaySearchResultsActivity.this.getBasicApplication().playSentence(element.getId());
            }
        });
    }

    @Override
    protected void onSearchTextChanged(String newText) {
        Tree<SchemeElement> result;
        Log.d(TAG, "onSearchTextChanged "+newText);
        // Example: typing "a", then "b", then deleting both gives search("a"), search("ab"),
        // search("a"), and finally an empty root, without a search for "".
        if (newText != null && !newText.equals("")){
            result = getBasicApplication().search(newText);
        } else {
            SchemeElement rootElement = new RootSchemeElement();
            result =  new Tree<SchemeElement>(rootElement);
        }
        // Replacing the root alone does not redraw, so the notify call is needed for the ListView
        // to show the new results.
        adapter.setRoot(result);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        // Expanding fires the base class listener, which assigns the EditText and already requests
        // focus. The call after it repeats that focus request on a field that is now set.
        getMenuItem().expandActionView();
        requestFocusAndShowKeyboard();
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
}
