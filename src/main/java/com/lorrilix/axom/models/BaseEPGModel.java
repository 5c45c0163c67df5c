package com.lorrilix.axom.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A channel's programme guide for one day, with the days that can be asked for.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseEPGModel {
    @JsonProperty("error_code")
    private String errorCode;
    @JsonProperty("date_list")
    private List<DateModel> dateList;
    private List<EPGResultModel> result;

    public String getErrorCode() {
        return errorCode;
    }

    public List<DateModel> getDateList() {
        return dateList;
    }

    public List<EPGResultModel> getResult() {
        return result;
    }
}
