/*
 * Realm-persisted chat message that links to its alert and its user by their numeric ids instead
 * of by object references.
 */
package co.dorvora.domain.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Message extends RealmObject {

    /**
     * Primary key: Realm rejects a second object with the same pk on a plain insert, while its
     * insert-or-update calls replace the stored one.
     */
    @PrimaryKey
    private int pk; // ID Message
    private long alert; // ID Alert
    private int user; // ID User
    private String text; // Message

    /**
     * Realm builds managed objects through a public no-argument constructor, so this one must
     * stay.
     */
    public Message() {

    }

    public int getPk() {
        return pk;
    }

    public void setPk(int pk) {
        this.pk = pk;
    }

    public long getAlert() {
        return alert;
    }

    public void setAlert(long alert) {
        this.alert = alert;
    }

    public int getUser() {
        return user;
    }

    public void setUser(int user) {
        this.user = user;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
