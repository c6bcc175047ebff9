package de.midelor.log4e.util;

import org.eclipse.core.resources.IFile;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;

/**
 * Opens compilation units in the workbench's editors.
 */
public class EditorUtil {

    private EditorUtil() {
        // static helper
    }

    /**
     * Opens the unit's file in its default editor (the Java editor for .java files) on the given
     * page, or brings that editor to the front when it is open already.
     */
    public static IEditorPart openInEditor(IWorkbenchPage page, ICompilationUnit compilationUnit) throws PartInitException {
        // The cast throws ClassCastException when the unit's resource is not an IFile.
        // IDE.openEditor throws PartInitException when no editor can be opened.
        return IDE.openEditor(page, (IFile) compilationUnit.getResource());
    }
}
