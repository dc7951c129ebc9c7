package com.gallaza.speaker.model;

import java.io.Serializable;

/**
 * Base of every model: an id and a checked flag. Serializable, so a model can travel in an Intent
 * extra or a fragment argument.
 */
public abstract class BasicModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void toggleChecked() {
        checked = !checked;
    }
}
