/*
 * Empty common supertype that ListItems and AlgoliaLogo both extend.
 */
package com.lorrilix.axom.search;

public class ListBaseData {
}
