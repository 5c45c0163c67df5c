/*
 * Mutable holder for one searchable list entry. It is filled either through the fifteen-argument
 * constructor, which ListItemsJsonParser uses, or through the no-argument constructor followed by
 * setters. Every field is a String, including the hours, min and sec duration parts, so a caller
 * that needs numbers must parse them. It extends ListBaseData, so it can share a list with other
 * ListBaseData subtypes such as AlgoliaLogo.
 */
package com.lorrilix.axom.search;

public class ListItems extends ListBaseData {
    /**
     * Holds the value that ListItemsJsonParser reads from the JSON name key.
     */
    private String title;
    /**
     * Holds the value that ListItemsJsonParser reads from the JSON thumbnail key.
     */
    private String image;
    /**
     * Backs both getCode and getRating.
     */
    private String code;
    private String synopsis;
    private String charge_code;
    private String type;
    private String download_rights;
    private String image_public_id;
    private String hours;
    private String min;
    private String sec;
    private String content_availability;
    private String ctype;
    private String videoid;
    /**
     * ListItemsJsonParser fills this from the JSON objectID key, not from a key called asset_id.
     */
    private String asset_id;

    public String getAsset_id() {
        return asset_id;
    }

    public void setAsset_id(String asset_id) {
        this.asset_id = asset_id;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getVideoid() {
        return videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public ListItems() {
    }

    /**
     * All fifteen parameters are Strings, so swapping two arguments still compiles but puts values
     * in the wrong fields. ListItemsJsonParser passes them in exactly this order.
     */
    public ListItems(String title, String image, String code, String synopsis, String charge_code, String type, String download_rights, String image_public_id, String hours, String min, String sec, String content_availability, String ctype, String videoid,String asset_id) {
        this.title = title;
        this.image = image;
        this.code = code;
        this.synopsis = synopsis;
        this.charge_code = charge_code;
        this.type = type;
        this.download_rights = download_rights;
        this.image_public_id = image_public_id;
        this.hours = hours;
        this.min = min;
        this.sec = sec;
        this.content_availability = content_availability;
        this.ctype = ctype;
        this.videoid = videoid;
        this.asset_id=asset_id;

    }

    public String getDownload_rights() {
        return download_rights;
    }

    public void setDownload_rights(String download_rights) {
        this.download_rights = download_rights;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImage(String image) {
        this.image = image;
    }


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    /**
     * Returns the code field, the same value as getCode. No separate rating field is stored.
     */
    public String getRating() {
        return code;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getImage_public_id() {
        return image_public_id;
    }

    public void setImage_public_id(String image_public_id) {
        this.image_public_id = image_public_id;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getSec() {
        return sec;
    }

    public void setSec(String sec) {
        this.sec = sec;
    }

    public String getContent_availability() {
        return content_availability;
    }

    public void setContent_availability(String content_availability) {
        this.content_availability = content_availability;
    }


    public String getCharge_code() {
        return charge_code;
    }

    public void setCharge_code(String charge_code) {
        this.charge_code = charge_code;
    }
}
