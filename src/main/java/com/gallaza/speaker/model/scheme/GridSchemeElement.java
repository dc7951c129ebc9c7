/*
 * Scheme element created with type GRID, as Factory does for grid.
 */
package com.gallaza.speaker.model.scheme;

public class GridSchemeElement extends SchemeElement {

	private static final long serialVersionUID = 1L;

	public GridSchemeElement() {
		super(SchemeElementType.GRID);
	}

}
