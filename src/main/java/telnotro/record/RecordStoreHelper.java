/*
 * Gives RecordStore its SQLiteOpenHelper for the shared database file. onCreate and onUpgrade do
 * nothing, so tables exist only once RecordStore.createTable makes them.
 */
package telnotro.record;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class RecordStoreHelper extends SQLiteOpenHelper {
	final RecordStore owner;
	
	public RecordStoreHelper(RecordStore store , Context context, String name, int version) {
		super(context, name, null, version);
		this.owner = store;
	}
	@Override
	public final void onCreate(SQLiteDatabase database) {
	}

	@Override
	public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		
	}
}
