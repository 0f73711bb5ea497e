/*
 * Code and name pair whose name comes from the JSON key FULLNAME, built through the Lombok
 * builder.
 */
package com.lanlarix.ronesanstsy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class SpinnerItemFull {
    @Expose
    @SerializedName("CODE")
    private String code;

    @Expose
    @SerializedName("FULLNAME")
    private String name;
}
