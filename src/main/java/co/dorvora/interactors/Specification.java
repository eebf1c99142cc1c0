/*
 * Method-less marker type that Repository takes to select items for querying or removal.
 */
package co.dorvora.interactors;

public interface Specification {

}
