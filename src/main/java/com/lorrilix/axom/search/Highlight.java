package com.lorrilix.axom.search;

/**
 * The highlighted form of one attribute of a search hit, with its matches between <em> tags.
 */
public class Highlight {
    private final String attribute;
    private final String highlightedValue;

    public Highlight(String attribute, String highlightedValue) {
        this.attribute = attribute;
        this.highlightedValue = highlightedValue;
    }

    public String getAttribute() {
        return attribute;
    }

    public String getHighlightedValue() {
        return highlightedValue;
    }
}
