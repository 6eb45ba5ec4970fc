/*
 * Converts the calendar's epoch milliseconds to a Solar Hijri date. It counts local days from a
 * fixed 1 Farvardin and walks whole years using a 33-year leap rule. Only computeFields does real
 * work. Every method that would rebuild time from fields, change fields or report field ranges
 * throws UnsupportedOperationException, so an instance can only serve as a formatter's calendar
 * that is set from a Date.
 */
package app.calendar;

import java.util.Calendar;

/**
 * Solar Hijri (Persian) calendar for SimpleDateFormat: it computes YEAR, MONTH and DAY_OF_MONTH
 * of the time it is set to, in its time zone. Fields cannot be set, added or rolled.
 */
public class PersianCalendar extends Calendar {

    /** Days from 1970-01-01 to 1 Farvardin 1403 (2024-03-20). */
    private static final long FARVARDIN_1_1403 = 19802;

    /** Leap years follow the 33-year cycle: 1399, 1403, 1408, ... */
    private static boolean isLeapYear(int year) {
        // Example: 1403 gives (35075 + 11) mod 33 = 7, which is under 8, so it is leap; 1404 gives
        // 32, so it is common. floorMod keeps the result non-negative for any year.
        return Math.floorMod(25 * year + 11, 33) < 8;
    }

    @Override
    protected void computeFields() {
        // Adding the zone offset before dividing turns UTC milliseconds into a local day number.
        // floorDiv rounds instants before 1970 down to the earlier day instead of toward zero. The
        // result is the number of days since 1 Farvardin 1403, negative for earlier dates.
        long day = Math.floorDiv(time + getTimeZone().getOffset(time), 86400000L) - FARVARDIN_1_1403;
        int year = 1403;
        // Walks back one year at a time, adding the length of the year being entered, until day
        // falls inside that year. Dates far from 1403 take one pass per year.
        while (day < 0) {
            year--;
            day += isLeapYear(year) ? 366 : 365;
        }
        // Walks forward while the remaining days fill the whole current year. Afterwards day is
        // the 0-based day of the year, from 0 to 365.
        while (day >= (isLeapYear(year) ? 366 : 365)) {
            day -= isLeapYear(year) ? 366 : 365;
            year++;
        }
        // Months 1 to 6 have 31 days, 7 to 11 have 30, and Esfand has the rest.
        int month = day < 186 ? (int) day / 31 : Math.min(11, 6 + (int) (day - 186) / 30);
        // The month from the line above is 0-based, as Calendar expects. Day 185 is month 5, day
        // 31, and day 186 is month 6, day 1. In a leap year, day 365 is clamped to month 11 and
        // gives day 30.
        int dayOfMonth = (int) day - (month < 6 ? month * 31 : 186 + (month - 6) * 30) + 1;
        fields[ERA] = 1;
        fields[YEAR] = year;
        fields[MONTH] = month;
        fields[DAY_OF_MONTH] = dayOfMonth;
        // Only these four fields are filled and flagged as set.
        isSet[ERA] = isSet[YEAR] = isSet[MONTH] = isSet[DAY_OF_MONTH] = true;
    }

    @Override
    protected void computeTime() {
        // Calendar calls computeTime when time must be rebuilt from set fields, so any set
        // followed by a time read ends here.
        throw new UnsupportedOperationException("PersianCalendar only formats");
    }

    @Override
    public void add(int field, int amount) {
        throw new UnsupportedOperationException("PersianCalendar only formats");
    }

    @Override
    public void roll(int field, boolean up) {
        throw new UnsupportedOperationException("PersianCalendar only formats");
    }

    @Override
    public int getMinimum(int field) {
        throw new UnsupportedOperationException("PersianCalendar only formats");
    }

    @Override
    public int getMaximum(int field) {
        throw new UnsupportedOperationException("PersianCalendar only formats");
    }

    @Override
    public int getGreatestMinimum(int field) {
        throw new UnsupportedOperationException("PersianCalendar only formats");
    }

    @Override
    public int getLeastMaximum(int field) {
        throw new UnsupportedOperationException("PersianCalendar only formats");
    }
}
