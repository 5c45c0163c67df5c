package com.lorrilix.axom.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.Nulls;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of shows (live TV list, playlist assets); count is the total over all pages. The same
 * object also collects the pages a screen has loaded so far.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveTvContentModel {
    public int count;
    private int error_code;
    @JsonSetter(nulls = Nulls.AS_EMPTY)
    private List<ShowModel> result = new ArrayList<>();

    public int getError_code() {
        return error_code;
    }

    /**
     * Never null; starts empty and may be cleared or appended to.
     */
    public List<ShowModel> getResult() {
        return result;
    }

    /**
     * Appends the shows of a further page.
     */
    public void addDataToList(List<ShowModel> shows) {
        result.addAll(shows);
    }
}
