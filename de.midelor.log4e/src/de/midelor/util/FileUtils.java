/*
 * Static helpers for file handling: copying a stream into a file or a string, writing and reading
 * text files, locating classpath resources, searching directory trees by name prefix, splitting
 * names into base and extension, and renaming a file over an existing one. Most stream and file
 * methods turn I/O failures into the package's system exception and close their streams in finally
 * blocks, where close errors are logged or swallowed so the main outcome stands. Directory search
 * runs through listFilesStartingWith and listDirectories and appends to a caller-supplied list.
 * rename relies on createUniqueFile, which builds on getBaseName and getExtension.
 */
package de.midelor.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class FileUtils {

	private static final Logger log = Logger.getLogger(FileUtils.class);

	/**
	 * Copies the whole stream into destFile, creating or truncating it, in 8 KB chunks; it returns
	 * true on success and otherwise throws, so false is never returned. Null arguments are logged
	 * and rejected before any stream is opened. The given input stream is closed here through its
	 * buffer wrapper, so the caller cannot read from it afterwards.
	 */
	public static boolean copyToFile(InputStream inputStream, File destFile) throws de.midelor.log4e.exceptions.Log4ESystemException {
		if (inputStream == null) {
			log.error("copyToFile(InputStream inputStream, File destFile) - inputStream is null", null);
			throw new de.midelor.log4e.exceptions.Log4ESystemException();
		}
		if (destFile == null) {
			log.error("copyToFile(InputStream inputStream, File destFile) - destFile is null", null);
			throw new de.midelor.log4e.exceptions.Log4ESystemException();
		}
		BufferedInputStream bufInputStream = null;
		BufferedOutputStream bufOutputStream = null;
		try {
			bufInputStream = new BufferedInputStream(inputStream);
			bufOutputStream = new BufferedOutputStream(new FileOutputStream(destFile));
			byte[] bytes = new byte[8192];
			int count = 0;
			// read returns -1 only at end of stream; a count of 0 writes nothing and the loop goes
			// on.
			while ((count = bufInputStream.read(bytes, 0, bytes.length)) >= 0) {
				bufOutputStream.write(bytes, 0, count);
			}
			return true;
		} catch (IOException e) {
			String name = destFile.getName();
			log.error("copyToFile(InputStream inputStream, File destFile) - Error copy to '" + name
					+ "' - IOException: ", e);
			throw new de.midelor.log4e.exceptions.Log4ESystemException();
		} finally {
			try {
				if (bufInputStream != null) {
					bufInputStream.close();
				}
			} catch (IOException e) {
				log.warn("copyToFile(InputStream inputStream, File destFile) - ignored", e);
			}
			// Closing the buffered output flushes its remaining bytes to the file, and each close
			// has its own try so a failure in one does not skip the other.
			try {
				if (bufOutputStream != null) {
					bufOutputStream.close();
				}
			} catch (IOException e) {
				log.warn("copyToFile(InputStream inputStream, File destFile) - ignored", e);
			}
		}
	}

	/**
	 * Reads the stream to its end in memory and decodes the bytes with the platform default
	 * charset through ByteArrayOutputStream.toString(), so no ASCII check is made. An empty stream
	 * yields an empty string, and the given stream is closed before returning.
	 */
	public static String loadAsciiContent(InputStream inputStream) throws de.midelor.log4e.exceptions.Log4ESystemException {
		if (log.isInfoEnabled()) {
			log.info("loadAsciiContent(InputStream inputStream) - start");
		}
		if (inputStream == null) {
			log.error("loadAsciiContent(InputStream inputStream) - inputStream is null", null);
			throw new de.midelor.log4e.exceptions.Log4ESystemException();
		}
		BufferedInputStream bufInputStream = null;
		ByteArrayOutputStream bufOutputStream = null;
		String content;
		try {
			bufInputStream = new BufferedInputStream(inputStream);
			bufOutputStream = new ByteArrayOutputStream();
			byte[] bytes = new byte[8192];
			int count = 0;
			while ((count = bufInputStream.read(bytes, 0, bytes.length)) >= 0) {
				bufOutputStream.write(bytes, 0, count);
			}
			content = bufOutputStream.toString();
		} catch (IOException e) {
			log.error("loadAsciiContent(InputStream inputStream)", e);
			throw new de.midelor.log4e.exceptions.Log4ESystemException();
		} finally {
			try {
				if (bufInputStream != null) {
					bufInputStream.close();
				}
			} catch (IOException e) {
				log.warn("loadAsciiContent(InputStream inputStream) - ignored", e);
			}
			try {
				if (bufOutputStream != null) {
					bufOutputStream.close();
				}
			} catch (IOException e) {
				log.warn("loadAsciiContent(InputStream inputStream) - ignored", e);
			}
		}
		if (log.isInfoEnabled()) {
			log.info("loadAsciiContent(InputStream inputStream) - end");
		}
		return content;
	}

	/**
	 * Gets the input stream for the requested resource, trying this class's class loader first and then the system
	 * class loader.
	 * @param aResourceName
	 *            the resource name
	 * @return the stream, or null if the resource was not found
	 */
	public static InputStream getResourceAsStream(final String aResourceName) {
		InputStream is = FileUtils.class.getClassLoader().getResourceAsStream(aResourceName);
		if (is == null) {
			is = ClassLoader.getSystemResourceAsStream(aResourceName);
		}
		return is;
	}

	/**
	 * Writes fileContent to the file, replacing any existing content, through FileWriter with the
	 * platform default encoding. A null file returns false without touching the disk, and I/O
	 * errors are rethrown as the system exception carrying the cause.
	 */
	public static boolean writeFile(File file, String fileContent) throws de.midelor.log4e.exceptions.Log4ESystemException {
		if (file == null) {
			return false;
		}

		BufferedWriter out = null;
		FileWriter fileWriter = null;
		try {
			fileWriter = new FileWriter(file);
			out = new BufferedWriter(fileWriter);
			fileWriter.write(fileContent);
		} catch (IOException e) {
			throw new de.midelor.log4e.exceptions.Log4ESystemException(e);
		} finally {
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (IOException e) {
					// ignored
				}
			}

			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignored
				}
			}
		}
		return true;
	}

	/**
	 * Returns the file's lines without their terminators, reading for as long as the reader
	 * reports data ready. An empty file gives an empty array, and a missing file raises the system
	 * exception because FileReader's FileNotFoundException is an IOException.
	 */
	public static String[] readLines(File pFile) throws de.midelor.log4e.exceptions.Log4ESystemException {
		List list = new ArrayList<>();
		BufferedReader in = null;
		FileReader fileReader = null;
		try {
			fileReader = new FileReader(pFile);
			in = new BufferedReader(fileReader);
			while (in.ready()) {
				list.add(in.readLine());
			}

		} catch (IOException e) {
			throw new de.midelor.log4e.exceptions.Log4ESystemException(e);
		} finally {
			if (fileReader != null) {
				try {
					fileReader.close();
				} catch (IOException e) {
					// ignored
				}
			}

			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignored
				}
			}
		}
		return (String[]) list.toArray(new String[list.size()]);
	}

	/**
	 * A relative name is resolved against the process working directory by File.
	 */
	public static String readText(String fileName) throws de.midelor.log4e.exceptions.Log4ESystemException {
		return readText(new File(fileName));
	}

	/**
	 * Joins the lines with CRLF between them, whatever line endings the file uses, and adds no
	 * separator after the last line. Example: a file holding a, newline, b, newline gives a CRLF
	 * b, because after b the reader is no longer ready.
	 */
	public static String readText(File pFile) throws de.midelor.log4e.exceptions.Log4ESystemException {
		StringBuffer strBuffer = new StringBuffer();
		BufferedReader in = null;
		FileReader fileReader = null;

		try {
			fileReader = new FileReader(pFile);
			in = new BufferedReader(fileReader);

			while (in.ready()) {
				strBuffer.append(in.readLine());

				if (in.ready()) {
					strBuffer.append("\r\n");
				}
			}
		} catch (IOException e) {
			throw new de.midelor.log4e.exceptions.Log4ESystemException(e);
		} finally {
			if (fileReader != null) {
				try {
					fileReader.close();
				} catch (IOException e) {
					// ignored
				}
			}

			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignored
				}
			}
		}
		return strBuffer.toString();
	}

	/**
	 * Returns a new list of entries whose names start with the prefix, searched in pBaseDir and,
	 * when recursive, in its subdirectories depth-first. Each directory's matches come before
	 * those of its subdirectories. Directories whose names match are included along with files.
	 */
	public static List findFiles(File pBaseDir, String pBeginWithName, boolean pSearchRecursive) {
		final List list = new LinkedList();
		findFiles(pBaseDir, pBeginWithName, list, pSearchRecursive);
		return list;
	}

	/**
	 * Appends to pFiles instead of building a new list, so one list can collect the results of the
	 * whole recursion or of several searches.
	 */
	public static void findFiles(final File pBaseDir, final String pBeginWithName, List pFiles,
			boolean pSearchRecursive) {
		final File[] files = listFilesStartingWith(pBaseDir, pBeginWithName);

		// listFilesStartingWith returns an empty array for a null base or one that is not a
		// directory, and null for a directory that cannot be read.
		if (files != null) {
			pFiles.addAll(Arrays.asList(files));
		}

		if (pSearchRecursive) {
			final File[] directories = listDirectories(pBaseDir);

			// listFiles yields null when the base is not a readable directory
			if (directories != null) {
				for (int i = 0; i < directories.length; i++) {
					findFiles(directories[i], pBeginWithName, pFiles, pSearchRecursive);
				}
			}
		}
	}

	/**
	 * Returns the direct children of pBaseDir whose names start with pBeginWithName, with files
	 * and directories treated alike. The prefix test is case-sensitive.
	 */
	public static File[] listFilesStartingWith(File pBaseDir, final String pBeginWithName) {
		if (pBaseDir == null) {
			return new File[0];
		}
		if (!pBaseDir.isDirectory()) {
			return new File[0];
		}
		return pBaseDir.listFiles(new FileFilter() {
			public boolean accept(File pFile) {
				if (pFile == null) {
					return false;
				}
				final String thisName = pFile.getName();
				if ((thisName != null) && (thisName.startsWith(pBeginWithName))) {
					return true;
				} else {
					return false;
				}
			}
		});
	}

	/**
	 * Returns only the immediate subdirectories, so findFiles descends through the tree one level
	 * per call.
	 */
	public static File[] listDirectories(File pBaseDir) {
		return pBaseDir.listFiles(new FileFilter() {
			public boolean accept(File pFile) {
				return pFile.isDirectory();
			}
		});
	}

	public static String getBaseName(String pFileName) {
		return getBaseName(new File(pFileName));
	}

	/**
	 * Returns the part of the name before the last dot, or an empty string when there is no dot.
	 * Example: archive.tar.gz gives archive.tar, and .project gives an empty string because its
	 * dot is at index 0.
	 */
	public static String getBaseName(File pFile) {
		String name = pFile.getName();
		int lastPointPos = name.lastIndexOf('.');
		if (lastPointPos >= 0) {
			return name.substring(0, lastPointPos);
		} else {
			return "";
		}
	}

	public static String getExtension(String pFileName) {
		return getExtension(new File(pFileName));
	}

	/**
	 * Returns the last dot and everything after it, so archive.tar.gz gives .gz and README gives
	 * an empty string. For a name with a dot, base name plus extension rebuild the whole name.
	 */
	public static String getExtension(File pFile) {
		final String name = pFile.getName();
		final int lastPointPos = name.lastIndexOf('.');
		if (lastPointPos >= 0) {
			return name.substring(lastPointPos);
		} else {
			return "";
		}
	}

	/**
	 * Builds a sibling path without creating anything on disk, inserting the time stamp and size
	 * before the extension. Example: log.txt of 120 bytes at millisecond 1000 becomes
	 * log_1000_120.txt.
	 */
	public static File createUniqueFile(File pFile) {
		final String path = pFile.getParent();
		final String baseName = getBaseName(pFile);
		final String extension = getExtension(pFile);

		// File.length is 0 for a file that does not exist, so the suffix then depends on the clock
		// alone.
		final String timeStamp = "_" + System.currentTimeMillis() + "_" + pFile.length();

		return new File(path, baseName + timeStamp + extension);
	}

	/**
	 * Moves srcFile to destFile's path and returns whether that move succeeded. A destination that
	 * already exists is parked under a unique name first. Failures are logged at info level rather
	 * than thrown, so callers must check the result.
	 */
	public static boolean rename(File srcFile, File destFile) {

		final String renamePath = destFile.getPath();
		File uniqueFile = null;
		// move an existing destination aside so the source can take its place
		if (destFile.exists()) {
			uniqueFile = createUniqueFile(destFile);
			if (!destFile.renameTo(uniqueFile)) {
				if (log.isInfoEnabled()) {
					log.info("rename(File srcFile, File destFile) - rename of '" + destFile + "' to '" + uniqueFile
							+ "' not successful.");
				}
			}
		}

		boolean success = srcFile.renameTo(new File(renamePath));
		if (!success) {
			if (log.isInfoEnabled()) {
				log.info("rename(File srcFile, File destFile) - rename of '" + srcFile + "' to '" + renamePath
						+ "' not successful.");
			}
		}

		// The moved-aside copy is deleted once the source has taken its place; if the source rename
		// failed, it is moved back so the destination keeps its content.
		if (uniqueFile != null && !success) {
			uniqueFile.renameTo(destFile);
		} else if (uniqueFile != null) {
			if (!uniqueFile.delete()) {
				if (log.isInfoEnabled()) {
					log.info("rename(File srcFile, File destFile) - deletion of '" + uniqueFile + "' not successful.");
				}
			}
		}
		return success;
	}

	/**
	 * A null file counts as absent instead of raising an exception.
	 */
	public static boolean exists(File pFile) {
		if (pFile == null) {
			return false;
		}
		return pFile.exists();
	}

}
