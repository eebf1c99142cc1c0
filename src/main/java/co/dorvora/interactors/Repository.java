/*
 * Collection-style contract for adding, removing, updating and querying items by Specification.
 */
package co.dorvora.interactors;

import java.util.List;

public interface Repository<T> {

    void add(T item);

    void add(Iterable<T> items);

    void remove(T item);

    void remove(Specification specification);

    void update(T item);

    List<T> query(Specification specification);

}
