package de.midelor.log4e.operations;

import java.util.Enumeration;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IOpenable;
import org.eclipse.jdt.core.IWorkingCopy;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.jdom.DOMFactory;
import org.eclipse.jdt.core.jdom.IDOMCompilationUnit;
import org.eclipse.jdt.core.jdom.IDOMField;
import org.eclipse.jdt.core.jdom.IDOMImport;
import org.eclipse.jdt.core.jdom.IDOMMethod;
import org.eclipse.jdt.core.jdom.IDOMNode;
import org.eclipse.jdt.core.jdom.IDOMType;

/**
 * Operation which adds a logger to a Java Compilation Unit.
 * 
 */
public class AddDOMLoggerOperation
{

	/** Standard logging */
	protected static final Log logger = LogFactory.getLog(AddDOMLoggerOperation.class);

	/**
	 * The constructor.
	 */
	public AddDOMLoggerOperation()
	{
		super();
	}

	/**
	 * Method generateLogs.
	 * 
	 * @param newCompilationUnit
	 * @param addOverrideAnnotations
	 * @param monitor
	 * @throws JavaModelException
	 */
	public void generateLogs(ICompilationUnit newCompilationUnit, boolean addOverrideAnnotations, IProgressMonitor monitor) throws JavaModelException
	{
		// The task is started with 100 work units.
		monitor.beginTask("Start", 100); //$NON-NLS-1$
		IWorkingCopy workingCopy = (IWorkingCopy) newCompilationUnit.getWorkingCopy();
				
		// Edits go into the working copy's buffer first. Reconcile and commit then carry them over
		// to the compilation unit.
		modifyBuffer(workingCopy);
		
		workingCopy.reconcile();
		// A force value of false means the commit does not overwrite a resource that is out of
		// sync.
		workingCopy.commit(false, null);
		// Destroy only after the commit, or the buffer edits are thrown away.
		workingCopy.destroy();
		
	}

	protected void appendBuffer(IWorkingCopy workingCopy) throws JavaModelException
	{
		IOpenable openable = (IOpenable) workingCopy;
		IBuffer buffer = openable.getBuffer();
		buffer.append("class X {}");
	}

	/**
	 * Method modifyBuffer.
	 * @param workingCopy
	 * @throws JavaModelException
	 */
	protected void modifyBuffer(IWorkingCopy workingCopy) throws JavaModelException
	{
		logger.info("modifyBuffer() - start");
		IOpenable openable = (IOpenable) workingCopy;
		IBuffer buffer = openable.getBuffer();
		
		String contents = buffer.getContents();
		
		DOMFactory domFactory = new DOMFactory();
		// The whole buffer is parsed into a DOM tree and later written back as text, so every edit
		// has to be made on this tree.
		IDOMCompilationUnit domNode = domFactory.createCompilationUnit(contents, "MyClass");
		Enumeration enumNode = domNode.getChildren();
		while (enumNode.hasMoreElements())
		{
			IDOMNode node = (IDOMNode) enumNode.nextElement();
			logger.debug("modifyBuffer() - node="+node);
			// Only nodes of type 4 are handled, and they are cast to IDOMType. Nodes of type 6
			// inside them are cast to IDOMMethod.
			if ( node.getNodeType() == IDOMNode.TYPE )
			{
				Enumeration enumClass = node.getChildren();
				// Add the import statements
				addImportsDOM(domFactory, (IDOMType) node);
				// Add the logger field
				addLoggerDOM(domFactory, (IDOMType) node,  node.getFirstChild());
				
				while (enumClass.hasMoreElements())
				{
					IDOMNode subNode = (IDOMNode) enumClass.nextElement();
					logger.debug("modifyBuffer() - typeNode="+subNode);

					if ( subNode.getNodeType() == IDOMNode.METHOD )
					{
						logger.debug("modifyBuffer() - node.getContents()="+subNode.getContents());
						IDOMMethod method = (IDOMMethod) subNode;
						String body = method.getBody();
						// Only the local copy of the body changes. The method node keeps its body.
						body = "logger.debug()\n" + body;
						
					}
				}
			
			}	
		}
		// Regenerating the text from the tree puts the inserted import and field into the buffer.
		buffer.setContents(domNode.getContents());
		logger.info("modifyBuffer() - end");
	}
	

	protected void addImportsDOM(DOMFactory domFactory, IDOMType domType)
	{
		
		// Add the import statements
		IDOMImport domImport = domFactory.createImport();
		domImport.setName("org.apache.commons.logging.Log");
		// insertSibling places the import immediately before the type declaration.
		domType.insertSibling(domImport);

	}
	
	/**
	 * The field is inserted immediately before node; without a node (a type with no members) it
	 * becomes the type's only child.
	 */
	protected void addLoggerDOM(DOMFactory domFactory, IDOMType domType, IDOMNode node)
	{
		
		// Add the logger field as a sibling of the given node
		IDOMField field = domFactory.createField();
		field.setComment("/**\n" + "* Logger\n" + " */\n");
		field.setFlags(Flags.AccProtected | Flags.AccStatic);
		field.setType("org.apache.commons.logging.Log"); //$NON-NLS-1$
		field.setName("logger"); //$NON-NLS-1$
		// The LogFactory to get an instance of logger 
		field.setInitializer("org.apache.commons.logging.LogFactory.getLog(" + domType.getName() + ".class)");
		
		if (node == null)
		{
			domType.addChild(field);
		}
		else
		{
			node.insertSibling(field);
		}
		
	}
	

}
