/*
 * Declares one callback, filterList, taking a float, an int and a string.
 */
package com.syladex.saydilse.interfaces;

public interface IIndexBarFilter {
    void filterList(float paramFloat, int paramInt, String paramString);
}
