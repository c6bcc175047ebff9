/*
 * Shows a modal yes/no information dialog whose body is a column of localized labels with a
 * purchase link and a spacer. The static open method builds and runs it synchronously on the
 * display thread and reports whether the first button was pressed.
 */
package de.midelor.log4e.table;

import de.midelor.log4e.messages.Messages;

import de.midelor.eclipse.widgets.WidgetCreator;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class PurchaseInfoDialog extends MessageDialog {

    private PurchaseInfoDialog(final Shell parentShell) {
        // The message is null because createMessageArea builds the body itself; default index
        // SWT.DEFAULT matches neither button index.
        super(parentShell, Messages.getString("info.title"), null,
                null, MessageDialog.INFORMATION, createButtonLabels(),
                SWT.DEFAULT);
    }

    /**
     * Opens the dialog and returns true if the first (yes) button was chosen.
     */
    public static boolean open(Shell shell) {
        // A one-element array lets the anonymous Runnable hand the result back, since captured
        // locals must be final.
        final boolean boolArray[] = new boolean[1];
        final Shell finalShell = new Shell(shell);
        // syncExec blocks until run finishes, so boolArray[0] is set before it is returned.
        finalShell.getDisplay().syncExec(new Runnable() {
            public void run() {
                PurchaseInfoDialog dialog = new PurchaseInfoDialog(finalShell);
                int result = dialog.open();
                // dialog.open returns the pressed button's index; only index 0 (yes) yields true.
                boolArray[0] = (result == 0);
            }
        });
        return boolArray[0];
    }

    @Override
    protected Control createMessageArea(Composite composite) {

        // Replaces the standard message area; the link sits between the second and third labels.
        Composite message = new Composite(composite, SWT.NONE);
        message.setLayout(WidgetCreator.createDefaultGridLayout());

        Label messageLabel1 = new Label(message, SWT.NONE);
        messageLabel1.setText(Messages.getString("ex.message1"));

        Label messageLabel2 = new Label(message, SWT.NONE);
        messageLabel2.setText(Messages.getString("ex.message2"));

        WidgetCreator.createLink(message,
                Messages.getString("plugin.purchase.url.label"), Messages.getString("plugin.purchase.url"));

        Label messageLabel3 = new Label(message, SWT.NONE);
        messageLabel3.setText(Messages.getString("ex.message3"));

        WidgetCreator.createSpacer(message, 2);

        Label messageLabel4 = new Label(message, SWT.NONE);
        messageLabel4.setText(Messages.getString("ex.message4"));

        return message;
    }

    /**
     * Array order fixes the indices: 0 is yes, 1 is no, which open relies on.
     */
    private static String[] createButtonLabels() {
        String[] buttonLabels = new String[2];
        buttonLabels[0] = Messages.getString("message.yes");
        buttonLabels[1] = Messages.getString("message.no");
        return buttonLabels;
    }
}
