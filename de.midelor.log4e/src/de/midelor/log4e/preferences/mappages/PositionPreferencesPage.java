/*
 * Builds a preference page with one tab per method position (start, end, catch, other), filling
 * each tab with boolean, combo and text field editors. Most preference keys are the position name
 * plus a suffix, so the same kind of setting is stored separately per position. Every editor goes
 * into parallel arrays indexed like positionNames. The constructor must size those arrays before
 * createFieldEditors fills them. Feature checks and position tests leave some slots null, and
 * refreshEditors later reads those arrays to enable or disable dependent editors. That refresh
 * runs after the editors are built, after each property change and after defaults are restored.
 */
package de.midelor.log4e.preferences.mappages;

import de.midelor.eclipse.jface.preference.ComboFieldEditor;
import de.midelor.log4e.features.FeatureManager;
import de.midelor.log4e.messages.Messages;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * This class represents a preference page for the method positions
 * start, end, catch and other.
 */
public class PositionPreferencesPage extends PreviewPreferencePage {

    /**
     * Preference keys are built as position name plus suffix, e.g. "POS_END" + SUFFIX_RETURN_VALUE
     * gives "POS_END_RETURN_VALUE". The stored key comes from the string value, not the constant
     * name: SUFFIX_SKIP_EMPTY_CATCH yields "POS_CATCH_SKIP_EMPTY_CATCH_BLOCK".
     */
    private static final String SUFFIX_DISABLE_ADD_LOGGING  = "_DISABLE_ADD_LOGGING";
    private static final String SUFFIX_SKIP_CONSTRUCTOR     = "_SKIP_CONSTRUCTOR";
    private static final String SUFFIX_SKIP_EMPTY_METHODS   = "_SKIP_EMPTY_METHODS";
    private static final String SUFFIX_SKIP_SAME_EXCEPTION  = "_SKIP_SAME_EXCEPTION";
    private static final String SUFFIX_SKIP_EMPTY_CATCH     = "_SKIP_EMPTY_CATCH_BLOCK";
    private static final String SUFFIX_SKIP_GETTER          = "_SKIP_GETTER";
    private static final String SUFFIX_SKIP_SETTER          = "_SKIP_SETTER";
    private static final String SUFFIX_SKIP_TO_STRING       = "_SKIP_TO_STRING";
    private static final String SUFFIX_GREEDY               = "_GREEDY";
    private static final String SUFFIX_POSITION_LOGGER      = "_POSITION_LOGGER";
    private static final String SUFFIX_LEVEL                = "_LEVEL";
    private static final String SUFFIX_METHOD_INFO          = "_METHOD_INFO";
    private static final String SUFFIX_PARAMTYPES           = "_PARAMTYPES";
    private static final String SUFFIX_PARAMNAMES           = "_PARAMNAMES";
    private static final String SUFFIX_PARAMVALUES          = "_PARAMVALUES";
    private static final String SUFFIX_RETURN_REPLACEMENT   = "_RETURN_REPLACEMENT";
    private static final String SUFFIX_RETURN_VALUE         = "_RETURN_VALUE";
    private static final String SUFFIX_MSG                  = "_MSG";


  /**
   * Internal identifiers of the four method positions. The array order is shared with
   * positionLabels, so an entry must be added, removed or reordered in both arrays together.
   */
  protected String[] positionNames = {"POS_START",
                                      "POS_END",
                                      "POS_CATCH",
                                      "POS_OTHER"};
  
  // localized labels of the positions, in the order of positionNames
  protected String[] positionLabels = { Messages.getString("pref.logger.method_pos_start"),
                                            Messages.getString("pref.logger.method_pos_end"), 
                                            Messages.getString("pref.logger.method_pos_catch"),
                                            Messages.getString("pref.logger.method_pos_other")};

  /**
   * Tab bodies, one per position, created in createFieldEditors. refreshEditors passes the same
   * composite to setEnabled, so it must be the parent each editor of that position was created in.
   */
  protected Composite[] composites;

  /**
   * The editors of each position, indexed like positionNames. A slot stays null where its position
   * has no such setting or a feature check left the editor out.
   */
  protected BooleanFieldEditor[] disableAddLogging;
  protected BooleanFieldEditor[] skipConstructor;
  protected BooleanFieldEditor[] skipEmptyMethods;
  protected BooleanFieldEditor[] skipGetter;
  protected BooleanFieldEditor[] skipSetter;
  protected BooleanFieldEditor[] skipToString;
  protected BooleanFieldEditor[] skipSameException;
  protected BooleanFieldEditor[] skipEmptyCatchBlock;
  /**
   * These two editors use fixed keys rather than position-based ones, and only the POS_CATCH slot
   * can ever be filled.
   */
  protected ComboFieldEditor[] emptyCatchBlockLevel;
  protected StringFieldEditor[] emptyCatchBlockMessage;
  protected BooleanFieldEditor[] positionLogger;
  /**
   * The level, method name, parameter type and parameter value editors are created for all four
   * positions, so their slots are non-null once createFieldEditors has run.
   */
  protected ComboFieldEditor[] level;
  protected BooleanFieldEditor[] methodName;
  protected BooleanFieldEditor[] paramTypes;
  protected BooleanFieldEditor[] paramNames;
  protected BooleanFieldEditor[] paramValues;
  protected StringFieldEditor[] message;
  protected BooleanFieldEditor[] returnReplacement;
  protected BooleanFieldEditor[] returnValue;
  protected BooleanFieldEditor[] greedy;

    /**
     * The editor arrays must exist before createFieldEditors assigns into them, so they are
     * created here rather than lazily.
     */
    public PositionPreferencesPage() {
        initArrays();
    }

    @Override
    public Control createContents(Composite parent) {
        Control ctrlPage = super.createContents(parent);
        // Runs again after the superclass has built its contents, in addition to the call at the
        // end of createFieldEditors.
        refreshEditors();
        return ctrlPage;
    }

    @Override
	protected void createFieldEditors() {
        Composite ctrlContent = getFieldEditorParent();

        // The tab folder grabs free space in both directions so the tabs fill the page.
        TabFolder tabFolder = new TabFolder(ctrlContent, SWT.NONE);
        GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
                | GridData.GRAB_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL
                | GridData.GRAB_VERTICAL);
        // Spans two columns of the parent's grid layout.
        gridData.horizontalSpan = 2;
        tabFolder.setLayoutData(gridData);
        // one tab per position, each holding that position's editors
        for (int i = 0; i < positionNames.length; i++) {
            TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
            tabItem.setText(positionLabels[i]);
            // The composite is a child of the tab folder and becomes the tab's control; every
            // editor for this position is attached to it.
            composites[i] = new Composite(tabFolder, SWT.NONE);
            createPositionEditors(composites[i], positionNames[i], i);
            tabItem.setControl(composites[i]);
        }
        // Sets the initial enabled state from the editors' current values.
        refreshEditors();
    }


    /**
     * Adds the field editors of one logging position to the given parent.
     */
    public void createPositionEditors(Composite parent, String position, int index) {
        
        // Each row pairs a localized label with a level name; the same table feeds both the
        // position level combo and the empty-catch level combo.
        String[][] levels = { 
            { Messages.getString("pref.logger.finest"), "FINEST" }, 
            { Messages.getString("pref.logger.finer"),  "FINER"  }, 
            { Messages.getString("pref.logger.trace"),  "TRACE"  }, 
            { Messages.getString("pref.logger.debug"),  "DEBUG"  }, 
            { Messages.getString("pref.logger.info"),   "INFO"   }, 
            { Messages.getString("pref.logger.warn"),   "WARN"   }, 
            { Messages.getString("pref.logger.error"),  "ERROR"  }, 
            { Messages.getString("pref.logger.fatal"),  "FATAL"  }
        };
        
        // POS_OTHER gets no disable, skip or position-logger editors; with those slots null,
        // refreshEditors treats that position as always enabled with its level combo enabled.
        if (!"POS_OTHER".equals(position)) {
            disableAddLogging[index] = new BooleanFieldEditor(
                position + SUFFIX_DISABLE_ADD_LOGGING, 
                Messages.getString("pref.logger.pos_skip_logging"), 
                parent);
            addField(disableAddLogging[index]);
            
            skipConstructor[index] = new BooleanFieldEditor(
                position + SUFFIX_SKIP_CONSTRUCTOR, 
                Messages.getString("pref.logger.pos_skip_constructor"), 
                parent);
            addField(skipConstructor[index]);

            // The empty-method, getter and setter skips exist only for POS_START and POS_END.
            if (!"POS_CATCH".equals(position)) {
                // An editor is created only when its feature is enabled; otherwise its slot stays
                // null and setEnabled skips it.
                if (FeatureManager.getInstance().isEnabled("message.ui.warning3")) {
                    skipEmptyMethods[index] = new BooleanFieldEditor(
                        position + SUFFIX_SKIP_EMPTY_METHODS, 
                        Messages.getString("pref.logger.pos_skip_empty_methods"), 
                        parent);
                    addField(skipEmptyMethods[index]);
                }
                // Getter and setter skips share one feature check, so they appear or disappear
                // together.
                if (FeatureManager.getInstance().isEnabled("message.ui.warning4")) {                
                    skipGetter[index] = new BooleanFieldEditor(
                        position + SUFFIX_SKIP_GETTER, 
                        Messages.getString("pref.logger.pos_skip_getter"), 
                        parent);
                    addField(skipGetter[index]);

                    skipSetter[index] = new BooleanFieldEditor(
                        position + SUFFIX_SKIP_SETTER, 
                        Messages.getString("pref.logger.pos_skip_setter"), 
                        parent);
                    addField(skipSetter[index]);
                }
            }

            // The toString skip is offered for start, end and catch, subject to its feature check.
            if (FeatureManager.getInstance().isEnabled("message.ui.warning23")) {                
                skipToString[index] = new BooleanFieldEditor(
                    position + SUFFIX_SKIP_TO_STRING, 
                    Messages.getString("pref.logger.pos_skip_to_string"), 
                    parent);
                addField(skipToString[index]);
            }

            // The same-exception and empty-catch settings apply only to the catch position.
            if ("POS_CATCH".equals(position)) {
                if (FeatureManager.getInstance().isEnabled("message.ui.warning5")) {                
                    skipSameException[index] = new BooleanFieldEditor(
                        position + SUFFIX_SKIP_SAME_EXCEPTION, 
                        Messages.getString("pref.logger.pos_skip_same_exception"), 
                        parent);
                    addField(skipSameException[index]);
                }

                if (FeatureManager.getInstance().isEnabled("message.ui.warning6")) {                
                    skipEmptyCatchBlock[index] = new BooleanFieldEditor(
                        position + SUFFIX_SKIP_EMPTY_CATCH, 
                        Messages.getString("pref.logger.pos_skip_empty_catch_block"), 
                        parent);
                    addField(skipEmptyCatchBlock[index]);

                    // The key does not depend on position, but since only POS_CATCH reaches this
                    // branch the page holds one editor for it.
                    emptyCatchBlockLevel[index] = new ComboFieldEditor("POS_EMPTY_CATCH_LEVEL", 
                        Messages.getString("pref.logger.pos_empty_catch_block_level"), levels, parent);
                    addField(emptyCatchBlockLevel[index]);

                    emptyCatchBlockMessage[index] = new StringFieldEditor("POS_EMPTY_CATCH_MSG", 
                        Messages.getString("pref.logger.pos_catch_block_message"), parent);
                    addField(emptyCatchBlockMessage[index]);
                }
            }

            // When this box is checked, refreshEditors disables the level combo of this position.
            positionLogger[index]  = new BooleanFieldEditor(
                position + SUFFIX_POSITION_LOGGER, 
                Messages.getString("pref.logger.pos_postion_logger"), 
                parent);
            addField(positionLogger[index]);
        }

        // Keys here include POS_OTHER, e.g. "POS_OTHER_LEVEL", because this block runs for every
        // position.
        level[index] = new ComboFieldEditor(position + SUFFIX_LEVEL, 
            Messages.getString("pref.logger.pos_level"), levels, parent);
        addField(level[index]);

        methodName[index] = new BooleanFieldEditor(
            position + SUFFIX_METHOD_INFO, 
            Messages.getString("pref.logger.pos_method_name"), 
            parent);
        addField(methodName[index]);

        paramTypes[index] = new BooleanFieldEditor(
            position + SUFFIX_PARAMTYPES, 
            Messages.getString("pref.logger.pos_paramtypes"), 
            parent);
        addField(paramTypes[index]);

        // The parameter-names editor can be missing for every position, so refreshEditors may find
        // all paramNames slots null.
        if (FeatureManager.getInstance().isEnabled("message.ui.warning11")) {
            paramNames[index] = new BooleanFieldEditor(
                position + SUFFIX_PARAMNAMES, 
                Messages.getString("pref.logger.pos_paramnames"), 
                parent);
            addField(paramNames[index]);
        }

        paramValues[index] = new BooleanFieldEditor(
            position + SUFFIX_PARAMVALUES, 
            Messages.getString("pref.logger.pos_paramvalues"), 
            parent);
        addField(paramValues[index]);

        // The message field is skipped for POS_OTHER.
        if (!"POS_OTHER".equals(position)) {

            message[index] = new StringFieldEditor(
                position + SUFFIX_MSG, 
                Messages.getString("pref.logger.pos_message"), 
                parent);
            addField(message[index]);
        }

        // Return-value handling is offered only at the end position.
        if ("POS_END".equals(position)) {
            returnReplacement[index] = new BooleanFieldEditor(
                position + SUFFIX_RETURN_REPLACEMENT, 
                Messages.getString("pref.logger.pos_return_replacement"), 
                parent);
            addField(returnReplacement[index]);

            returnValue[index] = new BooleanFieldEditor(
                position + SUFFIX_RETURN_VALUE, 
                Messages.getString("pref.logger.pos_return_value"), 
                parent);
            addField(returnValue[index]);
        }

        // The greedy option needs both the feature and the catch position; other positions keep a
        // null slot.
        if (FeatureManager.getInstance().isEnabled("message.ui.warning25")) {
            if ("POS_CATCH".equals(position)) {
                greedy[index] = new BooleanFieldEditor(
                    position + SUFFIX_GREEDY, 
                    Messages.getString("pref.logger.pos_greedy"), 
                    parent);
                addField(greedy[index]);
            }
        }
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Every property change re-evaluates all four positions, not just the tab whose editor
        // changed.
        super.propertyChange(event);
        refreshEditors();
    }

    @Override
    public boolean performOk() {
        return super.performOk();
    }
    
    @Override
    protected void performDefaults() {
        // Restoring defaults changes the editors' values, so the enabled state is recomputed to
        // match them.
        super.performDefaults();
        refreshEditors();
    }


    /*
     * Creates the per-position arrays of composites and field editors
     */
    protected void initArrays() {
        // Every array is sized from positionNames.length, so adding a position here grows them all
        // together and index i always refers to the same position.
        composites = new Composite[positionNames.length];

        disableAddLogging = new BooleanFieldEditor[positionNames.length];
        level = new ComboFieldEditor[positionNames.length];
        message = new StringFieldEditor[positionNames.length];
        skipConstructor = new BooleanFieldEditor[positionNames.length];
        skipEmptyMethods = new BooleanFieldEditor[positionNames.length];
        skipGetter = new BooleanFieldEditor[positionNames.length];
        skipSetter = new BooleanFieldEditor[positionNames.length];
        skipToString = new BooleanFieldEditor[positionNames.length];
        skipSameException = new BooleanFieldEditor[positionNames.length];
        skipEmptyCatchBlock = new BooleanFieldEditor[positionNames.length];
        emptyCatchBlockLevel = new ComboFieldEditor[positionNames.length];
        emptyCatchBlockMessage = new StringFieldEditor[positionNames.length];
        positionLogger = new BooleanFieldEditor[positionNames.length];
        methodName = new BooleanFieldEditor[positionNames.length];
        paramTypes = new BooleanFieldEditor[positionNames.length];
        paramNames = new BooleanFieldEditor[positionNames.length];
        paramValues = new BooleanFieldEditor[positionNames.length];
        returnReplacement = new BooleanFieldEditor[positionNames.length];
        returnValue = new BooleanFieldEditor[positionNames.length];
        greedy = new BooleanFieldEditor[positionNames.length];
    }


	// Enables or disables the fields of each position depending on the state of the controlling fields.
	protected void refreshEditors() {
		// Fields are indexed by position, so every array read here must hold at least
		// positionNames.length entries, one per key, in the same order.
		for (int i = 0; i < positionNames.length; i++) {
			// Defaults stay true when a controlling editor is absent. For example, in POS_OTHER
			// the disable box is null, so the position counts as enabled.
			boolean positionEnabled = true;
			// A checked disable box disables the whole position, because every other flag is also
			// false once positionEnabled is false.
			if (disableAddLogging[i] != null)
				positionEnabled = !disableAddLogging[i].getBooleanValue();
			// Example: position enabled but method name unchecked gives false, which disables
			// parameter types, names and values.
			boolean methodInfoEnabled = true;
			if (methodName[i] != null)
				methodInfoEnabled = positionEnabled && methodName[i].getBooleanValue();
			// Example: position logger checked gives false, so the level combo is disabled even
			// though the position is enabled.
			boolean levelEnabled = true;
			if (positionLogger[i] != null)
				levelEnabled = positionEnabled && !(positionLogger[i].getBooleanValue());
			// Stays true for positions without an empty-catch skip editor; in those the
			// empty-catch editors are null anyway.
			boolean emptyCatchEnabled = true;
			if (skipEmptyCatchBlock[i] != null)
				emptyCatchEnabled = positionEnabled && !(skipEmptyCatchBlock[i].getBooleanValue());
			// The disable box itself is never disabled here, so the user can always turn the
			// position back on.
			setEnabled(skipConstructor[i], positionEnabled, composites[i]);
			setEnabled(skipEmptyMethods[i], positionEnabled, composites[i]);
			setEnabled(skipGetter[i], positionEnabled, composites[i]);
			setEnabled(skipSetter[i], positionEnabled, composites[i]);
			setEnabled(skipToString[i], positionEnabled, composites[i]);
			setEnabled(skipSameException[i], positionEnabled, composites[i]);
			setEnabled(skipEmptyCatchBlock[i], positionEnabled, composites[i]);
			// The empty-catch level needs both the position logger and the empty-catch skip off.
			setEnabled(emptyCatchBlockLevel[i], levelEnabled && emptyCatchEnabled, composites[i]);
			// Depends only on emptyCatchEnabled, which already includes positionEnabled whenever
			// the skip editor exists. Example: catch with the position logger checked and the
			// empty-catch skip unchecked gives level off and message on.
			setEnabled(emptyCatchBlockMessage[i], emptyCatchEnabled, composites[i]);
			setEnabled(positionLogger[i], positionEnabled, composites[i]);
			// The level combo follows only levelEnabled, which is false when the position is
			// disabled or the position logger is checked.
			setEnabled(level[i], levelEnabled, composites[i]);
			setEnabled(methodName[i], positionEnabled, composites[i]);
			setEnabled(paramTypes[i], methodInfoEnabled, composites[i]);
			setEnabled(paramNames[i], methodInfoEnabled, composites[i]);
			setEnabled(paramValues[i], methodInfoEnabled, composites[i]);
			setEnabled(message[i], positionEnabled, composites[i]);
			setEnabled(returnReplacement[i], positionEnabled, composites[i]);
			setEnabled(returnValue[i], positionEnabled, composites[i]);
			setEnabled(greedy[i], positionEnabled, composites[i]);
		}
	}

	/**
	 * Null slots are ignored, so callers can pass any editor array entry. fieldParent must be the
	 * composite the editor was built in, since FieldEditor.setEnabled uses it to reach the
	 * editor's controls.
	 */
	protected void setEnabled(FieldEditor fieldEditor, boolean enabled, Composite fieldParent) {
		if (fieldEditor != null) {
			fieldEditor.setEnabled(enabled, fieldParent);
		}
	}

}
