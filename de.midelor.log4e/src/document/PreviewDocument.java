package document;

import de.midelor.eclipse.jdt.util.StubUtility;

import java.util.Map;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaModelException;

/**
 * The text a preview shows: a source and the settings of the profile it was made with. Without a
 * source of its own the document shows its compilation unit.
 */
public class PreviewDocument {

	private ICompilationUnit compilationUnit;

	private String source;

	/** Settings of the profile the source was made with; they travel with the source. */
	private Map profile;

	public void setCompilationUnit(ICompilationUnit compilationUnit) {
		this.compilationUnit = compilationUnit;
	}

	/**
	 * Sets the source as given; null clears it.
	 */
	public void setSource(String source) {
		setSource(source, false);
	}

	/**
	 * @param format true to run the code formatter over the source first
	 */
	public void setSource(String source, boolean format) {
		// Formatting always uses indentation 0 and "\r\n", whatever delimiter the compilation unit
		// uses.
		this.source = format ? StubUtility.codeFormat(source, 0, "\r\n") : source; //$NON-NLS-1$
	}

	public void setProfile(Map settings) {
		this.profile = settings;
	}

	/**
	 * @return the source, else the source of the compilation unit, else ""
	 */
	public String getSource() throws JavaModelException {
		// An empty source still wins over the compilation unit; only null falls through.
		if (source != null) {
			return source;
		}
		if (compilationUnit != null) {
			// A JavaModelException from the compilation unit is passed on to the caller.
			return compilationUnit.getSource();
		}
		return ""; //$NON-NLS-1$
	}
}
