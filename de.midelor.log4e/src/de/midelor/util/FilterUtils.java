package de.midelor.util;

/** Strings passed through a StringFilter. */
public class FilterUtils {

	/** The text if the filter accepts it, else null. */
	public static String filter(String text, StringFilter filter) {
		// Whether null text is accepted depends entirely on the filter.
		return filter.accept(text) ? text : null;
	}
}
