/*
 * Builds a finding for a source line. quoteIfNeeded rewrites a placeholder value in place through
 * a one-element array. addNonNls works only when a feature flag and the ADD_NON_NLS preference are
 * both on: it finds the node's line, strips existing NON-NLS markers, and records a finding.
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

public class NonNlsStringsChecker
        extends StringScanner.StringsChecker {

    public NonNlsStringsChecker(StringScanner.Context context, int kind, Map options) {
        super(context, kind, options);
    }

    // Replaces an empty, "null" or "\"\"" value with the quoted variable name.
    protected boolean quoteIfNeeded(String[] valueArr, String var, boolean doubleNull) {
        // valueArr is an in/out parameter; only index 0 is read and written, so callers must pass
        // at least one element.
        var singleValue = valueArr[0];
        var keepNull = BeanUtilities.isNotNull(singleValue);
        if (BeanUtilities.isNull(singleValue) || "null".equals(singleValue) || "\"\"".equals(singleValue)) {
            // With value null, var null and doubleNull true, the method returns true and the value
            // stays null.
            if (BeanUtilities.isNull(var) && doubleNull) {
                keepNull = true;
            }
            if (BeanUtilities.isNotNull(var)) {
                // For example, value "null" with var "count" becomes "\"count\"" and the method
                // returns true.
                singleValue = new StringBuffer().append("\"").append(var).append("\"").toString();
            }
        }
        valueArr[0] = singleValue;
        return keepNull;
    }

    protected void addNonNls(ASTNode node, String value, int shift) {
      if (FeatureManager.getInstance().isEnabled("message.ui.warning2")
          && PreferencesManager.getPreferences().getBoolean("ADD_NON_NLS")) {
        // offset and length of the line holding the node
        int[] lineRange = StubUtility.findLine(document, node.getStartPosition() + shift);
        // A negative start offset means no line was found, so no finding is created.
        if (lineRange[0] >= 0) {
          // Stripping markers keeps the reported text the same whether or not they are present:
          // foo("a"); //$NON-NLS-1$ becomes foo("a");
          String curNodeString = document.getText(lineRange[0], lineRange[1]).replaceAll("//\\$NON-NLS-\\d+\\$", "").trim();
          finding = Issues.create(document, file, lineRange[0], lineRange[1], curNodeString,
              getKind(), 0, value, options);
        }
      }
    }
}
