/*
 * Manages logger profiles on a preference page: a combo stored under LOGGER_PROFILE lists the
 * profiles from PreferencesManager.getProfileList(), with edit, duplicate and remove buttons
 * beside it. fProfile is the shared current profile; init sets it from the stored preference, and
 * later combo changes, duplicating and removing reset it. updateButtons reads fProfile to disable
 * removal and relabel the edit button for the built-in profile whose id is "Application".
 * Duplicate and remove change the shared profile list directly and then refill the combo.
 */
package de.midelor.log4e.preferences;

import de.midelor.eclipse.jface.preference.ComboFieldEditor;
import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.preferences.profile.Profile;
import de.midelor.util.BeanUtilities;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;

/**
 * Reiter zur Verwaltung der Logger-Profile.
 */
public class LoggerProfilesPage extends BasicEditorPreferencePage {
	/**
	 * Static so the static helpers such as computeProfileNameProposal can log as well; every debug
	 * call is guarded by isDebugEnabled so messages are built only when debug output is on.
	 */
	static final Log	logger	= LogFactory.getLog(LoggerProfilesPage.class);

	/** Aktuelles Profil. */
    protected Profile				fProfile;
	/** Feld-Edtor f?r die Profie. */
	protected ComboFieldEditor		profileEditor;
	/** Button zum L?schen. */
	protected Button 				removeButton;
	/** Button zum ?ndern. */
	protected Button 				editButton;

    /**
	 * Konstruktor for LoggerProfilesPage.
	 */
	public LoggerProfilesPage() {
		super(GRID);
	}

	/*
	 * @see IWorkbenchPreferencePage#init(IWorkbench)
	 */
	public void init(IWorkbench workbench) {
		if (logger.isDebugEnabled()) {
			logger.debug("init(IWorkbench) - start"); //$NON-NLS-1$
		}

		// The workbench calls init before the page contents are created, so fProfile is already
		// known when createButtons runs updateButtons.
		initProfile();

		if (logger.isDebugEnabled()) {
			logger.debug("init(IWorkbench) - end"); //$NON-NLS-1$
		}
	}

    /**
	 * @see FieldEditorPreferencePage#createFieldEditors()
	 */
    protected void createFieldEditors() {
		if (logger.isDebugEnabled()) {
			logger.debug("createContents(Composite) - start"); //$NON-NLS-1$
		}

		Composite parent = getFieldEditorParent();
		// Profile
		profileEditor = new ComboFieldEditor(
				"LOGGER_PROFILE", Messages
						.getString("pref.profiles.name"), //$NON-NLS-1$
		    new String[][] {}, parent);
		addField(profileEditor);
		// Fills the combo that was created with no entries; null means this call selects nothing.
		updateProfileCombo(null);
		// Profile-Buttons
		createButtons(parent);
		if (logger.isDebugEnabled()) {
			logger.debug("createContents(Composite) - end"); //$NON-NLS-1$
		}
	}

	/**
	 * Aktualisiert die Combo mit Profilen und stellt den ?bergebenen als
	 * selektiert ein. Ist kein Profil ?bergeben, wird kein Selektiert
	 * eingestellt.
	 * 
	 * @param selectProfileName
	 *            Name des zu selektierenden Profils.
	 */
	protected void updateProfileCombo(String selectProfileName) {
		// Each row is {label, value}. The label is the name, plus a built-in note for the profile
		// whose id is "Application"; the value is always the plain name, so the stored
		// LOGGER_PROFILE and calcProfile work on names. Example: an Application profile named X
		// shows as "X " plus the built-in text but is stored as "X". An empty list gives an empty
		// combo.
		List profileList = PreferencesManager.getProfileList();
		String[][] profileCombo = new String[profileList.size()][2];
		int index = 0;
		for (Iterator iterator = profileList.iterator(); iterator.hasNext();) {
			Profile profile = (Profile) iterator.next();
			profileCombo[index][0] = profile.getName();
			if (profile.getId().equals("Application")) {
				profileCombo[index][0] = profileCombo[index][0]
				+ " " //$NON-NLS-1$
				+ Messages.getString("pref.logger.profiles.combo.built_in"); //$NON-NLS-1$
			}
			profileCombo[index][1] = profile.getName();
			index++;
		}
		profileEditor.setNamesAndValues(profileCombo);
		// Only a non-null name changes the selection; the duplicate and remove handlers pass the
		// name they want shown.
		if (selectProfileName != null) {
			profileEditor.setSelectedValue(selectProfileName);
		}
	}

	/**
	 * Erzeugt die Buttons f?r die Profil-Verwaltung.
	 * 
	 * @param parent
	 *            Component.
	 */
	protected void createButtons(Composite parent) {
		if (logger.isDebugEnabled()) {
			logger.debug("createButtons(Composite) - start"); //$NON-NLS-1$
		}

		// One adapter variable is reused for the three buttons; each createButton call adds a
		// column, so every new button gets its own column in the parent's grid.
		SelectionAdapter adapter;
		String label;
		// Button zum ?ndern
		adapter = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (logger.isDebugEnabled()) {
					logger.debug("widgetSelected(SelectionEvent) - start"); //$NON-NLS-1$
				}

				// Opens the profile dialog for fProfile, the profile set by init or last chosen in
				// the combo.
				ProfilesDialog profilesDialog = new ProfilesDialog(getShell(),
			        fProfile);
					profilesDialog.open();

					if (logger.isDebugEnabled()) {
						logger.debug("widgetSelected(SelectionEvent) - end"); //$NON-NLS-1$
					}
			}
		};
		label = Messages.getString("pref.logger.profiles.button.edit"); //$NON-NLS-1$
		editButton = createButton(parent, adapter, label);
		// Button zum Duplizieren
		adapter = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (logger.isDebugEnabled()) {
					logger.debug("widgetSelected(SelectionEvent) - start"); //$NON-NLS-1$
				}
				String title = Messages
						.getString("pref.logger.profiles.button.duplicate.title"); //$NON-NLS-1$
				String message = Messages
						.getString("pref.logger.profiles.button.duplicate.message"); //$NON-NLS-1$
				// The suggested name derives from fProfile's name, for example "my Default" for a
				// profile named "Default" when that name is still free.
				String initialValue = computeProfileNameProposal(fProfile
						.getName());
				IInputValidator validator = new IInputValidator() {
					// Empty input and any name already used by a profile both get the same
					// rejection message; returning null accepts the text and lets the dialog's OK
					// go through.
					public String isValid(String newText) {
						if (BeanUtilities.isNull(newText)) {
							return Messages
									.getString("pref.logger.profiles.button.duplicate.validator_message"); //$NON-NLS-1$
						}
						if (existsProfile(newText)) {
							return Messages
							    .getString("pref.logger.profiles.button.duplicate.validator_message"); //$NON-NLS-1$
						}
						return null;
					}
				};
				InputDialog inputDialog = new InputDialog(getShell(), title,
			        message, initialValue, validator);
                // Blocking makes open return only after the dialog closes, so getValue then holds
                // the accepted name.
                inputDialog.setBlockOnOpen(true);
				int myResult = inputDialog.open();
				if (myResult == Window.OK) {
					String newName = inputDialog.getValue();
					// The clone is requested with "User" and the new name; a null clone leaves the
					// list, the combo and fProfile unchanged.
					Profile profile = calcProfile(profileEditor.getValue());
					profile = profile
							.getClone("User", newName);
					if (profile != null) {
						fProfile = profile;
						// The new profile is added to the shared list before the combo is
						// refilled, so the refill shows it and can select it by name.
						PreferencesManager.getProfileList().add(profile);
						updateProfileCombo(profile.getName());
						updateButtons();
					}
				}
				if (logger.isDebugEnabled()) {
					logger.debug("widgetSelected(SelectionEvent) - end"); //$NON-NLS-1$
				}
			}
		};
		label = Messages.getString("pref.logger.profiles.button.duplicate"); //$NON-NLS-1$
		createButton(parent, adapter, label);
		// Button zum L?schen
		adapter = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (logger.isDebugEnabled()) {
					logger.debug("widgetSelected(SelectionEvent) - start"); //$NON-NLS-1$
				}
				// Read before the dialog opens; this name is both shown in the question and used
				// to find the profile to remove.
				String entfName = profileEditor.getValue();
				MessageDialog messageDialog = new MessageDialog(
			        getShell(),
		            Messages.getString("pref.logger.profiles.button.remove.title"), //$NON-NLS-1$
		            null,
						Messages.format(
						        "pref.logger.profiles.button.remove.message", new String[] { entfName }), //$NON-NLS-1$
		            MessageDialog.QUESTION,
						new String[] {
								Messages.getString("message.yes"), //$NON-NLS-1$
						Messages.getString("message.no") }, 1); //$NON-NLS-1$

				// open returns the index of the pressed button; Yes is index 0, equal to
				// MessageDialog.OK, while No (index 1, also the default) or any other result
				// leaves the profiles alone.
				int returnValue = messageDialog.open();
				if (returnValue == MessageDialog.OK) {
					Profile profile = calcProfile(entfName);
					if (profile != null) {
						List profileList = PreferencesManager.getProfileList();
						profileList.remove(profile);
						// After removal the first remaining profile is selected, or nothing when
						// the list is empty; fProfile is then taken from the combo, and
						// updateButtons keeps the old button state if it comes back null.
						String firstName = null;
						if (profileList.size() > 0) {
							firstName = ((Profile) profileList.get(0)).getName();
						}
						updateProfileCombo(firstName);
						fProfile = calcProfile(profileEditor.getValue());
						updateButtons();
					}
				}
				if (logger.isDebugEnabled()) {
					logger.debug("widgetSelected(SelectionEvent) - end"); //$NON-NLS-1$
				}
			}
		};
		label = Messages.getString("pref.logger.profiles.button.remove"); //$NON-NLS-1$
		removeButton = createButton(parent, adapter, label);

		updateButtons();

		if (logger.isDebugEnabled()) {
			logger.debug("createButtons(Composite) - end"); //$NON-NLS-1$
		}
	}

	/**
	 * @see FieldEditorPreferencePage#propertyChange(PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent event) {
		// After the superclass handles a change, fProfile and the buttons follow the combo's
		// current value.
		super.propertyChange(event);
		updateProfile();
	}

	/**
	 * Erzeugt einen Button im angegebenen Panel und erweitert dessen
	 * GridLayout um eine Spalte.
	 * 
	 * @param parent
	 *            Parent-Composite.
	 * @param listener
	 *            Listener des Buttons.
	 * @param label
	 *            Beschriftung des Buttons.
	 * @return Erzeugter Button.
	 */
    protected Button createButton(Composite parent, SelectionAdapter listener,
    		String label) {
		if (logger.isDebugEnabled()) {
			logger.debug("createButton(Composite, SelectionAdapter, String) - start"); //$NON-NLS-1$
		}

		// Growing numColumns by one per button places each new button in a new column of the same
		// grid row; a parent without a GridLayout is left as it is.
		if (parent.getLayout() instanceof GridLayout) {
			((GridLayout) parent.getLayout()).numColumns++;
		}
		Button button = new Button(parent, SWT.PUSH);
		int DEFAULT_HEIGHT = IDialogConstants.BUTTON_HEIGHT;
		int DEFAULT_WIDTH = IDialogConstants.BUTTON_WIDTH;
	
		// Sizes come from dialog units, so they scale with the page font; the width is the larger
		// of the standard button width and the label's preferred width, so long labels fit.
		int heightHint = convertVerticalDLUsToPixels(DEFAULT_HEIGHT);
		int widthHint = convertHorizontalDLUsToPixels(DEFAULT_WIDTH);
	
	    button.setFont(getFont());
	    button.setText(label);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.heightHint = heightHint;
		data.widthHint = Math.max(widthHint, button.computeSize(SWT.DEFAULT,
				SWT.DEFAULT, true).x);
		button.setLayoutData(data);
		button.addSelectionListener(listener);
		if (logger.isDebugEnabled()) {
			logger
					.debug("createButton(Composite, SelectionAdapter, String) - end - return value = " + button); //$NON-NLS-1$
		}
		return button;
	}

	/**
	 * Bestimmt das aktuelle Profil aus der Auswahl der Combo.
	 */
	protected void updateProfile() {
		// calcProfile looks the profile up by the combo's value, which is the plain profile name
		// set in updateProfileCombo.
		fProfile = calcProfile(profileEditor.getValue());
		updateButtons();
	}

	/**
	 * Updated die Buttons des Reiters entsprechend des aktuellen Zustands.
	 */
	protected void updateButtons() {
		// With no current profile the buttons keep their state; the Application profile cannot be
		// removed, and its edit button is relabelled as a show button.
		if (fProfile != null) {
			if ("Application".equals(fProfile.getId())) {
				removeButton.setEnabled(false);
				editButton.setText(Messages
						.getString("pref.logger.profiles.button.show")); //$NON-NLS-1$
			} else {
				removeButton.setEnabled(true);
				editButton.setText(Messages
						.getString("pref.logger.profiles.button.edit")); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Liest beim Start die zuletzt eingestellte Profile ein.
	 */
	protected void initProfile() {
		Profile profile;
		// The stored LOGGER_PROFILE name is matched against each profile name, and the first match
		// becomes fProfile.
		List profileList = PreferencesManager.getProfileList(false);
		for (Iterator iter = profileList.iterator(); iter.hasNext();) {
			profile = (Profile) iter.next();
			if (profile.getName().equals(
					PreferencesManager.getPreferences().getString(
							"LOGGER_PROFILE"))) {
				fProfile = profile;
				return;
			}
		}
		// With no match, the first profile in the list is used when BeanUtilities.isNotNull
		// accepts the list; otherwise fProfile keeps its value.
		if (BeanUtilities.isNotNull(profileList)) {
			fProfile = (Profile) profileList.get(0);
		}
	}

	/**
	 * Berechnet das Profile zum angegeben Namen.
	 * 
	 * @param profileName
	 *            Name des Profiles.
	 * @return Gefundenes Profile.
	 */
	public static Profile calcProfile(String profileName) {
		// Looks the profile up by name in the current profile list; existsProfile treats a null
		// result as no profile with that name.
		return Profile.computeProfile(PreferencesManager.getProfileList(),
		    profileName);
	}

	/**
	 * Pr?ft, ob ein Profil mit dem angegeben Namen existiert.
	 * 
	 * @param profileName Name des Profiles.
	 * @return true, wenn es exsitiert, sonst false.
	 */
	public static boolean existsProfile(String profileName) {
		if (Profile.computeProfile(PreferencesManager.getProfileList(), profileName) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Bestimmt den Namen des neuen Profiles. Es wird der alte Name erweitert.
	 * 
	 * @param oldName
	 *        Name des existierenden Profiles.
	 * 
	 * @return Namensvorschlag f?r das neue Profile.
	 */
	public static String computeProfileNameProposal(String oldName) {
		String newName;
		// A name that already starts with "my" is kept, so "my Default" stays while "Default"
		// becomes "my Default"; "mySet" is kept too, since no space after "my" is required.
		if (oldName.startsWith("my")) {
			newName = oldName;
		} else {
			newName = "my " + oldName;
		}
		// Eine vorhandene Endung " #<Ziffer>" abschneiden
		String regex = "^(.*)( #\\d)$";
		// The pattern drops a trailing space, hash and single digit, so "my Default #3" becomes
		// "my Default"; a two-digit ending such as " #12" does not match and stays.
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(newName);
		boolean matchFound = m.find();
		if (matchFound) {
			try {
				newName = m.group(1);
			} catch (RuntimeException e) {
				logger.warn("computeProfileNameProposal(String) - Exception ignored", e); //$NON-NLS-1$
			}
		}
		String firstName = newName;
		// Counting starts at 2 and rises until the name is free; example: if "my Default" and "my
		// Default #2" both exist, the loop returns "my Default #3".
		int index = 2;
		while (existsProfile(newName)) {
			newName = firstName + " #" + index++;
		}
		return newName;
	}
}
