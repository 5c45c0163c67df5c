package com.lorrilix.axom.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Wraps the stored resume entry; count is 0 when the JSON has none.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerResumeModel {
    private int count;
    private List<ServerResume> result;

    public int getCount() {
        return count;
    }

    public List<ServerResume> getResult() {
        return result;
    }
}
