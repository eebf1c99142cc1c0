/*
 * Declares no members of its own and only narrows Specification to a separate subtype.
 */
package co.dorvora.data.local;

import co.dorvora.interactors.Specification;

public interface RealmSpecification extends Specification {
}
