/*
 * Builds a bordered, multi-select SWT table inside a group composite, fills it with column headers
 * and text rows, and keeps the columns stretched to the group's width. init creates the group and
 * an optional title label in the inherited fields grp and lblAlgorithmus, then the table, columns
 * and items, and finally hooks a resize listener on the group. On each resize the listener
 * computes the usable width and splits it evenly across the columns.
 */
package app.ui.table;

import de.midelor.eclipse.widgets.WidgetCreator;
import de.midelor.util.BeanUtilities;
import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Creates a Table that resizes itself (columns, item fields)
 * so it is always filling the available space.
 */
public class ResizableTable extends TitledGroup {

    private static final Logger log = Logger.getLogger(ResizableTable.class);

    protected Table table;

    /**
     * Delegates with enabled set to false.
     */
    public ResizableTable(Composite parent, String title, int numLines, String[] columnTitles, String[][] rows) {
        this(parent, title, numLines, columnTitles, rows, false);
    }

    /**
     * The superclass constructor runs first because init reads the inherited title and fills grp
     * and lblAlgorithmus.
     */
    public ResizableTable(Composite parent, String title, int numLines, String[] columnTitles, String[][] rows, boolean enabled) {
        super(title, enabled);
        init(parent, numLines, columnTitles, rows);
    }

    /**
     * columnTitles and rows must be non-null, since both are read through length.
     */
    protected void init(Composite parent, int numLines, String[] columnTitles, String[][] rows) {
        grp = WidgetCreator.createComposite(parent, 1, GridData.FILL_HORIZONTAL);

        if (BeanUtilities.isNotNull(title)) {
            lblAlgorithmus = new Label(grp, SWT.NONE);
            lblAlgorithmus.setText(title);
        }

        table = new Table(grp, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI | SWT.FULL_SELECTION);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        GridData tableData = new GridData(GridData.FILL_BOTH);
        // A value of zero or less keeps the default height; heightHint is in pixels, an item height a line.
        if (numLines > 0) {
            // With an item height of 18 pixels and numLines 5, the hint is 90 pixels.
            tableData.heightHint = table.getItemHeight() * numLines;
        }
        table.setLayoutData(tableData);

        // The array is captured by the resize listener. With no titles it stays empty, so the
        // listener sets no column widths.
        final TableColumn[] columns = new TableColumn[columnTitles.length];
        if (columnTitles.length > 0) {
            for (int i = 0; i < columnTitles.length; i++) {
                TableColumn column = new TableColumn(table, SWT.NONE);
                column.setText(columnTitles[i]);
                columns[i] = column;
                if (log.isDebugEnabled()) {
                    log.debug("createControl(Composite parent, int height, String[] columnTitles, String[][] rows) - tableColumn.getWidth()=" + column.getWidth());
                }
            }
        }

        // Each inner array becomes one item, its strings filling the columns in order.
        for (int i = 0; i < rows.length; i++) {
            TableItem item = new TableItem(table, SWT.NONE);
            item.setText(rows[i]);
        }

        // The listener is attached to the group, not the table, so it fires when the parent layout
        // resizes the group.
        addResizeListener(grp, table, columns);
    }

    protected static void addResizeListener(final Composite tableComposite, final Table table, final TableColumn[] tableColumns) {
        tableComposite.addControlListener(new ControlAdapter() {

            public void controlResized(ControlEvent e) {
                Rectangle area = tableComposite.getClientArea();
                Point size = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
                // The border is subtracted twice, once for each side.
                int tableWidth = area.width - table.getBorderWidth() * 2;
                if (size.y > area.height) {
                    // A vertical ScrollBar is being used
                    tableWidth -= table.getVerticalBar().getSize().x;
                }
                // Both branches compute the same column widths. They differ only in whether the
                // table is resized after or before the columns are set.
                if (table.getSize().x > area.width) {
                    // table is getting bigger:
                    // make the column image as wide as necessary
                    int totalWidth = 0;
                    for (int i = 0; i < tableColumns.length - 1; i++) {
                        // For a tableWidth of 301 and 3 columns, the first two get 100 each and
                        // the last gets 301 - 200 = 101, so the rounding remainder always lands in
                        // the last column.
                        int colWidth = tableWidth / tableColumns.length;
                        totalWidth += colWidth;
                        tableColumns[i].setWidth(colWidth);
                    }
                    if (tableColumns.length > 0) {
                        tableColumns[tableColumns.length - 1].setWidth(tableWidth - totalWidth);
                    }
                    table.setSize(area.width, area.height);
                } else {
                    // table is getting smaller:
                    // make the table the width of the pane,
                    // then make the column image wide
                    // enough to match the table client area
                    table.setSize(area.width, area.height);
                    int totalWidth = 0;
                    for (int i = 0; i < tableColumns.length - 1; i++) {
                        int colWidth = tableWidth / tableColumns.length;
                        totalWidth += colWidth;
                        tableColumns[i].setWidth(colWidth);
                    }
                    if (tableColumns.length > 0) {
                        tableColumns[tableColumns.length - 1].setWidth(tableWidth - totalWidth);
                    }
                }
            }
        });
    }

    /**
     * Enables or disables the table together with the inherited group state.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        table.setEnabled(enabled);
    }

    public Table getTable() {
        return table;
    }

    /**
     * Only the field changes; the resize listener keeps sizing the columns of the table created in
     * init.
     */
    public void setTable(Table table) {
        this.table = table;
    }

}
