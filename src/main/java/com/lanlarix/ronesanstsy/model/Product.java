/*
 * Product record mapped from uppercase JSON keys, with Lombok generating accessors for its private
 * fields.
 */
package com.lanlarix.ronesanstsy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class Product {
    @SerializedName("CODE")
    @Expose
    private String code;
    @SerializedName("NAME")
    @Expose
    private String name;
    @SerializedName("BASEUNITCODE")
    @Expose
    private String baseUnitCode;
    @SerializedName("TYPE")
    @Expose
    private String type;
    /**
     * This is a boxed Long, so an absent ADET key stays null rather than zero.
     */
    @SerializedName("ADET")
    @Expose
    private Long adet;
}
