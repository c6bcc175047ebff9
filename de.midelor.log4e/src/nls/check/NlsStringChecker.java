/*
 * Extends the scanner's strings checker: quoteIfNeeded fills a blank first argument with quoted
 * data, and checkNode records a finding for a node's source line when a feature flag and the
 * ADD_NON_NLS preference are both set.
 */
package nls.check;

import de.midelor.log4e.features.FeatureManager;

import de.midelor.eclipse.jdt.util.StubUtility;
import de.midelor.log4e.StringScanner;
import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.util.BeanUtilities;

import java.util.Map;

import textutil.TextSupport.Issues;

import org.eclipse.jdt.core.dom.ASTNode;

public class NlsStringChecker extends StringScanner.StringsChecker {

	public NlsStringChecker(StringScanner.Context context, int i, Map options) {
		super(context, i, options);
	}

	/**
	 * Edits args[0] in place: a null, "null" or "\"\"" value becomes data in quotes when data is
	 * present, so "null" with data abc becomes "abc", and the flag result is returned separately.
	 */
	protected boolean quoteIfNeeded(String[] args, String data, boolean skipOnly) {
		String original = args[0];
		boolean skipped = BeanUtilities.isNotNull(original);
		if (BeanUtilities.isNull(original) || "null".equals(original) || "\"\"".equals(original)) {
			if (BeanUtilities.isNull(data) && skipOnly) {
				skipped = true;
			}
			if (BeanUtilities.isNotNull(data)) {
				original = "\"" + data + "\"";
			}
		}
		args[0] = original;
		return skipped;
	}
	
	protected void checkNode(ASTNode node, String data, int shift) {
		if (FeatureManager.getInstance().isEnabled("message.ui.warning2")
				&& PreferencesManager.getPreferences().getBoolean("ADD_NON_NLS")) {
			int[] limits = StubUtility.findLine(document, node.getStartPosition() + shift);
			// A negative start from findLine skips the node and leaves finding unchanged.
			if (limits[0] >= 0) {
				// line text without any existing NON-NLS markers
				String original = document.getText(limits[0], limits[1]).replaceAll("//\\$NON-NLS-\\d+\\$", "").trim();
				finding = Issues.create(document, file, limits[0], limits[1], original, getKind(), 0, data, options);
			}
		}
	}

}
