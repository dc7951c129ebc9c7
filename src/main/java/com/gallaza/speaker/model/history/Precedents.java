package com.gallaza.speaker.model.history;

import com.gallaza.speaker.model.BasicModel;

import java.util.ArrayList;
import java.util.List;

public class Precedents extends BasicModel {

    private static final long serialVersionUID = 1L;

    private List<PrecedentMenu> precedents;

    public Precedents() {
        precedents = new ArrayList<>();
    }

    public void add(PrecedentMenu precedent) {
        precedents.add(precedent);
    }

    /**
     * Linear search returning the first menu with this id, or null. A menu with a null id throws.
     */
    public PrecedentMenu get(String id) {
        for (PrecedentMenu pm : precedents) {
            if (pm.getId().equals(id)) return pm;
        }
        return null;
    }

    /**
     * Gets the size of the precedent list
     *
     * @return the size of the precedent list
     */
    public int size() {
        return precedents.size();
    }

    /**
     * Returns the precedents as a list
     *
     * @return the precedents as a list
     */
    public List<PrecedentMenu> asList() {
        // Returns the backing list itself, so changes to it alter this object.
        return precedents;
    }

}
