package de.midelor.log4e.exceptions;

import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.model.Warning;

import java.util.LinkedList;
import java.util.List;

/**
 * Collects localized warning texts together with their warning types, plus an optional message
 * that needs the user's confirmation.
 */
public class WarningsPool
{

	/**
	 * warnings and warningsType are parallel lists. addWarning always appends to both, so index i
	 * of one belongs to index i of the other.
	 */
	protected List warnings = new LinkedList();
	
	protected List warningsType = new LinkedList();

	protected String confirmNeededMessage = null;

	/**
	 * Use this warning type if no warning type set.
	 */
	public static final String W_TYPE_UNKNOWN = "W_TYPE_UNKNOWN"; //$NON-NLS-1$

	public WarningsPool()
	{
		super();
	}

	/**
	 * Adds a warning to the end of the list of the warning.
	 * This warning is of warning type W_TYPE_UNKNOWN.
	 * 
	 * @param warningKey
	 */
	public void addWarning(String warningKey)
	{
		addWarning(warningKey, null, null);
	}

	/**
	 * Adds a warning to the end of the list of the warning.
	 * This warning is of type warningType.
	 * 
	 * @param warningKey
	 */
	public void addWarning(String warningKey, String warningType)
	{
		addWarning(warningKey, null, warningType);
	}

	/**
	 * Adds a warning to the end of the list of the warning.
	 * This warning is of warningType W_TYPE_UNKNOWN.
	 * 
	 * @param warningKey
	 * @param args
	 */
	public void addWarning(String warningKey, Object[] args)
	{
		addWarning(warningKey, args, null);
	}

	/**
	 * Adds a warning referenced by the given warningKey and the warningType WarningType
	 * to the end of the list of the warning.
	 * 
	 * @param warningKey
	 * @param warningType
	 */
	public void addWarning(String warningKey, Object[] args, String warningType)
	{
		// A null key still adds an entry, here an empty text, so both lists keep the same length.
		String warning = ""; //$NON-NLS-1$
		if (warningKey != null)
		{
			if (args == null)
			{
				warning = Messages.getString(warningKey);
			}
			else
			{
				warning = Messages.getString(warningKey, args);
			}
		}
		this.warnings.add(warning);
		// A missing type is stored as W_TYPE_UNKNOWN, so warningsType never holds null.
		if (warningType == null)
		{
			warningType = W_TYPE_UNKNOWN;
		}
		this.warningsType.add(warningType);
	}

	/**
	 * @return the warnings
	 */
	public List getWarnings()
	{
		// This is the live list, not a copy, so changes made by the caller change the pool.
		return this.warnings;
	}

	/**
	 * @return the confirmNeededMessage
	 */
	public String getConfirmNeededMessage()
	{
		return this.confirmNeededMessage;
	}

	/**
	 * @param confirmNeededMessage to set the confirmNeededMessage
	 */
	public void setConfirmNeededMessage(String confirmNeededMessage)
	{
		this.confirmNeededMessage = confirmNeededMessage;
	}

	/**
	 * Adds the warning's text (its key and arguments) with its warning type.
	 */
	public void addWarning(Warning warning)
	{
		addWarning(warning.getKey(), warning.getArgs(), warning.getType());
	}

	/**
	 * Removes all warnings and the confirmation message.
	 */
	public void clear()
	{
		warnings.clear();
		warningsType.clear();
		confirmNeededMessage = null;
	}

	/**
	 * Adds the warnings of the other pool, with their types, to the end of this one's.
	 */
	public void addWarnings(WarningsPool other)
	{
		this.warnings.addAll(other.warnings);
		this.warningsType.addAll(other.warningsType);
	}

}
