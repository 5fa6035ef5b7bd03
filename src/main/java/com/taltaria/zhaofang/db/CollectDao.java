/*
 * Stores favourited buildings in the local SQLite table collecLoupan via DBOpenHelper, mapping
 * each row to a Loupan whose id, cover, name, addr and price are strings. Each method opens its
 * own database handle and closes it before returning. Insert and delete report success as a
 * boolean. Both findAll variants return a list, or null when the database is not open.
 */
package com.taltaria.zhaofang.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.taltaria.zhaofang.bean.Loupan;

import java.util.ArrayList;

/**
 * 收藏楼盘对象的CRUD
 */
public class CollectDao {
    private DBOpenHelper dbHelper;
    public CollectDao(Context context){
        dbHelper=new DBOpenHelper(context);
    }

    //增加数据
    public  boolean insertLoupan(Loupan loupan){
        try {
            SQLiteDatabase db=dbHelper.getWritableDatabase();
            if(db.isOpen()){
                // The table has no unique constraint on id, so inserting the same building twice
                // stores two rows, and findAll(id) then returns both.
                db.execSQL("insert into collecLoupan(id,cover,name,addr,price)values(?,?,?,?,?)",
                        new Object[]{loupan.id,loupan.cover,loupan.name,loupan.addr,loupan.price});
                db.close();
                return true;
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }
    /**
     * 获取所有数据
     * @return 所有收藏楼盘列表ArrayList<Loupan>
     */
    public ArrayList<Loupan> findAll(){
        SQLiteDatabase db;
        try {
            db=dbHelper.getReadableDatabase();
            if(db.isOpen()){
                ArrayList<Loupan> list=new ArrayList<Loupan>();
                String sql="select id,cover,name,addr,price from collecLoupan";
                // The column indexes 0 to 4 read in the loop follow the order of the select list,
                // so reordering the query means reordering the getString calls.
                Cursor cursor=db.rawQuery(sql, null);
                while(cursor.moveToNext()){
                    Loupan loupan=new Loupan();
                    loupan.id=cursor.getString(0);
                    loupan.cover=cursor.getString(1);
                    loupan.name=cursor.getString(2);
                    loupan.addr=cursor.getString(3);
                    loupan.price=cursor.getString(4);
                    list.add(loupan);
                }
                cursor.close();
                db.close();
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when an exception occurs or the database is not open; an empty table yields an
        // empty list instead, so callers must tell null apart from empty.
        return null;
    }
    /**
     * 按id获取数据
     * @return 该id的收藏楼盘列表ArrayList<Loupan>
     */
    public ArrayList<Loupan> findAll(String id){
        // Unlike findAll(), this lookup has no try block, so a database exception reaches the
        // caller.
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        if(db.isOpen()){
            ArrayList<Loupan> list=new ArrayList<Loupan>();
            String sql="select id,cover,name,addr,price from collecLoupan where id=?";
            Cursor cursor=db.rawQuery(sql, new String[]{id});
            while(cursor.moveToNext()){
                Loupan loupan=new Loupan();
                loupan.id=cursor.getString(0);
                loupan.cover=cursor.getString(1);
                loupan.name=cursor.getString(2);
                loupan.addr=cursor.getString(3);
                loupan.price=cursor.getString(4);
                list.add(loupan);
            }
            cursor.close();
            db.close();
            return list;
        }
        return null;
    }

    //删除数据
    public  boolean delData(String id){
        SQLiteDatabase db;
        try {
            db=dbHelper.getWritableDatabase();
            if(db.isOpen()){
                // Removes every row with this id, and still returns true when no row matched.
                db.execSQL("delete from collecLoupan where id=?",new Object[]{id});
                db.close();
                return true;
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }
}
