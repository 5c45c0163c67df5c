package com.lorrilix.axom.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One voucher the user may pick; isSelected is the pick on screen, not sent by the server.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VoucherModel {
    public String id;
    public String name;
    public String description;
    @JsonIgnore
    public boolean isSelected;
}
