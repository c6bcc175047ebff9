package de.midelor.log4e.preferences.mappages;
import org.eclipse.swt.widgets.Composite;

import de.midelor.log4e.preferences.mappages.MapModel.Entries.Entry;
import de.midelor.log4e.preferences.mappages.MapModel.Entries.TextEntry;

/**
 * Preference page with one block of widgets per log position.
 */
public class PositionPreferencesPage extends FieldEditorPage {

    /**
     * The order of these keys fixes the index used by every per-position array, so reordering them
     * remaps which widgets belong to which position.
     */
    protected String[] positions = {  "POS_START",
                                      "POS_END",
                                      "POS_CATCH",
                                      "POS_OTHER"
                                    };

    protected Composite[] composites;

    /*
     * Creates the per-position arrays of composites, entries and combos
     */
    protected void initArrays() {
        // Every array is sized from positions.length, so adding a position here grows them all
        // together and index i always refers to the same position.
        composites = new Composite[positions.length];

        // Only the arrays are allocated; each slot stays null until its widget or entry is
        // created.
        entries = new Entry[positions.length];
        combos = new MapEditorValueCombo[positions.length];
        textEntries = new TextEntry[positions.length];
        nullEntries = new Entry[positions.length];
        ifEntries = new Entry[positions.length];
        privateEntries = new Entry[positions.length];
        publicEntries = new Entry[positions.length];
        objects = new Entry[positions.length];
        docEntries = new Entry[positions.length];
        forEntries = new Entry[positions.length];
        classCombos = new MapEditorValueCombo[positions.length];
        intEntries = new TextEntry[positions.length];
        returnEntries = new Entry[positions.length];
        stringEntries = new Entry[positions.length];
        floatEntries = new Entry[positions.length];
        whileEntries = new Entry[positions.length];
        voidEntries = new Entry[positions.length];
        classEntries = new Entry[positions.length];
        thisEntries = new Entry[positions.length];
        newEntries = new Entry[positions.length];
    }

}
