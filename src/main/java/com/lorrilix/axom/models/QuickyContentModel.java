package com.lorrilix.axom.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Created by the recently watched screen but never read; it carries nothing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuickyContentModel {
}
