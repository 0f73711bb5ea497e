/*
 * Holds one related record from JSON, with its codes, names, location parts (building, floor,
 * wing, address), serial number and type. Each public field is bound by Gson to an upper-case key,
 * and Lombok @Data also adds accessors.
 */
package com.lanlarix.ronesanstsy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class WoRelated {
    @Expose
    @SerializedName("CODE")
    public String code;
    @Expose
    @SerializedName("BUSINESS_CODE")
    public String business_code;
    @Expose
    @SerializedName("NAME")
    public String name;
    @Expose
    @SerializedName("LOCCODE")
    public String loccode;
    @Expose
    @SerializedName("LOCNAME")
    public String locname;
    @Expose
    @SerializedName("BUILDING")
    public String building;
    @Expose
    @SerializedName("FLOOR")
    public String floor;
    @Expose
    @SerializedName("WING")
    public String wing;
    @Expose
    @SerializedName("BUSINESS_NAME")
    public String business_name;
    @Expose
    @SerializedName("LOCATIONCODE")
    public String locationcode;
    @Expose
    @SerializedName("SERIALNO")
    public String serialno;
    @Expose
    @SerializedName("TYPE")
    public String type;
    /**
     * The JSON key is BFMNAME while the Java field is bfwname, so the two spellings differ.
     */
    @Expose
    @SerializedName("BFMNAME")
    public String bfwname;
    @Expose
    @SerializedName("ADDRESS")
    public String address;
}
