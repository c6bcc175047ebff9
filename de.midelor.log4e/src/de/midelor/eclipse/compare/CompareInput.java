package de.midelor.eclipse.compare;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.compare.IEncodedStreamContentAccessor;
import org.eclipse.compare.ITypedElement;
import org.eclipse.compare.structuremergeviewer.DiffNode;
import org.eclipse.compare.structuremergeviewer.ICompareInput;
import org.eclipse.swt.graphics.Image;

/**
 * Holds the two texts of a comparison, the text before a change (left) and the text after it
 * (right), together with the content type that selects the merge viewer.
 */
public class CompareInput {

	/** Content type of Java sources; it selects the Java merge viewer. */
	public static final String TYPE_JAVA = "java"; //$NON-NLS-1$

	/** The text before the change, shown on the left side */
	protected String left;

	/** The text after the change, shown on the right side */
	protected String right;

	/** The content type of both sides, e.g. "java" */
	protected String type;

	/**
	 * A null text is treated as an empty one.
	 */
	public CompareInput(String left, String right, String type) {
		this.left = (left == null) ? "" : left; //$NON-NLS-1$
		this.right = (right == null) ? "" : right; //$NON-NLS-1$
		// Only the texts are defaulted. The type is kept as given, including null.
		this.type = type;
	}

	/**
	 * Creates the comparison of two Java sources: before is shown on the left, after on the right.
	 */
	public static CompareInput createJavaCompareInput(String before, String after) {
		return new CompareInput(before, after, TYPE_JAVA);
	}

	public String getLeft() {
		return left;
	}

	public String getRight() {
		return right;
	}

	public String getType() {
		return type;
	}

	/**
	 * Creates a new diff node with left as the left side and right as the right side. Every call
	 * gives a new node, so a viewer always gets a fresh input.
	 */
	public ICompareInput createDiffNode() {
		return new DiffNode(new CompareElement(left, type), new CompareElement(right, type));
	}

	/**
	 * One side of the comparison: a read-only text of the given type.
	 */
	public static class CompareElement implements ITypedElement, IEncodedStreamContentAccessor {

		/** Both sides are handed to the viewer as UTF-8 bytes */
		private static final String ENCODING = "UTF-8"; //$NON-NLS-1$

		private String content;
		private String type;

		public CompareElement(String content, String type) {
			// Null content becomes empty, so getContents and getContent never see null.
			this.content = (content == null) ? "" : content; //$NON-NLS-1$
			this.type = type;
		}

		public String getName() {
			// No title is shown for the sides, the wizard or dialog names the file.
			return ""; //$NON-NLS-1$
		}

		public Image getImage() {
			return null;
		}

		public String getType() {
			return type;
		}

		/**
		 * Returns a new stream on each call; the viewer reads and closes it.
		 */
		public InputStream getContents() {
			// Encoded as UTF-8 to agree with getCharset. Changing one requires changing the other,
			// or the viewer misreads non-ASCII text.
			return new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
		}

		public String getCharset() {
			return ENCODING;
		}

		public String getContent() {
			return content;
		}
	}
}
