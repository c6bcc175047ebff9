package de.midelor.log4e.generator;

import de.midelor.log4e.preferences.profile.Profile;

/**
 * The string generator's side of a profile (FORMAT_STRING_GENERATOR_CLASS, FORMAT_STRING_STYLE).
 */
public class FormatStringSupport {

	protected Profile profile;

	public FormatStringSupport(Profile profile) {
		this.profile = profile;
	}

	/**
	 * The import a style constant needs: the style up to its last dot, the class that holds the
	 * constant, e.g. "org.apache.commons.lang.builder.ToStringStyle" for
	 * "org.apache.commons.lang.builder.ToStringStyle.SHORT_PREFIX_STYLE".
	 */
	public static String getStaticImport(String style) {
		// A style without a dot is returned whole. A null style throws NullPointerException.
		int dot = style.lastIndexOf('.');
		return dot < 0 ? style : style.substring(0, dot);
	}
}
