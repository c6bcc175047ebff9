package de.midelor.log4e.preferences.mappages;

import de.midelor.log4e.features.FeatureManager;

import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * Field editors for the per-position logging settings; each preference key is the position name
 * followed by one of the suffixes below, so renaming a suffix orphans values already stored under
 * the old key.
 */
public class PositionPreferencesPage extends FieldEditorPage {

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
     * Adds the field editors of one logging position to the given parent.
     */
    public void createPositionEditors(Composite parent, String position, int index) {
        
        // Each row pairs a localized label with the stored value; the order here is the order
        // shown in the combos, from finest to fatal.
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
        
        // Positions other than POS_OTHER get the skip options, position logger and message;
        // POS_OTHER only gets level, method info and parameter options.
        if (!"POS_OTHER".equals(position)) {
            // The editor arrays are indexed by index, so each position writes only its own slot
            // and the caller must pass an index within the array bounds.
            disableAddLogging[index] = new MapEditorValues.Fields.CheckBox(
                position + SUFFIX_DISABLE_ADD_LOGGING, 
                Messages.getString("pref.logger.pos_skip_logging"), 
                parent);
            addField(disableAddLogging[index]);
            
            skipConstructor[index] = new MapEditorValues.Fields.CheckBox(
                position + SUFFIX_SKIP_CONSTRUCTOR, 
                Messages.getString("pref.logger.pos_skip_constructor"), 
                parent);
            addField(skipConstructor[index]);

            // The empty-method, getter and setter options apply to every position except
            // POS_CATCH; catch blocks get the same-exception and empty-catch options further down
            // instead.
            if (!"POS_CATCH".equals(position)) {
                // Each optional group is created only when its UI setting is enabled, so these
                // array slots can stay null for a given index and must not be read unchecked.
                if (FeatureManager.getInstance().isEnabled("message.ui.warning3")) {
                    skipEmptyMethods[index] = new MapEditorValues.Fields.CheckBox(
                        position + SUFFIX_SKIP_EMPTY_METHODS, 
                        Messages.getString("pref.logger.pos_skip_empty_methods"), 
                        parent);
                    addField(skipEmptyMethods[index]);
                }
                if (FeatureManager.getInstance().isEnabled("message.ui.warning4")) {                
                    skipGetter[index] = new MapEditorValues.Fields.CheckBox(
                        position + SUFFIX_SKIP_GETTER, 
                        Messages.getString("pref.logger.pos_skip_getter"), 
                        parent);
                    addField(skipGetter[index]);

                    skipSetter[index] = new MapEditorValues.Fields.CheckBox(
                        position + SUFFIX_SKIP_SETTER, 
                        Messages.getString("pref.logger.pos_skip_setter"), 
                        parent);
                    addField(skipSetter[index]);
                }
            }

            if (FeatureManager.getInstance().isEnabled("message.ui.warning23")) {                
                skipToString[index] = new MapEditorValues.Fields.CheckBox(
                    position + SUFFIX_SKIP_TO_STRING, 
                    Messages.getString("pref.logger.pos_skip_to_string"), 
                    parent);
                addField(skipToString[index]);
            }

            if ("POS_CATCH".equals(position)) {
                if (FeatureManager.getInstance().isEnabled("message.ui.warning5")) {                
                    skipSameException[index] = new MapEditorValues.Fields.CheckBox(
                        position + SUFFIX_SKIP_SAME_EXCEPTION, 
                        Messages.getString("pref.logger.pos_skip_same_exception"), 
                        parent);
                    addField(skipSameException[index]);
                }

                if (FeatureManager.getInstance().isEnabled("message.ui.warning6")) {                
                    skipEmptyCatchBlock[index] = new MapEditorValues.Fields.CheckBox(
                        position + SUFFIX_SKIP_EMPTY_CATCH, 
                        Messages.getString("pref.logger.pos_skip_empty_catch_block"), 
                        parent);
                    addField(skipEmptyCatchBlock[index]);

                    // This key and the message key below are fixed rather than built from the
                    // position, so every catch position shares one stored level and one message
                    // text.
                    emptyCatchBlockLevel[index] = new MapEditorValueCombo("POS_EMPTY_CATCH_LEVEL", 
                        Messages.getString("pref.logger.pos_empty_catch_block_level"), levels, parent);
                    addField(emptyCatchBlockLevel[index]);

                    emptyCatchBlockMessage[index] = new MapEditorValues.Fields.Text("POS_EMPTY_CATCH_MSG", 
                        Messages.getString("pref.logger.pos_catch_block_message"), parent);
                    addField(emptyCatchBlockMessage[index]);
                }
            }

            positionLogger[index]  = new MapEditorValues.Fields.CheckBox(
                position + SUFFIX_POSITION_LOGGER, 
                Messages.getString("pref.logger.pos_postion_logger"), 
                parent);
            addField(positionLogger[index]);
        }

        // The level, method info, parameter types and parameter values editors are always created,
        // whatever the position, so their slots are never left null.
        level[index] = new MapEditorValueCombo(position + SUFFIX_LEVEL, 
            Messages.getString("pref.logger.pos_level"), levels, parent);
        addField(level[index]);

        methodName[index] = new MapEditorValues.Fields.CheckBox(
            position + SUFFIX_METHOD_INFO, 
            Messages.getString("pref.logger.pos_method_name"), 
            parent);
        addField(methodName[index]);

        paramTypes[index] = new MapEditorValues.Fields.CheckBox(
            position + SUFFIX_PARAMTYPES, 
            Messages.getString("pref.logger.pos_paramtypes"), 
            parent);
        addField(paramTypes[index]);

        // Parameter names are optional for every position, including POS_OTHER, depending on the
        // UI setting.
        if (FeatureManager.getInstance().isEnabled("message.ui.warning11")) {
            paramNames[index] = new MapEditorValues.Fields.CheckBox(
                position + SUFFIX_PARAMNAMES, 
                Messages.getString("pref.logger.pos_paramnames"), 
                parent);
            addField(paramNames[index]);
        }

        paramValues[index] = new MapEditorValues.Fields.CheckBox(
            position + SUFFIX_PARAMVALUES, 
            Messages.getString("pref.logger.pos_paramvalues"), 
            parent);
        addField(paramValues[index]);

        if (!"POS_OTHER".equals(position)) {

            message[index] = new MapEditorValues.Fields.Text(
                position + SUFFIX_MSG, 
                Messages.getString("pref.logger.pos_message"), 
                parent);
            addField(message[index]);
        }

        // Only POS_END gets the return replacement and return value options.
        if ("POS_END".equals(position)) {
            returnReplacement[index] = new MapEditorValues.Fields.CheckBox(
                position + SUFFIX_RETURN_REPLACEMENT, 
                Messages.getString("pref.logger.pos_return_replacement"), 
                parent);
            addField(returnReplacement[index]);

            returnValue[index] = new MapEditorValues.Fields.CheckBox(
                position + SUFFIX_RETURN_VALUE, 
                Messages.getString("pref.logger.pos_return_value"), 
                parent);
            addField(returnValue[index]);
        }

        // The greedy option is created only for POS_CATCH and only when its UI setting is enabled.
        if (FeatureManager.getInstance().isEnabled("message.ui.warning25")) {
            if ("POS_CATCH".equals(position)) {
                greedy[index] = new MapEditorValues.Fields.CheckBox(
                    position + SUFFIX_GREEDY, 
                    Messages.getString("pref.logger.pos_greedy"), 
                    parent);
                addField(greedy[index]);
            }
        }
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        super.propertyChange(event);
        refreshEditors();
    }

    @Override
    public boolean performOk() {
        return super.performOk();
    }
    
    @Override
    protected void performDefaults() {
        // Refreshing after the defaults are loaded keeps dependent editors in step with the
        // restored values.
        super.performDefaults();
        refreshEditors();
    }

}
