/*
 * Jackson reads error_code through the property its getter exposes and result through the public
 * field; result is null when the JSON lacks it.
 */
package com.lorrilix.axom.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The assets recommended beside the one playing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MoviesContentModel {
    private int error_code;
    public List<MoviesModel> result;

    public int getError_code() {
        return error_code;
    }

    public List<MoviesModel> getResult() {
        return result;
    }
}
