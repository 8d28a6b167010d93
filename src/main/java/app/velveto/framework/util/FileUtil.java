/*
 * Deletes file trees and directory contents, reporting each file that could not be deleted. The
 * one-argument forms report failures as warnings through the class logger. Both public entry
 * points end in the recursive deleteRecursive.
 */
package app.velveto.framework.util;

import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;

import java.io.File;
import java.util.function.Consumer;

public class FileUtil
{

  private static final Logger log = LogUtil.forClass(FileUtil.class);

  public static void deleteRecursive(File file)
  {
    deleteRecursive(file, (f) -> log.warning(String.format("Cannot delete file %s.", f.getPath())));
  }

  /**
   * A directory's entries are deleted first, then the directory itself; each failure is reported
   * through onfailure.
   */
  public static void deleteRecursive(File directory, Consumer<File> onfailure)
  {
    if (directory.isDirectory())
      for (File child : directory.listFiles())
        deleteRecursive(child, onfailure);
    // A directory that still holds an undeleted child also fails to delete, so its path is
    // reported after the child's.
    if (!directory.delete())
      onfailure.accept(directory);
  }

  public static void emptyDirectory(File directory)
  {
    emptyDirectory(directory, (f) -> log.warning(String.format("Cannot delete file %s.", f.getPath())));
  }

  /**
   * Removes only the contents and keeps the directory itself. A null listing, as for a
   * non-directory or an unreadable path, makes it return without doing anything.
   */
  public static void emptyDirectory(File directory, Consumer<File> onfailure)
  {
    File[] children = directory.listFiles();
    if (children == null)
      return;
    for (File child : children)
      deleteRecursive(child, onfailure);

  }
}
