/*
 * Routes a button press on the preview preference page to the matching preview. The pressed
 * button's text is compared with the three labels given at construction, and the first match picks
 * the task name passed to performPreview. Exceptions from performPreview are logged, not rethrown.
 */
package de.midelor.log4e.preferences.mappages;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Opens the preview of the task whose button was pressed.
 */
class PreviewButtonListener extends SelectionAdapter
{
  final PreviewPreferencePage editor;
  private final String insertLabel;
  private final String modifyLabel;
  private final String replaceLabel;

  PreviewButtonListener(
    final PreviewPreferencePage aEditor,
    final String insertLabel,
    final String modifyLabel,
    final String replaceLabel)
  {
    this.editor = aEditor;
    this.insertLabel = insertLabel;
    this.modifyLabel = modifyLabel;
    this.replaceLabel = replaceLabel;
  }

  public void widgetSelected(final SelectionEvent e)
  {
    if(PreviewPreferencePage.logger.isDebugEnabled())
    {
      PreviewPreferencePage.logger.debug("$SelectionAdapter.widgetSelected(SelectionEvent e) - start");
    }

    try
    {
      // The source is cast to Button, so attaching this listener to any other widget throws
      // ClassCastException.
      Button source = (Button) e.getSource();
      // Labels are tried in insert, modify, replace order, so if two labels are equal the earlier
      // one wins. Text that matches none of them does nothing.
      if (insertLabel.equals(source.getText()))
        editor.performPreview("Insert Task"); //$NON-NLS-1$
      else if (modifyLabel.equals(source.getText()))
        editor.performPreview("Modify Task"); //$NON-NLS-1$
      else if (replaceLabel.equals(source.getText()))
          editor.performPreview("Replace Task"); //$NON-NLS-1$
    }
    catch (OperationCanceledException ex)
    {
      // A cancelled or failed preview is only logged, so the handler returns normally and the end
      // debug message still runs.
      PreviewPreferencePage.logger.error("$SelectionAdapter.widgetSelected(SelectionEvent e)",ex); //$NON-NLS-1$
    }
    catch (CoreException ex)
    {
      PreviewPreferencePage.logger.error("$SelectionAdapter.widgetSelected(SelectionEvent e)",ex); //$NON-NLS-1$
    }

    if(PreviewPreferencePage.logger.isDebugEnabled())
    {
      PreviewPreferencePage.logger.debug("$SelectionAdapter.widgetSelected(SelectionEvent e) - end");
    }
  }
}
