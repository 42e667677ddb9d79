/*
 * Stores byte-array records as rows of one SQLite table per store, keyed by an integer ToyID, in a
 * shared database file. openStore makes a store and ensures its table exists. addRecord,
 * setRecord, getRecord and getRecordCount then each open a fresh helper and writable database, run
 * their SQL and close it again. The static database field holds whichever handle was opened last,
 * and closeDatabase closes that handle.
 */
package telnotro.record;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import telnotro.crossfire.CrossfireActivity;

import java.util.ArrayList;
import java.util.HashMap;

public final class RecordStore {
	
	public static String dbName = "crossfire.db";		// 数据库名字 
	public static int dbVersion = 1;			// 数据库版本号 
	static SQLiteDatabase database; 			// 数据库对象 
	RecordStoreHelper helper; 
	/**
	 * Read once when the class initializes, so CrossfireActivity.instance must already be set
	 * before RecordStore is first used.
	 */
	public static Context appContext=CrossfireActivity.instance; //activity上下文
	public String tableName ; // 表名 可以指定

	private String label;
	private int storeIndex, cursorIndex = 0;
	private ArrayList records = new ArrayList(), dirtyRecords = new ArrayList();
	private static final String FILE_SEPARATOR = System.getProperty("file.separator");
	private static HashMap stores=new HashMap();
	/**
	 * Set by createTable to the store most recently opened.
	 */
	static RecordStore current = null;

	public RecordStore(){}

	private RecordStore(String tabName) {
		this.tableName =tabName; 
		System.out.println("RecordStore  , tabName =" +tableName +" , ctx = " +appContext +" , DbName = " +dbName +" ,version ="+ dbVersion); 
		helper = new RecordStoreHelper(this, appContext, dbName, dbVersion); 
		System.out.println("RecordStore  , tabName =" +tableName +" , ctx = " +appContext +" , DbName = " +dbName +" ,version ="+ dbVersion); 
		System.out.println("RecordStore2  ,mDBHelper = " +helper +" , dbDatabase = " +database); 

	}

	public final int addRecord(byte[] data ) {
		Log.v("addRecord", String.valueOf(storeIndex) + " " + label);
		// New ids come from the current row count, so a table holding ToyIDs 0, 1 and 2 gives id
		// 3; replaceRow then deletes any row already holding that id.
		int recordId = countRows();
		replaceRow(recordId,data); 
		return recordId;
	}
	public final void setRecord(int recordId, byte[] data)  {
		// Overwrites by deleting the row with this id and inserting a new one, so it also works
		// for an id never added.
		replaceRow(recordId,data);
	}

	public final byte[] getRecord(int recordId) {
		return readRow(recordId); 
	}

	public final int getRecordCount()  {
		return countRows();   
	}

	public static RecordStore openStore(String tabName) {
		Log.v("openRecordStore", tabName);
		return createTable(tabName);
	}
	
	public static void closeDatabase()
	{
		database.close(); 
	}

	private void replaceRow(long rowId,byte[] data) { // 修改值 
		System.out.println("dbInsert = " + data); 
		// Deleting first keeps at most one row per ToyID; the insert leaves the ID column to
		// SQLite and stores null in ToyMemo.
		String sql = "delete from " + this.tableName + " where ToyID = "+rowId+" ;"; 
		String insertSql ="insert into " + this.tableName+" (" + "ToyID, ToyFirst,ToyMemo) values (?,?,?);"; 
		Object[] bindArgs={rowId,data,null};
		try { 
			helper = new RecordStoreHelper(this, appContext, dbName, dbVersion); 
			database = helper.getWritableDatabase();
			database.execSQL(sql); 
			database.execSQL(insertSql,bindArgs); 
			database.close();
		} catch (SQLException e) { 
			e.printStackTrace(); 
		}// catch
	}

	private byte[] readRow(long rowId) { // 读取数据库
		byte[] data = null;
		String[] columns = new String[] { "ToyID", "ToyFirst", "ToyMemo" };
		String selection = "ToyID=" + (new Integer((int) rowId)).toString();
		String[] selectionArgs = null;  
		String groupBy = null; 
		String having = null; 
		String orderBy = null; 
		Cursor cursor = null; 
		try { 
			helper = new RecordStoreHelper(this, appContext, dbName, dbVersion); 
			database = helper.getWritableDatabase(); 
			cursor = database.query(this.tableName, columns, selection, selectionArgs, 
					groupBy, having, orderBy); 
			// Column 1 is ToyFirst, the stored bytes; with no matching row, data stays null.
			if (cursor.moveToFirst())
				data = cursor.getBlob(1);
		} catch (SQLException e) { 
			e.printStackTrace(); 
		} // catch  
		if (cursor != null) 
			cursor.close();  
		database.close();  
		System.out.println("dbGetData = " + data); 
		return data; 
	}

	private static RecordStore createTable(String tabName){ // 创建表
		RecordStore recordstore = new RecordStore(tabName);
		current = recordstore;
		// The table is only created when sqlite_master does not list it; any error from the
		// preceding drop is ignored.
		if(!recordstore.tableExists(recordstore.tableName)){
			RecordStore store = current;
			String sql="drop table " +store.tableName; // 删除表
			try{
				store.helper=new RecordStoreHelper(store,appContext, dbName, dbVersion);
				database = store.helper.getWritableDatabase();
				database.execSQL(sql);
			}catch(SQLException e){
			}
			// ID is the SQLite row key, ToyID is the record id used by the other methods, and
			// ToyFirst holds the record bytes.
			sql = "CREATE TABLE IF NOT EXISTS " + store.tableName + " (ID INTEGER PRIMARY KEY" + ", ToyID INTEGER" + ",ToyFirst BLOB" + ",ToyMemo TEXT" +");"; 
			try{ 
				database.execSQL(sql); 
				database.close(); 
			}catch(SQLException e){ 
				e.printStackTrace();
			} 
			Log.v("creatTable", "" + store.tableName);
		}// if
		Log.v("getRecordStore", "" + current);
		return current;
	}
	
	  private int countRows() { // 获得数据库条数行数
		    Cursor cursor = null; 
		    String[] columns = new String[]{ "ToyID", "ToyFirst", "ToyMemo" }; 
		    
		    try { 
		      helper = new RecordStoreHelper(this, appContext, dbName, dbVersion); 
		      database = helper.getWritableDatabase();
		      String sql ="select * from "+this.tableName;
		      cursor =database.rawQuery(sql,null);
		      cursor.moveToFirst();
		    } catch (SQLException e) { 
		      e.printStackTrace(); 
		    } 
		    
		    // getCount counts all rows the select returned, giving 0 for an empty table.
		    int count = cursor.getCount(); 
		    if (cursor != null) 
		    	cursor.close();  
		    database.close();
		    return count; 
		  } 
	  
	  private boolean tableExists(String sTableName) {// 判断表名是否存在
		    
		    boolean bTableExists = false; 
		    if ((sTableName == null)) return bTableExists; 
		    try { 
		      helper = new RecordStoreHelper(this, appContext, dbName, dbVersion); 
		      database = helper.getWritableDatabase(); 
		      // The table name is bound as a parameter after trimming; a null name, or any
		      // exception, yields false.
		      String sql = "select count(*) as c from sqlite_master where type ='table'" +" and name = ? ";
		    
		      Cursor cur = database.rawQuery(sql, new String[] { sTableName.trim() }); 
		     while (cur.moveToNext()) 
		       if (cur.getInt(0) > 0) {
		    	   bTableExists = true; break; 
		       } 
		    cur.close(); 
		    database.close(); 
		    
		    } catch (Exception e) {} 
		    
		    return bTableExists; 
		    } 

}
