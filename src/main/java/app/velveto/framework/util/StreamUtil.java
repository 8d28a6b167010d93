/*
 * Copies one stream into another in 128 KiB chunks until read reports the end of the stream,
 * leaving both streams open and the output not flushed.
 */
package app.velveto.framework.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtil
{
  public static final int BUFFER_LEN = 131072; //8192 * 16
  public static void copy(InputStream from, OutputStream to) throws IOException
  {
    byte[] buf = new byte[BUFFER_LEN];
    int len;
    while ((len = from.read(buf, 0, BUFFER_LEN)) > 0)
    {
      to.write(buf, 0, len);
    }
  }
}
