/*
 * Maps one search hit JSON object to a ListItems. It reads fifteen keys with optString and renames
 * some of them on the way: name becomes title, thumbnail becomes image and objectID becomes
 * asset_id. A null object gives null.
 */
package com.lorrilix.axom.search;

import org.json.JSONObject;

public class ListItemsJsonParser {

    public ListItems parse(JSONObject json) {
        if (json == null) {
            return null;
        }

        // org.json optString returns an empty string for a missing key, so an absent field becomes
        // "" in the ListItems instead of stopping the parse.
        String title = json.optString("name");
        String image = json.optString("thumbnail");
        String code = json.optString("code");
        String synopsis = json.optString("synopsis");
        String charge_code = json.optString("charge_code");
        String type = json.optString("type");
        String download_rights = json.optString("download_rights");

        String hours = json.optString("hours");
        String min = json.optString("min");
        String sec = json.optString("sec");
        String ctype = json.optString("ctype");
        String videoid = json.optString("videoid");
        String image_public_id = json.optString("image_public_id");

        String content_availability = json.optString("content_availability");

        String asset_id=json.optString("objectID");

        if (title == null
                || image == null
                || code == null
                || synopsis == null
                || charge_code == null
                || type == null
                || download_rights == null
                || image_public_id == null) {
            return null;
        }

        // Arguments follow the ListItems constructor order exactly, and because all are Strings
        // the compiler cannot catch a misplaced one.
        return new ListItems(
                title,
                image,
                code,
                synopsis,
                charge_code,
                type, download_rights, image_public_id, hours, min, sec, content_availability, ctype, videoid,asset_id
        );
    }
}
