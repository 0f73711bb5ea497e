/*
 * Carries one record's code, serial number, name and status, together with the contract, space,
 * facility, city and county it belongs to. Gson maps each field to its uppercase JSON key, and
 * Lombok supplies accessors, equality and a builder.
 */
package com.lanlarix.ronesanstsy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class CfgModel {
    @SerializedName("CODE")
    @Expose
    private String code;

    @SerializedName("SERIALNO")
    @Expose
    private String serialNo;

    @SerializedName("NAME")
    @Expose
    private String name;

    @SerializedName("STATUS")
    @Expose
    private String status;

    @SerializedName("CONTRACTCODE")
    @Expose
    private String contractCode;

    @SerializedName("CONTRACT")
    @Expose
    private String contract;

    @SerializedName("SPACECODE")
    @Expose
    private String spaceCode;

    @SerializedName("SPACE")
    @Expose
    private String space;

    @SerializedName("FACILITYCODE")
    @Expose
    private String facilityCode;

    /**
     * Only this key uses an underscore, SPACE_TREE, so renaming it must keep that exact spelling.
     */
    @SerializedName("SPACE_TREE")
    @Expose
    private String spaceTree;

    @SerializedName("CITYCODE")
    @Expose
    private String cityCode;

    @SerializedName("CITY")
    @Expose
    private String city;

    @SerializedName("COUNTYCODE")
    @Expose
    private String countyCode;

    @SerializedName("COUNTY")
    @Expose
    private String county;
}
