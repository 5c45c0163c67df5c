/*
 * Converts a search response JSON into highlighted ListItems results. Each element of the hits
 * array goes through a ListItemsJsonParser and is paired with the highlighted name value from its
 * _highlightResult object.
 */
package com.lorrilix.axom.search;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultsJsonParser {
    private ListItemsJsonParser listItemsParser;

    public SearchResultsJsonParser() {
        listItemsParser = new ListItemsJsonParser();
    }

    /**
     * Returns null when json is null or has no hits array, but returns an empty list when hits
     * exists and every entry is skipped, so callers must handle both cases.
     */
    public List<HighlightedResult<ListItems>> parseResults(JSONObject json) {
        if (json == null) {
            return null;
        }
        List<HighlightedResult<ListItems>> results = new ArrayList<>();
        JSONArray hits = json.optJSONArray("hits");
        if (hits == null) {
            return null;
        }
        // A hit is dropped without notice if it is not an object, if ListItemsJsonParser returns
        // null for it, or if it lacks _highlightResult.name. The result can therefore be shorter
        // than hits, and its indexes need not match.
        for (int i = 0; i < hits.length(); ++i) {
            JSONObject hit = hits.optJSONObject(i);
            if (hit == null) {
                continue;
            }
            ListItems item = listItemsParser.parse(hit);
            if (item == null) {
                continue;
            }
            JSONObject highlightResult = hit.optJSONObject("_highlightResult");
            if (highlightResult == null) {
                continue;
            }
            JSONObject highlightResultTitle = highlightResult.optJSONObject("name");
            if (highlightResultTitle == null) {
                continue;
            }
            String title = highlightResultTitle.optString("value");
            if (title == null) {
                continue;
            }

            HighlightedResult<ListItems> highlightedResult = new HighlightedResult<>(item);
            // Only the name attribute is stored, so getHighlight for any other attribute returns
            // null on these results.
            highlightedResult.addHighlight("name", new Highlight("name", title));

            results.add(highlightedResult);
        }
        return results;
    }
}
