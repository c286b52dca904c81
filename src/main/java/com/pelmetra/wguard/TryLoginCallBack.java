/*
 * Receives the merged login code, response text and updated device record.
 */
package com.pelmetra.wguard;

public interface TryLoginCallBack
{
    public void tryLoginComplete(int err, String result, LiveOO searchOO);
}
