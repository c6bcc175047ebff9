package de.midelor.util;

/**
 * Tells NameUtils.getUniqueName which names are taken: accept(name) is true if the name is in
 * use, so another one must be tried.
 */
public interface ProfileNameFilter extends StringFilter {
}
