package support;

import org.eclipse.jface.text.IDocument;

/**
 * The text an operation works on, as a string and as a document.
 */
public class SourceInfo {

	private final String source;

	private final IDocument document;

	/**
	 * Stores both as given, without null checks.
	 */
	public SourceInfo(String source, IDocument document) {
		this.source = source;
		this.document = document;
	}

	public String getSource() {
		return source;
	}

	public IDocument getDocument() {
		return document;
	}
}
