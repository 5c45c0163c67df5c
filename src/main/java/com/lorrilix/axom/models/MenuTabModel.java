package com.lorrilix.axom.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One tab of the live TV / exclusive screens.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MenuTabModel {
    public String menu_name;
    public String menu_fix_flag;
    public String type;
    public String show_type;
}
