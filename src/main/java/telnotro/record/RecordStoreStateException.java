package telnotro.record;

/**
* 表示当前存储状态的异常
*/

public final class RecordStoreStateException extends RecordStoreException {
}
