package de.midelor.util;

/** Decides whether a string is accepted. */
public interface StringFilter {

	/**
	 * What true means is set per implementation; ProfileNameFilter uses true for a name already
	 * taken.
	 */
	boolean accept(String s);
}
