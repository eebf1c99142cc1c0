/*
 * Gson model of the user's app profile. Each field is filled from the JSON key in its
 * SerializedName, and only id can be read back.
 */
package co.dorvora.domain.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "appuser" object nested in User.
 */
public class Appuser {

    /**
     * Expose matters only when the Gson instance excludes fields without it; every field here
     * carries it.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("phone_number")
    @Expose
    private String phoneNumber;
    @SerializedName("sex")
    @Expose
    private String sex;
    @SerializedName("avatar")
    @Expose
    private String avatar;
    @SerializedName("pin_code")
    @Expose
    private String pinCode;
    @SerializedName("birthday")
    @Expose
    private String birthday;
    @SerializedName("height")
    @Expose
    private String height;
    @SerializedName("weight")
    @Expose
    private String weight;
    @SerializedName("blood_type")
    @Expose
    private String bloodType;
    @SerializedName("keyword")
    @Expose
    private String keyword;
    /**
     * The key is spelled "alergies", the same as in the JSON the profile screen sends and reads.
     */
    @SerializedName("alergies")
    @Expose
    private String alergies;
    @SerializedName("chronic_diseases")
    @Expose
    private String chronicDiseases;
    @SerializedName("is_helper")
    @Expose
    private Boolean isHelper;
    /**
     * Elements stay as Gson's untyped values, such as maps, lists, strings or doubles.
     */
    @SerializedName("emergency_contacts")
    @Expose
    private List<Object> emergencyContacts;
    @SerializedName("active_alert")
    @Expose
    private ActiveAlert activeAlert;
    @SerializedName("nearby_alerts")
    @Expose
    private List<Object> nearbyAlerts;

    public Integer getId() {
        return id;
    }
}
