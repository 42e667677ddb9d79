package telnotro.record;

/**
* 指定的记录不存在或者无记录
*/
public final class RecordNotFoundException extends RecordStoreException {
}
