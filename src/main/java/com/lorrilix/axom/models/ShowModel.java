/*
 * Holds one list entry, read by Jackson into public text fields named as the JSON keys. Keys not
 * declared here are skipped.
 */
package com.lorrilix.axom.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One channel or show of a live TV, playlist or all-channels list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShowModel {
    public String _id;
    public String channel_name;
    public String code;
    public String content_availability;
    public String content_id;
    public String content_type;
    public String ctype;
    public String hours;
    public String image;
    public String image_public_id;
    public String min;
    public String name;
    public String packs;
    public String sec;
    public String synopsis;
    public String videoid;

    /**
     * Returns the raw packs string unchanged, the same value as the public field.
     */
    public String getPacks() {
        return packs;
    }
}
