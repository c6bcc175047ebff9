package de.midelor.log4e.preferences.mappages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

// Preference page with one tab of editors per logging position.
public class PositionPreferencesPage extends FieldEditorPage {

    /**
     * Tab order and the index used for tabLabels, tabPages and each per-position editor array all
     * follow this order, so those arrays need at least this many entries.
     */
    protected String[] positionNames = {"POS_START",
            "POS_END", "POS_CATCH", "POS_OTHER"};
    protected Composite[] tabPages;

    protected MapEditors.FieldEditors.ValueEditor[] fieldsDo;
    protected MapEditors.FieldEditors.ValueEditor[] fieldsFor;
    protected MapEditorValueCombo[] valueCombos;
    protected MapEditors.FieldEditors.ChoiceEditor[] fieldsInt;
    protected MapEditors.FieldEditors.ValueEditor[] fieldsReturn;
    protected MapEditors.FieldEditors.ValueEditor[] fieldsString;
    protected MapEditors.FieldEditors.ValueEditor[] fieldsFloat;
    protected MapEditors.FieldEditors.ValueEditor[] fieldsWhile;
    protected MapEditors.FieldEditors.ValueEditor[] fieldsVoid;
    protected MapEditors.FieldEditors.ValueEditor[] fieldsClass;
    protected MapEditors.FieldEditors.ValueEditor[] fieldsThis;
    protected MapEditors.FieldEditors.ValueEditor[] fieldsNew;

    public PositionPreferencesPage() {
        // Editors are set up here, before any widgets exist.
        initFieldEditors();
    }

    @Override
    public Control createContents(Composite parent) {
        Control ctrlPage = super.createContents(parent);
        // Runs again after the superclass has built its contents, in addition to the call at the
        // end of createTabPages.
        layoutTabs();
        return ctrlPage;
    }

    @Override
	protected void createTabPages() {
        Composite ctrlContent = getContentParent();

        TabFolder tabFolder = new TabFolder(ctrlContent, SWT.NONE);
        GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
                | GridData.GRAB_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL
                | GridData.GRAB_VERTICAL);
        // The folder spans two grid columns of the content parent.
        gridData.horizontalSpan = 2;
        tabFolder.setLayoutData(gridData);
        // one tab per position, each holding that position's editors
        for (int i = 0; i < positionNames.length; i++) {
            TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
            tabItem.setText(tabLabels[i]);
            // The page must be a child of the tab folder, because a TabItem only accepts a control
            // whose parent is its own folder.
            tabPages[i] = new Composite(tabFolder, SWT.NONE);
            createPositionEditors(tabPages[i], positionNames[i], i);
            tabItem.setControl(tabPages[i]);
        }
        layoutTabs();
    }

}
