package com.galdarix.uhome.uAnalytics.d;

/**
 * One event, as it is sent and as it is kept in the cache table CACHE_DATA: id is its row's _ID (0
 * until it is stored), content the event's JSON, type its event code, sending the row's flag.
 */
public class CacheRecord {
    public long id;
    public String content;
    public int type;
    public boolean sending;

    @Override
    public String toString() {
        // Prints every field, including the event's whole JSON.
        return "CacheRecord{id=" + id + ", type=" + type + ", sending=" + sending + ", content=" + content + "}";
    }
}
