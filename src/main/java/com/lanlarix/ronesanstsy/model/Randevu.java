/*
 * Pairs randevuDate and randevuDesc strings read from JSON keys of the same names, both left
 * unparsed.
 */
package com.lanlarix.ronesanstsy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class Randevu {

    @SerializedName("randevuDate")
    @Expose
    private String randevuDate;
    @SerializedName("randevuDesc")
    @Expose
    private String randevuDesc;
}
