/*
 * Builds a titled table control: a one-column composite holding an optional title label and a
 * bordered, multi-select, full-row table whose columns and rows come from string arrays. The
 * constructors hand the title and multi flag to TitledGroup and then build the widgets immediately
 * through createControl. A resize listener on the composite then sizes the table to the
 * composite's client area on every resize and splits the usable width evenly over the columns.
 */
package controls;

import app.ui.table.TitledGroup;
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

public class LabelledTable extends TitledGroup {

  private final static Logger LOG = Logger.getLogger(LabelledTable.class);
  
  /**
   * Created by createControl; setTable only swaps this reference and leaves the widget built in
   * createControl in the composite.
   */
  protected Table table;

  public LabelledTable(Composite parent, String title, int height, String[] column, String[][] label) {
    // Delegates with multi set to false.
    this(parent, title, height, column, label, false);
  }

  public LabelledTable(Composite parent, String title, int size, String[] columns, String[][] rows, final boolean multi) {
    super(title, multi);
    // Because this runs inside the constructor, an override of createControl in a subclass runs
    // before that subclass's own field initialisers.
    createControl(parent, size, columns, rows);
  }

  protected void createControl(final Composite parent, int height, String[] columnTitles, String[][] rows) {

    // The label and table stack vertically in this single-column composite, which fills its parent
    // horizontally.
    Composite composite = WidgetCreator.createComposite(parent, 1 ,  GridData.FILL_HORIZONTAL);

    if(BeanUtilities.isNotNull(title)) {
      Label label = new Label(composite, SWT.NONE);
      label.setText(title);
    }

    table = new Table(composite, SWT.BORDER| SWT.MULTI | SWT.H_SCROLL| SWT.V_SCROLL| SWT.FULL_SELECTION);
    table.setHeaderVisible(true);
    table.setLinesVisible(true);

    GridData tableData = new GridData(GridData.FILL_HORIZONTAL|GridData.FILL_VERTICAL);
    // A zero or negative height leaves the height hint at its default, so the layout picks the
    // table's height.
    if(height > 0) {
      tableData.heightHint = height;
    }
    table.setLayoutData(tableData);

    TableColumn[] tableColumn = new TableColumn[columnTitles.length];

    // With no column titles the table has no columns and the resize listener gets an empty array.
    if(columnTitles.length>0) {
      for (int j = 0; j < columnTitles.length; j++) {
        TableColumn tmpColumn = new TableColumn(table, SWT.NONE);
        tmpColumn.setText(columnTitles[j]);
        tableColumn[j] = tmpColumn;
        if(LOG.isDebugEnabled()) {
          LOG.debug("createControl(Composite parent, int height, String[] columnTitles, String[][] rows) - tableColumn.getWidth()="+tmpColumn.getWidth());
        }
      }
    }

    for (int i=0; i<rows.length; i++) {
      TableItem item = new TableItem(table, SWT.NONE);
      item.setText(rows[i]);
    }

    // The listener keeps references to these three objects for as long as the composite lives.
    addResizeListener(composite, table, tableColumn);
  }

  // Fits the table to the composite on resize and spreads the width evenly over the columns
  protected static void addResizeListener(final Composite composite, final Table table, final TableColumn[] columns) {

    composite.addControlListener(new ControlAdapter() {
      public void controlResized(final ControlEvent e) {
        final Rectangle area = composite.getClientArea();
        final Point preferredSize = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        // Usable width excludes both borders, e.g. a client width of 310 with a border of 2 leaves
        // 306.
        int width = area.width - 2 * table.getBorderWidth();

        if (preferredSize.y > area.height) {
          // Subtract the scrollbar width from the total column width
          // if a vertical scrollbar will be required
          width -= table.getVerticalBar().getSize().x;
        }

        // Both branches set the same sizes and widths. When the table is currently wider than the
        // area, the columns shrink first and the table is resized afterwards; otherwise the table
        // is resized first.
        if (table.getSize().x > area.width) {
          int pDiff = 0;
          int i;
          int sum = 0;
          for (i = 0; i < columns.length-1; i++) {
            // Integer division, so 306 over 3 columns gives 102 each.
            sum += (width/columns.length);
            columns[i].setWidth((width/columns.length));
          }
          pDiff = width-sum;
          // The last column takes the remainder so the widths add up to exactly width, e.g. 301
          // over 3 columns gives 100, 100, 101. An empty column array has no last column.
          if (columns.length > 0) {
            columns[columns.length-1].setWidth(pDiff);
          }
          table.setSize(area.width, area.height);
        }
        else {
          table.setSize(area.width, area.height);
          int pDiff = 0;
          int i;
          int sum = 0;
          for (i = 0; i < columns.length-1; i++) {
            sum += (width/columns.length);
            columns[i].setWidth((width/columns.length));
          }
          pDiff = width-sum;
          if (columns.length > 0) {
            columns[columns.length-1].setWidth(pDiff);
          }
        }
      }
    }); 
  }

  @Override
  public void setEnabled(boolean enable) {
    super.setEnabled(enable);
    table.setEnabled(enable);
  }
  

  public Table getTable() {
    return table;
  }

  public void setTable(Table table) {
    this.table = table;
  }
}
