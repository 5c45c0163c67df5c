/*
 * Holds five strings describing a movie. They are set once in the constructor and exposed only
 * through getters, with getChargeCode reading the charge_code field.
 */
package com.lorrilix.axom.search;

public class Movie {

    private String title;
    private String image;
    private String code;
    private String synopsis;
    private String charge_code;

    /**
     * There are no setters, so changing a value means building a new Movie.
     */
    public Movie(String title, String image, String code, String synopsis, String charge_code) {
        this.title = title;
        this.image = image;
        this.code = code;
        this.synopsis = synopsis;
        this.charge_code = charge_code;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getCode() {
        return code;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getChargeCode() {
        return charge_code;
    }
}
