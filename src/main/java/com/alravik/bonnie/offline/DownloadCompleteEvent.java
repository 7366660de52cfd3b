package com.alravik.bonnie.offline;

/**
 * Posted on the EventBus while offline content downloads. A null sectionName stands for the whole
 * batch: (null, false, false) when it starts, (null, true, false) when it is done. With a section
 * UUID: (uuid, false, false) when the section is queued, (uuid, true, false) when it is stored.
 */
public class DownloadCompleteEvent {
    public final String sectionName;
    public final boolean success;
    public final boolean error;

    public DownloadCompleteEvent(String sectionName, boolean success, boolean error) {
        this.sectionName = sectionName;
        this.success = success;
        this.error = error;
    }
}
