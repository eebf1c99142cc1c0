/*
 * Empty class with no fields or methods, so it carries no data.
 */
package co.dorvora.domain.entities;

public class Operator {
}
