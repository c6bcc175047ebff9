package de.midelor.log4e.visitor;

import de.midelor.log4e.exceptions.WarningsPool;
import de.midelor.log4e.features.FeatureManager;
import de.midelor.log4e.generator.FormatStringSupport;
import de.midelor.log4e.operations.BaseVisitor;
import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.log4e.preferences.profile.Profile;
import de.midelor.log4e.sourcecode.SourceDeclaration;
import de.midelor.log4e.task.Result;

import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.dom.CompilationUnit;

/**
 * Base of the visitors that add logger code to the unit of a run: they edit the run's buffer,
 * keep the AST's positions in step with it (ASTUtil.replaceSubstring), report into the run's
 * warnings and mark the visit unsuccessful where they could not do their part.
 */
public abstract class AbstractLogVisitor extends BaseVisitor {

	protected int version;

	protected boolean doInsert;

	/** the buffer of the unit */
	protected IBuffer buffer;

	/** the AST of the buffer */
	protected CompilationUnit compilationUnit;

	protected WarningsPool reporter;

	/**
	 * Starts true; subclasses clear it through setSuccessful where they could not do their part.
	 */
	private boolean successful = true;

	public AbstractLogVisitor(Result context, int version, WarningsPool reporter) {
		super(reporter, -1);
		this.version = version;
		this.reporter = reporter;
		// Buffer and AST are both taken from the run's Result. Every edit to the buffer must be
		// mirrored in the AST positions, or later offsets point at the wrong text.
		this.buffer = context.getBuffer();
		this.compilationUnit = context.getCompilationUnit();
	}

	public boolean isSuccessful() {
		return successful;
	}

	public void setSuccessful(boolean successful) {
		this.successful = successful;
	}

	/** the access modifier of the logger field, the preference ACCESS_FLAG */
	protected String getAccessModifier() {
		// Read on every call, so a changed preference applies to the next declaration.
		return PreferencesManager.getPreferences().getString("ACCESS_FLAG");
	}

	/** whether variables are written through the string generator (gate warning7) */
	protected boolean useFormatString() {
		// Both the feature gate and the FORMAT_USE_STRING_GENERATOR preference must hold; either
		// alone gives false.
		return FeatureManager.getInstance().isEnabled("message.ui.warning7")
				&& PreferencesManager.getPreferences().getBoolean("FORMAT_USE_STRING_GENERATOR");
	}

	/** the logger's type in the profile, null when the profile has none */
	protected String getLoggerType(Profile profile, SourceDeclaration generator, FormatStringSupport formatSupport) {
		// Reads LOGGER_TYPE of the profile passed in, not of the current preferences.
		return profile.getString("LOGGER_TYPE");
	}
}
