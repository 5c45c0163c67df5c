package com.lorrilix.axom.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A content language; isBlock is "1" when the user hides it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LanguageModel {
    public String language_code;
    public String language_name;
    public String isBlock;
}
