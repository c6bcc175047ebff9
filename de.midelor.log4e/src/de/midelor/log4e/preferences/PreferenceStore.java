package de.midelor.log4e.preferences;

import java.io.File;
import java.util.Map;
import java.util.Properties;

import de.midelor.log4e.exceptions.Log4ESystemException;
import de.midelor.util.BeanUtilities;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * Parent class for the plugin's preference store.
 * 
 */
public class PreferenceStore {

	private static final Logger LOG = Logger.getLogger(PreferenceStore.class);

	/**
	 * Scope names are used as the first child under the root node. Only this value turns on the
	 * project segment.
	 */
	public static final String SCOPE_PROJECT = "project";

	public static final String SCOPE_INSTANCE = "instance";

	public static final String SEPARATOR = ".";

	/**
	 * Path to the node that is the parent node of the preference tree. This
	 * String is used as one of several identifiers for this store.
	 * 
	 */
	protected String baseNode;

	/**
	 * A name for the preference store.
	 * 
	 */
	protected String name;

	protected String defaultKey;

	/**
	 * The name of the owner of this store. Used together with the store file
	 * when syncing nodes and loading default properties.
	 * 
	 */
	protected String ownerName;

	/**
	 * file where default values for the preferences are stored.
	 * 
	 */
	private File storeFile;

	/**
	 * Creates a new store for the given basenode. The <code>owner</code>
	 * String should identify the clients of this store.
	 * 
	 * @param baseNode
	 *            basenode for the preference store.
	 * @param owner
	 *            identifier of the owner of the store.
	 * @param storeFile
	 *            file where default values for the preferences are stored.
	 */
	public PreferenceStore(String baseNode, String owner, File storeFile) {
		this.baseNode = baseNode;
		ownerName = owner;
		this.storeFile = storeFile;
		// A new store starts with SEPARATOR as its name until setName is called.
		setName(SEPARATOR);
	}

	/**
	 * Returns the node for the <code>scope</code> used by this plugin, using
	 * the <code>baseNode</code> of this store. Please note that there is no
	 * safety check done wether the <code>baseNode</code> was already created
	 * as a node!
	 * 
	 * @param scope
	 *            the scope of the preferences node
	 * @return Preferences node associated with the scope
	 * @throws Log4ESystemException
	 *             if the preferences node could not be acquired
	 */
	public Preferences getPreferencesNode(String scope)
			throws Log4ESystemException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("getPreferencesNode(String scope) - start");
		}

		// With no project and no path, the node resolves to scope followed by baseNode.
		Preferences returnPreferences = getPreferencesNode(scope, null);
		if (LOG.isDebugEnabled()) {
			LOG.debug("getPreferencesNode(String scope) - end");
		}
		return returnPreferences;
	}

	/**
	 * Returns the node for the <code>scope</code> used by this plugin, using
	 * the <code>baseNode</code> of this store and the given
	 * <code>project</code> name. Depending on the scope this may be the name
	 * of the resource for the project scope.
	 * 
	 * @param scope
	 *            the scope of the preferences node
	 * @param project
	 *            the name of the project to be inserted on the path for project
	 *            scope.
	 * @return Preferences node associated with the scope
	 * @throws Log4ESystemException
	 *             if the preferences node could not be acquired
	 */
	public Preferences getPreferencesNode(String scope, String project)
			throws Log4ESystemException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("getPreferencesNode(String scope, String project) - start");
		}

		// A null path means no segment is added after baseNode.
		Preferences returnPreferences = getPreferencesNode(scope, project,
				null);
		if (LOG.isDebugEnabled()) {
			LOG.debug("getPreferencesNode(String scope, String project) - end");
		}
		return returnPreferences;
	}

	/**
	 * Returns the node for the <code>scope</code> used by this plugin, using
	 * the <code>baseNode</code> of this store, the given <code>project</code>
	 * path, and <code>path</code> for the node. The project is only used for
	 * the project scope. The path is inserted right after the node for the
	 * <code>baseNode</code>.
	 * 
	 * @param scope
	 *            the scope of the preferences node
	 * @param project
	 *            the name of the project to be inserted on the path for project
	 *            scope.
	 * @param path
	 *            the path to be inserted after the <code>baseNode</code>.
	 * @return Preferences node associated with the scope, or null if no
	 *         preferences service is available
	 * @throws Log4ESystemException
	 *             if the preferences node could not be acquired
	 */
	public Preferences getPreferencesNode(String scope, String project,
			String path) throws Log4ESystemException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("getPreferencesNode(String scope, String project, String path) - start");
		}

		// Without a preferences service this returns null rather than throwing, so the remove and
		// store methods quietly do nothing in that case.
		IPreferencesService service = Platform.getPreferencesService();
		if (service == null) {
			return null;
		}

		// Create preferences node for scope
		Preferences node = service.getRootNode().node(scope);

		// Create preferences node for project
		if (BeanUtilities.isNotNull(project)) {
			// The project segment is added only in project scope; in any other scope a given
			// project name is ignored and the node is shared by all projects.
			if (SCOPE_PROJECT.equals(scope)) {
				node = node.node(project);
			}
		}

		// Path order is scope, then project when it applies, then baseNode, then path. For example
		// scope "project", project "p", baseNode "b" and path "x" give the node "project/p/b/x".
		node = node.node(baseNode);

		// Create preferences node for path
		if (BeanUtilities.isNotNull(path)) {
			node = node.node(path);
		}

		if (node != null) {
			try {
				// The node is refreshed from its backing store before PreferenceNodes.syncNode
				// runs, so that step sees current values. A sync failure is only logged, and the
				// node is still returned.
				node.sync();
			} catch (BackingStoreException e) {
				LOG.error(
						"getPreferencesNode(String scope, String project, String path) - node.sync() fail ignored",
						e);
			}

			// The node is synced with the owner name and storeFile on every lookup, so each remove
			// or store call also goes through this step.
			PreferenceNodes.syncNode(ownerName, storeFile, node);

		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("getPreferencesNode(String scope, String project, String path) - end");
		}
		return node;
	}

	/**
	 * Removes the given property from the <code>scope</code> used by this
	 * plugin, using the given <code>project</code> path. The result of this
	 * will be that the property then has the default value when read.
	 * 
	 * @param property
	 *            the name of the property to be removed.
	 * @param scope
	 *            Eclipse scope in which settings are looked up.
	 * @param project
	 *            the name of the project to be inserted on the path for project
	 *            scope.
	 * @throws Log4ESystemException
	 *             if the preferences node could not be acquired
	 */
	public void removeProperty(String property, String scope, String project)
			throws Log4ESystemException {
		// A null path removes the property from the node directly under baseNode.
		removeProperty(property, scope, project, null);
	}

	/**
	 * Removes the given property from the <code>scope</code> used by this
	 * plugin, using the given <code>project</code> path and
	 * <code>path</code>. The result of this will be that the property then
	 * has the default value when read.
	 * 
	 * @param property
	 *            the name of the property to be removed.
	 * @param scope
	 *            Eclipse scope in which settings are looked up.
	 * @param project
	 *            the name of the project to be inserted on the path for project
	 *            scope.
	 * @param path
	 *            the path to be inserted after the <code>baseNode</code>.
	 * @throws Log4ESystemException
	 *             if the preferences node could not be acquired
	 */
	public void removeProperty(String property, String scope, String project,
			String path) throws Log4ESystemException {
		Preferences node = getPreferencesNode(scope, project, path);

		if (node != null) {
			// The removal is written out at once by flush. Unlike a failed sync in the lookup, a
			// failed flush is rethrown as Log4ESystemException, so the change may exist only in
			// memory.
			node.remove(property);
			try {
				node.flush();
			} catch (BackingStoreException e) {
				LOG
						.error(
								"removeProperty(String property, String scope, String project, String path)",
								e);
				throw new Log4ESystemException(e);
			}
		}
	}

	/**
	 * Stores a series of settings for the node for the <code>scope</code>
	 * used by this plugin, using the <code>baseNode</code> of this store.
	 * 
	 * @param settings
	 *            map containing the settings to be stored.
	 * @param scope
	 *            Eclipse scope settings are to be written to.
	 * @throws Log4ESystemException
	 *             if the preferences node could not be acquired
	 */
	public void storeSettings(Map settings, String scope)
			throws Log4ESystemException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("storeSettings(Map settings, String scope) - start");
		}

		// The same null project and path defaults apply here, so settings go to scope followed by
		// baseNode.
		storeSettings(settings, scope, null, null);
		if (LOG.isDebugEnabled()) {
			LOG.debug("storeSettings(Map settings, String scope) - end");
		}
	}

	/**
	 * Stores a series of settings for the node for the <code>scope</code>
	 * used by this plugin, using the <code>baseNode</code> of this store and
	 * the given <code>project</code> path.
	 * 
	 * @param settings
	 *            map containing the settings to be stored.
	 * @param scope
	 *            Eclipse scope settings are to be written to.
	 * @param project
	 *            the name of the project to be inserted on the path for project
	 *            scope.
	 * @throws Log4ESystemException
	 *             if the preferences node could not be acquired
	 */
	public void storeSettings(Map settings, String scope, String project)
			throws Log4ESystemException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("storeSettings(Map settings, String scope, String project) - start");
		}

		storeSettings(settings, scope, project, null);
		if (LOG.isDebugEnabled()) {
			LOG.debug("storeSettings(Map settings, String scope, String project) - end");
		}
	}

	/**
	 * Stores a series of settings for the node for the <code>scope</code>
	 * used by this plugin, using the <code>baseNode</code> of this store, the
	 * given <code>project</code> path, and <code>path</code> for the node.
	 * The project is only used for the project scope. The path is inserted
	 * right after the node for the <code>baseNode</code>.
	 * 
	 * @param settings
	 *            map containing the settings to be stored.
	 * @param scope
	 *            Eclipse scope settings are to be written to.
	 * @param project
	 *            the name of the project to be inserted on the path for project
	 *            scope.
	 * @param path
	 *            the name of the path to be inserted right after the node for
	 *            <code>baseNode</code>.
	 * @throws Log4ESystemException
	 *             if the preferences node could not be acquired
	 */
	protected void storeSettings(Map settings, String scope, String project,
			String path) throws Log4ESystemException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("storeSettings(Map settings, String scope, String project, String path) - start");
		}

		Preferences node = getPreferencesNode(scope, project, path);

		if (node != null) {
			// The map is written into the node before a single flush. If the flush fails,
			// Log4ESystemException is thrown and the stored values may not have reached the backing
			// store.
			PreferenceNodes.storeMap(settings, node);

			try {
				node.flush();
			} catch (BackingStoreException e) {
				LOG
						.error(
								"storeSettings(Map settings, String scope, String project, String path)",
								e);
				throw new Log4ESystemException(e);
			}
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("storeSettings(Map settings, String scope, String project, String path) - end");
		}
	}

	/**
	 * Returns the properties that are to be used as defaults for this
	 * preference store.
	 * 
	 * @return properties contained in the default store properties file of this
	 *         store.
	 */
	public Properties getDefaultProperties() throws Log4ESystemException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("getDefaultProperties() - start");
		}

		// The defaults are loaded from storeFile for ownerName on each call; nothing here caches
		// the result.
		Properties returnProperties = PreferenceNodes.loadProperties(
				ownerName, storeFile);
		if (LOG.isDebugEnabled()) {
			LOG.debug("getDefaultProperties() - end");
		}
		return returnProperties;
	}

	/**
	 * Returns the name of the store.
	 * 
	 * @return name of the store.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}

}
