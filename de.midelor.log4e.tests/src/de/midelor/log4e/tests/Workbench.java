package de.midelor.log4e.tests;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

/** Java projects in the test workspace, and a watcher that answers the plug-in's modal dialogs. */
public class Workbench
{
	/**
	 * One shared no-op monitor, so every workspace call here runs without progress reporting or
	 * cancellation.
	 */
	private static final NullProgressMonitor MONITOR = new NullProgressMonitor();

	/** A new Java project with a source folder and the unit p/name.java holding source. */
	public static ICompilationUnit createUnit(String project, String name, String source) throws CoreException
	{
		IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject(project);
		// A project left over from an earlier call is deleted with its contents, so each call
		// starts from an empty project.
		if (p.exists())
		{
			p.delete(true, true, MONITOR);
		}
		p.create(MONITOR);
		p.open(MONITOR);
		IProjectDescription d = p.getDescription();
		// This replaces every nature of the new project with the Java nature alone.
		d.setNatureIds(new String[] { JavaCore.NATURE_ID });
		p.setDescription(d, MONITOR);
		IJavaProject jp = JavaCore.create(p);
		IFolder src = p.getFolder("src");
		src.create(true, true, MONITOR);
		// The classpath holds only the src folder, with output to bin, so the unit compiles
		// against nothing else.
		jp.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(src.getFullPath()) }, p.getFullPath().append("bin"), MONITOR);
		// The unit always goes into package p, and an existing file of that name is overwritten.
		return jp.getPackageFragmentRoot(src).createPackageFragment("p", true, MONITOR).createCompilationUnit(name + ".java", source, true, MONITOR);
	}

	/** The unit's text as stored in its file. */
	public static String contents(ICompilationUnit unit) throws CoreException
	{
		// Brings the unit's model in line with its buffer before the text is read.
		unit.makeConsistent(MONITOR);
		return unit.getSource();
	}

	/**
	 * While started, every dialog that the plug-in opens over the workbench window is read (its
	 * title and labels) and closed by pressing the first of the given buttons that it shows.
	 */
	public static class Dialogs
	{
		private final List<String> buttons;
		private final List<String> texts = new ArrayList<>();
		private boolean running = true;

		/** Runs on each dialog before its button is pressed, e.g. to fill in a wizard page. */
		public Consumer<Shell> onOpen = shell -> {};

		/**
		 * Must be called on the UI thread, because Display.getCurrent() is null on any other
		 * thread.
		 */
		public Dialogs(String... buttons)
		{
			this.buttons = java.util.Arrays.asList(buttons);
			Display.getCurrent().timerExec(100, this::poll);
		}

		/** Stops watching and returns what the dialogs said, one entry per dialog. */
		public List<String> stop()
		{
			// Polling ends at the next tick; the returned list is the same one the watcher writes
			// to.
			running = false;
			return texts;
		}

		private void poll()
		{
			if (!running)
			{
				return;
			}
			Shell main = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			for (Shell shell : Display.getCurrent().getShells())
			{
				// The main window, hidden shells, shells that are not JFace windows, and progress
				// dialogs are never answered.
				if (shell != main && shell.isVisible() && shell.getData() instanceof Window && !(shell.getData() instanceof ProgressMonitorDialog))
				{
					StringBuilder text = new StringBuilder(shell.getText());
					// Runs before the labels are read, so the recorded text reflects what onOpen
					// changed.
					onOpen.accept(shell);
					List<Button> shown = new ArrayList<>();
					collect(shell, text, shown);
					Button press = null;
					for (Button b : shown)
					{
						// The button whose text comes earliest in the given list wins, mnemonic
						// '&' removed. With ("OK", "Cancel") and both shown, OK is pressed.
						if (press == null || buttons.indexOf(b.getText().replace("&", "")) < buttons.indexOf(press.getText().replace("&", "")))
						{
							press = b;
						}
					}
					texts.add(text.toString());
					if (press != null)
					{
						press.notifyListeners(SWT.Selection, null);
					}
					else
					{
						((Window) shell.getData()).close();
					}
					// At most one dialog is answered per tick, and the next one 100 ms later.
					break;
				}
			}
			// timerExec fires once, so the poll re-arms itself on every tick.
			Display.getCurrent().timerExec(100, this::poll);
		}

		private void collect(Composite parent, StringBuilder text, List<Button> shown)
		{
			for (Control c : parent.getChildren())
			{
				if (c instanceof Label)
				{
					text.append('\n').append(((Label) c).getText());
				}
				else if (c instanceof Table)
				{
					for (TableItem item : ((Table) c).getItems())
					{
						// Only the first two columns of each row are recorded.
						text.append('\n').append(item.getText(0)).append(' ').append(item.getText(1));
					}
				}
				else if (c instanceof Button && buttons.contains(((Button) c).getText().replace("&", "")) && c.isEnabled())
				{
					shown.add((Button) c);
				}
				else if (c instanceof Composite)
				{
					// Labels, tables and matching buttons are not searched further. Any other
					// composite is searched for nested controls.
					collect((Composite) c, text, shown);
				}
			}
		}
	}
}
