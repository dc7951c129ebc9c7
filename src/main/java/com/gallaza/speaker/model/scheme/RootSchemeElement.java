/*
 * Scheme element created with type ROOT; Factory never builds one.
 */
package com.gallaza.speaker.model.scheme;

public class RootSchemeElement extends SchemeElement {

	private static final long serialVersionUID = 1L;
	public RootSchemeElement() {
		super(SchemeElementType.ROOT);
	}

}
