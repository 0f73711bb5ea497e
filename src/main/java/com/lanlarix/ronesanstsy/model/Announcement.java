/*
 * Holds one announcement mapped to and from uppercase JSON keys by Gson, with Lombok generating
 * accessors and a builder.
 */
package com.lanlarix.ronesanstsy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class Announcement {
    @SerializedName("TITLE")
    @Expose
    private String title;
    /**
     * Kept in the text field but read from and written to the BODY key.
     */
    @SerializedName("BODY")
    @Expose
    private String text;
    @SerializedName("GORSELLER")
    @Expose
    private String gorseller;
    @SerializedName("EKLER")
    @Expose
    private String ekler;
}
