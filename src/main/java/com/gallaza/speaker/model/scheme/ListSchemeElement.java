/*
 * Scheme element created with type LIST, as Factory does for list.
 */
package com.gallaza.speaker.model.scheme;

public class ListSchemeElement extends SchemeElement {

	private static final long serialVersionUID = 1L;

	public ListSchemeElement() {
		super(SchemeElementType.LIST);
	}

}
