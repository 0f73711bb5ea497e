package com.lanlarix.ronesanstsy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * Entity modeli
 */

@Data // Lombok notasyon modeli
public class Entity {

    // Vaka no
    @Expose
    @SerializedName("CASE_NO")
    public String case_no;

    /**
     * Gson skips transient fields by default, so this field is never filled or written, and SERINO
     * goes to seriNo only. Two fields that both take part under the same serialized name make Gson
     * throw, so dropping transient here breaks parsing. The same rule pairs buildingName and
     * locationName on bina_adi: buildingName is transient, so locationName gets the value. Any new
     * field reusing an existing JSON name must be transient too, or the old one must be.
     */
    @Expose
    @SerializedName("SERINO")
    public transient String serino; // Seri no

    // Rfid kodu
    @Expose
    @SerializedName("RFID")
    public String rfid;

    // Marka
    @Expose
    @SerializedName("BRAND_NAME")
    public String brand; // Marka

    // Model
    @Expose
    @SerializedName("MODEL_NAME")
    public String model;

    // Mahal no
    @Expose
    @SerializedName("MAHALNO")
    public String mahalno;

    // Kod
    @Expose
    @SerializedName("CODE")
    public String code;

    // Seri numarası
    @Expose
    @SerializedName("SERIALNO")
    public String serialNo;

    // Adı
    @Expose
    @SerializedName("NAME")
    public String name;

    // Lokasyon kodu
    @Expose
    @SerializedName("LOCATIONCODE")
    public String locCode;

    // Lokasyon adı
    @Expose
    @SerializedName("mahal_adi")
    public String locName;

    // Konum
    @Expose
    @SerializedName("LOCTREE")
    public String locTree;

    // Bina adı
    @Expose
    @SerializedName("bina_adi")
    public transient String buildingName;

    // Kat adı
    @Expose
    @SerializedName("kat_adi")
    public String floorName;

    // Kanat (blok) adı
    @Expose
    @SerializedName("kanat_adi")
    public String blockName;

    // Servis
    @Expose
    @SerializedName("SERVICE")
    public String service;

    // Sahiplik bilgisi
    @Expose
    @SerializedName("OWNERSHIP")
    public String ownership;

    // Seri no; getter'ı serino ile çakıştığı için getSerino() kullanılır
    @Expose
    @SerializedName("SERINO")
    public String seriNo;

    // Lokasyon bilgisi
    @Expose
    @SerializedName("LOCATION")
    public String location;

    // Durumu
    @Expose
    @SerializedName("STATUS")
    public String status;

    // Lokasyonun adı
    @Expose
    @SerializedName("bina_adi")
    public String locationName;

    // Tipi
    @Expose
    @SerializedName("CMDB_TYPE")
    public String type;

    // Kategori
    @Expose
    @SerializedName("CATEGORY")
    public String category;

    // açıklama
    @Expose
    @SerializedName("DESCRIPTION")
    public String description;

    // tanımı
    @Expose
    @SerializedName("DEFINITION")
    public String definition;

    // Ek id si
    @Expose
    @SerializedName("ATTACHMENTID")
    private Integer attachmentID;

    // Notlar
    public List<Notes> notes;
}
