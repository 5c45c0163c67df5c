package com.lorrilix.axom.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A programme the user asked to be reminded of.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReminderModel {
    public String name;
    public String channel_name;
    public String time;
}
