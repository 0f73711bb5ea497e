/*
 * Wraps a single status string read from the JSON key status, with accessors from Lombok.
 */
package com.lanlarix.ronesanstsy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class WoStatus {

    @Expose
    @SerializedName("status")
    private String status;

}
