/*
 * Opens a preview of the page's current string style when the button is selected. The
 * stringStyleEditor value is read at that moment and passed to a new PreviewDialog on the page's
 * shell.
 */
package de.midelor.log4e.preferences.mappages;

import de.midelor.log4e.preview.PreviewDialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class StringStylePreviewListener extends SelectionAdapter
{
  final ToStringBuilderPreferencesPage page;

  StringStylePreviewListener(final ToStringBuilderPreferencesPage page)
  {
    this.page = page;
  }

  public void widgetSelected(final SelectionEvent e)
  {
    new PreviewDialog(page.getShell()).open(page.stringStyleEditor.getStringValue());
  }
}
