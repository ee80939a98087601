/*
 * Copies four counters out of a stats JSON object once, in the constructor, and returns them from
 * getters; later changes to the JSON are not seen.
 */
package com.pelrinex.print.models;

import org.json.JSONObject;

/**
 * Colour and mono job and page counts of the user's print jobs.
 */
public class UserStats {

    private final int colorPrintJobCount;
    private final int colorPrintPageCount;
    private final int monoPrintJobCount;
    private final int monoPrintPageCount;

    public UserStats(JSONObject json) {
        // optInt gives 0 for a missing key and truncates a fractional number, so 3.7 becomes 3.
        colorPrintJobCount = json.optInt("color_print_job_count");
        colorPrintPageCount = json.optInt("color_print_page_count");
        monoPrintJobCount = json.optInt("mono_print_job_count");
        monoPrintPageCount = json.optInt("mono_print_page_count");
    }

    public int getColorPrintJobCount() {
        return colorPrintJobCount;
    }

    public int getColorPrintPageCount() {
        return colorPrintPageCount;
    }

    public int getMonoPrintJobCount() {
        return monoPrintJobCount;
    }

    public int getMonoPrintPageCount() {
        return monoPrintPageCount;
    }
}
