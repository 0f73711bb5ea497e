/*
 * Holds one attachment record that Gson reads from JSON by the key in each SerializedName. Lombok
 * @Data adds getters, setters, equals, hashCode and toString.
 */
package com.lanlarix.ronesanstsy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class IssueAttachment {
    /**
     * This is a boxed Integer, so a missing ID key leaves null rather than zero.
     */
    @SerializedName("ID")
    @Expose
    public Integer id;
    @SerializedName("NAME")
    @Expose
    public String name;
    @SerializedName("FILENAME")
    @Expose
    public String filename;
    @SerializedName("DISPFILENAME")
    @Expose
    public String dispfilename;
    @SerializedName("ATCHTYPE")
    @Expose
    public String atchtype;
    @SerializedName("FILEPATH")
    @Expose
    public String filepath;
    @SerializedName("IDATE")
    @Expose
    public String idate;
}
