/*
 * Marks a screen or component that can reload its content when refresh is called.
 */
package com.welneto.utils;

public interface Refreshable {
    public void refresh();
}
