/*
 * A blood type consists only of the id its constructor passes on.
 */
package com.gallaza.speaker.model.history;

import com.gallaza.speaker.model.BasicModel;

public class BloodType extends BasicModel {
	
	private static final long serialVersionUID = 1L;
	
	public BloodType(String id) {
		super();
		setId(id);
	}

}
