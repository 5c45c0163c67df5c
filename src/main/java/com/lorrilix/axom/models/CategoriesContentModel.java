package com.lorrilix.axom.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A channel category of the TV guide.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoriesContentModel {
    public String category_code;
    public String category_name;
}
