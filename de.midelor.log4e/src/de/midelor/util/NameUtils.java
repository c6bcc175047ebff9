package de.midelor.util;

/**
 * Name proposals for new profiles.
 */
public class NameUtils {

	/**
	 * Returns the name itself if the filter does not accept it (it is free), else the first of
	 * "name #2", "name #3" ... that the filter does not accept.
	 */
	public static String getUniqueName(String name, StringFilter filter) {
		String newName = name;
		int index = 2;
		// Terminates only if the filter rejects some candidate.
		while (filter.accept(newName)) {
			// Each candidate is built from the original name, so suffixes never accumulate, as in
			// "a #2 #3".
			newName = name + " #" + index++;
		}
		return newName;
	}
}
