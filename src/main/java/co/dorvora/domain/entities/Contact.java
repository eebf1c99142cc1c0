/*
 * Mutable contact record held in public fields; id starts at -1 instead of the int default of 0.
 */
package co.dorvora.domain.entities;

public class Contact {
    public int id = -1;
    public String first_name;
    public String last_name;
    public String phone_number;
    public int relation_pk;
    public String relationName;
    public boolean send_notifications;
    public String countryCode;
    public String lada;

    public Contact() {

    }

}
