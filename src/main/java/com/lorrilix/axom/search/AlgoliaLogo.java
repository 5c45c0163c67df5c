/*
 * Marker subtype of ListBaseData with no fields of its own.
 */
package com.lorrilix.axom.search;

public class AlgoliaLogo extends ListBaseData {}
