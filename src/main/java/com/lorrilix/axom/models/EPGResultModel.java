/*
 * Holds one guide entry read from JSON by Jackson. Each getter name gives the JSON key
 * (getStart_time reads "start_time"), which lets Jackson fill the matching private field. Unknown
 * keys are skipped.
 */
package com.lorrilix.axom.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One programme of a channel's guide; playnow is "y" for the one on air.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EPGResultModel {
    private String asset_id;
    private String charge_code;
    private String type;
    private String playnow;
    private String name;
    /**
     * Start and end times are kept as the server's text; nothing here parses them or applies a
     * time zone.
     */
    private String start_time;
    private String end_time;

    public String getAsset_id() {
        return asset_id;
    }

    public String getCharge_code() {
        return charge_code;
    }

    public String getType() {
        return type;
    }

    public String getPlaynow() {
        return playnow;
    }

    public String getName() {
        return name;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }
}
