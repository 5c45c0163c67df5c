package com.lorrilix.axom.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Named by an unused field of AllChannelFragment only; it carries nothing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChannelModel {
}
