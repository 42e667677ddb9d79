/*
 * Checked RecordStoreException subtype for a full store; it adds no state.
 */
package telnotro.record;

public final class RecordStoreFullException extends RecordStoreException {
}
