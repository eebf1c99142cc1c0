/*
 * Holds one alert as read from JSON with Gson: each private field is bound to a snake_case key by
 * @SerializedName, and @Expose marks it for a Gson built to take only exposed fields. The getters
 * and setters only read and write those fields, so a key missing from the JSON leaves its field
 * null. Fields typed Object, or lists of Object, take whatever Gson's default untyped mapping
 * gives, such as nested maps, lists, strings, booleans or doubles.
 */
package co.dorvora.domain.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyAlert {

    /**
     * Boxed Integer, so an absent or null "pk" stays null; unboxing it into an int would throw
     * NullPointerException.
     */
    @SerializedName("pk")
    @Expose
    private Integer pk;
    @SerializedName("uid")
    @Expose
    private String uid;
    /**
     * The three lists start as null rather than empty, so callers must check for null before
     * iterating.
     */
    @SerializedName("paths")
    @Expose
    private List<Object> paths = null;
    @SerializedName("attachments")
    @Expose
    private List<Object> attachments = null;
    @SerializedName("alert_type")
    @Expose
    private Integer alertType;
    @SerializedName("user")
    @Expose
    private Integer user;
    /**
     * Typed Object because its JSON shape is not fixed here; with Gson's defaults a nested object
     * arrives as a map and a number arrives as a Double.
     */
    @SerializedName("operator")
    @Expose
    private Object operator;
    @SerializedName("alert_state")
    @Expose
    private String alertState;
    @SerializedName("stars")
    @Expose
    private Object stars;
    @SerializedName("messages")
    @Expose
    private List<Object> messages = null;
    /**
     * Kept as the raw server text; nothing in this class parses it.
     */
    @SerializedName("date_added")
    @Expose
    private String dateAdded;

    public Integer getPk() {
        return pk;
    }

    public void setPk(Integer pk) {
        this.pk = pk;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public List<Object> getPaths() {
        return paths;
    }

    public void setPaths(List<Object> paths) {
        this.paths = paths;
    }

    public List<Object> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Object> attachments) {
        this.attachments = attachments;
    }

    public Integer getAlertType() {
        return alertType;
    }

    public void setAlertType(Integer alertType) {
        this.alertType = alertType;
    }

    public Integer getUser() {
        return user;
    }

    public void setUser(Integer user) {
        this.user = user;
    }

    public Object getOperator() {
        return operator;
    }

    public void setOperator(Object operator) {
        this.operator = operator;
    }

    public String getAlertState() {
        return alertState;
    }

    public void setAlertState(String alertState) {
        this.alertState = alertState;
    }

    public Object getStars() {
        return stars;
    }

    public void setStars(Object stars) {
        this.stars = stars;
    }

    public List<Object> getMessages() {
        return messages;
    }

    public void setMessages(List<Object> messages) {
        this.messages = messages;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

}
