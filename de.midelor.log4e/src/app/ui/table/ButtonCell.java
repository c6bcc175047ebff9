package app.ui.table;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Group;

/**
 * Wraps one radio button placed inside a caller's group, labelled with the title passed to the
 * parent.
 */
public class ButtonCell extends TitledGroup{

	protected SelectionListener listener;
	protected String data;
	protected Button button;

	public ButtonCell(final Group group,
							final String text,
							final String data,
							final SelectionListener listener) {
		super(text);
		this.listener = listener;
		this.data = data;
		// Runs only after listener and data are stored, since building the button reads both.
		createControl(group);
	}
	protected void createControl(final Group group) {
		createButton(group);
	}
	
	protected Button createButton(final Group group) {
		button = new Button(group, SWT.RADIO|SWT.LEFT);
		button.setText(title);
		// Attaches the data string to the widget so a selection handler can read it back from the
		// event source.
		button.setData(data);
		Font font = group.getFont();
		button.setFont(font);
		button.addSelectionListener(listener);
		return button;
	}
	public Button getButton() {
		return button;
	}
	public void setButton(Button button) {
		this.button = button;
	}

}
