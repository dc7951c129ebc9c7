/*
 * Scheme element created with type ITEM, as Factory does for item.
 */
package com.gallaza.speaker.model.scheme;

public class ItemSchemeElement extends SchemeElement {

	private static final long serialVersionUID = 1L;

	public ItemSchemeElement() {
		super(SchemeElementType.ITEM);
	}

}
