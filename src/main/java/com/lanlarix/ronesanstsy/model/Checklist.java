/*
 * Represents one checklist entry that Gson reads from uppercase JSON keys; Lombok @Data adds
 * accessors even though the fields are also public.
 */
package com.lanlarix.ronesanstsy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class Checklist {
    @SerializedName("CHECKLISTCODE")
    @Expose
    public String code;
    @SerializedName("CHECKLIST")
    @Expose
    public String checklist;
    @SerializedName("CHECKLISTDESCRIPTION")
    @Expose
    public String description;
    @SerializedName("CHECKLISTSTATUS")
    @Expose
    public String status;
    /**
     * Held as a String, so callers must parse it before any numeric use.
     */
    @SerializedName("ATCHCOUNT")
    @Expose
    public String atchCount;
}
