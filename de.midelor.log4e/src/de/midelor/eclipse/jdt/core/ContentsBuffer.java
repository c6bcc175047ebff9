package de.midelor.eclipse.jdt.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.BufferChangedEvent;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.IBufferChangedListener;
import org.eclipse.jdt.core.IOpenable;

/**
 * A plain in-memory {@link IBuffer} without a Java model element behind it,
 * e.g. to run an operation on sample source code.
 * <p>
 * It has no owner and no underlying resource, is never read-only, and
 * saving only clears the unsaved-changes flag. Registered listeners are told
 * about every change. After {@link #close()} the buffer has no contents and
 * ignores changes.
 */
public class ContentsBuffer implements IBuffer {

	/** the text, null once closed */
	protected StringBuffer fContents;

	/** the registered IBufferChangedListeners */
	protected List fListeners = new ArrayList();

	/** whether the text changed since creation or the last save */
	protected boolean fUnsavedChanges = false;

	/** whether close() was called */
	protected boolean fClosed = false;

	/**
	 * Creates a buffer holding a copy of the given characters; null gives an empty buffer.
	 */
	public ContentsBuffer(char[] contents) {
		super();
		// The characters are appended to a new StringBuffer, so later changes to the caller's
		// array do not reach the buffer.
		fContents = new StringBuffer();
		if (contents != null) {
			fContents.append(contents);
		}
	}

	public void addBufferChangedListener(IBufferChangedListener listener) {
		// Null and duplicate listeners are ignored, so each listener hears about a change at most
		// once.
		if (listener != null && !fListeners.contains(listener)) {
			fListeners.add(listener);
		}
	}

	public void removeBufferChangedListener(IBufferChangedListener listener) {
		fListeners.remove(listener);
	}

	public void append(char[] text) {
		if (text != null) {
			append(new String(text));
		}
	}

	public void append(String text) {
		if (fClosed || text == null) {
			return;
		}
		// The event reports an insert at the old end that replaces nothing. For example, appending
		// "ab" to 10 chars gives the event (10, 0, "ab").
		int offset = fContents.length();
		fContents.append(text);
		changed(offset, 0, text);
	}

	/**
	 * Drops the contents and the listeners, after telling them about the close
	 * (an event with null text).
	 */
	public void close() {
		if (fClosed) {
			return;
		}
		// The flag is set and the text dropped before notifying, so a listener sees a closed
		// buffer, and any change it makes is ignored.
		fClosed = true;
		fContents = null;
		notifyListeners(new BufferChangedEvent(this, 0, 0, null));
		// The listeners are cleared only after they have received the close event.
		fListeners.clear();
	}

	public char getChar(int position) {
		if (fContents == null) {
			return Character.MIN_VALUE;
		}
		return fContents.charAt(position);
	}

	/**
	 * @return a copy of the text, null once closed
	 */
	public char[] getCharacters() {
		if (fContents == null) {
			return null;
		}
		char[] characters = new char[fContents.length()];
		fContents.getChars(0, characters.length, characters, 0);
		return characters;
	}

	/**
	 * @return the text, null once closed
	 */
	public String getContents() {
		if (fContents == null) {
			return null;
		}
		return fContents.toString();
	}

	public int getLength() {
		if (fContents == null) {
			return 0;
		}
		return fContents.length();
	}

	/**
	 * @return null, the buffer belongs to no Java element
	 */
	public IOpenable getOwner() {
		return null;
	}

	public String getText(int offset, int length) throws IndexOutOfBoundsException {
		if (fContents == null) {
			return ""; //$NON-NLS-1$
		}
		// length is a count, not an end offset. A range outside the text throws.
		return fContents.substring(offset, offset + length);
	}

	/**
	 * @return null, the buffer has no resource
	 */
	public IResource getUnderlyingResource() {
		return null;
	}

	public boolean hasUnsavedChanges() {
		return fUnsavedChanges;
	}

	public boolean isClosed() {
		return fClosed;
	}

	/**
	 * @return false, the buffer can always be changed
	 */
	public boolean isReadOnly() {
		return false;
	}

	public void replace(int position, int length, char[] text) {
		replace(position, length, text == null ? null : new String(text));
	}

	/**
	 * Replaces length characters at position by text; a null text removes them.
	 */
	public void replace(int position, int length, String text) {
		if (fClosed) {
			return;
		}
		if (text == null) {
			text = ""; //$NON-NLS-1$
		}
		// StringBuffer.replace clamps an end past the text to the text's length, but a position
		// outside the text throws.
		fContents.replace(position, position + length, text);
		changed(position, length, text);
	}

	/**
	 * Only clears the unsaved-changes flag; there is nothing to write to.
	 */
	public void save(IProgressMonitor progress, boolean force) {
		fUnsavedChanges = false;
	}

	public void setContents(char[] contents) {
		setContents(contents == null ? null : new String(contents));
	}

	/**
	 * Replaces the whole text; null empties the buffer.
	 */
	public void setContents(String contents) {
		if (fClosed) {
			return;
		}
		if (contents == null) {
			contents = ""; //$NON-NLS-1$
		}
		int oldLength = fContents.length();
		fContents.setLength(0);
		fContents.append(contents);
		// The event covers all of the old text. For example, setting "abc" on 5 chars reports (0,
		// 5, "abc").
		changed(0, oldLength, contents);
	}

	public String toString() {
		return "ContentsBuffer[" + (fClosed ? "closed" : getLength() + " chars") + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * Marks the buffer as changed and tells the listeners.
	 */
	protected void changed(int offset, int length, String text) {
		// Any change sets the flag, even one that leaves the text equal.
		fUnsavedChanges = true;
		notifyListeners(new BufferChangedEvent(this, offset, length, text));
	}

	/**
	 * Notifies a copy of the listener list, so listeners may remove themselves.
	 */
	protected void notifyListeners(BufferChangedEvent event) {
		// A listener added during notification gets only later events.
		List listeners = new ArrayList(fListeners);
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			((IBufferChangedListener) iter.next()).bufferChanged(event);
		}
	}
}
