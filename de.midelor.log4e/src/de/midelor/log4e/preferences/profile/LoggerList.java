package de.midelor.log4e.preferences.profile;

import java.util.LinkedList;
import java.util.List;

/**
 * A list setting of a profile as read from a profiles file: its id and its LoggerListSetting entries.
 */
public class LoggerList {

	/**
	 * Becomes the settings key when the list is added to a LoggerProfile.
	 */
	private String id;

	/**
	 * LoggerListSetting entries in the order they were added.
	 */
	private final List list = new LinkedList();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List getList() {
		return list;
	}

	public void addListSetting(LoggerListSetting setting) {
		list.add(setting);
	}
}
