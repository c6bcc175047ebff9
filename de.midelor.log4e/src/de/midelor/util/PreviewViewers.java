package de.midelor.util;

import de.midelor.eclipse.compare.CompareInput;

import java.util.Iterator;
import java.util.List;

/**
 * Picks the change a preview of several changes starts with.
 */
public class PreviewViewers {

	/**
	 * The first change whose text differs before and after, else the first change; null for an
	 * empty list.
	 */
	public static CompareInput getInitialInput(List changes) {
		// changes must not be null.
		for (Iterator iter = changes.iterator(); iter.hasNext();) {
			CompareInput change = (CompareInput) iter.next();
			// Changes whose left and right texts are equal are skipped, so the preview opens on an
			// actual difference.
			if (!String.valueOf(change.getLeft()).equals(change.getRight())) {
				return change;
			}
		}
		return changes.isEmpty() ? null : (CompareInput) changes.get(0);
	}
}
