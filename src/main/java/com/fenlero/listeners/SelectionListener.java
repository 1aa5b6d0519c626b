/*
 * Two callbacks an implementer receives when an item becomes selected or deselected.
 */
package com.fenlero.listeners;

public interface SelectionListener {
    void onItemSelected();
    void onItemDeselected();
}
