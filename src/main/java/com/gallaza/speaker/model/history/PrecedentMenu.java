package com.gallaza.speaker.model.history;

import com.gallaza.speaker.model.BasicModel;
import com.gallaza.speaker.model.reference.Reference;
import com.gallaza.speaker.model.reference.References;

import java.io.Serializable;
import java.util.List;

public class PrecedentMenu extends BasicModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private References references;

    public PrecedentMenu() {
        this.references = new References();
    }

    /**
     * Stores the given references as they are. This constructor does not create a new References.
     */
    public PrecedentMenu(String id, References references) {
        super();
        super.setId(id);
        this.references = references;

    }

    public References getReferences() {
        return references;
    }

    public void setReferences(References references) {
        this.references = references;
    }

    /**
     * Returns the amount of references inside this precedent
     *
     * @return the amount of references inside this precedent
     */
    public int size() {
        return references.size();
    }

    @Override
    public String toString() {
        return super.toString() + " " + references.toString();
    }

    public Reference get(int position) {
        return references.get(position);
    }

    /**
     * Given a selected string it will check it split it by semicolon ';'
     * and will check the references with matching ids
     *
     * @param selected the string with references checked separated by semicolon
     */
    public void initializeCheckedReferences(String selected) {
        // Earlier checks are cleared first, so only the listed ids stay checked. For example,
        // "a;b" checks a and b, while an empty string yields one empty id.
        references.clearChecked();
        for (String id : selected.split(";")) {
            references.checkReference(id);
        }
    }

    /**
     * Returns checked references as a string separated by semicolon
     *
     * @return returns checked references as a string separated by semicolon
     */
    public String getCheckedReferencesAsString() {
        return references.getCheckedAsString();
    }

    /**
     * Returns the list of checked references
     *
     * @return returns the list of checked references
     */
    public List<Reference> getCheckedReferences() {
        return references.getChecked();
    }

    /**
     * Return the id for this precedent on the sharedpreferences file
     *
     * @return return the id for this precedent on the sharedpreferences file
     */
    public String getSharedPreferenceId() {
        // For example, id 7 gives the key precedent_7.
        StringBuilder builder = new StringBuilder();
        builder.append("precedent");
        builder.append("_");
        builder.append(getId());
        return builder.toString();
    }
}
