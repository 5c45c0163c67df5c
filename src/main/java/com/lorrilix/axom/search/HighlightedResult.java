/*
 * Pairs one parsed result with highlights keyed by attribute name. Adding a highlight for an
 * attribute already present replaces the old one.
 */
package com.lorrilix.axom.search;

import java.util.HashMap;
import java.util.Map;

public class HighlightedResult<T> {
    private T result;
    private Map<String, Highlight> highlights = new HashMap<>();

    public HighlightedResult(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }

    /**
     * Returns null for an attribute that was never added.
     */
    public Highlight getHighlight(String attribute) {
        return highlights.get(attribute);
    }

    public void addHighlight(String attribute, Highlight highlight) {
        highlights.put(attribute, highlight);
    }
}
