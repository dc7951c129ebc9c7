/*
 * An entry identified only by id; its checked flag comes from BasicModel.
 */
package com.gallaza.speaker.model.reference;

import com.gallaza.speaker.model.BasicModel;

public class Reference extends BasicModel{

    private static final long serialVersionUID = 1L;

    public Reference(String id){
        setId(id);
    }
}
