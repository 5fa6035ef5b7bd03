/*
 * Creates the find_house.db database at version 1 with one table, collecLoupan, whose
 * autoincrement _id is separate from the building id that CollectDao queries and deletes by.
 */
package com.taltaria.zhaofang.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 收藏楼盘数据库
 */
public class DBOpenHelper extends SQLiteOpenHelper{
	public DBOpenHelper(Context context) {
		super(context, "find_house.db", null, 1);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql="create table collecLoupan (_id integer primary key autoincrement ,id varchar(10), cover varchar(50),name varchar(20), addr varchar(20),price varchar(10))";

		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
