/*
 * Phone screen that shows the children of one scheme node as a grid, found by the alternate id
 * that arrives in the GRID_ID extra. Tapping a GRID-type element opens another instance of this
 * screen for that element, so nested grids stack as separate activities. Any other type opens the
 * list screen. The section title is the text for the root node's id in the active language.
 */
package com.talsarel.drspeaker.activity.phone;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.gallaza.speaker.BasicApplication;
import com.gallaza.speaker.manager.KitManager;
import com.gallaza.speaker.model.scheme.SchemeElement;
import com.gallaza.speaker.model.scheme.Tree;
import com.talsarel.drspeaker.R;
import com.talsarel.drspeaker.activity.ActivityExtras;
import com.talsarel.drspeaker.adapter.GridAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.grid)
public class DisplayGridActivity extends BasicNavigationBackActivity {

    private GridAdapter adapter;

    @ViewById(R.id.gv_grid)
    protected GridView grid;

    @Extra(ActivityExtras.GRID_ID)
    protected String gridId;

    @ViewById(R.id.tv_section_title)
    protected TextView sectionTitle;

    @AfterViews
    protected void initialize() {

        // The same root feeds the action bar, the title and the adapter, so all three describe one
        // node.
        Tree<SchemeElement> root = getRootElement(gridId);
        configureActionBar(root);
        configureSectionTitle(root);
        adapter = new GridAdapter(this, root);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Tree<SchemeElement> tree = adapter.getItem(position);
                SchemeElement element = tree.getHead();

                switch (element.getType()) {
                    case GRID:
                        openGridActivity(element.getAlternateId());
                        break;
                    default:
                        // Passes this grid's own id together with the tapped element's alternate
                        // id as the list id.
                        openListActivity(gridId, element.getAlternateId());
                }
            }
        });
    }

    private void configureSectionTitle(Tree<SchemeElement> root) {
        // When no node matched the id, the title is left unchanged.
        if (root != null) {
            String titleId = root.getHead().getId();
            String title = getText(getBasicApplication().getActiveLanguageId(), titleId);
            sectionTitle.setText(title);
        }
    }

    private void openListActivity(String gridId, String listId) {
        // The generated DisplayListActivity_ subclass is launched so that AndroidAnnotations
        // injects the extras into its @Extra fields.
        Intent i = new Intent(this, DisplayListActivity_.class);
        i.putExtra(ActivityExtras.GRID_ID, gridId);
        i.putExtra(ActivityExtras.LIST_ID, listId);
        startActivity(i);
    }

    protected void openGridActivity(String schemeGridId) {
        Intent i = new Intent(this, DisplayGridActivity_.class);
        i.putExtra(ActivityExtras.GRID_ID, schemeGridId);
        startActivity(i);
    }

    @Override
    protected Tree<SchemeElement> getRootElement(String schemeId) {
        BasicApplication ctx = getBasicApplication();
        KitManager km = ctx.getKitManager();
        // Looked up in the active kit's scheme on each call, matching by alternate id and not by
        // element id.
        return km.getActiveKit().getScheme().findSubTreeByAlternateId(schemeId);
    }
}
