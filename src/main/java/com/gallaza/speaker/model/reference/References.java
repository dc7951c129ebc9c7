/*
 * Holds an ordered, serializable list of references with checked flags and turns the checked ones
 * into a semicolon-delimited string of ids. Callers mark entries with checkReference and reset
 * them all with clearChecked.
 */
package com.gallaza.speaker.model.reference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class References implements Serializable{

    public static final String REFERENCE_DELIMITER = ";";

    private static final long serialVersionUID = 1L;

    private List<Reference> references = new ArrayList<Reference>();

    /**
     * Stores the given list itself, so later add calls also change the caller's list.
     */
    public void set(List<Reference> references){
        this.references = references;
    }

    public void add(String id){
        references.add(new Reference(id));
    }

    public void add(Reference reference){
        references.add(reference);
    }

    public int size(){
        return references.size();
    }

    public Reference get(int position){

        return references.get(position);
    }

    @Override
    public String toString() {

        return references.toString();
    }

    /**
     * Puts the delimiter only between ids, never after the last: with a, b, c where a and c are
     * checked the result is a;c, and with none checked it is an empty string.
     */
    public String getCheckedAsString() {
        List<Reference> checked = getChecked();
        StringBuilder builder = new StringBuilder();
        for(int i=0; i<checked.size(); i++){
            Reference ref = checked.get(i);
            builder.append(ref.getId());
            if(i< (checked.size() -1)){
                builder.append(REFERENCE_DELIMITER);
            }
        }

        return builder.toString();
    }

    public List<Reference> getChecked(){
        List<Reference> result = new ArrayList<Reference>();
        for(Reference ref : references){
            if(ref.isChecked()){
                result.add(ref);
            }
        }

        return result;
    }

    /**
     * Checks only the first reference with this id; an unknown id changes nothing.
     */
    public void checkReference(String id){
        for(Reference ref:references){
            if(ref.getId().equals(id)){
                ref.setChecked(true);

                break;
            }
        }
    }

    public void clearChecked() {
        for(Reference reference:references){
            reference.setChecked(false);
        }
    }
}
