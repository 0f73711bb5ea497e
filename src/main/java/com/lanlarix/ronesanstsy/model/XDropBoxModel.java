/*
 * Pairs two strings read from the JSON keys REALVALUE and DISPVALUE, reached through getters and
 * setters generated by Lombok.
 */
package com.lanlarix.ronesanstsy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class XDropBoxModel {

    @Expose
    @SerializedName("REALVALUE")
    private String realValue;

    @Expose
    @SerializedName("DISPVALUE")
    private String dispValue;
}
