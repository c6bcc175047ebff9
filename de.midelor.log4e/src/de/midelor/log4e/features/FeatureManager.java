package de.midelor.log4e.features;

/**
 * Answers the feature checks (ids "message.ui.warningN"). This build holds no licence key, so no
 * feature is enabled.
 */
public class FeatureManager {

	private static final FeatureManager instance = new FeatureManager();

	private FeatureManager() {
	}

	public static FeatureManager getInstance() {
		return instance;
	}

	/**
	 * Returns false for every id, null included, so each caller takes the branch for a disabled
	 * feature.
	 */
	public boolean isEnabled(String featureId) {
		return false;
	}

	public boolean isFeatureEnabled(String featureId) {
		return isEnabled(featureId);
	}
}
