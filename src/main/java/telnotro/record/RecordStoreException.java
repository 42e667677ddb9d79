package telnotro.record;

/** 表示存储时发生的异常 */
public class RecordStoreException extends Exception {
}
