/*
 * String helpers: a formatter that shows byte counts in binary units, random alphanumeric strings,
 * and a null-or-empty check.
 */
package app.velveto.framework.util;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Locale;
import java.util.Random;

public class StringUtil
{

    public static String bytesToHuman(long bytes)
    {
        // Math.abs(Long.MIN_VALUE) stays negative, so that one value is mapped to Long.MAX_VALUE
        // first.
        long absBytes = (bytes == Long.MIN_VALUE) ? Long.MAX_VALUE : Math.abs(bytes);

        // Below 1024 the raw count is printed with B and keeps its sign; 500 gives "500 B".
        if (absBytes < 1024)
            return bytes + " B";

        long value = absBytes;

        CharacterIterator ci = new StringCharacterIterator("KMGTPE");

        // Each step shifts the value right by ten bits and moves the unit letter on from K. The
        // result is then printed as value / 1024 with one decimal place.
        for (int i = 40; i >= 0 && absBytes > 0xfffccccccccccccL >> i; i -= 10)
        {
            value >>= 10;
            ci.next();
        }

        // Puts back the sign that the absolute value removed.
        value *= Long.signum(bytes);
        // Uses the default locale, so the decimal separator follows the device settings.
        return String.format(Locale.getDefault(), "%.1f %ciB", value / 1024.0, ci.current());
    }

    public static String generateRandom(int length)
    {
        return generateRandom(new Random(), length);
    }

    public static String generateRandom(Random random, int length)
    {
        char[] word = new char[length];
        for (int j = 0; j < length; j++)
        {
            // lower case letters, upper case letters, then digits
            int i = random.nextInt(59);
            if (i < 25)
                word[j] = (char) ('a' + i);
            else if (i < 50)
                word[j] = (char) ('A' + (i - 25));
            else
             word[j] = (char) ('0' + (i - 50));
        }

        return new String(word);
    }

    @Deprecated public static boolean isNullOrEmpty(String string)
    {
        return string == null || string.equals("");
    }

}
