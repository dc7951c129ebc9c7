/*
 * Indexes kits by id in a hash map; adding a kit whose id is already present replaces the earlier
 * one.
 */
package com.gallaza.speaker.model.kit;

import java.util.HashMap;
import java.util.Map;

public class Kits {

    private Map<String, Kit> kits = new HashMap<String, Kit>();

    public void add(Kit kit){
        kits.put(kit.getId(), kit);
    }

    public Kit get(String id) {
        return kits.get(id);
    }

    public int size(){
        return kits.size();
    }
}
