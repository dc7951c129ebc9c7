package com.gallaza.speaker.model.kit;

/**
 * The kits the app knows, each with its id in data/kits.xml.
 */
public enum AvailableKits {
    BASE("base");

    private String id;

    AvailableKits(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
