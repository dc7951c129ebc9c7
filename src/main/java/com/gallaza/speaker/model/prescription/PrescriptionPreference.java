/*
 * Holds one prescription selection as seven strings plus a time stamp; format turns the seven
 * selection fields into one comma-separated line.
 */
package com.gallaza.speaker.model.prescription;

public class PrescriptionPreference {

    private String product;

    private String size;

    private String quantity;

    private String unit;

    private String via;

    private String frequency;

    private String duration;

    /**
     * Kept apart from the selection fields: format never includes it.
     */
    private String timeStamp;

    /**
     * The Separator.
     */
    private final String SEPARATOR = ",";

    /**
     * Joins the fields in a fixed order, product, size, quantity, unit, via, frequency, duration,
     * without escaping; a null field appears as the text null, so product A with only size 5 set
     * gives A,5,null,null,null,null,null.
     */
    public String format() {

        return product + SEPARATOR + size + SEPARATOR + quantity + SEPARATOR + unit + SEPARATOR + via
                + SEPARATOR + frequency + SEPARATOR + duration;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String selectedProduct) {
        this.product = selectedProduct;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String selectedSize) {
        this.size = selectedSize;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String selectedQuantity) {
        this.quantity = selectedQuantity;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String selectedUnit) {
        this.unit = selectedUnit;
    }

    public String getVia() {
        return via;
    }

    public void setVia(String selectedVia) {
        this.via = selectedVia;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String selectedFrequency) {
        this.frequency = selectedFrequency;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String selectedDuration) {
        this.duration = selectedDuration;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
