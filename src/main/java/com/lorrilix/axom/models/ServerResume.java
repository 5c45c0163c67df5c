package com.lorrilix.axom.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The live channel last played, offered again at the top of the live TV list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerResume {
    public String charge_code;
    public String duration;
    public String image;
    public String name;
    public String title;
    public String type;
}
