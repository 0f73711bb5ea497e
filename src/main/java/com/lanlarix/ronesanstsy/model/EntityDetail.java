/*
 * Holds one Entity that Gson reads from the nested JSON key "detail".
 */
package com.lanlarix.ronesanstsy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

/*
* Varlık detayını taşıyan sarmalayıcı model.
* */

@Data
public class EntityDetail {

    @Expose
    @SerializedName("detail")
    private Entity detail;
}
