package com.lorrilix.axom.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The vouchers on offer and how many of them the user may still take.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AllVoucherResponseModel {
    public int error_code;
    public String error_string;
    public int allowed_vouchers;
    public int used_vouchers;
    public List<VoucherModel> result;
}
