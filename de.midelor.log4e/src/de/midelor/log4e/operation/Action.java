package de.midelor.log4e.operation;

/**
 * What a task's button, page, dialog or handler builds for the run (insertion at a position,
 * insertion of a variable).
 */
public abstract class Action {
}
