package com.talsarel.drspeaker.model;

import com.gallaza.speaker.model.scheme.SchemeElement;
import com.gallaza.speaker.model.scheme.Tree;

/**
 * One sidebar row: a subtree of the active role's root grid.
 */
public class SideBarMenuElement {

    private Tree<SchemeElement> element;

    public SideBarMenuElement(Tree<SchemeElement> element) {
        this.element = element;
    }

    public Tree<SchemeElement> getElement() {
        return element;
    }
}
