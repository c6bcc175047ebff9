/*
 * Builds labelled SWT controls laid out with GridLayout and GridData. The text, table, combo and
 * check box builders first wrap their control in a new child Composite from createComposite, then
 * return the inner control rather than the wrapper. The table builder also hooks a resize listener
 * on its wrapper that refits the table and its columns. The combo builder hands its combo to a
 * ComboExtension. All methods are static and share no state besides the logger.
 */
package de.midelor.eclipse.widgets;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class WidgetCreator {
    private static final Log logger = LogFactory.getLog(WidgetCreator.class);

    /**
     * Passing null keeps the one-column layout that createComposite set on the wrapper.
     */
    public static Text createTextComposite(final Composite parent, final String textLabel) {
	return createTextComposite(parent, textLabel, null);
    }

    /**
     * The label sits above a bordered text field that fills the width. A non-null layout replaces
     * the wrapper's one-column layout, so a two-column layout puts the label and the field side by
     * side.
     */
    public static Text createTextComposite(final Composite parent, final String textLabel, final GridLayout layout) {
	Composite messageComposite;
	messageComposite = createComposite(parent, 1);
	if (layout != null) {
	    messageComposite.setLayout(layout);
	}
	Label label;
	label = new Label(messageComposite, SWT.NONE);
	label.setText(textLabel);
	Text text;
	text = new Text(messageComposite, SWT.BORDER);
	GridData gd;
	gd = new GridData(GridData.FILL_HORIZONTAL);
	text.setLayoutData(gd);

	return text;
    }

    /**
     * Builds a labelled, bordered multi-selection table with header and grid lines, with one
     * column per title and one item per row; both arrays must be non-null. A positive height
     * becomes the height hint, and any other value leaves the height to the layout.
     */
    public static Table createTableComposite(final Composite parent, final String labelText, final int height,
	    final String[] columnTitles, final String[][] rows) {
	Composite tableComposite = null;
	tableComposite = createComposite(parent, 1);

	Label stringsLabel;
	stringsLabel = new Label(tableComposite, SWT.NONE);
	stringsLabel.setText(labelText);

	final Table table;
	table = new Table(tableComposite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
	table.setHeaderVisible(true);
	table.setLinesVisible(true);
	GridData data;
	data = new GridData(GridData.FILL_BOTH);
	if (height > 0) {
	    data.heightHint = height;
	}
	table.setLayoutData(data);

	// create columns
	TableColumn tableColumn;
	// Kept in an array so the resize listener can set the column widths later.
	TableColumn[] tableColumns = new TableColumn[columnTitles.length];
	if (columnTitles.length > 0) {
	    for (int i = 0; i < columnTitles.length; i++) {
		tableColumn = new TableColumn(table, SWT.NONE);
		tableColumn.setText(columnTitles[i]);
		tableColumns[i] = tableColumn;
		logger.debug("createTableComposite() - tableColumn.getWidth()=" + tableColumn.getWidth());
	    }

	}
	// create rows
	TableItem tableItem;
	for (int i = 0; i < rows.length; i++) {
	    tableItem = new TableItem(table, SWT.NONE);
	    tableItem.setText(rows[i]);
	}
	// The listener runs on each resize of the wrapper, not at creation.
	addResizeListener(tableComposite, table, tableColumns);

	return table;

    }

    protected static void addResizeListener(final Composite tableComposite, final Table table,
	    final TableColumn[] tableColumns) {
	tableComposite.addControlListener(new ControlAdapter() {
	    public void controlResized(final ControlEvent e) {
		Rectangle area = tableComposite.getClientArea();
		Point preferredSize = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		// The usable width drops the table border on both sides and, in the step below, the
		// vertical scrollbar when the preferred height exceeds the client area.
		int width = area.width - 2 * table.getBorderWidth();
		if (preferredSize.y > area.height) {
		    // Subtract the scrollbar width from the total column
		    // width
		    // if a vertical scrollbar will be required
		    Point vBarSize = table.getVerticalBar().getSize();
		    width -= vBarSize.x;
		}
		Point oldSize = table.getSize();
		if (oldSize.x > area.width) {
		    // table is getting smaller so make the columns
		    // smaller first and then resize the table to
		    // match the client area width
		    int sumWidth = 0;
		    // Example: a client width of 400 and a border of 1 with no scrollbar give 398; with
		    // three columns the first two get 398 / 3 = 132 each and the last takes the remainder,
		    // 398 - 264 = 134. With no columns only the table is resized.
		    for (int i = 0; i < tableColumns.length - 1; i++) {
			int colWidth = width / tableColumns.length;
			sumWidth += colWidth;
			tableColumns[i].setWidth(colWidth);
		    }
		    if (tableColumns.length > 0) {
			tableColumns[tableColumns.length - 1].setWidth(width - sumWidth);
		    }
		    table.setSize(area.width, area.height);
		} else {
		    // table is getting bigger so make the table
		    // bigger first and then make the columns wider
		    // to match the client area width
		    table.setSize(area.width, area.height);
		    int sumWidth = 0;
		    for (int i = 0; i < tableColumns.length - 1; i++) {
			int colWidth = width / tableColumns.length;
			sumWidth += colWidth;
			tableColumns[i].setWidth(colWidth);
		    }
		    if (tableColumns.length > 0) {
			tableColumns[tableColumns.length - 1].setWidth(width - sumWidth);
		    }
		}

	    }
	});
    }

    /**
     * The visible entries are the first elements of the rows in items. defaultValue is matched
     * against the second elements, and null or no match leaves nothing selected.
     * ComboExtension.setItems asserts that items is non-null and that its first row has two
     * entries.
     */
    public static ComboExtension createComboComposite(final Composite parent, final String comboText,
	    final String[][] items, final String defaultValue) {
	Composite comboComposite = null;
	comboComposite = createComposite(parent, 1);

	Label label;
	label = new Label(comboComposite, SWT.NONE);
	label.setText(comboText);
	Combo combo;
	combo = new Combo(comboComposite, SWT.READ_ONLY | SWT.BORDER);

	final GridLayout layout = new GridLayout();
	layout.numColumns = 1;
	combo.setLayout(layout);
	ComboExtension comboExtension;
	comboExtension = new ComboExtension(combo);
	comboExtension.setItems(items);
	if (defaultValue != null) {
	    comboExtension.select(defaultValue);
	}
	return comboExtension;
    }

    public static Button createCheckBox(final Composite parent, final String checkBoxText, final boolean selection,
	    final SelectionListener listener) {
	return createCheckBox(parent, checkBoxText, selection, listener, GridData.FILL_HORIZONTAL);
    }

    /**
     * The check box sits alone in a two-column wrapper whose GridData takes fillStyle. It takes
     * the parent's font and gets the listener only if one is given.
     */
    public static Button createCheckBox(final Composite parent, final String checkBoxText, final boolean selection,
	    final SelectionListener listener, final int fillStyle) {
	Composite checkBoxComposite;
	checkBoxComposite = createComposite(parent, 2, fillStyle);
	final Button checkBox = new Button(checkBoxComposite, SWT.CHECK | SWT.LEFT);
	checkBox.setSelection(selection);
	checkBox.setFont(parent.getFont());
	if (listener != null) {
	    checkBox.addSelectionListener(listener);
	}
	checkBox.setText(checkBoxText);

	return checkBox;
    }

    public static Composite createComposite(final Composite parent, final int numColumns) {
	return createComposite(parent, numColumns, GridData.FILL_HORIZONTAL);
    }

    /**
     * Each call makes a new child Composite. fillStyle goes to GridData's style constructor and
     * takes a value such as FILL_HORIZONTAL or FILL_BOTH.
     */
    public static Composite createComposite(final Composite parent, final int numColumns, final int fillStyle) {
	Composite composite;
	composite = new Composite(parent, SWT.NONE);
	GridLayout layout;
	layout = new GridLayout();
	layout.numColumns = numColumns;
	composite.setLayout(layout);

	GridData data;
	data = new GridData(fillStyle);
	composite.setLayoutData(data);

	return composite;
    }

    /**
     * A plain label; its layout data is left to the parent's layout.
     */
    public static Label createLabel(final Composite parent, final String labelText) {
	Label label;
	label = new Label(parent, SWT.NONE);
	label.setText(labelText);

	return label;
    }

    /**
     * A plain label that takes up ncol grid cells.
     */
    public static Label createLabel(final Composite parent, final int ncol, final String labelText) {
	final Label label = createLabel(parent, labelText);
	final GridData gd = new GridData();
	gd.horizontalSpan = ncol;
	label.setLayoutData(gd);

	return label;
    }

    /**
     * Adds a separator label that spans ncol columns and fills the row horizontally.
     */
    public static void createLine(final Composite parent, final int ncol) {
	// horizontal separator line
	final Label line = new Label(parent, 259);
	final GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
	gridData.horizontalSpan = ncol;
	line.setLayoutData(gridData);
    }

    /**
     * An empty label spanning ncol columns leaves a gap in the grid.
     */
    public static void createSpacer(final Composite parent, final int ncol) {
	Label label = new Label(parent, SWT.NONE);
	GridData gd = new GridData();
	gd.horizontalSpan = ncol;
	label.setLayoutData(gd);
    }

    public static GridLayout createDefaultGridLayout() {
	return createDefaultGridLayout(1);
    }

    /**
     * No outer margins; the spacing between cells keeps GridLayout's defaults.
     */
    public static GridLayout createDefaultGridLayout(final int numColumns) {
	final GridLayout layout = new GridLayout();
	layout.numColumns = numColumns;
	layout.marginHeight = 0;
	layout.marginWidth = 0;

	return layout;
    }

    /**
     * A link that shows the label and opens the url in the system's browser when clicked.
     */
    public static Link createLink(final Composite parent, final String label, final String url) {
	Link link = new Link(parent, SWT.NONE);
	// The whole label becomes one anchor, so a click anywhere on it launches the url given at
	// creation through the system's associated program.
	link.setText("<a>" + label + "</a>");
	link.addSelectionListener(new SelectionAdapter() {
	    public void widgetSelected(SelectionEvent e) {
		Program.launch(url);
	    }
	});

	return link;
    }

}
