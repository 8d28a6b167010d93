package app.velveto.framework.util;

import android.webkit.MimeTypeMap;

import java.io.File;

public class MimeUtil
{

  public static String getMimeType(File file)
  {
    return getMimeType(file.getPath());
  }

  /**
   * The extension is taken with URL rules applied to the path and lower-cased before the lookup.
   */
  public static String getMimeType(String filename)
  {
    String extension = MimeTypeMap.getFileExtensionFromUrl(filename);
    if (extension != null)
      return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    return "application/octet-stream";
  }

}
