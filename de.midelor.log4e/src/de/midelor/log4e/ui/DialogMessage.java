package de.midelor.log4e.ui;

/**
 * The message an AbstractMessageDialog shows.
 */
public abstract class DialogMessage {
}
