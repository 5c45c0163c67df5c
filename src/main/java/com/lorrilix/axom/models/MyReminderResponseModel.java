package com.lorrilix.axom.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The user's reminders; result may be null when there are none.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyReminderResponseModel {
    public int error_code;
    public List<ReminderModel> result;
}
