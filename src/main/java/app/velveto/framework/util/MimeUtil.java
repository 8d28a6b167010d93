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
   * The extension is taken with URL rules applied to the path and lower-cased before the lookup;
   * a missing or unknown extension gives application/octet-stream.
   */
  public static String getMimeType(String filename)
  {
    String extension = MimeTypeMap.getFileExtensionFromUrl(filename);
    String mimeType = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    if (mimeType != null)
      return mimeType;
    return "application/octet-stream";
  }

}
