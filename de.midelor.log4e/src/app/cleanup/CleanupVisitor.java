package app.cleanup;

import de.midelor.eclipse.jdt.util.ASTUtil;
import de.midelor.log4e.exceptions.Log4EAppException;
import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.model.Warning;
import de.midelor.log4e.operation.LoggerDetector;
import de.midelor.log4e.operations.BaseVisitor;
import de.midelor.log4e.preferences.profile.Profile;
import de.midelor.log4e.task.Result;

import java.util.Iterator;

import model.status.OperationStatus;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

/**
 * Base of the removal visitors. A visitor makes one pass over the AST of its source: a node the
 * visitor accepts (what the pass removes) and that lies in the run's scope (the selected method,
 * or the whole unit) is processed, its removal collected as a text edit; getSource gives the source
 * with the edits applied. A node inside a part removed in the same pass is left for the next pass.
 */
public class CleanupVisitor extends BaseVisitor {

	/** the unit the warnings point at */
	protected final ICompilationUnit compilationUnit;

	/** the run: profile, selected method, monitor, warnings */
	protected final Result context;

	/** recognizes the logger of the run's profile */
	protected final LoggerDetector detector;

	/** the source this pass works on */
	protected IDocument document = new Document();

	/** the removals of this pass */
	protected final MultiTextEdit edits = new MultiTextEdit();

	/** the failure kept while visiting, thrown by the operation after the pass */
	protected Log4EAppException exception;

	/** the last removal made by an if statement pass */
	protected TextEdit cleanupResult;

	/** the last removal made by an import pass */
	protected TextEdit importEdit;

	/**
	 * Set when an accepted node was skipped, so another pass is needed.
	 */
	private boolean modified;

	/**
	 * Counts every remove call, including removals that leave ";" in an if statement.
	 */
	private int processedCount;

	public CleanupVisitor(ICompilationUnit compilationUnit, int selectedPosition, Result context) {
		super(context.getWarningsPool(), selectedPosition);
		this.compilationUnit = compilationUnit;
		this.context = context;
		this.detector = new LoggerDetector(context.getProfile());
	}

	/** the source the visited AST was parsed from */
	protected void setSource(String source) {
		// The offsets of every edit and node refer to this document, so it must be the source the
		// AST came from.
		document = new Document(source);
	}

	/**
	 * True if this pass may change the node: it lies in the run's scope and not inside a part
	 * already removed by this pass.
	 * 
	 * @throws Log4EAppException if the node does not lie in the source, i.e. the AST is not the
	 *             source's
	 */
	protected boolean inspect(ASTNode node) throws Log4EAppException {
		// The node must fit inside the document. Example: start 10, length 5 in a document of
		// length 12 ends at 15 > 12 and throws.
		if (node.getStartPosition() < 0 || node.getStartPosition() + node.getLength() > document.getLength()) {
			throw new Log4EAppException(Messages.getString("error.operationUnavailable")); //$NON-NLS-1$
		}
		MethodDeclaration selected = context.getMethodDeclaration();
		// With a selected method, a node whose enclosing method does not pass this ASTUtil check
		// is left alone.
		if (selected != null && !ASTUtil.isParentOf(selected, ASTUtil.getParentMethodDeclaration(node))) {
			return false;
		}
		for (Iterator iterator = java.util.Arrays.asList(edits.getChildren()).iterator(); iterator.hasNext();) {
			TextEdit edit = (TextEdit) iterator.next();
			// Half-open overlap test. An edit over 10..20 overlaps a node over 18..25, but not one
			// over 20..25.
			if (edit.getOffset() < node.getStartPosition() + node.getLength()
					&& node.getStartPosition() < edit.getExclusiveEnd()) {
				return false;
			}
		}
		return true;
	}

	/** True for the nodes this pass removes; none here. */
	protected boolean accepts(ASTNode node) {
		return false;
	}

	/** Removes an accepted node; subclasses say how. */
	protected void process(ASTNode node) throws JavaModelException {
		remove(node);
	}

	/**
	 * Removes the statement or declaration node; a statement that is all of an if statement's then
	 * or else part becomes ";", with a warning.
	 */
	protected TextEdit remove(ASTNode node) {
		OperationStatus status = new OperationStatus();
		TextEdit edit = ASTUtil.removeStatement(node, document, edits, status);
		processedCount++;
		if (status.getCode() == ASTUtil.ONLY_EXPRESSION_IN_IF) {
			// The cast holds because this status code is only set for a statement whose parent is
			// an if statement.
			warningsPool.addWarning(new Warning("warn.operation.removal.only_expression_in_if_statement", //$NON-NLS-1$
					new String[] { ASTUtil.getName((IfStatement) node.getParent()) }, null,
					compilationUnit.getResource(), node));
		}
		return edit;
	}

	/** the profile of the run */
	protected Profile configuration() {
		return context.getProfile();
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	/** True if the pass removed something or left something for the next pass. */
	public boolean isModified() {
		return modified || isChanged();
	}

	/** True if the pass removed something. */
	public boolean isChanged() {
		return edits.hasChildren();
	}

	public int getProcessedCount() {
		return processedCount;
	}

	public Log4EAppException getException() {
		return exception;
	}

	/** the source with this pass's removals */
	public String getSource() throws Log4EAppException {
		// A copy of the edit tree is applied to a copy of the document. Applying the tree moves
		// its offsets, and inspect needs them relative to document.
		IDocument changed = new Document(document.get());
		try {
			edits.copy().apply(changed);
		} catch (MalformedTreeException e) {
			throw new Log4EAppException(e);
		} catch (BadLocationException e) {
			throw new Log4EAppException(e);
		}
		return changed.get();
	}
}
