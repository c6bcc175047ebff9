package app.logging.ui;

import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.operation.OperationOptions;
import de.midelor.log4e.operation.OperationPage;
import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.log4e.settings.OperationSettings;
import de.midelor.util.PluginException;

import java.util.Map;

import org.eclipse.swt.widgets.Shell;

public class InsertionPage
        extends OperationPage {
	private OperationSettings pageReturn;
	private int pageName;
	public InsertionPage(Shell shell,int pageName, OperationSettings settings)
		{
		super(shell);
		this.pageName = pageName;
		this.pageReturn = settings;
		}
	@Override
	public boolean isValid() {
		return true;
	}
	@Override
	protected OperationOptions createTitle() {
		// Builds the options from the page number and settings passed to the constructor, and
		// keeps them in the inherited options field.
		options = new InsertionOptions(pageName, pageReturn);
		return options;
	}
	@Override
	protected String getTitle() {
		return Messages.getString("operation.task.insertion");
	}
	@Override
	protected int getType()
		{
		return 1;
		}
	@Override
	public void initDefaults() throws PluginException {
		// Saves the current preference state first, so resetDefaults can restore it and undo the
		// overrides written into the live value map below.
		PreferencesManager.getInstance()
				.saveState();
		Map map = PreferencesManager.getInstance()
				.getValues();
		// no logging is added at the start or end position while this operation runs
		map.put("POS_START_DISABLE_ADD_LOGGING", "true");
		map.put("POS_END_DISABLE_ADD_LOGGING", "true");
	}

	@Override
	public void resetDefaults() {
		PreferencesManager.getInstance()
				.restoreState();
	}
	}
