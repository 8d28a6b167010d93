package app.velveto.framework.util;

import android.graphics.BitmapFactory;

public class BitmapUtil
{
    public static boolean isValidBitmap(String path)
    {
        try
        {
            // The decoder gives null for a missing, corrupt or non-image file.
            return BitmapFactory.decodeFile(path) != null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }
}
