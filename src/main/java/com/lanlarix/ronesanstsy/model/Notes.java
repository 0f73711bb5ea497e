/*
 * One note record mapped from JSON. IDATE is kept as a raw string, so any date parsing is left to
 * callers.
 */
package com.lanlarix.ronesanstsy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class Notes {

    @SerializedName("IUSER")
    @Expose
    public String iuser;
    @SerializedName("BODY")
    @Expose
    public String body;
    @SerializedName("IDATE")
    @Expose
    public String idate;
}
