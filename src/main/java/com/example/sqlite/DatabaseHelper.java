/*
 * Defines the schema of the app's SQLite database and hands out connections through
 * SQLiteOpenHelper. onCreate builds all twelve tables the first time a database file with the
 * given name is opened; the callers here open it as my_db at version 1.
 */
package com.example.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper{
	/**
	 * Version used by the two-argument constructor; raising it makes SQLiteOpenHelper call
	 * onUpgrade on an existing database instead of onCreate.
	 */
	private static final int VERSION = 1;
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	/**
	 * Chains to the full constructor with VERSION and a null cursor factory, which keeps the
	 * default cursors.
	 */
	public DatabaseHelper(Context context,String name)
	{
		this(context, name, VERSION);
	}
	public DatabaseHelper(Context context,String name,int version)
	{
		this(context, name, null, version);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		String user_String = new String("UserID int,UserName TEXT, UserEmail varchar(30),UserPassword varchar(30),sex int,"+
		"logins int,oicq varchar(15),lastLogin TEXT,UserlastIP TEXT,UserPhoto varchar(30),shouhuodizhi TEXT,usertel varchar(20),zhifufangshi int,userzhenshiname TEXT,jifen int,Userschool TEXT,sid varchar(30)");
		// nclassid and anclassid are primary keys in ssort and bsort, so each category id can be
		// stored only once.
		String ssort_String = new String("nclassid int primary key,nclass TEXT,nclassidorder int,anclassid int");
		String bsort_String = new String("anclassid int primary key,anclass TEXT,anclassidorder int");
		String product_String = new String("bookid int,bookname TEXT,zhuang varchar(30),shichangjia REAL,huiyuanjia REAL");
		db.execSQL("create table "+"product"+"("+product_String+")");
		db.execSQL("create table "+"user"+"("+user_String+")");
		db.execSQL("create table "+"ssort"+"("+ssort_String+")");
		db.execSQL("create table "+"bsort"+"("+bsort_String+")");
		// mcart keys rows by bookid, so each book appears in the cart once.
		String mcart_String = new String("bookid char[15] primary key,bookname TEXT,booknum int,price REAL,zhuang varchar(30)");
		db.execSQL("create table "+"mcart"+"("+mcart_String+")");
		String address_String = new String("addressId char[20],name TEXT,sex TEXT,school TEXT,hotel TEXT,num char[10],tel char[15],isdefault int");
		String message_String = new String("name TEXT,time char[20],content TEXT,reply TEXT");
		db.execSQL("create table "+"message"+"("+message_String+")");
		db.execSQL("create table "+"address"+"("+address_String+")");
		String orderid_String = new String("orderid varchar(20),datetime varchar(30)");
		db.execSQL("create table "+"orderid"+"("+orderid_String+")");
		String orderlist_String = new String("orderid char[20],orderprice REAL,fee REAL,total REAL,username TEXT,tel char[15]," +
				"email char[20],message TEXT,datetime char[30],status TEXT,prolist TEXT");
		db.execSQL("create table "+"orderlist"+"("+orderlist_String+")");
		String myuser_String = new String("name TEXT,password char[20]");
		db.execSQL("create table "+"myuser"+"("+myuser_String+")");
		String history_String = new String("what TEXT,type TEXT");
		db.execSQL("create table "+"history"+"("+history_String+")");
		String ver_String = new String("versionid char[15],time char[20],url char[50],info TEXT");
		db.execSQL("create table "+"ver"+"("+ver_String+")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("update a Database");
	}

}
