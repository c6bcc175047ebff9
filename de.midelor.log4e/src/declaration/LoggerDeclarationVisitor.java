package declaration;

import de.midelor.log4e.features.FeatureManager;

import de.midelor.eclipse.jdt.util.ASTUtil;
import de.midelor.eclipse.jdt.util.StubUtility;
import de.midelor.log4e.exceptions.Log4EAppException;
import de.midelor.log4e.exceptions.WarningsPool;
import de.midelor.log4e.generator.FormatStringSupport;
import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.log4e.preferences.profile.Profile;
import de.midelor.log4e.sourcecode.SourceDeclaration;
import de.midelor.log4e.task.Result;
import de.midelor.log4e.visitor.AbstractLogVisitor;
import de.midelor.util.BeanUtilities;

import java.util.List;

import org.apache.log4j.Logger;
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
    protected SourceDeclaration generator;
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
    		Result context,
    		int version,
    		boolean doInsert,
    		boolean generateImports,
    		boolean enabled, 
    		WarningsPool reporter )
    {
        super( context, version, reporter );
        this.generateImports = generateImports;
        this.doInsert = doInsert;
        this.enabled = enabled;
        profile = context.getProfile();
        generator = new SourceDeclaration();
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
            ASTNode importsStartAST = (ASTNode) BeanUtilities.firstElement( node.imports() );

            if ( importsStartAST != null )
            {
                start = importsStartAST.getStartPosition();
            }
            else // no Imports
            {
                ASTNode typesStartAST = (ASTNode) BeanUtilities.firstElement( node.types() );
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
                if ( ! ASTUtil.isImportDeclarationInCompilationUnit( node, imports[i] ) )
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
                    insert += generator.createLoggerImport( imports[i], pos, myLineDelim );
                }
            }
            insert = lineDelim + StubUtility.codeFormatNewLine( buffer, start, insert, lineDelim );
        }

        // add the imports required by the format string generator
        if ( useFormatString() )
        {
            // These imports are checked even when generateImports is false; they depend only on
            // useFormatString().
            String formatImports = "";
            String importClass = PreferencesManager.getPreferences().getString( "FORMAT_STRING_GENERATOR_CLASS" );
            if ( !ASTUtil.isImportDeclarationInCompilationUnit( node, importClass ) )
            {
                formatImports += generator.createLoggerImport( importClass, pos, lineDelim );
                result = true;
            }
            String staticImport = FormatStringSupport.getStaticImport( PreferencesManager.getPreferences().getString( "FORMAT_STRING_STYLE" ) );
            if ( !ASTUtil.isImportDeclarationInCompilationUnit( node, staticImport ) )
            {
                formatImports += generator.createLoggerImport( staticImport, pos, null );
                result = true;
            }
            // only the format string imports are formatted here; the logger imports above already are
            if ( BeanUtilities.isNotNull( formatImports ) )
            {
                insert += lineDelim + StubUtility.codeFormatNewLine( buffer, start, formatImports, lineDelim );
            }
        }

        // An edit is registered only if at least one import was missing; otherwise the compilation
        // unit is left untouched.
        if ( result )
        {
            newSelectedPosition = ASTUtil.replaceSubstring( buffer, compilationUnit, start, 0, insert, newSelectedPosition );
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
        if ( !node.isPackageMemberTypeDeclaration()
            && FeatureManager.getInstance().isEnabled("message.ui.warning19")
            && !PreferencesManager.getPreferences().getBoolean( "AUTOMATIC_DECLARE_INNER_CLASSES" ) )
        {
            return false;
        }

        String[] imports = this.profile.getStringArray( "LOGGER_IMPORTS" );
        String name = PreferencesManager.getPreferences().getString( "LOGGER_NAME" );
        String typeName = getLoggerType( profile, generator, formatSupport );
        // Returning true still visits nested types, which may be handled on their own.
        if ( typeName == null )
        {
            // no logger type available
            return true;
        }

        // search for name
        boolean nameExists = ASTUtil.isVariableDeclarationExistsInType( name, node );

        List type = ASTUtil.isVariableTypeDeclarationExistsInType( typeName, imports, node );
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
            reporter.addWarning( "warn.operation.declaration.type_already_exists", new String[] { typeName, name },
                                 "Declaration" );
            setSuccessful( false );
            return true;
        }

        if ( nameExists )
        {
            reporter.addWarning( "warn.operation.declaration.name_already_exists", new String[] { name, typeName },
                                 "Declaration" );
            setSuccessful( false );
            return true;
        }

        try
        {
        	int offset = StubUtility.getInnerBlockStartPosition( buffer, node );
            String declaration = "";
            String lineDelim = calculateLineDelim();
            int indent = getIndentation( node );
            // The field sits one level deeper than the type declaration itself, e.g. a type at
            // level 1 gets its logger at level 2.
            indent += 1;

            boolean staticFlag = false;
            if ( PreferencesManager.getPreferences().getBoolean( "STATIC_FLAG" ) )
            {
                // Special case for inner classes. Make sure they are only made static if they already are static
                // Never mention this happened more than once
                staticFlag = true;
                if ( !node.isPackageMemberTypeDeclaration() )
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
                        reporter.addWarning( "warn.operation.declaration.inner_classes_not_static",
                                             new String[] { fClassName }, "Declaration" );
                    }
                }
            }

            // Profiles of version 2 or lower take the indentation inside the template. Later
            // profiles build the declaration without it and leave indentation to codeFormatNewLine.
            if ( this.profile.getVersion() <= 2 )
            {
                declaration =
                    generator.createLoggerField( fPackageName, fClassName, getAccessModifier(),
                                              staticFlag, indent, lineDelim );
            }
            else
            {
                declaration =
                    generator.createLoggerField( fPackageName, fClassName, getAccessModifier(), staticFlag,
                                              0, lineDelim );
            }

            String edit = 
            	StubUtility.codeFormatNewLine( 
            			buffer, 
            			offset, 
            			declaration, 
            			lineDelim );
            
            // Length 0 makes this a pure insertion at the offset. The selection is moved with the
            // inserted text.
            newSelectedPosition = ASTUtil.replaceSubstring(
            		buffer, 
            		compilationUnit, 
            		offset, 
            		0, 
            		edit, 
            		newSelectedPosition );
            return true;
        }
        catch ( Log4EAppException ex )
        {
            reporter.addWarning( "warn.operation.declaration_failed", new String[] {}, "Declaration" );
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
			lineDelim = StubUtility.getLineDelimiterUsed( buffer );
		}
		catch ( Exception ex )
		{
			LOG.error( "calculateLineDelim()", ex );
		}
		return lineDelim;
	}
	
    protected int getIndentation( ASTNode node )
    {
        return StubUtility.getIndentUsed( buffer, node );
    }
}
