package com.lorrilix.axom.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A day of the programme guide, sent back as epgdate to fetch that day.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DateModel {
    @JsonProperty("basic_date")
    private String basicDate;

    public String getBasicDate() {
        return basicDate;
    }
}
