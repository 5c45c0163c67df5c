/*
 * Holds one recommended asset, read by Jackson into public text fields named as the JSON keys.
 * Only hours and min feed the display duration.
 */
package com.lorrilix.axom.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One recommended asset.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MoviesModel {
    public String _id;
    public String channel_logo;
    public String channel_name;
    public String code;
    public String duration;
    public String hours;
    public String image;
    public String is_adult;
    public String min;
    public String name;
    public String no;
    public String noOfView;
    public String packs;
    public String sec;
    public String title;
    public String type;

    /**
     * Hours and minutes for display, as AssetModel.getDuration.
     */
    public String getDuration() {
        // Hands over the raw hour and minute strings unchanged; sec is not used here.
        return AssetModel.formatDuration(hours, min);
    }

    public String getPacks() {
        return packs;
    }
}
