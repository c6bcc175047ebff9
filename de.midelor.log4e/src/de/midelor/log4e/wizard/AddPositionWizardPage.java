/*
 * Builds the first wizard page: a message field, parameter and local-variable tables each with a
 * "show type" check box, a level combo and an "is enabled" check box, all filled from the wizard's
 * shared model. Every text change or selection event copies all widget values back into that
 * model, and getNextPage copies once more, so the model holds the current inputs when the wizard
 * moves on. Changing the level first resets the enabled check box from the new level.
 */
package de.midelor.log4e.wizard;

import de.midelor.eclipse.widgets.ComboExtension;
import de.midelor.eclipse.widgets.WidgetCreator;
import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.sourcecode.SourceUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/*
 Erstellung des Logger-Statements.
 */

public class AddPositionWizardPage extends WizardPage implements Listener, ModifyListener, SelectionListener {

    private static final Log logger = LogFactory.getLog(AddPositionWizardPage.class);

    protected Text messageText;

    protected Table parameterTable;
    protected Button parameterCheckBox;

    protected Table variableTable;
    protected Button variablesCheckBox;

    protected ComboExtension levelComboExt;
    protected Button isenabledCheckBox;

    public AddPositionWizardPage() {

        super("AddPosition", Messages.getString("wizard.addposition.title"), null);

    }


    /**
     * The copy comes before the delegation because super.getNextPage asks the wizard for the next
     * page, and AddPositionWizard runs the action there when that page is the preview, so the
     * action must see this page's latest inputs.
     */
    public IWizardPage getNextPage() {

        copyWidgetValuesToModel();

        IWizardPage wizardPage = super.getNextPage();

        return wizardPage;

    }


    /**
     * Reads the parameters, variables and level from the wizard's model, so the wizard must be set
     * and its model filled before the dialog creates this page's controls.
     */
    public void createControl(Composite parent) {

        logger.debug("createControl(Composite) - start");

        Composite container = new Composite(parent, SWT.NONE);

        GridLayout layout = new GridLayout();    // Composite-Layout setzen
        layout.numColumns = 1;                                    // im Logger-Wizard nur 1 Spalte nötig
        container.setLayout(layout);                            // Composite-Layout setzen

        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);        // Layout-Data vergeben
        gridData.horizontalIndent = 0;                            // kein horizontaler Einzug
        container.setLayoutData(gridData);

        messageText = WidgetCreator.createTextComposite(container, Messages.getString("wizard.addposition.message"));
        messageText.addModifyListener(this);

        // Tabellenspalten für Parameter und lokale Variablen
        String[] tableLabels = {"type", "name"};

        // Wizard-Modell holen
        AddPositionWizard addPositionWizard = (AddPositionWizard) this.getWizard();
        AddPositionWizardModel addPositionWizardModel = addPositionWizard.getAddPositionWizardModel();

        String[][] parameters = addPositionWizardModel.getParameters();
        parameterTable = WidgetCreator.createTableComposite(container, Messages.getString("wizard.addposition.parameters"),
                80, tableLabels, parameters);
        parameterTable.addSelectionListener(this);

        parameterCheckBox = WidgetCreator.createCheckBox(container, Messages.getString("wizard.addposition.parameters.type"), false, this);

        String [][] variables = addPositionWizardModel.getVariables();
        variableTable = WidgetCreator.createTableComposite(container, Messages.getString("wizard.addposition.local_variables"),
                80, tableLabels, variables);
        variableTable.addSelectionListener(this);

        variablesCheckBox = WidgetCreator.createCheckBox(container, Messages.getString("wizard.addposition.local_variables.type"), false, this);

        // Each row pairs a localized label with a level name; the combo starts on the level
        // already held in the model.
        String[][] itemValues = {
                {Messages.getString("pref.logger.finest"), "FINEST"},
                {Messages.getString("pref.logger.trace"), "TRACE"},
                {Messages.getString("pref.logger.debug"), "DEBUG"},
                {Messages.getString("pref.logger.info"), "INFO"},
                {Messages.getString("pref.logger.warn"), "WARN"},
                {Messages.getString("pref.logger.error"), "ERROR"},
                {Messages.getString("pref.logger.fatal"), "FATAL"}
        };

        // level setzen
        String initialValue = addPositionWizardModel.getLevel();
        levelComboExt = WidgetCreator.createComboComposite(container, Messages.getString("wizard.addposition.level"), itemValues, initialValue);
        levelComboExt.getCombo().addModifyListener(this);

        // The check box starts as SourceUtil.isLevelEnabled decides for the model's level;
        // modifyText applies the same rule whenever the combo changes.
        boolean isEnabled = SourceUtil.isLevelEnabled(addPositionWizardModel.getLevel());
        isenabledCheckBox = WidgetCreator.createCheckBox(container, Messages.getString("wizard.addposition.isenabled"), isEnabled, this);

        setControl(container);


        logger.debug("createControl() - end");
    }

    /**
     * Each widget field stays null until createControl runs, so every disposal is guarded; for the
     * level only the combo inside the extension is disposed.
     */
    public void dispose() {

        if (messageText != null) {
            messageText.dispose();
        }
        if (parameterTable != null) {
            parameterTable.dispose();
        }
        if (parameterCheckBox != null) {
            parameterCheckBox.dispose();
        }
        if (variableTable != null) {
            variableTable.dispose();
        }
        if (variablesCheckBox != null) {
            variablesCheckBox.dispose();
        }
        if (levelComboExt != null && levelComboExt.getCombo() != null) {
            levelComboExt.getCombo().dispose();
        }
        if (isenabledCheckBox != null) {
            isenabledCheckBox.dispose();
        }
    }

    /**
     * Replaces the model's message, parameters, variables, level and enabled flag with fresh
     * values on every call. It reads every widget, so it may run only after createControl has
     * built them.
     */
    protected void copyWidgetValuesToModel() {

        // Wizard-Modell holen
        AddPositionWizard addPositionWizard = (AddPositionWizard) this.getWizard();
        AddPositionWizardModel addPositionWizardModel = addPositionWizard.getAddPositionWizardModel();

        addPositionWizardModel.setMessage(messageText.getText());

        TableItem[] ti = parameterTable.getSelection();
        // Only selected table rows are copied, each as {type, name} following the column order in
        // tableLabels. The type slot stays null unless the matching check box is ticked. Example:
        // with "int count" and "String name" selected and the box clear, the result is {{null,
        // "count"}, {null, "name"}}. With no selection, the result is a zero-length array.
        String[][] parameters = new String[ti.length][2];
        for (int i = 0; i < ti.length; i++) {
            if (parameterCheckBox.getSelection()) {
                parameters[i][0] = ti[i].getText(0);
            }

            parameters[i][1] = ti[i].getText(1);
        }

        addPositionWizardModel.setParameters(parameters);

        ti = variableTable.getSelection();
        // Same rule as for parameters, governed by the variables check box.
        String[][] variables = new String[ti.length][2];
        for (int i = 0; i < ti.length; i++) {
            if (variablesCheckBox.getSelection()) {
                variables[i][0] = ti[i].getText(0);
            }

            variables[i][1] = ti[i].getText(1);
        }

        addPositionWizardModel.setVariables(variables);
        addPositionWizardModel.setLevel(levelComboExt.getValue());

        addPositionWizardModel.setLevelEnabled(isenabledCheckBox.getSelection());
    }

    /**
     * For a level change, the enabled check box is updated before the copy, so the model stores
     * the flag derived for the new level. Message edits only copy.
     */
    public void modifyText(ModifyEvent e) {

        if (e.getSource() == levelComboExt.getCombo()) {
            boolean isEnabled = SourceUtil.isLevelEnabled(levelComboExt.getValue());
            isenabledCheckBox.setSelection(isEnabled);
        }

        copyWidgetValuesToModel();

    }


    /**
     * Check boxes and tables all route here or to the selection methods, and each path does the
     * same full copy into the model.
     */
    public void handleEvent(Event e) {

        copyWidgetValuesToModel();

    }


    public void widgetSelected(SelectionEvent e) {

        copyWidgetValuesToModel();

    }


    public void widgetDefaultSelected(SelectionEvent e) {

        copyWidgetValuesToModel();

    }
}
