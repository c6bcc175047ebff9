package de.midelor.log4e.preferences.profile;

/**
 * One entry of a LoggerList: its type, its value attribute and the text of its tag.
 */
public class LoggerListSetting {

	private String type;

	/**
	 * Serves as the fallback in LoggerProfile.addList when tagValue is empty.
	 */
	private String value;

	/**
	 * Taken in preference to value unless empty.
	 */
	private String tagValue;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getTagValue() {
		return tagValue;
	}

	public void setTagValue(String tagValue) {
		this.tagValue = tagValue;
	}
}
