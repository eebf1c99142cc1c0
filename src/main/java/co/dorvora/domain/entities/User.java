/*
 * Holds a user profile as read from JSON with Gson, each field bound to its snake_case key by
 * @SerializedName and marked for exposed-only Gson by @Expose. Every field is a boxed type or a
 * String, so a key missing from the JSON leaves null rather than 0 or false. The getters and
 * setters only read and write those fields and add no checks. Gson maps fields directly, so
 * renaming a getter such as getIsActive does not change the JSON; renaming the @SerializedName
 * value does.
 */
package co.dorvora.domain.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    /**
     * Both "pk" and "id" are mapped separately; Gson fills each only from its own key, so one can
     * be set while the other is null.
     */
    @SerializedName("pk")
    @Expose
    private Integer pk;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * The three role flags are boxed Booleans; testing one directly in an if statement unboxes it
     * and throws NullPointerException when the key was absent.
     */
    @SerializedName("is_active")
    @Expose
    private Boolean isActive;
    @SerializedName("is_admin")
    @Expose
    private Boolean isAdmin;
    @SerializedName("is_supervisor")
    @Expose
    private Boolean isSupervisor;
    /**
     * Appuser has no import, so it resolves to a class in this same package; Gson fills it from
     * the nested "appuser" object.
     */
    @SerializedName("appuser")
    @Expose
    private Appuser appuser;
    /**
     * Here "operator" is bound as a String, while MyAlert binds a key of the same name as Object;
     * a JSON object under this key would make Gson fail when it reads it.
     */
    @SerializedName("operator")
    @Expose
    private String operator;
    @SerializedName("payment_type")
    @Expose
    private String paymentType;
    /**
     * Dates such as trial and subscription ends are kept as the server's raw strings and are not
     * parsed here.
     */
    @SerializedName("trial_period_end")
    @Expose
    private String trialPeriodEnd;
    @SerializedName("trial_alerts")
    @Expose
    private Integer trialAlerts;
    @SerializedName("subscription_renewal")
    @Expose
    private Boolean subscriptionRenewal;
    @SerializedName("subscription_end")
    @Expose
    private String subscriptionEnd;
    @SerializedName("subscription_start")
    @Expose
    private String subscriptionStart;
    /**
     * A String rather than a number, so leading zeros in the last four card digits are kept.
     */
    @SerializedName("payment_card_last4")
    @Expose
    private String paymentCardLast4;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Boolean getIsSupervisor() {
        return isSupervisor;
    }

    public void setIsSupervisor(Boolean isSupervisor) {
        this.isSupervisor = isSupervisor;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getTrialPeriodEnd() {
        return trialPeriodEnd;
    }

    public void setTrialPeriodEnd(String trialPeriodEnd) {
        this.trialPeriodEnd = trialPeriodEnd;
    }

    public Integer getTrialAlerts() {
        return trialAlerts;
    }

    public void setTrialAlerts(Integer trialAlerts) {
        this.trialAlerts = trialAlerts;
    }

    public Boolean getSubscriptionRenewal() {
        return subscriptionRenewal;
    }

    public void setSubscriptionRenewal(Boolean subscriptionRenewal) {
        this.subscriptionRenewal = subscriptionRenewal;
    }

    public String getSubscriptionEnd() {
        return subscriptionEnd;
    }

    public void setSubscriptionEnd(String subscriptionEnd) {
        this.subscriptionEnd = subscriptionEnd;
    }

    public String getSubscriptionStart() {
        return subscriptionStart;
    }

    public void setSubscriptionStart(String subscriptionStart) {
        this.subscriptionStart = subscriptionStart;
    }

    public String getPaymentCardLast4() {
        return paymentCardLast4;
    }

    public void setPaymentCardLast4(String paymentCardLast4) {
        this.paymentCardLast4 = paymentCardLast4;
    }

    public Integer getPk() {
        return pk;
    }

    public void setPk(Integer pk) {
        this.pk = pk;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public Boolean getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(Boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public Appuser getAppuser() {
        return appuser;
    }

    public void setAppuser(Appuser appuser) {
        this.appuser = appuser;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

}
