package com.lanlarix.ronesanstsy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

import lombok.Data;

/**
 * The user's lists of one group: each list code with its title, module (issue or workorder) and count.
 */
@Data
public class Xlist {
    @Expose
    @SerializedName("listCodes")
    private Map<String, String> listCodes;
    @Expose
    @SerializedName("titles")
    private Map<String, String> titles;
    @Expose
    @SerializedName("listModules")
    private Map<String, String> listModules;
    @Expose
    @SerializedName("countArray")
    private Map<String, Integer> countArray;
}
