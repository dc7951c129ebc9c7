/*
 * Phone screen that lists the children of the scheme node whose alternate id arrives in LIST_ID,
 * and plays the tapped element's sentence through the application. The root is looked up in the
 * active kit's scheme, used to configure the action bar and handed to the list adapter.
 */
package com.talsarel.drspeaker.activity.phone;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallaza.speaker.BasicApplication;
import com.gallaza.speaker.manager.KitManager;
import com.gallaza.speaker.model.scheme.SchemeElement;
import com.gallaza.speaker.model.scheme.Tree;
import com.talsarel.drspeaker.R;
import com.talsarel.drspeaker.activity.ActivityExtras;
import com.talsarel.drspeaker.adapter.ListAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.list)
public class DisplayListActivity extends BasicNavigationBackActivity {

    
    private ListAdapter adapter;
    
    @ViewById(R.id.lv_list)
    protected ListView list;
    
    @Extra(ActivityExtras.LIST_ID)
    protected String listId;

    @Extra(ActivityExtras.GRID_ID)
    protected String gridId;

    @AfterViews
    protected void initialize() {
        Log.d(TAG, "Initializing list with id " + listId);
        Tree<SchemeElement> root = getRootElement(listId);
        configureActionBar(root);
        // Setting the listener before the adapter exists works because the adapter field is read
        // only when a tap arrives, after initialize has returned.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Tree<SchemeElement> tree = adapter.getItem(position);
                SchemeElement element = tree.getHead();
                // Plays by the element's own id, while navigation uses the alternate id.
                DisplayListActivity.this.getBasicApplication().playSentence(element.getId());
            }
        });
        adapter = new ListAdapter(this, root);
        list.setAdapter(adapter);
    }

    @Override
    protected Tree<SchemeElement> getRootElement(String schemeId) {
        BasicApplication ctx = getBasicApplication();
        KitManager km = ctx.getKitManager();
        // Same lookup as the grid screen: searches the active kit's scheme by alternate id on each
        // call.
        return km.getActiveKit().getScheme().findSubTreeByAlternateId(schemeId);
    }
}
