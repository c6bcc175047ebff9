package swtutil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * A group with a title, filling the width of its parent, that lays out its children in the given
 * number of columns.
 */
public class LabeledGroup {

	protected Group group;

	public LabeledGroup(Composite parent, String text, int numColumns) {
		group = new Group(parent, SWT.NONE);
		group.setFont(parent.getFont());
		group.setText(text);
		group.setLayout(new GridLayout(numColumns, false));
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	public Group getGroup() {
		return group;
	}
}
