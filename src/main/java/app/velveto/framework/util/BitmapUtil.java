package app.velveto.framework.util;

import android.graphics.BitmapFactory;

public class BitmapUtil
{
    public static boolean isValidBitmap(String path)
    {
        try
        {
            // The decoded result is discarded. Only a thrown exception yields false.
            BitmapFactory.decodeFile(path);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }
}
