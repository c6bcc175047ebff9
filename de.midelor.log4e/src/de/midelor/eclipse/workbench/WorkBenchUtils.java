/*
 * Declares an empty utility class with no fields or methods.
 */
package de.midelor.eclipse.workbench;

public class WorkBenchUtils
{
}
