package com.talsarel.drspeaker.activity.phone;

import android.app.ActionBar;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.gallaza.speaker.activity.BasicActivity;
import com.gallaza.speaker.model.scheme.SchemeElement;
import com.gallaza.speaker.model.scheme.Tree;
import com.talsarel.drspeaker.R;

/**
 * Base of the grid and list screens: an up action that closes the screen and a search action that
 * opens the search screen.
 */
public abstract class BasicNavigationBackActivity extends BasicActivity {

    /**
     * Returns the scheme subtree whose alternate id is schemeId.
     */
    protected abstract Tree<SchemeElement> getRootElement(String schemeId);

    /**
     * Shows up and titles the action bar with the root element's sentence in the active language.
     */
    protected void configureActionBar(Tree<SchemeElement> root) {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        setActionBarTitle(getText(getBasicApplication().getActiveLanguageId(), root.getHead().getId()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.search:
                startActivity(new Intent(this, DisplaySearchResultsActivity_.class));
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
}
