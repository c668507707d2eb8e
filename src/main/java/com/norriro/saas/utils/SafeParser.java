/*
 * Parses numbers from strings, returning the given default when parsing fails or the result is
 * zero or negative.
 */
package com.norriro.saas.utils;

public class SafeParser
{
    public static int parseIntOr(String intStr, int defaultValue)
    {
        int value = defaultValue;
        try
        {
            value = Integer.parseInt(intStr);
            // Non-positive values also count as invalid: "0" and "-3" give the default, and so
            // does "abc", after its stack trace is printed.
            value = value <= 0 ? defaultValue : value;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return value;
    }

    public static float parseFloatOr(String floatStr, float defaultValue)
    {
        float value = defaultValue;
        try
        {
            value = Float.parseFloat(floatStr);
            value = value <= 0f ? defaultValue : value;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return value;
    }
}
