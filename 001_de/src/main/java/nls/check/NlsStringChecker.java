package nls.check;

import de.midelor.log4e.features.FeatureManager;

import de.midelor.Tools.Strings;
import de.midelor.log4e.CheckerConfig.Options;
import de.midelor.log4e.StringScanner;

import textutil.TextSupport.Issues;
import textutil.TextSupport.Lines;

import org.eclipse.jdt.core.dom.ASTNode;

public class NlsStringChecker extends StringScanner.StringsChecker {

	public NlsStringChecker(StringScanner.Context context, int i, Options options) {
		super(context, i, options);
	}

	/**
	 * args[0] is rewritten in place.
	 */
	protected boolean quoteIfNeeded(String[] args, String data, boolean skipOnly) {
		String original = args[0];
		boolean skipped = Strings.isNotEmpty((Object) original);
		// An empty, "null" or empty-literal argument is replaced by data in quotes when data is
		// non-empty. skipped stays true for any non-empty original, including these placeholders.
		if (Strings.isEmpty(original) || "null".equals(original) || "\"\"".equals(original)) {
			if (Strings.isEmpty(data) && skipOnly) {
				skipped = true;
			}
			if (Strings.isNotEmpty((Object) data)) {
				original = "\"" + data + "\"";
			}
		}
		args[0] = original;
		return skipped;
	}
	
	protected void checkNode(ASTNode node, String data, int shift) {
		if (FeatureManager.getInstance().isEnabled("message.ui.warning2")
				&& de.midelor.log4e.preferences.Settings.getInstance().getBoolean("ADD_NON_NLS")) {
			// limits[0] is the line start offset and limits[1] its length; a negative start means
			// no line was found, so no finding is made.
			int[] limits = Lines.findLine(document, node.getStartPosition() + shift);
			if (limits[0] >= 0) {
				// line text without any existing NON-NLS markers
				String original = document.getText(limits[0], limits[1]).replaceAll("//\\$NON-NLS-\\d+\\$", "").trim();
				finding = Issues.create(document, file, limits[0], limits[1], original, getKind(), 0, data, source);
			}
		}
	}

}
