package com.lorrilix.axom.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The tabs of a live TV or exclusive screen.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AssetMenuTabsModel {
    public int error_code;
    public String error_message;
    public List<MenuTabModel> result;
}
