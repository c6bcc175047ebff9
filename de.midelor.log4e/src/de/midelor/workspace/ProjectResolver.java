package de.midelor.workspace;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.JavaCore;

/** Project names looked up in the workspace. */
public class ProjectResolver {

	/** The names (in their order) of open Java projects of the workspace. */
	public static String[] resolveProjects(IWorkspace workspace, String[] names) throws CoreException {
		// Closed, missing or non-Java projects are dropped, so the result may be shorter than
		// names; duplicates in names are kept.
		List projects = new ArrayList();
		for (int i = 0; i < names.length; i++) {
			IProject project = workspace.getRoot().getProject(names[i]);
			// isOpen is tested first because hasNature throws CoreException for a closed or
			// missing project.
			if (project.isOpen() && project.hasNature(JavaCore.NATURE_ID)) {
				projects.add(names[i]);
			}
		}
		return (String[]) projects.toArray(new String[projects.size()]);
	}
}
