package de.midelor.log4e.template;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.MethodDeclaration;

/**
 * The method a log statement is written in, as its placeholders see it.
 */
public interface MethodContext {

	MethodDeclaration getMethod();

	/** the node the statement is written into */
	ASTNode getElement();

	/**
	 * The anonymous-class prefix is added on top of this name in LogPlaceholders, not here.
	 */
	String getMethodName();

	/** the name of the anonymous class around the method, if any */
	String getAnonymousClassName();

	/**
	 * Put into ${return_type} unchanged.
	 */
	String getReturnType();

	String getPackageName();

	String getTypeName();
}
