/*
 * Escapes regular-expression metacharacters so text can be matched literally: escape
 * backslash-escapes . + * ? and ^, then hands the result to escapeBoundaries for $, { and }.
 */
package de.midelor.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil {
	private static final org.apache.log4j.Logger logger = 
		org.apache.log4j.Logger.getLogger(de.midelor.util.RegexUtil.class);

	/**
	 * Wandelt ein enthaltenes Dollar- bzw. geschweiftes Klammerzeichen in der
	 * Zeichenkette in das entsprechende "escapte" Gegenst&uuml;ck um.
	 */
	public static String escapeBoundaries(String regex) {
		String st = regex;

		// In a replacement string, a doubled backslash gives a literal backslash, so "a$b" becomes
		// "a\$b".
		st = st.replaceAll("\\$", "\\\\\\$");
		st = st.replaceAll("\\{", "\\\\\\{");
		st = st.replaceAll("\\}", "\\\\\\}");

		return st;
	}

	public static String escape(String regex) {
		if (logger.isDebugEnabled()) {
			logger.debug("escape(String) - start");
		}

		String expressions[] = {
				'\\' + "."
			, '\\' + "+"
			, '\\' + "*"
			, '\\' + "?"
			, '\\' + "^"
			};

		String str = regex;
		for (int i = 0; i < expressions.length; i++) {
			String expr = expressions[i];

			Pattern p = Pattern.compile(expr);
			Matcher m = p.matcher(str);
			// Prefixing another backslash makes the replacement a literal backslash plus the
			// character, so "a.b" becomes "a\.b".
			str = m.replaceAll('\\' + expr);
		}
		str = escapeBoundaries(str);

		if (logger.isDebugEnabled()) {
			logger.debug("escape(String) - end");
		}
		return str;
	}

}
