/*
 * Lets the user pick the logger profile stored under the "LOGGER_PROFILE" preference, and view,
 * duplicate, rename or remove profiles held by the shared ProfileManager. init resolves the
 * starting profile from the stored preference before any widgets exist. createFieldEditors then
 * builds the combo, the action buttons and the ProfileButtons. Combo changes arrive through
 * propertyChange, and button actions update the shared profile list themselves. Both then refresh
 * the profile field and the button states. The profile field is the state that every handler reads
 * when it runs.
 */
package de.midelor.log4e.preferences.mappages;

import de.midelor.log4e.features.FeatureManager;

import de.midelor.eclipse.jface.preference.ComboFieldEditor;
import de.midelor.log4e.widgets.ProfileButtons;
import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.preferences.BasicEditorPreferencePage;
import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.log4e.preferences.ProfileManager;
import de.midelor.log4e.preferences.dialog.InfoDialog;
import de.midelor.log4e.preferences.profile.Profile;
import de.midelor.log4e.preferences.profile.Profiles;
import de.midelor.util.BeanUtilities;
import de.midelor.util.NameUtils;
import de.midelor.util.ProfileNameFilter;

import java.util.Iterator;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;

/**
 * Preference page for selecting and managing logger profiles.
 */
public class TemplatePreferencePage
        extends BasicEditorPreferencePage {

	/**
	 * The profile that the button handlers act on and that updateButtonStates inspects. It is set
	 * by init, by combo changes and by the duplicate, rename and remove actions.
	 */
	protected Profile profile;

    /**
     * Bound to the same "LOGGER_PROFILE" key that loadProfiles() reads, so the stored choice and
     * the combo refer to one preference.
     */
    protected ComboFieldEditor profileCombo;

    /**
     * Its label switches between the show and edit texts depending on the selected profile.
     */
    protected Button showButton;

    /**
     * Stays null unless the feature check in createLayout passes, which is why updateButtonStates
     * tests it before use.
     */
    protected Button editButton;

    /**
     * Also null when the feature is disabled.
     */
    protected Button removeButton;

    protected ProfileButtons buttons;

    @Override
    public void init(IWorkbench workbench) {
        loadProfiles();
    }

    @Override
    public Control createContents(Composite parent) {
        return super.createContents(parent);
    }

    @Override
    protected void createFieldEditors() {
        Composite parent = getFieldEditorParent();

        // Name/value pairs for the combo, taken from the manager at the moment the page is built.
        String[][] profileNames = ProfileManager.getInstance().getProfileNames();
        profileCombo = new ComboFieldEditor("LOGGER_PROFILE", //$NON-NLS-1$
                Messages.getString("pref.templates.name"), profileNames, parent);
        addField(profileCombo);
        // Lays out the buttons right after the combo, so they sit below it in the field editor
        // parent.
        createLayout(parent);

        // Created last; storeSelection depends on this field being set.
        buttons = new ProfileButtons(parent);

    }


    protected void createLayout(Composite parent) {

        Composite combosComposite = new Composite(parent, SWT.NONE);
        GridLayout colCombosLayout = new GridLayout();
        colCombosLayout.numColumns = 1;
        // Dialog units are converted with the page font, so the margins and spacing scale with
        // that font.
        colCombosLayout.marginHeight = this.convertVerticalDLUsToPixels(7);
        colCombosLayout.marginWidth = 0;
        colCombosLayout.verticalSpacing = this.convertVerticalDLUsToPixels(4);
        colCombosLayout.horizontalSpacing = this
                .convertHorizontalDLUsToPixels(4);
        combosComposite.setLayout(colCombosLayout);
        combosComposite
                .setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL));

        this.createShowButton(combosComposite);
        // the profile management buttons are only offered when this feature is enabled
        if (FeatureManager.getInstance().isEnabled("message.ui.warning9")){
	        this.createDuplicateButton(combosComposite);
	        this.createRenameButton(combosComposite);
	        this.createRemoveButton(combosComposite);
        }

        // Relies on init having already set the profile field; otherwise the buttons keep their
        // creation state.
        this.updateButtonStates();
    }

    /**
     * Refreshes the combo entries from the manager after a profile is added, renamed or removed,
     * then optionally reselects one by its name.
     */
    protected void loadProfiles(String defaultProfile) {
        String[][] profileNames = ProfileManager.getInstance().getProfileNames();
        // The combo must already exist; this overload is only used after createFieldEditors has
        // run.
        profileCombo.setNamesAndValues(profileNames);

        // A null name refreshes the entries without choosing a selection.
        if (defaultProfile != null) {
            profileCombo.setSelectedValue(defaultProfile);
        }
    }

    protected void updateSelectedProfile() {
        // Resolves the combo's value to a Profile. A value with no match gives null, and
        // updateButtonStates then returns early.
        profile = ProfileManager.getInstance().getProfiles().getProfile(
                profileCombo.getValue());
        this.updateButtonStates();
    }



    /**
     * Selects the profile stored in the preferences, or the default profile
     * if no profile has that name.
     */
    protected void loadProfiles() {

        Profiles profiles = ProfileManager.getInstance().getProfiles(false);
        String selectedProfile = PreferencesManager.getPreferences().getString("LOGGER_PROFILE");

        // Matching ignores case, so a stored "default" selects a profile named "Default".
        Iterator listIterator = profiles.getProfiles();
        while (listIterator.hasNext()) {
            Profile profile = (Profile) listIterator.next();
            if (profile.getName().equalsIgnoreCase(selectedProfile)) {
                this.profile = profile;
                return;
            }
        }

        // Reached only when no name matched, including when nothing has been stored yet.
        this.profile = profiles.getDefaultProfile();


    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // The superclass handles the event first, so the combo's value is current before it is
        // looked up.
        super.propertyChange(event);
        this.updateSelectedProfile();
    }


    protected void storeSelection() {
        // The buttons are created in createFieldEditors, so storing before the contents exist does
        // nothing.
        if (buttons != null) {
            buttons.store();
        }



    }

    /**
     * Updates all buttons.
     */
    protected void updateButtonStates() {
        // With no profile there is nothing to classify, so every button keeps its current text and
        // enabled state.
        if (profile == null) {
            return;
        }

        // "Application" profiles can only be shown, not edited or removed
        if ("Application".equals(profile.getId()) ) {

            if (showButton != null) {
                showButton.setText(Messages.getString("pref.logger.profiles.button.show"));
            }
            if (editButton != null) {
                editButton.setEnabled(false);
            }
            if (removeButton != null) {
                removeButton.setEnabled(false);
            }

        } else {

            if (showButton != null) {
                showButton.setText(Messages.getString("pref.logger.profiles.button.edit"));
            }
            if (editButton != null) {
                editButton.setEnabled(true);
            }
            if (removeButton != null) {
                removeButton.setEnabled(true);
            }

        }

    }



    private void createShowButton(Composite parent) {
        showButton = createButton(parent, new SelectionAdapter() {

            // Reads the profile field at click time, so the dialog always shows the profile
            // selected last.
            public void widgetSelected(SelectionEvent event) {
                new InfoDialog(getShell(),
                        profile).open();
            }
        }, Messages.getString("pref.logger.profiles.button.edit"));

    }

    private void createDuplicateButton(Composite parent) {

        // The profile list is captured once, when the button is built, and both the name filter
        // and the validator below check titles against it.
        final Profiles profiles = ProfileManager.getInstance().getProfiles();
        createButton(parent, new SelectionAdapter() {

            public void widgetSelected(SelectionEvent event) {
                String dialogTitle = Messages.getString("pref.logger.profiles.button.duplicate.title");
                String fieldTitle = Messages.getString("pref.logger.profiles.button.duplicate.message");
                ProfileNameFilter nameCheck = new ProfileNameFilter() {
                    public boolean accept(String text) {
                        return profiles.existsProfileWithTitle(text);
                    }
                };
                // Proposes a title derived from the current one, using a filter that reports which
                // titles are already taken.
                String defaultTitle = NameUtils.getUniqueName(profile.getTitle(), nameCheck);
                IInputValidator validator = new IInputValidator() {
                    public String isValid(String text) {
                        // Empty text and existing titles get the same message. InputDialog keeps
                        // OK disabled while isValid returns non-null.
                        if (BeanUtilities.isNull(text)) {
                            return Messages.getString("pref.logger.profiles.button.duplicate.validator_message");
                        }
                        if (profiles.existsProfileWithTitle(text)) {
                            return Messages.getString("pref.logger.profiles.button.duplicate.validator_message");
                        }
                        return null;
                    }
                };
                final InputDialog dialog = new InputDialog(getShell(),
                        dialogTitle, fieldTitle, defaultTitle,
                        validator);

                // Blocking makes open() return only after the user closes the dialog, so its
                // return code can be checked.
                dialog.setBlockOnOpen(true);
                if (dialog.open() == Dialog.OK) {
                    String profileTitle = dialog.getValue();
                    // Clones the profile the combo currently shows, passing "User" and the new
                    // title.
                    Profile clonedProfile = ProfileManager.getInstance().getProfiles().getProfile(
                            profileCombo.getValue()).getClone("User",profileTitle);
                    // If no clone comes back, the page and the profile list stay unchanged.
                    if (clonedProfile != null) {
                        profile = clonedProfile;
                        ProfileManager.getInstance().getProfiles().addProfile(clonedProfile);
                        // The entries are rebuilt first so that the clone's name exists in the
                        // combo before it is selected.
                        loadProfiles(clonedProfile.getName());
                        updateButtonStates();
                    }
                }
            }
        }, Messages.getString("pref.logger.profiles.button.duplicate"));

    }

    private void createRenameButton(Composite parent) {

        final Profiles profiles = ProfileManager.getInstance().getProfiles();
        editButton = createButton(parent, new SelectionAdapter() {

            public void widgetSelected(SelectionEvent event) {
                String dialogTitle = Messages.getString("pref.logger.profiles.button.rename.title");
                String fieldTitle = Messages.getString("pref.logger.profiles.button.rename.message");
                String defaultTitle = profile.getTitle();
                IInputValidator validator = new IInputValidator() {
                    public String isValid(String text) {
                        if (BeanUtilities.isNull(text)) {
                            return Messages.getString("pref.logger.profiles.button.rename.validator_message");
                        }
                        // The current title also counts as taken, so confirming the unchanged name
                        // is refused.
                        if (profiles.existsProfileWithTitle(text)) {
                            return Messages.getString("pref.logger.profiles.button.rename.validator_message");
                        }
                        return null;
                    }
                };
                final InputDialog dialog = new InputDialog(getShell(),
                        dialogTitle, fieldTitle, defaultTitle, validator);

                dialog.setBlockOnOpen(true);
                if (dialog.open() == Dialog.OK) {
                    String profileTitle = dialog.getValue();
                    // Profiles are chosen and stored by name, so the name changes with the title
                    // and the reload reselects the profile by its new name.
                    profile.setTitle(profileTitle);
                    // The rename changes the profile object in place, so the manager's list
                    // already holds the new name when loadProfiles reads it.
                    profile.setName(profileTitle);
                    loadProfiles(profile.getName());
                    updateButtonStates();
                }
            }
        }, Messages.getString("pref.logger.profiles.button.rename"));

    }


    private void createRemoveButton(Composite parent) {
        removeButton = createButton(parent, new SelectionAdapter() {


            public void widgetSelected(SelectionEvent event) {
                // The title is captured for the prompt and the value for the lookup before the
                // dialog can change anything.
                String title = profileCombo.getSelectedText();
                String value = profileCombo.getValue();

                // The button labels are index 0 for yes and 1 for no. Index 1 is the default, so
                // pressing Enter declines, and only 0 removes the profile.
                if (new MessageDialog(getShell(), Messages.getString("pref.logger.profiles.button.remove.title"), null,
                        Messages.format("pref.logger.profiles.button.remove.message", new String[] {title}), MessageDialog.QUESTION,
                        new String[] { Messages.getString("message.yes"),
                                Messages.getString("message.no")}, 1).open() == 0) {
                    Profiles profiles = ProfileManager.getInstance().getProfiles();
                    Profile profile = profiles.getProfile(value);
                    // A value that no longer resolves to a profile leaves everything untouched.
                    if (profile != null) {
                        profiles.remove(profile);
                        // Selects the first remaining profile. When the list is empty the combo is
                        // not reloaded.
                        Profile defaultProfile = profiles.getFirstProfile();
                        if (defaultProfile != null) {
                            loadProfiles(defaultProfile.getName());
                        }
                        // The outer field is qualified explicitly because the local variable named
                        // profile shadows it. The combo's value may resolve to null, which
                        // updateButtonStates tolerates.
                        TemplatePreferencePage.this.profile = profiles.getProfile(profileCombo.getValue());
                        updateButtonStates();
                    }
                }

            }
        }, Messages.getString("pref.logger.profiles.button.remove"));

    }


}
