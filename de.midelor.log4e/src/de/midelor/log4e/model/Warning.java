package de.midelor.log4e.model;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.dom.ASTNode;

/**
 * A warning of an operation: its message key and arguments, its warning type (null for
 * WarningsPool.W_TYPE_UNKNOWN), and the resource and node it is about.
 */
public class Warning {

	private final String key;

	private final String[] args;

	private final String type;

	private final IResource resource;

	private final ASTNode node;

	/**
	 * The args array is stored as given, not copied, so later changes to the caller's array show
	 * through getArgs.
	 */
	public Warning(String key, String[] args, String type, IResource resource, ASTNode node) {
		this.key = key;
		this.args = args;
		this.type = type;
		this.resource = resource;
		this.node = node;
	}

	/**
	 * A failure as a warning: its message with the details as the one argument, its type the
	 * failure's class name, about the resource.
	 */
	public Warning(String message, String details, Throwable cause, IResource resource) {
		// A null details gives null args rather than an empty array, and a null cause gives a null
		// type; the node is always null.
		this(message, details == null ? null : new String[] { details }, cause == null ? null
				: cause.getClass().getName(), resource, null);
	}

	public String getKey() {
		return key;
	}

	public String[] getArgs() {
		return args;
	}

	public String getType() {
		return type;
	}

	public IResource getResource() {
		return resource;
	}

	public ASTNode getNode() {
		return node;
	}
}
