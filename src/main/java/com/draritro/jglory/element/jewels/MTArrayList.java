/*
 * An ArrayList whose add(E) returns false instead of adding an element already present by equals.
 * The other insertion methods are not overridden.
 */
package com.draritro.jglory.element.jewels;

import java.util.ArrayList;

public class MTArrayList<E> extends ArrayList<E>{

	private static final long serialVersionUID = 6835163503454423664L;

	@Override
	public boolean add(E object) {
		if(this.contains(object))
		{
			return false;
		}
		return super.add(object);
	}

	
}
