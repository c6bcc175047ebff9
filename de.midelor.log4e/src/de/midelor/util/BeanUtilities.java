package de.midelor.util;

import de.midelor.log4e.messages.Messages;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * <p>
 * Allgemeine Hilfsfunktionen f&uuml;r die Zusammenarbeit mit JavaBeans
 * </p>
 */
public class BeanUtilities {

	/**
	 * <p>
	 * Diese Funktion ist das Gegenst&uuml;ck zur Funktion <code>isNull()</code>
	 * und besitzt einen "sprechenderen" Namen. Der Ausdruck <code>isNull()</code>
	 * liest sich in Verbindung mit dem Wort <code>not</code>, welches hier
	 * n&ouml;tig ist sprachlich nicht so gut.
	 * 
	 * </p>
	 * <p>
	 * Gibt <code>true</code> zur&uuml;ck, wenn das &uuml;bergebene Objekt
	 * nicht <code>null</code> ist. Bei einem String wird zus&auml;tzlich <br>
	 * <code> "" </code> <br>
	 * abgepr&uuml;ft, bei Collections, Maps und Arrays, ob sie leer sind.
	 * </p>
	 * 
	 * @return <code> true </code>, wenn das &uuml;bergebene Objekt nicht
	 *         <code>null</code>, nicht <code>""</code> und nicht leer ist.
	 */
	public static boolean isNotNull(final Object obj) {
		// Besides null, an empty String, Collection, Map or array of any element type counts as
		// absent. Any other object counts as present, including a string of blanks.
		if (obj == null) {
			return false;
		}

		if (obj instanceof String) {
			return !"".equals(obj);
		} else if (obj instanceof Collection) {
			if (((Collection) obj).size() > 0) {
				return true;
			} else {
				return false;
			}
		} else if (obj instanceof Vector) {
			if (((Vector) obj).size() > 0) {
				return true;
			} else {
				return false;
			}
		} else if (obj instanceof Map) {
			if (((Map) obj).values().size() > 0) {
				return true;
			} else {
				return false;
			}
		} else if (obj instanceof Hashtable) {
			if (((Hashtable) obj).values().size() > 0) {
				return true;
			} else {
				return false;
			}
		} else if (obj instanceof Object[]) {
			if (((Object[]) obj).length > 0) {
				return true;
			} else {
				return false;
			}
		} else if (obj instanceof int[]) {
			if (((int[]) obj).length > 0) {
				return true;
			} else {
				return false;
			}
		} else if (obj instanceof long[]) {
			if (((long[]) obj).length > 0) {
				return true;
			} else {
				return false;
			}
		} else if (obj instanceof float[]) {
			if (((float[]) obj).length > 0) {
				return true;
			} else {
				return false;
			}
		} else if (obj instanceof double[]) {
			if (((double[]) obj).length > 0) {
				return true;
			} else {
				return false;
			}
		} else if (obj instanceof byte[]) {
			if (((byte[]) obj).length > 0) {
				return true;
			} else {
				return false;
			}
		} else if (obj instanceof char[]) {
			if (((char[]) obj).length > 0) {
				return true;
			} else {
				return false;
			}
		} else if (obj instanceof boolean[]) {
			if (((boolean[]) obj).length > 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}

	}

	/**
	 * <p>
	 * Dies ist die Umkehrfunktion zu <code>isNotNull(Object obj)</code>.
	 * </p>
	 */
	public static boolean isNull(final Object obj) {
		return !BeanUtilities.isNotNull(obj);
	}

	/**
	 * <p>
	 * Diese Methode pr&uuml;ft, ob eine Zeichenkette nur aus
	 * US-ASCII-Zeichenc besteht.
	 * </p>
	 * <p>
	 * Bei einem <code>null</code>-Parameter wird <code>-1</code>
	 * zur&uuml;ckgegeben.
	 * </p>
	 * 
	 * @param str
	 * @return <code>-1</code>, wenn die Zeichenkette ein Leerstring ist oder
	 *         nur aus folgenden Symbolen seine Zusammensetzung findet:
	 *         <code>[a-z]</code>,
	 *         <code>[A-Z]<code>,
	 *         <code>[0-9]</code>,
	 *         <code>_</code>
	 *         <p>
	 *         andernfalls die Position des ersten unerlaubten Zeichens.
	 *         </p>
	 */
	public static int isAsciiText(String str) {
		// -1 is the result for null, for empty input and for fully valid input alike, so callers
		// cannot tell these apart.
		int foundAt = -1;

		if (str == null) {
			return foundAt;
		}

		char[] chrStr = str.toCharArray();
		int index = 0;
		boolean find = true;

		// Each character is tested against '_', then digits, then upper-case and lower-case
		// letters. The first character that matches none of them ends the loop, so "ab.c" yields
		// 2.
		while (index < chrStr.length) {

			find = true;

			// test _
			for (char lower='_'; lower <= '_'; lower++) {
				if (lower == chrStr[index]) {
					find = false;
					break;
				}
			}
			if (!find) {
				index++;
				continue;
			}

			// test [0-9]
			for (char lower='0'; lower <= '9'; lower++) {
				if (lower == chrStr[index]) {
					find = false;
					break;
				}
			}
			if (!find) {
				index++;
				continue;
			}

			// test [A-Z]
			for (char upper='A'; upper <= 'Z'; upper++) {
				if (upper == chrStr[index]) {
					find = false;
					break;
				}
			}
			if (!find) {
				index++;
				continue;
			}

			// test [a-z]
			for (char lower='a'; lower <= 'z'; lower++) {
				if (lower == chrStr[index]) {
					find = false;
					break;
				}
			}
			if (!find) {
				index++;
				continue;
			}

			if (index < chrStr.length) {
				foundAt = index;
				break;
			}
		}

		return foundAt;
	}

	/**
	 * @return <code>null</code>, falls die &uuml;bergebene Liste <code>null</code>
	 *         oder leer ist, andernfalls das erste Element.
	 */
	public static Object firstElement(final List object) {
		// isNull also treats an empty list as absent, so get(0) is only reached with at least one
		// element.
		if (isNull(object)) {
			return null;
		}

		return object.get(0);
	}

	public static boolean contains(final List lst, final Object value) {
		if (isNull(lst)) {
			return false;
		}

		// An empty String or empty collection as value counts as absent, so it is reported as not
		// contained even if the list holds an equal element.
		if (isNull(value)) {
			return false;
		}

		Object listObj = null;
		Iterator it = lst.iterator();
		while (it.hasNext()) {
			listObj = it.next();
			// Equality is decided by value.equals(listObj), not by the element's own equals.
			if (value.equals(listObj)) {
				return true;
			}
		}

		return false;
	}

	/* ***********************************************
	 *  String-Methode
	 * ***********************************************
	 */

	public static String[] split(String str, String delim) {
		// A null string, or a null or empty delimiter, yields an empty array.
		if (str == null || isNull(delim)) {
			return new String[0];
		}

		if (isNull(delim)) {
			return new String[]{
				str
			};
		}

		List returnValue = new LinkedList();
		String ret = null;
		int beginIndex = 0;
		int endIndex = 0;
		int index = 0;
		// Empty tokens between adjacent delimiters are kept. Nothing is added once beginIndex
		// reaches the end, so a trailing delimiter adds no empty token and "" yields no tokens.
		// For example, "a,,b," split on "," gives ["a", "", "b"].
		while (index >= 0) {
			index = str.indexOf(delim, beginIndex);
			if (index < 0) {
				endIndex = str.length();
			} else {
				endIndex = index;
			}
			if (beginIndex < str.length()) {
				ret = str.substring(beginIndex, endIndex);
				returnValue.add(ret);
				beginIndex = endIndex + delim.length();
			}
		}

		return (String[])returnValue.toArray(new String[0]);
	}

	public static int count(String str, String seqStr) {
		if (str == null || seqStr == null || seqStr.length() == 0) {
			return 0;
		}

		int index = 0;
		int counter = 0;
		// The search resumes after the end of each match, so matches never overlap: "aaaa" with
		// "aa" counts 2.
		while (index >= 0) {
			index = str.indexOf(seqStr, index);
			if (index >= 0) {
				counter++;
				index = index + seqStr.length();
			}
		}

		return counter;
	}


	public static void main(String[] args) {
		String aText = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_.";
		// The final '.' is the only character outside [A-Za-z0-9_], so result is 53. The substring
		// calls below depend on result being non-negative.
		int result = BeanUtilities.isAsciiText(aText);
		System.out.println(new StringBuffer().append(result).append(", ").append(aText.substring(result, result + 1)).toString());
		System.out.println(Messages.format("pref.logger.imports.validate_failed", new String[]{aText.substring(result, result + 1)}));
	}

	public static String toString(final Object[] obj) {
		return toString(obj, "");
	}

	protected static String toString(final Object[] obj, final String header) {
		if (obj == null) {
			return "null";
		}
		String ret = "";
		// For a plain Object[] this is "[Ljava.lang.Object;", so an entry reads
		// "[Ljava.lang.Object;[0] = x".
		String classname = obj.getClass().getName();
		for (int i = 0, length = obj.length; i < length; i++) {
			String newheader = new StringBuffer()
					.append(header).append(classname).append("[").append(i).append("]").toString();
			// Nested arrays recurse with the path so far as their header. A nested block is
			// followed by ", ", while leaf entries end in a newline.
			if (obj[i] instanceof Object[]) {
				ret = new StringBuffer()
						.append(ret)
						.append(toString((Object[]) obj[i], newheader)).append(", ").toString();
			} else {
				ret = new StringBuffer()
						.append(ret)
						.append(newheader)
						.append(" = ")
						.append(obj[i])
						.append("\n").toString();
			}
		}

		// An empty array gives "".
		return ret;
	}

	/**
	 * <p>Diese Methode liest den vollen Klassennamen (mit Paket) aus und
	 * liefert den Teil nach dem letzten Punkt. Bei inneren Klassen bleibt
	 * der Dollar-Separator erhalten, z.B.
	 * <code>ClassName<i>$</i>InnerClassName</code>.
	 * </p>
	 * 
	 * @param klass die Klasse, von der der Klassenname ausgelesen werden soll.
	 * @return den Klassennamen ohne Paket.
	 */
	public static String getClassName(final Class klass) {
		if (klass == null) {
			return null;
		}

		String str = klass.getName();
		// Without a dot (default package) index is -1 and the whole name is kept. For example,
		// "java.util.Map$Entry" becomes "Map$Entry".
		int index = str.lastIndexOf('.');
		if (index + 1 < str.length()) {
			str = str.substring(index + 1, str.length());
		}

		return str;
	}

	/**
	 * The rows of both arrays, first's before second's; a null array counts as empty.
	 */
	public static String[][] concat(final String[][] first, final String[][] second) {
		String[][] a = first == null ? new String[0][] : first;
		String[][] b = second == null ? new String[0][] : second;
		String[][] all = new String[a.length + b.length][];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}
}
