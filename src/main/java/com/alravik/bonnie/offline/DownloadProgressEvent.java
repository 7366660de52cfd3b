package com.alravik.bonnie.offline;

/**
 * Posted on the EventBus each time a card of a section has its offline content stored: downloaded
 * of total card downloads are done for the section with UUID sectionName.
 */
public class DownloadProgressEvent {
    public final String sectionName;
    public final long downloaded;
    public final long total;

    public DownloadProgressEvent(String sectionName, long downloaded, long total) {
        this.sectionName = sectionName;
        this.downloaded = downloaded;
        this.total = total;
    }
}
