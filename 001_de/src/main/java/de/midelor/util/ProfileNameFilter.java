package de.midelor.util;

/**
 * Tells NameUtils.getUniqueName which names are taken.
 */
public interface ProfileNameFilter {

	/**
	 * @return true if the name is in use, so another one must be tried.
	 */
	boolean accept(String name);
}
