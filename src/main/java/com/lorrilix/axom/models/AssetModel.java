package com.lorrilix.axom.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One playable asset: the player's current item, a recently watched row and the source of the
 * info tab. Every field is a String, the duration parts included.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AssetModel {
    public String _id;
    public String ad_status;
    public String advertisement_url;
    public String banner_url;
    public String bnr_status;
    public String catchup;
    public String channel_name;
    public String charge_code;
    public String code;
    public String content_availability;
    public String content_id;
    public String contentType;
    public String ctype;
    public String download_rights;
    public String hours;
    public String image;
    public String image_public_id;
    public String languages;
    public String min;
    public String name;
    public String packs;
    public String sec;
    public String synopsis;
    public String title;
    public String trailor;
    public String type;
    public String url;
    public String videoid;

    /**
     * Hours and minutes for display, e.g. "1 hr 20 min", "45 min" or "2 hr"; "" when both are
     * zero or missing. The caller appends the seconds.
     */
    public String getDuration() {
        return formatDuration(hours, min);
    }

    public String getPacks() {
        return packs;
    }

    /**
     * Shared by the models that show a duration; a part that is not a number counts as zero.
     */
    static String formatDuration(String hours, String min) {
        int h = toInt(hours);
        int m = toInt(min);
        String text = h > 0 ? h + " hr" : "";
        if (m > 0) {
            text = text.isEmpty() ? m + " min" : text + " " + m + " min";
        }
        return text;
    }

    private static int toInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
