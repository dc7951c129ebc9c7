/*
 * Keeps blood types in list order, so positions found by id can be used with get.
 */
package com.gallaza.speaker.model.history;

import com.gallaza.speaker.model.BasicModel;

import java.util.ArrayList;
import java.util.List;

public class BloodTypes extends BasicModel {

    private static final long serialVersionUID = 1L;

    private List<BloodType> bloodTypes;

    public BloodTypes() {
        bloodTypes = new ArrayList<>();
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes on either side are shared.
     */
    public void set(List<BloodType> bloodTypes) {
        this.bloodTypes = bloodTypes;
    }

    public BloodType get(int position) {
        return bloodTypes.get(position);
    }

    public void add(BloodType type) {
        bloodTypes.add(type);
    }

    public int size() {
        return bloodTypes.size();
    }

    /**
     * Linear search by id that returns -1 when none matches.
     */
    public int getItemPosition(String type) {
        for (int i = 0; i < bloodTypes.size(); i++) {
            BloodType bt = bloodTypes.get(i);
            if (bt.getId().equals(type)) return i;
        }
        return -1;
    }

}
