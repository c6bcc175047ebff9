package de.midelor.log4e.preferences.mappages;

import org.eclipse.swt.widgets.Composite;

import de.midelor.log4e.messages.Messages;

import ui.controls.MapEditorValueCombo;

/**
 * This class represents a preference page for the method positions
 * start, end, catch and other.
 */
public class PositionPreferencesPage extends FieldEditorPage {

  /**
   * Internal identifiers of the four method positions. The array order is shared with
   * positionLoggerKeys, so an entry must be added, removed or reordered in both arrays together.
   */
  protected String[] positionNames = {"POS_START",
                                      "POS_END",
                                      "POS_CATCH",
                                      "POS_OTHER"};
  
  // localized labels of the positions, in the order of positionNames
  protected String[] positionLoggerKeys = { Messages.getString("pref.logger.method_pos_start"),
                                            Messages.getString("pref.logger.method_pos_end"), 
                                            Messages.getString("pref.logger.method_pos_catch"),
                                            Messages.getString("pref.logger.method_pos_other")};

  /**
   * Declared but never filled here. Any subclass that indexes these arrays in parallel with
   * positionNames needs at least four entries.
   */
  protected Composite[] positionComposites;
  protected ui.controls.OptionCombo[] startCombos; 
  protected MapEditorValueCombo[] positionValueCombos; 
  protected ui.controls.ChoiceCombo[] endCombos;
  protected ui.controls.OptionCombo[] catchCombos;
  protected ui.controls.OptionCombo[] ifCombos;
  protected ui.controls.OptionCombo[] privateCombos;
  protected ui.controls.OptionCombo[] publicCombos;
  protected ui.controls.OptionCombo[] objectCombos;
}
