/*
 * Static helpers that build SWT widgets with one set of layout rules: a zero-margin grid layout,
 * grid data that fills the cell horizontally, push buttons sized to a dialog-standard minimum
 * width, labels spanning grid columns, and blue underlined hyperlinks that open a URL through the
 * operating system. The class keeps no state except its logger, so the methods can be called in
 * any order. Each method logs its start and end only when that log level is enabled. The layout
 * methods assume the parent uses a GridLayout, because they attach GridData to the widgets they
 * create.
 */
package ui;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.PixelConverter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.HyperlinkGroup;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.Hyperlink;

/**
 * Only static methods and a shared logger are declared here, so no instance is needed.
 */
public class WidgetFactory {
	private static final Logger logger = Logger.getLogger(WidgetFactory.class);
	
	/**
	 * use grid layout with no margins
	 * @param parentComposite
	 */
	public static void defaultLayout(Composite parentComposite) {
	if (logger.isDebugEnabled()) {
		logger.debug("defaultLayout(Composite composite) - start");
	}

		// The layout controls how this composite arranges its children, while the layout data
		// controls how the composite itself sits in its own parent's grid, which only has an
		// effect if that parent also uses a GridLayout.
		parentComposite.setLayout(createDefaultGridLayout());
		parentComposite.setLayoutData(createDefaultGridData());
	if (logger.isDebugEnabled()) {
		logger.debug("defaultLayout(Composite composite) - end");
	}
	}
	
	public static GridLayout createDefaultGridLayout() {
		if (logger.isDebugEnabled()) {
			logger.debug("createDefaultGridLayout() - start");
		}

		// This overload is the single-column case of the protected overload below.
		GridLayout returnGridLayout = createDefaultGridLayout(1);
		if (logger.isDebugEnabled()) {
			logger.debug("createDefaultGridLayout() - end");
		}
		return returnGridLayout;
	}

	/**
	 * With zero margins, the children sit flush against the composite's edges, while the spacing
	 * between cells keeps GridLayout's defaults.
	 */
	protected static GridLayout createDefaultGridLayout(int columns) {
		if (logger.isDebugEnabled()) {
			logger.debug("createDefaultGridLayout(int numColumns) - start");
		}

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = columns;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		if (logger.isDebugEnabled()) {
			logger.debug("createDefaultGridLayout(int numColumns) - end");
		}
		return gridLayout;
	}

	public static GridData createDefaultGridData() {
		if (logger.isDebugEnabled()) {
			logger.debug("createDefaultGridData() - start");
		}

		GridData returnGridData = new GridData();
		// Filling and grabbing together make the widget stretch across any spare width in its
		// column, while its vertical placement keeps the GridData default.
		returnGridData.horizontalAlignment = GridData.FILL;
		returnGridData.grabExcessHorizontalSpace = true;
		if (logger.isDebugEnabled()) {
			logger.debug("createDefaultGridData() - end");
		}
		return returnGridData;
	}
	
	public static Button createButton(Composite parent,
			SelectionAdapter selectionAdapter, String buttonLabel) {
       if (logger.isInfoEnabled()) {
           logger.info("createButton(Composite parent, SelectionAdapter selectionAdapter, String buttonLabel) - start");
       }

		Button returnButton = new Button(parent, SWT.PUSH);
		// The button is at least this wide, or wider when its label needs more; 61 is in
		// dialog units (IDialogConstants.BUTTON_WIDTH).
		int minimumButtonWidth = new PixelConverter(parent).convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
		// The font and text are set before the size is measured below, because the preferred width
		// depends on both, and applyDialogFont may change the font again.
		returnButton.setFont(parent.getFont());
		returnButton.setText(buttonLabel);
		Dialog.applyDialogFont(returnButton);

		GridData gd = new GridData();
		// The width hint is the larger of the minimum and the label's natural width: if the
		// minimum converts to 75 px, a label needing 40 px gets 75 px, and one needing 120 px gets
		// 120 px.
		gd.widthHint = Math.max(minimumButtonWidth,
				returnButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
		returnButton.setLayoutData(gd);
		// A null adapter is accepted and gives a button with no selection listener.
		if (selectionAdapter != null) {
			returnButton.addSelectionListener(selectionAdapter);
		}
       if (logger.isInfoEnabled()) {
           logger.info("createButton(Composite parent, SelectionAdapter selectionAdapter, String buttonLabel) - end");
       }

		return returnButton;
	}

	public static Button createButton2(Composite parent,
			SelectionAdapter selectionAdapter, String buttonLabel) {
       if (logger.isInfoEnabled()) {
           logger.info("createButton2(Composite parent, SelectionAdapter selectionAdapter, String buttonLabel) - start");
       }

		// Unlike createButton, no font, layout data or minimum width is applied, so the parent's
		// layout decides the size.
		Button returnButton = new Button(parent, SWT.PUSH);
		returnButton.setText(buttonLabel);
		if (selectionAdapter != null) {
			returnButton.addSelectionListener(selectionAdapter);
		}
       if (logger.isInfoEnabled()) {
           logger.info("createButton2(Composite parent, SelectionAdapter selectionAdapter, String buttonLabel) - end");
       }

		return returnButton;
	}

	public static Label createLabel(Composite parent, int columnSpan) {
		// Passing null text leaves the label blank, which is useful as a spacer in a grid.
		return createLabel(parent, columnSpan, null);
	}

	public static Label createLabel(Composite parent, int columnSpan,
			String labelText) {
		if (logger.isDebugEnabled()) {
			logger.debug("createLabel(Composite parent, int columnSpan, String labelText) - start");
		}

		Label returnLabel = new Label(parent, SWT.NONE);
		GridData gd = new GridData();
		// The span counts columns of the parent's GridLayout; for example, 3 in a three-column
		// grid fills a whole row.
		gd.horizontalSpan = columnSpan;
		returnLabel.setLayoutData(gd);
		if (labelText != null) {
			returnLabel.setText(labelText);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("createLabel(Composite parent, int columnSpan, String labelText) - end");
		}

		return returnLabel;
	}
	
	public static void createLink(final Composite parent, String label, final String url) {
		if (logger.isDebugEnabled()) {
			logger.debug("createLink(Composite parent, String label, String url) - start");
		}

		
	    // Get the standard blue color from the current Display object
	    Color blue = Display.getCurrent().getSystemColor(SWT.COLOR_BLUE);
	    
		// Use HyperlinkGroup to set the hyperlink behavior
		HyperlinkGroup aHyperlinkGroup = new HyperlinkGroup(Display
				.getCurrent());

		// Always underline the link and change color
		Hyperlink aHyperlink = new Hyperlink(parent, SWT.NONE);
		// The link itself gets the zero-margin single-column grid layout.
		aHyperlink.setLayout(WidgetFactory.createDefaultGridLayout());
		aHyperlink.setText(label);
		aHyperlinkGroup.add(aHyperlink);
		// The underline mode is set on the group, which manages the underlining of the link just
		// added to it.
		aHyperlinkGroup.setHyperlinkUnderlineMode(HyperlinkGroup.UNDERLINE_ALWAYS);
		aHyperlink.setForeground(blue);

		// Hand cursor please
		aHyperlink.setCursor(new Cursor(Display.getCurrent(), SWT.CURSOR_HAND));

		// Only activation has any effect; entering and leaving the link do nothing.
		aHyperlink.addHyperlinkListener(new IHyperlinkListener() {
			public void linkEntered(HyperlinkEvent e) {

			}

			public void linkExited(HyperlinkEvent e) {

			}

			public void linkActivated(HyperlinkEvent e) {
				if (logger.isDebugEnabled()) {
					logger.debug("$IHyperlinkListener.linkActivated(HyperlinkEvent e) - start");
				}

				// The URL is captured from the final parameter and handed to the platform's
				// associated program, for example the default browser for an http address.
				Program.launch(url);
				
				if (logger.isDebugEnabled()) {
					logger.debug("$IHyperlinkListener.linkActivated(HyperlinkEvent e) - end");
				}
			}

		});
		if (logger.isDebugEnabled()) {
			logger.debug("createLink(Composite parent, String label, String url) - end");
		}
	}
}
