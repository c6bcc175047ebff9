package model.edit;

/**
 * How a logger import is rewritten.
 */
public enum ImportEdit {

	/** The import is replaced by those imports of the new profile the unit does not hold yet. */
	DEFAULT
}
