package editors;

import java.util.LinkedList;

import app.ui.table.TitledGroup;
import de.midelor.eclipse.widgets.WidgetCreator;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.PixelConverter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

public class ItemListEditor extends TitledGroup {

	protected static final int BUTTON_STYLE = SWT.PUSH;

	// Widgets
	protected Button addButton;
	protected Button removeButton;

	// The string labels for the list widgets.
	protected String labelText;
	protected String hintText;

	// The label above the primary list.
	protected Label firstLabel;
	protected Label hintLabel;
	protected Label spareLabel = null;

	// The primaryList control.
	protected List primaryList = null;

	// The secondaryList control.
	protected List secondaryList = null;

	protected java.util.List items = new LinkedList();

	// The composite containing the buttons.
	protected Composite buttonComposite = null;

	protected SelectionListener listener;
	protected java.util.List pendingItems = new LinkedList();
	protected java.util.List removedItems = new LinkedList();

	/**
	 * Creates an item list editor without filtering.
	 * 
	 * @param labelText
	 *            the label text above the primary list
	 * @param hint
	 *            the label text above the secondary list
	 * @param listener
	 *            a selection listener for the lists
	 */
	public ItemListEditor(String labelText, String hint,
			SelectionListener listener) {
		this(labelText, hint, listener, false);
	}

	/**
	 * Creates an item list editor with optional filtering.
	 * 
	 * @param labelText
	 *            the label text above the primary list
	 * @param hint
	 *            the label text above the secondary list
	 * @param listener
	 *            a selection listener for the lists
	 * @param needFilter
	 *            whether to allow filtering of the items
	 */
	public ItemListEditor(String labelText, String hint,
			SelectionListener listener, boolean needFilter) {
		// The base label is empty because this editor draws its own labels above each list.
		super("", needFilter);
		this.labelText = labelText;
		this.hintText = hint;
		this.listener = listener;
	}

	/**
	 * Adds the given items to the primary or the secondary list.
	 * 
	 * @param items
	 *            the items
	 */
	public void addItems(String[] items, boolean upper) {
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				addItem(items[i], upper);
			}
		}
	}

	/**
	 * Returns the items of the primary or the secondary list.
	 */
	public String[] getItems(boolean primary) {
		return (primary ? primaryList : secondaryList).getItems();
	}

	public void addItem(String item, boolean primary) {

		// Null items are skipped silently, so addItems can carry nulls without failing.
		if (item == null) {
			return;
		}

		// The target list must have been created by createContents. Before that, primaryList and
		// secondaryList are null.
		List sel = primary ? primaryList : secondaryList;

		// Insert after the current selection, or at the top if none
		int index = sel.getSelectionIndex();
		if (index >= 0)
			sel.add(item, index + 1);
		else
			sel.add(item, 0);

		updateButtonStates();
	}

	public void createContents(Composite parent) {

		// Three columns hold the primary list, the button column and the secondary list, in the
		// order they are created below.
		grp = WidgetCreator.createComposite(parent, 3,
				GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		Composite primaryParent = WidgetCreator.createComposite(grp, 1,
				GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		firstLabel = createLabel(primaryParent);
		primaryList = createPrimaryList(primaryParent);
		GridData data = new GridData(GridData.FILL_HORIZONTAL
				| GridData.VERTICAL_ALIGN_BEGINNING);
		// Both lists get the same fixed height of 150 pixels, so the two columns line up.
		data.heightHint = 150;
		data.horizontalSpan = 1;
		data.grabExcessHorizontalSpace = true;
		primaryList.setLayoutData(data);

		buttonComposite = createButtonComposite(grp);
		data = new GridData();
		data.verticalAlignment = GridData.CENTER;
		buttonComposite.setLayoutData(data);

		Composite secondaryParent = WidgetCreator.createComposite(grp, 1,
				GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		hintLabel = createHintLabel(secondaryParent);
		secondaryList = createSecondaryList(secondaryParent);
		data = new GridData(GridData.FILL_HORIZONTAL
				| GridData.VERTICAL_ALIGN_BEGINNING);
		data.heightHint = 150;
		data.horizontalSpan = 1;
		data.grabExcessHorizontalSpace = true;
		secondaryList.setLayoutData(data);
	}

	/**
	 * Creates the firstLabel control.
	 * 
	 * @param parent
	 *            the parent
	 * @return the firstLabel control
	 */
	protected Label createLabel(Composite parent) {
		// Each widget is built once and kept in its field. A second createContents call reuses it
		// through reparent, which does nothing here. The dispose listener clears the field so that
		// a later call builds a new widget.
		if (firstLabel == null) {
			firstLabel = new Label(parent, SWT.LEFT);
			firstLabel.setFont(parent.getFont());
			if (labelText != null) {
				firstLabel.setText(labelText);
			}
			firstLabel.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent event) {
					firstLabel = null;
				}
			});
		} else {
			reparent(firstLabel, parent);
		}
		return firstLabel;
	}

	/**
	 * Creates the hintLabel control.
	 * 
	 * @param parent
	 *            the parent
	 * @return the hintLabel control
	 */
	protected Label createHintLabel(Composite parent) {
		if (hintLabel == null) {
			hintLabel = new Label(parent, SWT.LEFT);
			hintLabel.setFont(parent.getFont());
			if (hintText != null) {
				hintLabel.setText(hintText);
			}
			hintLabel.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent event) {
					hintLabel = null;
				}
			});
		} else {
			reparent(hintLabel, parent);
		}
		return hintLabel;
	}

	/**
	 * Creates the primaryList control.
	 * 
	 * @param parent
	 *            the parent
	 * @return the primaryList control
	 */
	protected List createPrimaryList(Composite parent) {
		if (primaryList == null) {
			primaryList = new List(parent, SWT.MULTI | SWT.H_SCROLL
					| SWT.V_SCROLL | SWT.BORDER);
			primaryList.setFont(parent.getFont());
			// The update listener is added before the caller's listener, so the button states are
			// already refreshed when the caller's listener runs.
			primaryList.addSelectionListener(createUpdateListener());
			SelectionListener listener = getListener();
			if (listener != null)
				primaryList.addSelectionListener(listener);

			primaryList.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent event) {
					primaryList = null;
				}
			});
		} else {
			reparent(primaryList, parent);
		}
		return primaryList;
	}

	/**
	 * Creates the secondaryList control.
	 * 
	 * @param parent
	 *            the parent
	 * @return the secondaryList control
	 */
	protected List createSecondaryList(Composite parent) {
		if (secondaryList == null) {
			secondaryList = new List(parent, SWT.MULTI | SWT.H_SCROLL
					| SWT.V_SCROLL | SWT.BORDER);
			secondaryList.setFont(parent.getFont());
			secondaryList.addSelectionListener(createUpdateListener());
			SelectionListener listener = getListener();
			if (listener != null)
				secondaryList.addSelectionListener(listener);

			secondaryList.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent event) {
					secondaryList = null;
				}
			});
		} else {
			reparent(secondaryList, parent);
		}
		return secondaryList;
	}

	protected Composite createButtonComposite(Composite parent) {
		if (buttonComposite == null) {
			buttonComposite = new Composite(parent, SWT.NULL);
			GridLayout layout = new GridLayout();
			layout.marginWidth = 0;
			buttonComposite.setLayout(layout);
			createButtons(buttonComposite);
			// Disposing the composite also disposes the two buttons inside it, so all three fields
			// are cleared together.
			buttonComposite.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent event) {
					addButton = null;
					removeButton = null;
					buttonComposite = null;
				}
			});

		} else {
			reparent(buttonComposite, parent);
		}
		// This runs on the reuse path too, so the button states match the current list selections.
		updateButtonStates();

		return buttonComposite;
	}

	protected void createButtons(Composite box) {
		addButton = createButton(box, ">");
		addButton.addSelectionListener(createMoveListener(">"));
		removeButton = createButton(box, "<");
		removeButton.addSelectionListener(createMoveListener("<"));
	}

	protected Button createButton(Composite parent, String text) {
		Button button = new Button(parent, BUTTON_STYLE);
		button.setText(text);
		button.setFont(parent.getFont());
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		// A width of 61 dialog units is the minimum. A wider computed size for the label wins, so
		// the text is never clipped.
		int widthHint = new PixelConverter(button).convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
		data.widthHint = Math.max(widthHint, button.computeSize(SWT.DEFAULT,
				SWT.DEFAULT, true).x);
		button.setLayoutData(data);
		return button;
	}

	/**
	 * Returns the number of basic table columns. This is 3 by default. Subclass
	 * may override if required.
	 */
	protected int getNumColumns() {
		return 3;
	}

	@Override
	protected void reparent(Control control, Composite newParent) {
	}

	/**
	 * This is valid only while the buttons exist, between createButtonComposite and disposal.
	 */
	protected Shell getShell() {
		return removeButton.getShell();
	}

	/**
	 * Moves the selected items from one list to the other, depending on
	 * which button was pressed.
	 */
	protected SelectionListener createMoveListener(final String delta) {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				List from, to;
				// The direction comes from the event source, not from delta. The add button moves
				// primary to secondary, and any other button moves secondary to primary.
				if (event.getSource().equals(addButton)) {
					from = primaryList;
					to = secondaryList;
				} else {
					from = secondaryList;
					to = primaryList;
				}

				int[] indices = from.getSelectionIndices();
				String[] selectionItems = from.getSelection();

				// Moved items are appended at the end of the target list. addItem instead inserts
				// them after the current selection.
				for (int i = 0; i < selectionItems.length; i++)
					to.add(selectionItems[i]);

				// Indices were read before any change to the source list, so removing them in one
				// call after the copy drops exactly the moved items. Removing one at a time inside
				// the loop would shift the later indices.
				from.remove(indices);

				updateButtonStates();
			}
		};
	}

	protected SelectionListener createUpdateListener() {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				updateButtonStates();
			}
		};
	}

	protected void updateButtonStates() {
		// The list fields are nulled by their dispose listeners, so a disposed list disables its
		// button instead of throwing.
		boolean state = primaryList != null
				&& primaryList.getSelectionIndex() >= 0
				&& primaryList.getItemCount() > 0;

		// addButton and removeButton must already exist. The first updateButtonStates call is in
		// createButtonComposite, after createButtons. Calling addItem before createContents fails
		// here or on the null list.
		addButton.setEnabled(state);

		state = secondaryList != null && secondaryList.getSelectionIndex() >= 0
				&& secondaryList.getItemCount() > 0;

		removeButton.setEnabled(state);
	}

	private SelectionListener getListener() {
		return listener;
	}
}
