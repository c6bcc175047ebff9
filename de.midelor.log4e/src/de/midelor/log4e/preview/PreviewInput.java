package de.midelor.log4e.preview;

import document.PreviewDocument;

/**
 * What a preview dialog shows: a document under a title.
 */
public class PreviewInput {

	private final PreviewDocument document;

	private final String title;

	/**
	 * @param editable whether the text may be changed; the dialog never reads a change back
	 */
	public PreviewInput(PreviewDocument document, String title, boolean editable) {
		// Both fields are final, so the document and title never change after construction.
		this.document = document;
		this.title = title;
	}

	public PreviewDocument getDocument() {
		return document;
	}

	public String getTitle() {
		return title;
	}
}
