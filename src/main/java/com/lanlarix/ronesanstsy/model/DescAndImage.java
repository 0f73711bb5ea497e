package com.lanlarix.ronesanstsy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * Aciklama ve resimleri saklamaya yarayan glassimiz bu
 * aciklama ve resimden olustugunu benim gibi unutmayalim
 */
@Data
public class DescAndImage{

    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Keys here are lowercase, unlike the uppercase keys in other models, and image maps to
     * base64string.
     */
    @SerializedName("image")
    @Expose
    private String base64string;

}
