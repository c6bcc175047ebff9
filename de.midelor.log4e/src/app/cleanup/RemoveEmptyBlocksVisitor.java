package app.cleanup;

import de.midelor.log4e.exceptions.Log4EAppException;
import de.midelor.log4e.task.Result;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Block;

/**
 * Repeated pass of the removal: blocks in the run's scope that stand as statements in a block and
 * hold nothing (e.g. after their logger calls went) go.
 */
public class RemoveEmptyBlocksVisitor extends CleanupVisitor {

	public RemoveEmptyBlocksVisitor(Result operationSettings, String source, ICompilationUnit compilationUnit) {
		// -1 as the selected position; this pass works on the source it is given, not on a
		// selection.
		super(compilationUnit, -1, operationSettings);
		setSource(source);
	}

	public boolean visit(Block block) {
		if (!accepts(block)) {
			// A block that is not removed is searched further, so empty blocks nested inside it
			// are still found.
			return true;
		}
		try {
			if (inspect(block)) {
				process(block);
			} else {
				setModified(true);
			}
		} catch (Log4EAppException e) {
			exception = e;
		}
		return false;
	}

	protected boolean accepts(ASTNode node) {
		// Only blocks whose parent is a block qualify. A method body or the empty body of an if
		// statement is kept.
		return node.getParent() instanceof Block && ((Block) node).statements().isEmpty();
	}

	protected void process(ASTNode node) {
		remove(node);
	}
}
