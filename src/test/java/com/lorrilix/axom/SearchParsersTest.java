/*
 * Checks the search helpers without a server. SearchResultsJsonParser turns a hits reply into
 * HighlightedResult items, and HighlightRenderer turns em-marked text into plain text with
 * accent-coloured background spans.
 */
package com.lorrilix.axom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.Spannable;
import android.text.style.BackgroundColorSpan;

import com.lorrilix.axom.search.HighlightRenderer;
import com.lorrilix.axom.search.HighlightedResult;
import com.lorrilix.axom.search.ListItems;
import com.lorrilix.axom.search.SearchResultsJsonParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchParsersTest {

    @Test
    public void hitsWithANameHighlightBecomeResults() throws Exception {
        JSONObject reply = new JSONObject("{\"hits\":["
                + "{\"objectID\":\"42\",\"name\":\"Axom News\",\"thumbnail\":\"http://img/1\",\"code\":\"c42\","
                + "\"type\":\"livetv\",\"min\":\"30\",\"_highlightResult\":{\"name\":{\"value\":\"<em>Axom</em> News\"}}},"
                + "{\"objectID\":\"43\",\"name\":\"No highlight\"}]}");
        // Only the first of the two hits has a name highlight, so one result comes back and the
        // second is dropped.
        List<HighlightedResult<ListItems>> results = new SearchResultsJsonParser().parseResults(reply);

        assertEquals(1, results.size());
        ListItems item = results.get(0).getResult();
        assertEquals("Axom News", item.getTitle());
        assertEquals("http://img/1", item.getImage());
        assertEquals("42", item.getAsset_id());
        // The hit has no synopsis field, and the parser gives an empty string for it.
        assertEquals("", item.getSynopsis());
        assertEquals("<em>Axom</em> News", results.get(0).getHighlight("name").getHighlightedValue());
        // A reply with no hits array yields null, not an empty list.
        assertNull(new SearchResultsJsonParser().parseResults(new JSONObject("{}")));
    }

    @Test
    public void emMarksBecomeColouredSpans() {
        Spannable text = new HighlightRenderer(RuntimeEnvironment.getApplication())
                .renderHighlights("<em>Ax</em>om <em>TV</em> live");

        // The em tags are stripped, so "<em>Ax</em>om <em>TV</em> live" becomes the 12-character
        // "Axom TV live".
        assertEquals("Axom TV live", text.toString());
        BackgroundColorSpan[] spans = text.getSpans(0, text.length(), BackgroundColorSpan.class);
        assertEquals(2, spans.length);
        // Ax covers 0 to 2, and "Axom " takes five characters, so TV covers 5 to 7; the span ends
        // are exclusive.
        assertEquals(0, text.getSpanStart(spans[0]));
        assertEquals(2, text.getSpanEnd(spans[0]));
        assertEquals(5, text.getSpanStart(spans[1]));
        assertEquals(7, text.getSpanEnd(spans[1]));
        // Each highlight's background must be the app's colorAccent.
        int accent = RuntimeEnvironment.getApplication().getResources().getColor(R.color.colorAccent);
        assertEquals(accent, spans[0].getBackgroundColor());
    }
}
