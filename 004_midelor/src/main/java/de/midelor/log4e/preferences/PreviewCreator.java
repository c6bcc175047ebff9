package de.midelor.log4e.preferences;

import de.midelor.eclipse.jdt.core.ContentsBuffer;
import de.midelor.eclipse.jdt.util.StubUtility;
import de.midelor.log4e.exceptions.WarningsPool;
import de.midelor.log4e.operations.AddLoggerOperation;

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

	public PreviewCreator() {
		super();
	}

	public String getLineDelim() {
		return "\r\n";
	}

	/**
	 * Formats the class preview a second time with indent level 0.
	 */
	public String createPreview() throws OperationCanceledException, CoreException {
		StringBuffer preview = new StringBuffer();
		preview.append(createClassPreview());

		return StubUtility.codeFormat(preview.toString(), 0, getLineDelim());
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
}
