/*
 * Jackson fills result through the private field its getter exposes; result stays null when the
 * key is absent.
 */
package com.lorrilix.axom.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The user's playlists.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PlayListArrayListModel {
    public int error_code;
    private List<PlayListModel> result;

    public List<PlayListModel> getResult() {
        return result;
    }
}
