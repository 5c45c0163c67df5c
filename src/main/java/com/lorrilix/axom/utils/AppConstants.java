package com.lorrilix.axom.utils;

/**
 * Values the app sends to the API server and the pages it opens.
 */
public class AppConstants {

    /** Catalogue of the content the app lists. */
    public static final String catlogue = "axom";
    /** Catalogue named when a card signs in. */
    public static final String catlogue_login = "axom_login";
    /** Suffix that tells this app's device ids apart from other apps of the operator. */
    public static final String catName = "_axom";
    public static final String PRIVACY_POLICY = ApiConstants.BASE_URL + "privacy_policy";
}
