/*
 * Holds one status read from the EFFORTSTATUS JSON key into the field named efforStatus.
 */
package com.lanlarix.ronesanstsy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class EfforStatus {
    @SerializedName("EFFORTSTATUS")
    @Expose
    private String efforStatus;
}
