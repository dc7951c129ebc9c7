/*
 * Groups precedents and blood types into one model; both stay null until their setters are called,
 * so readers must check for null.
 */
package com.gallaza.speaker.model.history;

import com.gallaza.speaker.model.BasicModel;

public class History extends BasicModel {

    private static final long serialVersionUID = 1L;

    private Precedents precedents;

    private BloodTypes bloodTypes;

    public Precedents getPrecedents() {
        return precedents;
    }

    public void setPrecedents(Precedents precedents) {
        this.precedents = precedents;
    }

    public BloodTypes getBloodTypes() {
        return bloodTypes;
    }

    public void setBloodTypes(BloodTypes bloodTypes) {
        this.bloodTypes = bloodTypes;
    }

}
