/*
 * Immutable row value: three preformatted strings set once in the constructor and read through
 * public final fields.
 */
package app.model;

/**
 * One day of the statistics table: Wi-Fi usage, mobile usage and the "yy/MM/dd" date.
 */
public final class UsageRecord {
    public final String firstUsage;
    public final String secondUsage;
    public final String date;

    public UsageRecord(String firstUsage, String secondUsage, String date) {
        this.firstUsage = firstUsage;
        this.secondUsage = secondUsage;
        this.date = date;
    }
}
