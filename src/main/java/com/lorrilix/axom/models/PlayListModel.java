package com.lorrilix.axom.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One of the user's playlists; the one named "default" cannot be deleted.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PlayListModel {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
