package de.midelor.log4e.status;

import de.midelor.log4e.LoggerPlugin;
import de.midelor.log4e.messages.Messages;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IOpenable;
import org.eclipse.jdt.core.dom.ASTNode;

/**
 * A specialized {@link Status} which also holds the index and length of the
 * corresponding text in the source file. If an {@link ASTNode} is given, its
 * position and length are used instead. Default is <code>0</code> for both.
 * 
 * <p>
 * Status of the LoggerPlugin by defining the error level, error code, a message
 * for the status as well as every {@link Throwable} that occurred which leaded
 * to the creation of this status.
 * </p>
 * 
 * <p>
 * This helps to create simple error status in only one step but also the
 * possibilities for further complex status generation.
 * </p>
 * 
 * @see Status
 */
public class LogStatus extends Status {

	private IOpenable openable;
	private IResource resource;

	private int startPosition;
	private int length;
	private ASTNode node;

	/**
	 * Constructs a status representing the given severity and message.
	 * 
	 * @param severity
	 *            The severity of the status
	 * @param message
	 *            The message of the status
	 * @param args
	 *            The arguments in the message to be replaced with the
	 *            appropriate strings
	 */
	public LogStatus(int severity, String message, Object[] args) {
		// A null args array means the message key is looked up with no formatting arguments.
		this(severity, message, args, null);
	}

	/**
	 * Constructs a status representing the given severity, message and trowable
	 * object.
	 * 
	 * @param severity
	 *            The severity of the status
	 * @param message
	 *            The message of the status
	 * @param args
	 *            The arguments in the message to be replaced with the
	 *            appropriate strings
	 * @param throwable
	 *            The throwable object
	 */
	public LogStatus(int severity, String message, Object[] args, Throwable throwable) {
		// The casts are needed because two six-argument constructors, (IOpenable, IResource) and
		// (IResource, ASTNode), would both accept two bare nulls, and the call would not compile.
		this(severity, message, args, throwable, (IOpenable) null, (IResource) null);
	}

	/**
	 * Constructs a status representing the given severity, message and trowable
	 * object.
	 * 
	 * @param severity
	 *            The severity of the status
	 * @param message
	 *            The message of the status
	 * @param args
	 *            The arguments in the message to be replaced with the
	 *            appropriate strings
	 * @param throwable
	 *            The throwable object
	 * @param resource
	 *            The {@link IResource} where the log was created
	 */
	public LogStatus(int severity, String message, Object[] args, Throwable throwable, IResource resource) {
		// Only the resource is given here, so there is no openable to select in and the start
		// position and length stay 0.
		this(severity, message, args, throwable, null, resource);
	}

	/**
	 * Constructs a status representing the given severity, message and trowable
	 * object.
	 * 
	 * @param severity
	 *            The severity of the status
	 * @param message
	 *            The message of the status
	 * @param args
	 *            The arguments in the message to be replaced with the
	 *            appropriate strings
	 * @param throwable
	 *            The throwable object
	 * @param resource
	 *            The {@link IResource} where the log was created
	 * @param startPosition
	 *            The start position of the specific match
	 * @param length
	 *            The length of the specific match starting after the start
	 *            position
	 */
	public LogStatus(int severity, String message, Object[] args, Throwable throwable, IResource resource,
			int startPosition, int length) {
		// The fields can only be assigned after the delegating call. Any other constructor leaves
		// both at 0.
		this(severity, message, args, throwable, null, resource);
		this.startPosition = startPosition;
		this.length = length;
	}

	/**
	 * Constructs a status representing the given severity, message and trowable
	 * object.
	 * 
	 * @param severity
	 *            The severity of the status
	 * @param message
	 *            The message of the status
	 * @param args
	 *            The arguments in the message to be replaced with the
	 *            appropriate strings
	 * @param throwable
	 *            The throwable object
	 * @param resource
	 *            The {@link IResource} where the log was created
	 * @param node
	 *            The {@link ASTNode} containing the specific data
	 */
	public LogStatus(int severity, String message, Object[] args, Throwable throwable, IResource resource,
			ASTNode node) {
		this(severity, message, args, throwable, null, resource);
		// When node is non-null, it takes priority over startPosition and length in the getters
		// below.
		this.node = node;
	}

	/**
	 * Constructs a status representing the given {@link IOpenable} object with
	 * severity, message and trowable object. If the message for the status is
	 * <code>null</code> an empty message will be set.
	 * 
	 * @param severity
	 *            The severity of the status
	 * @param message
	 *            The message of the status
	 * @param args
	 *            The arguments in the message to be replaced with the
	 *            appropriate strings
	 * @param throwable
	 *            The throwable object
	 * @param openable
	 *            The texteditor where should be selected
	 * @param resource
	 *            The {@link IResource} where the log was created
	 */
	public LogStatus(int severity, String message, Object[] args, Throwable throwable, IOpenable openable,
			IResource resource) {
		// The message key is passed through unformatted because formatMessage is an instance
		// method and cannot be called inside the this(...) argument list. setMessage then replaces
		// it with the looked-up text. The status code is always 0 on this path, and the plugin id
		// comes from LoggerPlugin, which must already be running.
		this(severity, LoggerPlugin.getDefault().getSymbolicName(),
				0, message, throwable, openable, resource);
		// When message is null, this sets an empty string. When args is null, the key is looked up
		// without formatting.
		setMessage(
				formatMessage(message, args));
	}

	/**
	 * Constructs a status representing the given message with severity.
	 * 
	 * @param severity
	 *            The severity of the status
	 * @param message
	 *            The message of the status
	 */
	public LogStatus(int severity, String message) {
		// The cast picks the Throwable overload over the IResource one, which would otherwise be
		// ambiguous with a null argument.
		this(severity, message, (Throwable) null);
	}

	/**
	 * Constructs a status representing the given message, severity and
	 * resource.
	 * 
	 * @param severity
	 *            The severity of the status
	 * @param message
	 *            The message of the status
	 * @param resource
	 *            The {@link IResource} where the log was created
	 */
	public LogStatus(int severity, String message, IResource resource) {
		// The message is used as given, with no Messages lookup. The plugin id is taken from
		// LoggerPlugin and the code is 0.
		this(severity, LoggerPlugin.getDefault().getSymbolicName(),
				0, message, null, null, resource);
	}

	/**
	 * Constructs a status representing throwable and message with severity.
	 * 
	 * @param severity
	 *            The severity of the status
	 * @param message
	 *            The message of the status
	 * @param throwable
	 *            The throwable object
	 */
	public LogStatus(int severity, String message, Throwable throwable) {
		// Unlike the constructors that take args, this path uses the message text as given instead
		// of looking it up through Messages. The plugin id is taken from LoggerPlugin and the code is 0.
		this(severity, LoggerPlugin.getDefault().getSymbolicName(), 0, message, throwable);
	}

	/**
	 * Constructs a status representing the given severity, error code, message
	 * and throw.
	 * 
	 * @param severity
	 *            The severity of the status
	 * @param pluginId
	 *            The plugin id of the status
	 * @param code
	 *            The code of the status
	 * @param msg
	 *            The message of the status
	 * @param exception
	 *            The trowable object
	 * @see Status
	 */
	public LogStatus(int severity, String pluginId, int code, String msg, Throwable exception) {
		this(severity, pluginId, code, msg, exception, null, null);
	}

	/**
	 * Constructs a status representing the given {@link IOpenable} object with
	 * severity, error code, message and trowable object.
	 * 
	 * @param severity
	 *            The severity of the status
	 * @param pluginId
	 *            The plugin id of the status
	 * @param code
	 *            The code of the status
	 * @param msg
	 *            The message of the status
	 * @param exception
	 *            The trowable object
	 * @param openable
	 *            The texteditor where should be selected
	 * @param resource
	 *            The {@link IResource} where the log was created
	 */
	public LogStatus(int severity, String pluginId, int code, String msg, Throwable exception, IOpenable openable,
			IResource resource) {
		// The openable and resource are stored as the references passed in, and either may be
		// null.
		super(severity, pluginId, code, msg, exception);
		this.openable = openable;
		this.resource = resource;
	}

	/**
	 * If the {@link LogStatus} has arguments in the message then this method
	 * formats the arguments into the message. If message is null an empty
	 * String will be returned.
	 * 
	 * @param message
	 *            The message which then will be returned
	 * @param args
	 *            The arguments to be formatted into the message
	 * @return message The foormatted message
	 */
	private String formatMessage(String message, Object[] args) {
		// A null message yields an empty string rather than a lookup. Args decide between a plain
		// lookup and a formatted one.
		if (message != null) {
			// Passing an empty args array still goes through getFormattedString, not getString.
			if (args == null)
				return Messages.getString(message);
			else
				return Messages.getFormattedString(message, args);
		} else {
			return "";
		}
	}

	/**
	 * Returns the length or the length of the specified {@link ASTNode}.
	 * 
	 * @return The length or the length of the {@link ASTNode} if present.
	 */
	public int getLength() {
		// The node is read on every call, so the value follows the node's current length rather
		// than its length when this status was built.
		if (node == null) {
			return length;
		} else {
			return node.getLength();
		}
	}

	/**
	 * Returns the startPosition or the start position of the specified
	 * {@link ASTNode}.
	 * 
	 * @return startPosition The start position or the start position of the
	 *         {@link ASTNode} if present.
	 */
	public int getStartPosition() {
		// The same priority as in getLength applies. The node's position wins over the stored
		// startPosition, which then defaults to 0.
		if (node == null) {
			return startPosition;
		} else {
			return node.getStartPosition();
		}
	}

	/**
	 * Returns the file on which the selection should be made.
	 * 
	 * @return file on which the error should be selected
	 */
	public IOpenable getOpenable() {
		return openable;
	}

	/**
	 * Sets the openable on which the error should be selected.
	 * 
	 * @param openable
	 *            on which the error should be selected
	 */
	public void setOpenable(IOpenable openable) {
		this.openable = openable;
	}

	/**
	 * Returns the {@link IResource} on which the selection should be made.
	 * 
	 * @return resource on which the error is located
	 */
	public IResource getResource() {
		return resource;
	}

	/**
	 * Sets the {@link IResource} on which the error is located.
	 */
	public void setResource(IResource resource) {
		this.resource = resource;
	}
}
