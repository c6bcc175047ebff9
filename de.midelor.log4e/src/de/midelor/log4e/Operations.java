package de.midelor.log4e;

import ast.visitor.variables.LoggerImportVisitor;
import support.ast.ImportUtils;

import de.midelor.eclipse.jdt.util.ASTUtil;
import de.midelor.eclipse.jface.preference.Preferences;
import de.midelor.log4e.exceptions.Log4EAppException;
import de.midelor.log4e.task.Result;
import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.log4e.preferences.profile.Profile;
import de.midelor.log4e.sourcecode.SourceDeclaration;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.ImportDeclaration;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.TextEdit;

/**
 * Operations that rewrite the logger statements of a unit from one profile (source) to another
 * (target).
 */
public class Operations {

	/**
	 * Base of an operation that exchanges the logging of one unit: it rewrites the statements
	 * (startOperation), then, on a whole unit and for another target profile, the logger imports
	 * and the logger field's type and initializer. Statements are read with the source profile;
	 * without profiles both are the LOGGER_PROFILE one.
	 */
	public abstract static class BaseOperation extends de.midelor.log4e.operations.BaseOperation {

		protected int operationKind;

		protected Preferences options;

		/** the edits of the last pass */
		protected Object result;

		private boolean changed;

		private boolean changedOther;

		private Profile sourceProfile;

		private Profile targetProfile;

		/** the unit worked on, set by startProgress */
		protected Result context;

		/** the text of the unit worked on */
		protected IDocument document;

		/**
		 * Keyed by identity, so an edit counts as applied only if this very object was applied,
		 * whatever its equals does.
		 */
		private java.util.Set applied = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap());

		public BaseOperation(int operationKind, Preferences options) {
			super(new de.midelor.log4e.exceptions.WarningsPool(), -1);
			this.operationKind = operationKind;
			this.options = options;
		}

		public void setSourceProfile(Profile sourceProfile) {
			this.sourceProfile = sourceProfile;
		}

		public void setTargetProfile(Profile targetProfile) {
			this.targetProfile = targetProfile;
		}

		/** The warnings of the run (those of the task running the operation). */
		public void setWarningsPool(de.midelor.log4e.exceptions.WarningsPool warningsPool) {
			this.warningsPool = warningsPool;
		}

		public int getOperationKind() {
			return operationKind;
		}

		/** Rewrites the statements of the unit the context holds. */
		public abstract boolean startOperation(Result context) throws OperationCanceledException,
				CoreException, Log4EAppException, InterruptedException;

		public boolean startProgress(final IBuffer buffer, final CompilationUnit unit, final IProgressMonitor monitor,
				final MethodDeclaration selectedMethodDeclaration) throws OperationCanceledException, CoreException {
			// Unset profiles default to the preferences' profile for the source and to the source
			// for the target. Equal profiles mean only the statements are rewritten.
			if (sourceProfile == null) {
				sourceProfile = PreferencesManager.getProfile();
			}
			if (targetProfile == null) {
				targetProfile = sourceProfile;
			}
			// The buffer's owner must be an ICompilationUnit, or this cast throws.
			context = new Result(buffer, unit, (ICompilationUnit) buffer.getOwner(), selectedMethodDeclaration,
					monitor, warningsPool);
			context.setProfile(sourceProfile);
			context.setTargetProfile(targetProfile);
			document = new Document(buffer.getContents());
			try {
				// The whole pass runs with the source profile active, so statements are read with
				// it.
				return ((Boolean) PreferencesManager.callWithProfile(sourceProfile, () -> {
					boolean done = startOperation(context);
					// Applied before the imports and declaration are exchanged, because those
					// reparse the buffer and need the statement edits already in it. applyEdit
					// ignores a second call with the same edit.
					if (result instanceof TextEdit) {
						applyEdit((TextEdit) result);
					}
					// Only for a whole unit (no selected method) and a target profile that differs
					// from the source.
					if (selectedMethodDeclaration == null && !sourceProfile.equals(targetProfile)) {
						createCompilationUnit(context);
						exchangeImports(context);
						exchangeDeclaration(context);
					}
					return Boolean.valueOf(done);
				})).booleanValue();
			} catch (OperationCanceledException e) {
				// Rethrown as they are, so the catch-all below does not wrap them.
				throw e;
			} catch (CoreException e) {
				throw e;
			} catch (InterruptedException e) {
				// A cancel raised by checkCanceled reaches the caller as
				// OperationCanceledException.
				throw new OperationCanceledException(e.getMessage());
			} catch (Exception e) {
				// Any other failure, including the IllegalStateException from exchangeDeclaration,
				// becomes an ERROR status under the plugin's name.
				throw new CoreException(new Status(IStatus.ERROR, LoggerPlugin.getDefault().getSymbolicName(), e.getMessage(), e));
			}
		}

		/**
		 * Rewrites the first logger import of the source profile to the target's imports; the
		 * other imports of the source profile go, unless the target profile has them too.
		 */
		protected void exchangeImports(Result context) throws Log4EAppException {
			LoggerImportVisitor visitor = new LoggerImportVisitor(context, operationKind, options);
			context.getCompilationUnit().accept(visitor);
			if (!visitor.isImportFound()) {
				return;
			}
			List sourceImports = java.util.Arrays.asList(sourceProfile.getStringArray("LOGGER_IMPORTS"));
			List targetImports = java.util.Arrays.asList(targetProfile.getStringArray("LOGGER_IMPORTS"));
			String source = context.getBuffer().getContents();
			// Copied so reversing it leaves the unit's own import list untouched.
			List imports = new java.util.ArrayList(createCompilationUnit(context).imports());
			// from the last, so the positions of the earlier ones stay
			java.util.Collections.reverse(imports);
			for (Iterator iter = imports.iterator(); iter.hasNext();) {
				ImportDeclaration declaration = (ImportDeclaration) iter.next();
				String name = ImportUtils.getImportName(declaration);
				// An import both profiles list stays.
				if (sourceImports.contains(name) && !targetImports.contains(name)) {
					int start = declaration.getStartPosition();
					int end = start + declaration.getLength();
					// Removes one line break after the import along with it: "\r\n", "\n" or a
					// lone "\r". An import of length 20 at offset 100 followed by "\r\n" removes
					// 22 characters. Blank lines after it stay.
					while (end < source.length() && (source.charAt(end) == '\r' || source.charAt(end) == '\n')) {
						end++;
						if (source.charAt(end - 1) == '\n') {
							break;
						}
					}
					ASTUtil.replaceSubstring(context.getBuffer(), context.getCompilationUnit(), start, end - start, "", -1);
				}
			}
		}

		/**
		 * Gives the logger fields (of the source profile's type) of every type the target
		 * profile's type and, where they are initialized by a call, its initializer.
		 */
		protected void exchangeDeclaration(final Result context) throws Exception {
			final String[] imports = sourceProfile.getStringArray("LOGGER_IMPORTS");
			final String loggerType = sourceProfile.getString("LOGGER_TYPE");
			final String newType = targetProfile.getString("LOGGER_TYPE");
			final String delimiter = options.getString("FORMAT_DELIMITER");
			final String delimiterMsg = options.getString("FORMAT_DELIMITER_MSG");
			// the base visitor keeps the names of the package and the type visited
			context.getCompilationUnit().accept(new de.midelor.log4e.operations.BaseVisitor(warningsPool, -1) {
				// One declaration can hold several fragments, as in "Logger a = x(), b = y();";
				// its type is replaced only once.
				private java.util.Set fields = new java.util.HashSet();

				public boolean visit(TypeDeclaration typeDeclaration) {
					// Called first so fPackageName and fClassName hold this type before the
					// initializer is built.
					super.visit(typeDeclaration);
					List fragments = ASTUtil.isVariableTypeDeclarationExistsInType(loggerType, imports, typeDeclaration);
					if (fragments == null) {
						// Returning true also visits nested types, which get their own fields
						// exchanged.
						return true;
					}
					for (Iterator iter = fragments.iterator(); iter.hasNext();) {
						VariableDeclarationFragment fragment = (VariableDeclarationFragment) iter.next();
						Expression initializer = fragment.getInitializer();
						// Only initializers that are method calls are replaced; fields without an
						// initializer, or with another kind, keep theirs.
						if (initializer != null && initializer.getNodeType() == ASTNode.METHOD_INVOCATION) {
							String text;
							try {
								// The initializer is built with the target profile active, so it
								// uses the target's form.
								text = (String) PreferencesManager.callWithProfile(targetProfile,
										() -> SourceDeclaration.createInitializer(fPackageName, fClassName, delimiter, delimiterMsg));
							} catch (Exception e) {
								// The visitor cannot throw checked exceptions. The unchecked
								// wrapper leaves accept and is turned into a CoreException by
								// startProgress.
								throw new IllegalStateException(e);
							}
							// The initializer lies after the type in the text, so replacing it
							// first leaves the type's offsets of this fragment unchanged.
							ASTUtil.replaceSubstring(context.getBuffer(), context.getCompilationUnit(),
									initializer.getStartPosition(), initializer.getLength(), text, -1);
						}
						FieldDeclaration field = (FieldDeclaration) fragment.getParent();
						// A field whose type already reads as the new type is left as it is.
						if (fields.add(field) && !newType.equals(ASTUtil.getName(field.getType()))) {
							ASTUtil.replaceSubstring(context.getBuffer(), context.getCompilationUnit(),
									field.getType().getStartPosition(), field.getType().getLength(), newType, -1);
						}
					}
					return true;
				}
			});
		}

		/** Stops the run when the user cancelled it. */
		protected void checkCanceled(IProgressMonitor monitor) throws InterruptedException {
			// A null monitor never cancels.
			if (monitor != null && monitor.isCanceled()) {
				throw new InterruptedException();
			}
		}

		/**
		 * Applies the edits of the last pass (result) to the buffer, if not done yet, and parses the
		 * buffer's text again; the context holds the new unit.
		 */
		protected CompilationUnit createCompilationUnit(Result context) throws Log4EAppException {
			if (result instanceof TextEdit) {
				applyEdit((TextEdit) result);
			}
			// Parsed from the buffer's current characters, so node positions are offsets into the
			// buffer.
			CompilationUnit unit = AST.parseCompilationUnit(context.getBuffer().getCharacters());
			context.setCompilationUnit(unit);
			return unit;
		}

		/** Applies the edits, made against the text the unit was parsed from, to the buffer (once). */
		protected void applyEdit(TextEdit edit) throws Log4EAppException {
			// A null edit, or one already applied, is ignored.
			if (edit == null || applied.contains(edit)) {
				return;
			}
			// Marked before applying, so an edit whose apply fails is not retried.
			applied.add(edit);
			Document text = new Document(context.getBuffer().getContents());
			try {
				// The edit's offsets refer to the text the unit was parsed from; if the buffer
				// changed since, apply can fail with BadLocationException.
				edit.apply(text);
			} catch (MalformedTreeException e) {
				throw new Log4EAppException(e.getMessage(), e);
			} catch (BadLocationException e) {
				throw new Log4EAppException(e.getMessage(), e);
			}
			// The buffer is written only after the whole edit applied; on failure it keeps its
			// text.
			context.getBuffer().setContents(text.get());
			document = text;
		}

		/** The text of the unit being worked on. */
		protected String getSource() {
			return context.getBuffer().getContents();
		}

		/** Whether the operation modified the unit. */
		protected void setResult(boolean modified) {
			setChanged(modified);
		}

		/** The position to select when the operation is done. */
		protected void setSelection(int selection) {
			newSelectedPosition = selection;
		}

		protected void setChanged(boolean changed) {
			this.changed = changed;
		}

		protected void setChangedOther(boolean changedOther) {
			this.changedOther = changedOther;
		}

		public boolean isChanged() {
			return changed;
		}
	}
}
