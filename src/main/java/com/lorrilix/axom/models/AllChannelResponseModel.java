package com.lorrilix.axom.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Every channel, grouped: each inner list is one section whose first entry names it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AllChannelResponseModel {
    public int error_code;
    public List<List<ShowModel>> result;
}
