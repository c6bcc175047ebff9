package de.midelor.log4e.operations;

import de.midelor.eclipse.jdt.util.ASTUtil;
import de.midelor.log4e.exceptions.WarningsPool;

import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.PackageDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;

/**
 * This class contain the basic method for a visitor.
 */
public class BaseVisitor extends ASTVisitor {

	/** collection of warnings */
	protected WarningsPool warningsPool;

	/** the selected position after the modification */
	protected int newSelectedPosition;

	/**
	 * the later filled class name of the travel visitor
	 */
	protected String fClassName;

	/**
	 * the later filled package name of the travel visitor
	 */
	protected String fPackageName;


	/**
	 * Constructor for BaseVisitor.
	 */
	public BaseVisitor(WarningsPool warningsPool, int selectedPostion) {
		super();
		this.warningsPool = warningsPool;
		// Subclasses take this value as a starting point and replace it each time they insert
		// text.
		newSelectedPosition = selectedPostion;
	}
	
	/**
	 * To get the packages name. 
	 * 
	 * @param packageDeclaration
	 * @return boolean
	 * @see org.eclipse.jdt.core.dom.ASTVisitor#visit(org.eclipse.jdt.core.dom.PackageDeclaration)
	 */
	public boolean visit(PackageDeclaration packageDeclaration) {
		// The package name is saved when visited, so later insertions inside methods of this unit
		// can use it.
		fPackageName = ASTUtil.getName(packageDeclaration);
		return super.visit(packageDeclaration);

	}	


	/**
	 * To get the class name. 
	 * 
	 * @param typeDeclaration
	 * @return boolean
	 * @see org.eclipse.jdt.core.dom.ASTVisitor#visit(org.eclipse.jdt.core.dom.TypeDeclaration)
	 */
	public boolean visit(TypeDeclaration typeDeclaration) {
		// In nested types this field is overwritten, so it holds the name of the type declaration
		// visited most recently.
		fClassName = ASTUtil.getName(typeDeclaration);
		return super.visit(typeDeclaration);

	}	
	
	
	/**
	 * @return Returns the newSelectedPosition.
	 */
	public int getNewSelectedPosition() {
		return newSelectedPosition;
	}

	/**
	 * @return Returns the fClassName.
	 */
	public String getClassName() {
		return fClassName;
	}

	/**
	 * @return Returns the fPackageName.
	 */
	public String getPackageName() {
		return fPackageName;
	}

}
