package de.midelor.eclipse.compare;

import org.apache.log4j.Logger;
import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.CompareUI;
import org.eclipse.compare.CompareViewerSwitchingPane;
import org.eclipse.compare.contentmergeviewer.TextMergeViewer;
import org.eclipse.compare.structuremergeviewer.ICompareInput;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Shows a CompareInput in a read-only merge viewer: the text before the change on the left and
 * the text after it on the right. The previewer is itself the control, a child of the parent
 * given to the constructor.
 */
public class ComparePreviewer extends CompareViewerSwitchingPane {

	private static final Logger logger = Logger.getLogger(ComparePreviewer.class);

	/** Configuration of the merge viewer; neither side can be edited */
	protected CompareConfiguration fCompareConfiguration;

	/**
	 * Creates the empty previewer as a child of parent. setInput fills it.
	 */
	public ComparePreviewer(Composite parent) {
		// Bordered, flat pane; the merge viewer chosen in getViewer fills it.
		super(parent, SWT.BORDER | SWT.FLAT);
		fCompareConfiguration = new CompareConfiguration();
		// Both sides are read-only because the previewer only shows a change and never edits
		// either text.
		fCompareConfiguration.setLeftEditable(false);
		fCompareConfiguration.setRightEditable(false);
		// The configuration holds images, so it is released together with the control.
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				// The null check and reset keep a second dispose event from disposing the
				// configuration twice.
				if (fCompareConfiguration != null) {
					fCompareConfiguration.dispose();
					fCompareConfiguration = null;
				}
			}
		});
	}

	/**
	 * Shows the two texts of input. A null input empties the previewer.
	 */
	public void setInput(CompareInput input) {
		logger.debug("setInput(CompareInput) - start"); //$NON-NLS-1$
		if (input == null) {
			super.setInput(null);
		} else {
			// The pane then asks getViewer for a viewer that fits this diff node.
			super.setInput(input.createDiffNode());
		}
		logger.debug("setInput(CompareInput) - end"); //$NON-NLS-1$
	}

	/**
	 * Returns this previewer, for showing it in a page book.
	 */
	public Control getControl() {
		return this;
	}

	/**
	 * Uses the merge viewer registered for the content type (for "java" the Java merge viewer);
	 * if none is registered, a plain text merge viewer.
	 */
	protected Viewer getViewer(Viewer oldViewer, Object input) {
		// Null or any other kind of input gets no viewer.
		if (!(input instanceof ICompareInput)) {
			return null;
		}
		// oldViewer is passed so that a viewer of the same kind can be reused instead of created
		// again.
		Viewer viewer = CompareUI.findContentViewer(oldViewer, (ICompareInput) input, this, fCompareConfiguration);
		if (viewer == null) {
			viewer = new TextMergeViewer(this, fCompareConfiguration);
		}
		return viewer;
	}
}
