/*
 * Holds a total price and bill name under snake_case JSON keys; the price stays an unparsed
 * String.
 */
package com.lanlarix.ronesanstsy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class AddService {

    @Expose
    @SerializedName("total_price")
    private String totalPrice;
    @Expose
    @SerializedName("bill_name")
    private String billName;

}
