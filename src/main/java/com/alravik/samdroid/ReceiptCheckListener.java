package com.alravik.samdroid;

/**
 * Notified when a stored receipt is present.
 */
public interface ReceiptCheckListener {
    /**
     * Called at most once per whenReceiptPresent call, on the caller's thread.
     */
    public void onReceiptFound();
}
