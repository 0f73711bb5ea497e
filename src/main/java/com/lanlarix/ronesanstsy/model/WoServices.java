/*
 * Holds one service row from JSON with six text fields keyed by upper-case names, and Lombok @Data
 * supplies accessors, equals, hashCode and toString.
 */
package com.lanlarix.ronesanstsy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class WoServices {

    @Expose
    @SerializedName("MODULE")
    public String module;

    @Expose
    @SerializedName("MODULECODE")
    public String modulecode;

    /**
     * The Java name billno differs from its JSON key FATURANO.
     */
    @Expose
    @SerializedName("FATURANO")
    public String billno;

    @Expose
    @SerializedName("NAME")
    public String name;

    @Expose
    @SerializedName("COMPANY")
    public String company;

    /**
     * It is kept as text, and nothing here parses it as a number.
     */
    @Expose
    @SerializedName("TOTAL_PRICE")
    public String total;


}
