/*
 * Groups seven References lists, one per prescription field, each holding references with their
 * checked flags. None of the lists is created here, so every getter returns null until its setter
 * has run.
 */
package com.gallaza.speaker.model.prescription;

import com.gallaza.speaker.model.BasicModel;
import com.gallaza.speaker.model.reference.References;

public class Prescription extends BasicModel{

    private static final long serialVersionUID = 1L;

    /**
     * Each field keeps the object it was given, so later changes made through the caller's
     * References show up here as well.
     */
    private References products;

    private References sizes;

    private References quantities;

    private References units;

    private References vias;

    private References frequencies;

    private References durations;

    public References getProducts() {
        return products;
    }

    public void setProducts(References products) {
        this.products = products;
    }

    public References getSizes() {
        return sizes;
    }

    public void setSizes(References sizes) {
        this.sizes = sizes;
    }

    public References getQuantities() {
        return quantities;
    }

    public void setQuantities(References quantities) {
        this.quantities = quantities;
    }

    public References getUnits() {
        return units;
    }

    public void setUnits(References units) {
        this.units = units;
    }

    public References getVias() {
        return vias;
    }

    public void setVias(References vias) {
        this.vias = vias;
    }

    public References getFrequencies() {
        return frequencies;
    }

    public void setFrequencies(References frequencies) {
        this.frequencies = frequencies;
    }

    public References getDurations() {
        return durations;
    }

    public void setDurations(References durations) {
        this.durations = durations;
    }
}
