package declaration;

import de.midelor.log4e.features.FeatureManager;

import de.midelor.log4e.generator.CodeGenerator;
import de.midelor.log4e.generator.FormatStringSupport;
import de.midelor.log4e.messages.MessageSettings;
import de.midelor.log4e.preferences.Preferences;
import de.midelor.log4e.preferences.profile.Profile;
import de.midelor.log4e.report.DeclarationException;
import de.midelor.log4e.report.Problem;
import de.midelor.log4e.report.Reporter;
import de.midelor.log4e.visitor.AbstractLogVisitor;
import de.midelor.log4e.visitor.LogContext;
import de.midelor.util.CollectionUtil;

import java.util.List;

import astutil.AstHelper;
import astutil.EditHelper;
import astutil.JavaElementHelper;

import org.apache.log4j.Logger;
import org.eclipse.jdt.core.IOpenable;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.PackageDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;

/**
 * This visitor checks whether to declare the logger field and adds the logger declaration and the required imports.
 * 
 */
public class LoggerDeclarationVisitor
    extends AbstractLogVisitor
{
    private static final Logger LOG = Logger.getLogger( LoggerDeclarationVisitor.class );
    protected boolean generateImports;
    protected boolean enabled;
    /**
     * Set once the inner-class static warning has been reported, so later inner types in the same
     * run stay silent.
     */
    protected boolean innerClassWarningShown = false;
    protected Profile profile;
    protected CodeGenerator generator;
    private FormatStringSupport formatSupport;

    /**
     * The constructor.
     * 
     * @param context provides the current profile
     * @param version parameter version
     * @param doInsert parameter doInsert
     * @param generateImports flag whether imports should be added
     * @param enabled flag whether the declarator should be executed
     * @param reporter is the current reporter
     */
    public LoggerDeclarationVisitor( 
    		LogContext context,
    		int version,
    		boolean doInsert,
    		boolean generateImports,
    		boolean enabled, 
    		Reporter reporter )
    {
        super( context, version, reporter );
        this.generateImports = generateImports;
        this.doInsert = doInsert;
        this.enabled = enabled;
        profile = context.getProfile();
        generator = new CodeGenerator( profile );
        formatSupport = new FormatStringSupport( profile );
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jdt.core.dom.ASTVisitor#endVisit(org.eclipse.jdt.core.dom.MethodDeclaration)
     */
    @Override
    public void endVisit( MethodDeclaration node )
    {
        // do nothing
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jdt.core.dom.ASTVisitor#visit(org.eclipse.jdt.core.dom.CompilationUnit)
     */
    @Override
    public boolean visit( CompilationUnit node )
    {
        boolean result = false;
        String insert = "";
        String lineDelim = calculateLineDelim();
        // Passed where the type visit passes its indentation, so imports are built at indentation
        // 0.
        int pos = 0;
        int start = 0;

		String[] imports = this.profile.getStringArray( "LOGGER_IMPORTS" );

        // The new code is inserted either after the package declaration, before the first import
        // statement or before the first type declaration.
        PackageDeclaration packageDeclaration = node.getPackage();
        // Insertion point precedence: end of the package declaration, else start of the first
        // import, else start of the first type, else offset 0.
        if ( packageDeclaration != null )
        {
            start = packageDeclaration.getStartPosition() + packageDeclaration.getLength();
        }
        else // no Package Statement
        {
            ASTNode importsStartAST = (ASTNode) CollectionUtil.getFirst( node.imports() );

            if ( importsStartAST != null )
            {
                start = importsStartAST.getStartPosition();
            }
            else // no Imports
            {
                ASTNode typesStartAST = (ASTNode) CollectionUtil.getFirst( node.types() );
                if ( typesStartAST != null )
                {
                    start = typesStartAST.getStartPosition();
                }

                // without any type the code is inserted at position 0
            }
        }

        if ( this.generateImports )
        {
            for ( int i = 0; i < imports.length; i++ )
            {
                // insert imports depending on whether or not they already exist
                if ( ! AstHelper.isImportPresent( node, imports[i] ) )
                {
                    // at least one import has to be added
                    result = true;
                    String myLineDelim = lineDelim;

                    // The delimiter is dropped only when the last configured import is itself
                    // missing and appended.
                    if ( i == ( imports.length - 1 ) )
                    {
                        // last import added gets no line delim
                        myLineDelim = null;
                    }
                    insert += generator.formatImport( imports[i], pos, myLineDelim );
                }
            }
            insert = lineDelim + EditHelper.buildEdit( compilationUnit, start, insert, pos, lineDelim, document );
        }

        // add the imports required by the format string generator
        if ( useFormatString() )
        {
            // These imports are checked even when generateImports is false; they depend only on
            // useFormatString().
            String importClass = Preferences.getDefault().getString( "FORMAT_STRING_GENERATOR_CLASS" );
            if ( !AstHelper.isImportPresent( node, importClass ) )
            {
                insert += generator.formatImport( importClass, pos, lineDelim );
                result = true;
            }
            String staticImport = FormatStringSupport.getStaticImport( Preferences.getDefault().getString( "FORMAT_STRING_STYLE" ) );
            if ( !AstHelper.isImportPresent( node, staticImport ) )
            {
                insert += generator.formatImport( staticImport, pos, null );
                result = true;
            }
            if ( result )
            {
                insert = lineDelim + EditHelper.buildEdit( compilationUnit, start, insert, pos, lineDelim, document );
            }
        }

        // An edit is registered only if at least one import was missing; otherwise the compilation
        // unit is left untouched.
        if ( result )
        {
            lastEdit = AstHelper.insert( compilationUnit, rootEdit, start, 0, insert, lastEdit, pos, lineDelim, document );
        }
        // The base class decides whether child nodes are visited.
        return super.visit( node );
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jdt.core.dom.ASTVisitor#visit(org.eclipse.jdt.core.dom.TypeDeclaration)
     */
    @Override
    public boolean visit( TypeDeclaration node )
    {
        // The base class check runs first; returning false here also skips all member types of
        // this node.
        if ( !super.visit( node ) )
        {
            return false;
        }

        if ( !this.enabled )
        {
            return false;
        }

        // inner types are skipped unless their automatic declaration is configured
        if ( AstHelper.isInnerType( node )
            && FeatureManager.getInstance().isEnabled("message.ui.warning19")
            && !Preferences.getDefault().getBoolean( "AUTOMATIC_DECLARE_INNER_CLASSES" ) )
        {
            return false;
        }

        String[] imports = this.profile.getStringArray( "LOGGER_IMPORTS" );
        String name = Preferences.getDefault().getString( "LOGGER_NAME" );
        String typeName = getLoggerType( profile, generator, formatSupport );
        // Returning true still visits nested types, which may be handled on their own.
        if ( typeName == null )
        {
            // no logger type available
            return true;
        }

        // search for name
        boolean nameExists = AstHelper.findField( name, node ) != null;

        List type = AstHelper.findType( typeName, imports, node );
        boolean typeExists = type != null;
        // Only a field with the configured name and the logger type counts as present. A match on
        // just one of them is reported below and the run marked unsuccessful instead of inserting
        // a duplicate or clashing field.
        boolean logAlreadyExists = nameExists && typeExists;
        if ( logAlreadyExists )
        {
            // logger is already there - don't insert again
            return true;
        }

        if ( typeExists )
        {
            reporter.addProblem( new Problem( "warn.operation.declaration.type_already_exists", new String[] { typeName, name },
                                 null, compilationUnit.getUnderlyingResource(), node ) );
            setSuccessful( false );
            return true;
        }

        if ( nameExists )
        {
            reporter.addProblem( new Problem( "warn.operation.declaration.name_already_exists", new String[] { name, typeName },
                                 null, compilationUnit.getUnderlyingResource(), node ) );
            setSuccessful( false );
            return true;
        }

        try
        {
        	int offset = EditHelper.getInsertOffset( compilationUnit, node );
            String declaration = "";
            String lineDelim = calculateLineDelim();
            int indent = getIndentation( node );
            // The field sits one level deeper than the type declaration itself, e.g. a type at
            // level 1 gets its logger at level 2.
            indent += 1;

            boolean staticFlag = false;
            if ( Preferences.getDefault().getBoolean( "STATIC_FLAG" ) )
            {
                // Special case for inner classes. Make sure they are only made static if they already are static
                // Never mention this happened more than once
                staticFlag = true;
                if ( AstHelper.isInnerType( node ) )
                {
                    // The bit test keeps an inner type's field static only when that type is
                    // itself declared static. A non-static inner type would leave staticFlag false
                    // here even though STATIC_FLAG is set.
                    staticFlag = ( ( node.getModifiers() & Modifier.STATIC ) == Modifier.STATIC );
                    // The flag is per visitor instance, so however many non-static inner types are
                    // met, only the first one produces this warning.
                    if ( !staticFlag && !innerClassWarningShown )
                    {
                        innerClassWarningShown = true;
                        String clazz = JavaElementHelper.getTypeName( (IOpenable) compilationUnit.getOwner() );
                        reporter.addWarning( new Problem( "warn.operation.declaration.inner_classes_not_static",
                                             new String[] { clazz }, null, compilationUnit.getUnderlyingResource(), node ) );
                    }
                }
            }

            // Profiles of version 2 or lower take the indentation inside the template. Later
            // profiles build the declaration without it and leave indentation to buildEdit.
            if ( this.profile.getVersion() <= 2 )
            {
                declaration =
                    generator.buildDeclaration( declarationTemplate, getAccessModifier(),
                                              staticFlag, indent, lineDelim, formatSupport.getFormat() );
            }
            else
            {
                declaration =
                    generator.buildDeclaration( declarationTemplate, getAccessModifier(), staticFlag,
                                              lineDelim, formatSupport.getFormat() );
            }

            String edit = 
            	EditHelper.buildEdit( 
            			compilationUnit, 
            			offset, 
            			declaration, 
            			indent, 
            			lineDelim, 
            			document );
            
            // Length 0 makes this a pure insertion at the offset. The returned edit is kept so the
            // next insertion is chained after it.
            lastEdit = AstHelper.insert(
            		compilationUnit, 
            		rootEdit, 
            		offset, 
            		0, 
            		edit, 
            		lastEdit, 
            		indent, 
            		lineDelim, 
            		document );
            return true;
        }
        catch ( DeclarationException ex )
        {
            reporter.addWarning( new Problem( "warn.operation.declaration_failed", new String[] {}, null,
                                 compilationUnit.getUnderlyingResource(), node ) );
            return true;
        }
    }

	/**
	 * Falls back to "\r\n" when the delimiter cannot be determined. The failure is logged and not
	 * rethrown.
	 */
	protected String calculateLineDelim() {
		String lineDelim = "\r\n";
		try
		{
			lineDelim = EditHelper.getLineDelimiter( compilationUnit );
		}
		catch ( Exception ex )
		{
			LOG.error( "calculateLineDelim()", ex );
		}
		return lineDelim;
	}
	
    protected int getIndentation( ASTNode node )
    {
        return EditHelper.getIndentation( compilationUnit, node, document );
    }
}
