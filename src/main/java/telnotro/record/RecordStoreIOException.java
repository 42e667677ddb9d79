/*
 * Checked RecordStoreException subtype with no extra state or behavior.
 */
package telnotro.record;

public final class RecordStoreIOException extends RecordStoreException {
}
