package visitor;

import de.midelor.eclipse.jdt.core.dom.MethodDeclarationMatcher;
import de.midelor.eclipse.jdt.util.ASTUtil;
import de.midelor.eclipse.jface.preference.Preferences;
import de.midelor.log4e.exceptions.Log4EAppException;
import de.midelor.log4e.exceptions.WarningsPool;
import de.midelor.log4e.task.Result;
import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.preferences.profile.Profile;

import java.util.List;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.formatter.DefaultCodeFormatterConstants;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AnonymousClassDeclaration;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;
import org.eclipse.text.edits.TextEditGroup;

/**
 * Base of the visitors that rewrite the existing logger statements of a unit. It finds the method
 * that encloses a node, keeps a pass to one anonymous class depth (and to the selected method),
 * and collects the text edits against the unit's text; the operation applies them to the buffer
 * before it parses the changed text for a further pass.
 */
public class BaseVisitor extends de.midelor.log4e.operations.BaseVisitor {

	/**
	 * Supplies the unit, buffer, monitor, profiles, selected method and the anonymous class depth
	 * of this pass.
	 */
	protected Result context;

	/** the plug-in preferences (formats, logger name) */
	protected Preferences config;

	/** the profile whose templates the statements are written with */
	protected Profile targetProfile;

	/** the working copy whose buffer is edited */
	protected ICompilationUnit compilationUnit;

	/**
	 * Every edit of the pass is collected under this root; isChanged reads whether it has any.
	 */
	protected MultiTextEdit rootEdit = new MultiTextEdit();

	/** the last edit added */
	protected TextEdit textEdit;

	protected WarningsPool warnings;

	/** the first failure; the visit goes on, the operation reports it afterwards */
	protected Log4EAppException abortException;

	/**
	 * Read from the formatter options; a value that is not a number makes the constructor throw
	 * NumberFormatException.
	 */
	protected int tabWidth;

	protected String enclosingMethodName;

	protected List methodParameters;

	protected Type returnType;

	protected String methodSignature;

	private int id;

	private TextEditGroup editGroup;

	/**
	 * Set once a node lies deeper than this pass's depth, and never cleared by this class.
	 */
	private boolean more = false;

	/** false: the visitor found the unit unfit and leaves it */
	private boolean active = true;

	/** the indentation level of the node last marked as replaced */
	private int indentation;

	/** the method the node in hand is in */
	protected MethodDeclaration currentMethod;

	/** whether a statement could not be rewritten */
	protected boolean hasErrors = false;

	private boolean paramValuesInserted = false;

	public BaseVisitor(Result context, int id, Preferences options) {
		super(context.getWarningsPool(), -1);
		this.context = context;
		this.id = id;
		this.config = options;
		targetProfile = context.getTargetProfile();
		compilationUnit = context.getUnit();
		warnings = context.getWarningsPool();
		tabWidth = Integer.parseInt(JavaCore.getOption(DefaultCodeFormatterConstants.FORMATTER_TAB_SIZE));
		editGroup = new TextEditGroup(Messages.getString("wizard.exchange.title"));
	}

	/** The warnings of the run go to the given pool instead of the context's. */
	public BaseVisitor(Result context, int id, WarningsPool warnings) {
		// Preferences come from the global manager. The given pool replaces both this class's pool
		// and the inherited one, so every warning lands in it.
		this(context, id, de.midelor.log4e.preferences.PreferencesManager.getPreferences());
		this.warnings = warnings;
		this.warningsPool = warnings;
	}

	protected void setActive(boolean active) {
		this.active = active;
	}

	/** Whether the node is worked on: the visitor is active and the node in scope. */
	protected boolean shouldProcess(ASTNode node) throws Log4EAppException {
		return active && isInScope(node);
	}

	/**
	 * Marks the node as one whose text (length characters from its start) is replaced: its
	 * indentation is the one of the replacement, a selection inside it moves to its start.
	 */
	protected void markReplaced(ASTNode node, String lineDelimiter, int length) {
		indentation = de.midelor.eclipse.jdt.util.StubUtility.getIndentUsed(context.getBuffer(), node);
		int start = node.getStartPosition();
		// Only a selection after start, up to start + length, is moved. With start 100 and length
		// 20, positions 101 to 120 become 100, while 100 and 121 stay as they are.
		if (newSelectedPosition > start && newSelectedPosition <= start + length) {
			newSelectedPosition = start;
		}
	}

	/** The indentation level of the node last marked as replaced. */
	protected int getIndentation() {
		return indentation;
	}

	/**
	 * Whether the node is worked on in this pass: it must lie in a method (of the selected method,
	 * if there is one) at the pass's anonymous class depth. Nodes deeper down are left for a
	 * further pass (hasMore). Sets the enclosing method's name, parameters, return type and
	 * signature. Throws when the user cancelled the run.
	 */
	protected boolean isInScope(ASTNode node) throws Log4EAppException {
		// Checked for each node, so a cancel ends the visit at the next node through the
		// exception.
		if (context.getMonitor() != null && context.getMonitor().isCanceled()) {
			throw new Log4EAppException(Messages.getString("info.operation.aborted"));
		}
		MethodDeclaration methodDeclaration = ASTUtil.getParentMethodDeclaration(node);
		if (methodDeclaration == null) {
			return false;
		}
		MethodDeclaration selected = context.getMethodDeclaration();
		// With a selected method, the node's method must either match it structurally or lie
		// inside it, as a method of an anonymous class within it does.
		if (selected != null && !selected.subtreeMatch(new MethodDeclarationMatcher(), methodDeclaration)
				&& !ASTUtil.isParentOf(selected, methodDeclaration)) {
			return false;
		}
		int depth = 0;
		// Counts every anonymous class between the node and the root; a node in an anonymous class
		// nested in another has depth 2.
		for (ASTNode parent = node.getParent(); parent != null; parent = parent.getParent()) {
			if (parent instanceof AnonymousClassDeclaration) {
				depth++;
			}
		}
		if (depth > context.getAnonymousClassDepth()) {
			more = true;
			return false;
		}
		// Nodes shallower than this pass's depth belong to another pass and are skipped without
		// setting more.
		if (depth < context.getAnonymousClassDepth()) {
			return false;
		}
		currentMethod = methodDeclaration;
		enclosingMethodName = ASTUtil.getName(methodDeclaration);
		methodParameters = methodDeclaration.parameters();
		returnType = methodDeclaration.getReturnType();
		// Joins the first entry of each parameter's row; entries "String" and "int" in method log
		// give "log(String, int)".
		StringBuffer signature = new StringBuffer(enclosingMethodName).append("(");
		String[][] types = ASTUtil.identifyParameters(methodParameters, true, false);
		for (int i = 0; i < types.length; i++) {
			signature.append(i > 0 ? ", " : "").append(types[i][0]);
		}
		methodSignature = signature.append(")").toString();
		return true;
	}

	/** The name of the type being visited. */
	protected String getName() {
		return fClassName;
	}

	/** The package qualified name of the type being visited. */
	protected String getQualifiedName() {
		// In the default package the name stays unqualified.
		if (fPackageName == null || fPackageName.length() == 0) {
			return fClassName;
		}
		return fPackageName + "." + fClassName;
	}

	/** The settings of the profile the existing statements were written with. */
	protected Profile getSettings() {
		return context.getProfile();
	}

	protected TextEditGroup getEditGroup() {
		return editGroup;
	}

	/**
	 * Marks the call at hand as one whose text (length characters from its start) is replaced: a
	 * selection inside it moves to its start.
	 */
	protected void expandCall(MethodInvocation methodInvocation, String source, int length) {
		int start = methodInvocation.getStartPosition();
		// Unlike markReplaced, the selection moves only when the replaced range also fits within
		// source.
		if (newSelectedPosition > start && newSelectedPosition <= start + length && start + length <= source.length()) {
			newSelectedPosition = start;
		}
	}

	/**
	 * Expands a message found in a statement: a quoted text loses its quotes, the literal null
	 * stands for the default message stored under the key (only where defaults are wanted), an
	 * absent or empty message is not expanded. The result is written back into the holder.
	 *
	 * @return whether the holder holds an expanded message
	 */
	protected boolean expand(String[] holder, String key, boolean useDefault) {
		String message = holder[0];
		// An empty quoted string counts as no message.
		if (message == null || message.length() == 0 || "\"\"".equals(message)) {
			return false;
		}
		if ("null".equals(message)) {
			if (!useDefault) {
				return false;
			}
			holder[0] = config.getString(key);
		} else {
			holder[0] = de.midelor.log4e.sourcecode.SourceUtil.chopStartEnd(message, "\"");
		}
		return true;
	}

	protected void setParamValuesInserted(boolean paramValuesInserted) {
		this.paramValuesInserted = paramValuesInserted;
	}

	public Log4EAppException getException() {
		return abortException;
	}

	/** The edits of this pass, against the text the unit was parsed from. */
	public TextEdit getResult() {
		return rootEdit;
	}

	/** The edits of this pass (see getResult), for the operation to apply. */
	public TextEdit getEdit() {
		return rootEdit;
	}

	/** Whether this pass changed the text. */
	public boolean isChanged() {
		// Edits do not count as a change once a failure has been recorded.
		return rootEdit.hasChildren() && abortException == null;
	}

	/** Whether this pass left warnings besides its changes. */
	public boolean isChangedOther() {
		// Without a pool the answer is false.
		return warnings != null && !warnings.getWarnings().isEmpty();
	}

	/** Whether nodes in deeper anonymous classes wait for a further pass. */
	public boolean hasMore() {
		return more;
	}

	/** The kind of operation the visitor works for. */
	public int getOperationKind() {
		return id;
	}
}
