package de.midelor.eclipse.jdt.util;

import de.midelor.log4e.exceptions.Log4EAppException;
import de.midelor.log4e.exceptions.WarningsPool;
import de.midelor.log4e.operations.BaseVisitor;

import org.eclipse.jdt.core.dom.Block;

/**
 * Finds the innermost block that contains a position; the class and package names are collected
 * on the way like in every BaseVisitor.
 */
public class MostInnerBlockVisitor extends BaseVisitor {

	/**
	 * The position the visitor searches for; visit compares each block's source range against it.
	 */
	protected int fSelectionPosition;

	protected Block fMostInnerBlock;

	public MostInnerBlockVisitor(WarningsPool warningsPool, int selectionPosition) {
		super(warningsPool, selectionPosition);
		// Stored here as well so visit can compare without relying on the base class.
		fSelectionPosition = selectionPosition;
	}

	public boolean visit(Block block) {
		final int start = block.getStartPosition();
		final int end = start + block.getLength();

		// Both bounds are inclusive. Nested blocks are visited after their parent, so the last
		// block assigned is the innermost.
		if (start <= fSelectionPosition && fSelectionPosition <= end) {
			fMostInnerBlock = block;
			return true;
		}
		// A block that does not hold the position cannot hold a nested block that does, so its
		// children are skipped.
		return false;
	}

	/**
	 * @return the failure of the search, always null: looking for a block fails for no unit, a
	 *         missing block is a null getMostInnerBlock
	 */
	public Log4EAppException getException() {
		return null;
	}

	/** @return the innermost block holding the position, or null if there is none */
	public Block getMostInnerBlock() {
		return fMostInnerBlock;
	}
}
