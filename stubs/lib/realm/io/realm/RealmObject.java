/*
 * Stand-in for Realm's RealmObject, the base class of the stored models. The in-memory store
 * needs nothing from it, so it has no members.
 */
package io.realm;

public abstract class RealmObject {
}
