package com.lorrilix.axom.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Every content language with the user's block choice.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LanguageResponseModel {
    public int error_code;
    public List<LanguageModel> result;
}
