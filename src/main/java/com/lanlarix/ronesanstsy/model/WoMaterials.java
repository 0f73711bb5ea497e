/*
 * Holds one material line from JSON, made up of module, module code, product name, amount and
 * unit, each a public field bound by Gson to an upper-case key.
 */
package com.lanlarix.ronesanstsy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class WoMaterials {
    @Expose
    @SerializedName("MODULE")
    public String module;
    @Expose
    @SerializedName("MODULECODE")
    public String modulecode;
    @Expose
    @SerializedName("PRODUCTNAME")
    public String name;
    @Expose
    @SerializedName("AMOUNT")
    public String amount;
    @Expose
    @SerializedName("UNIT")
    public String unit;
}
