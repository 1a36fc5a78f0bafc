package com.syladex.saydilse.data;

/**
 * Has one abstract method, so a lambda can implement it.
 */
public interface LoopListener {
    /**
     * Callback for item change
     */
    void onItemSelect(int index);
}
