/*
 * Callback for a finished package size whose default does nothing; subclasses override
 * onSizeCompleted.
 */
package com.lorvirel.appstore.observer;

public class PackageSizeObserver {
    public void onSizeCompleted(long size) {
    }
}
