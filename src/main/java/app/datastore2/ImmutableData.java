/*
 * A store state holding a value together with a hash given at construction, so checkImmutable can
 * later tell whether the value changed.
 */
package app.datastore2;

final class ImmutableData extends DataState {
    private final Object value;
    private final int hash;

    public ImmutableData(Object value, int hash) {
        super(null);
        this.value = value;
        this.hash = hash;
    }

    public final void checkImmutable() {
        Object obj = this.value;
        // A null value counts as hash 0. Any difference from the stored hash throws
        // IllegalStateException: for example, stored 5 but now 7.
        if ((obj != null ? obj.hashCode() : 0) != this.hash) {
            throw new IllegalStateException("Data in DataStore was mutated but DataStore is only compatible with Immutable types.".toString());
        }
    }

    public final Object getValue() {
        return this.value;
    }
}
