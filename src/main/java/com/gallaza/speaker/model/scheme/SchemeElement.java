/*
 * Base type for the nodes of a scheme tree: each carries a type, an icon string and an optional
 * alternate id used as a second lookup key. Factory maps node names to the concrete subclasses.
 */
package com.gallaza.speaker.model.scheme;

import com.gallaza.speaker.model.BasicModel;

public abstract class SchemeElement extends BasicModel {

    private static final long serialVersionUID = 1L;

    private SchemeElementType type;

    private String icon;

    private String alternateId;

    public static enum SchemeElementType {

        ROOT, ITEM, LIST, GRID
    }

    public SchemeElement(SchemeElementType type) {
        this.type = type;
    }

    public String getAlternateId(){
        return alternateId;
    }

    public void setAlternateId(String id){
        this.alternateId = id;
    }


    public SchemeElementType getType() {
        return type;
    }

    /**
     * The type can be changed after construction, so it need not match the subclass.
     */
    public void setType(SchemeElementType type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String toString() {
        return "SchemaElement ->" + "id: " + getId() + " icon: " + icon + " type: " + type;
    }

    public static class Factory {

        /**
         * Matching is exact and case-sensitive; list, grid and item give the three subclasses,
         * while any other name, including root or null, returns null.
         */
        public static SchemeElement newInstance(String schemaNodeName) {
            SchemeElement schemaElement = null;
            if ("list".equals(schemaNodeName)) {
                schemaElement = new ListSchemeElement();
            } else if ("grid".equals(schemaNodeName)) {
                schemaElement = new GridSchemeElement();
            } else if ("item".equals(schemaNodeName)) {
                schemaElement = new ItemSchemeElement();
            }

            return schemaElement;
        }
    }
}
