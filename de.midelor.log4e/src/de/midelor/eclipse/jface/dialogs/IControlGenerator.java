/*
 * Builds a control under a given parent; CompositeDialog uses it for its content.
 */
package de.midelor.eclipse.jface.dialogs;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * IControlGenerator
 */
public interface IControlGenerator {
	public Control getControl(Composite parent);
}
