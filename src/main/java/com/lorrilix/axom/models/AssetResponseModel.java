package com.lorrilix.axom.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Named by unused fields of the list screens only; it carries nothing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AssetResponseModel {
}
