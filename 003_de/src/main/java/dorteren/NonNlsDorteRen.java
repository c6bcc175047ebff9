package dorteren;

import de.midelor.log4e.features.FeatureManager;

import de.midelor.log4e.config.Settings;
import de.midelor.log4e.fix.FixContext;
import de.midelor.log4e.fix.DorteRen;
import de.midelor.log4e.model.LogStatement;
import de.midelor.log4e.preferences.Preferences;
import de.midelor.util.StringUtil;
import jdtutil.text.LineEdits;
import jdtutil.text.LineLocator;

import org.eclipse.jdt.core.dom.ASTNode;

public class NonNlsDorteRen
        extends DorteRen {

    public NonNlsDorteRen(FixContext context, int i, LogStatement statement) {
        super(context, i, statement);
    }

    // Replaces an empty, "null" or "\"\"" value with the quoted variable name.
    protected boolean quoteIfNeeded(String[] valueArr, String var, boolean doubleNull) {
        // valueArr carries the result back, so it needs at least one element, and its first slot
        // is always overwritten.
        var singleValue = valueArr[0];
        // Returns true when the incoming value is non-empty (including "null"), or when it and var
        // are both empty and doubleNull is set.
        var keepNull = StringUtil.isNotEmpty((Object) singleValue);
        if (StringUtil.isEmpty(singleValue) || "null".equals(singleValue) || "\"\"".equals(singleValue)) {
            if (StringUtil.isEmpty(var) && doubleNull) {
                keepNull = true;
            }
            if (StringUtil.isNotEmpty((Object) var)) {
                // For var x the value becomes "x", quotes included.
                singleValue = new StringBuffer().append("\"").append(var).append("\"").toString();
            }
        }
        valueArr[0] = singleValue;
        return keepNull;
    }

    protected void addNonNls(ASTNode node, String value, int count) {
      if (FeatureManager.getInstance().isEnabled("message.ui.warning2")
          && Preferences.getActive().getBoolean("ADD_NON_NLS")) {
        // offset and length of the line holding the node
        int[] lineRange = LineLocator.findLine(buffer, node.getStartPosition() + count);
        // A negative offset means no line was found, so nothing is edited.
        if (lineRange[0] >= 0) {
          // Existing $NON-NLS-n$ markers are stripped first so the append does not stack
          // duplicates.
          String curNodeString = buffer.getText(lineRange[0], lineRange[1]).replaceAll("//\\$NON-NLS-\\d+\\$", "").trim();
          nonNlsEdit = LineEdits.appendNonNls(buffer, rewrite, lineRange[0], lineRange[1], curNodeString,
              getDelimiter(), 0, value, options);
        }
      }
    }
}
