package de.midelor.log4e.preferences;

import de.midelor.eclipse.jdt.core.ContentsBuffer;
import de.midelor.eclipse.jdt.util.StubUtility;
import de.midelor.log4e.exceptions.WarningsPool;
import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.operations.AddLoggerOperation;
import de.midelor.log4e.operations.BaseOperation;
import de.midelor.log4e.operations.ModifyLoggerOperation;
import de.midelor.log4e.operations.ReplaceLoggerOperation;
import de.midelor.log4e.preferences.profile.Profile;

import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.ICodeFormatter;
import org.eclipse.jdt.core.ToolFactory;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.CompilationUnit;

/**
 * Builds the formatted sample class shown as a live preview of the current logging settings.
 */
public class PreviewCreator {

	static private Logger logger = Logger.getLogger(PreviewCreator.class);

	/** Label of the preview button of the later pages (pref.preview.*); null for the insertion. */
	protected String mode;

	/** Name of the logger profile the preview is made for. */
	protected String profileName;

	public PreviewCreator() {
		super();
	}

	/**
	 * A preview for one of the preview buttons of the later pages.
	 * 
	 * @param mode the button's label: pref.preview.insert, pref.preview.modify or pref.preview.replace
	 * @param profileName the name of the logger profile
	 */
	public PreviewCreator(String mode, String profileName) {
		this.mode = mode;
		this.profileName = profileName;
	}

	/**
	 * @return the settings of the profile the preview is made for, or null if no profile has its name
	 */
	public Map getSettings() {
		Profile profile = Profile.computeProfile(PreferencesManager.getProfileList(), profileName);
		return profile == null ? null : profile.getSettings();
	}

	/**
	 * The sample class as the mode's operation leaves it: the insertion adds the logger to the sample,
	 * the re-application modifies the statements of the sample with the logger inserted, the
	 * substitution replaces System.out, System.err and printStackTrace calls of a sample.
	 */
	public String getSource() throws OperationCanceledException, CoreException {
		WarningsPool warningsPool = new WarningsPool();
		if (Messages.getString("pref.preview.modify").equals(mode)) {
			return createClassPreview(createClassPreview(), new ModifyLoggerOperation(warningsPool, -1));
		}
		if (Messages.getString("pref.preview.replace").equals(mode)) {
			return createClassPreview(createReplaceSampleSourceCode(), new ReplaceLoggerOperation(warningsPool, -1));
		}
		return createClassPreview();
	}

	/**
	 * Runs the operation over the source and formats the result.
	 */
	protected String createClassPreview(String source, BaseOperation operation) throws OperationCanceledException, CoreException {
		IBuffer buffer = new ContentsBuffer(source.toCharArray());
		operation.startProgress(buffer, AST.parseCompilationUnit(buffer.getCharacters()), null, null);
		return ToolFactory.createCodeFormatter().format(buffer.getContents(), 0, null, getLineDelim());
	}

	public String getLineDelim() {
		return "\r\n";
	}

	/**
	 * Formats the class preview a second time with indent level 0.
	 */
	public String createPreview() throws OperationCanceledException, CoreException {
		return StubUtility.codeFormat(createClassPreview(), 0, getLineDelim());
	}

	public String createClassPreview() throws OperationCanceledException, CoreException {
		// Parse the sample source
		String source = createSampleSourceCode();
		IBuffer contentsBuffer = new ContentsBuffer(source.toCharArray());
		CompilationUnit astRoot = AST.parseCompilationUnit(contentsBuffer.getCharacters());
		WarningsPool warningsPool = new WarningsPool();
		
		// add the logger
		AddLoggerOperation addLoggerOperation = new AddLoggerOperation(warningsPool, -1);
		// Edits the buffer in place, so the formatter below sees the source with the logger
		// already added.
		addLoggerOperation.startProgress(contentsBuffer, astRoot, null, null);
		
		// Format
		ICodeFormatter codeFormatter = ToolFactory.createCodeFormatter();
		String preview = codeFormatter.format(contentsBuffer.getContents(), 0, null, getLineDelim());
		logger.debug("createClassPreview() - preview=" + preview);

		return preview;
	}

	/**
	 * Everything sits on almost one line on purpose; the formatter lays it out, and the catch
	 * block and return give the catch and end logging a place to insert code.
	 */
	public String createSampleSourceCode() {
		StringBuffer sourceBuf = new StringBuffer();

		sourceBuf.append("package com.mycompany.myproject;");
		sourceBuf.append("public class MyClass {");
		sourceBuf.append(getLineDelim());
		sourceBuf.append("public String myMethod(String theString, int theInt) {");
		sourceBuf.append("try {");
		sourceBuf.append("doSomethingVeryDangerous();");
		sourceBuf.append("} catch (Exception myexception) {");
		sourceBuf.append("}");
		sourceBuf.append("return toString();");
		sourceBuf.append("}");
		sourceBuf.append("}");

		return sourceBuf.toString();
	}

	/**
	 * The sample of createSampleSourceCode with output to System.out and System.err and a
	 * printStackTrace call.
	 */
	public String createReplaceSampleSourceCode() {
		return createSampleSourceCode().replace("doSomethingVeryDangerous();",
			"System.out.println(theString);doSomethingVeryDangerous();").replace("} catch (Exception myexception) {",
			"} catch (Exception myexception) {System.err.println(theInt);myexception.printStackTrace();");
	}
}
