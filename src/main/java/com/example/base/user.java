/*
 * Keeps the logged-in user's profile in a process-wide singleton and syncs it with two local
 * tables: user holds the profile, and myuser holds the login name and password that Welcome reads
 * for automatic login. init posts the credentials to the login service, fills the fields from the
 * JSON result, and rewrites both tables. delUser sends a logout request using the name and session
 * id stored in the user table, and on success deletes that user's rows. Server replies share one
 * shape: an error object with errnum, where 1 means failure, and errmsg, plus a result object.
 */
package com.example.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.Toast;

import com.example.sqlite.DatabaseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class user {
	private String UserID;
	private String UserName;
	private String UserEmail;
	private String UserPassword;
	private int sex;
	private int logins;
	private String oicq;
	private String lastLogin;
	private String UserlastIP;
	private String UserPhoto;
	private String shouhuodizhi;
	private String usetel;
	private int zhifufangshi;
	private String userzhenshiname;
	private int jifen;
	private String Userschool;
	private String sid;
	private String vip;
	/**
	 * The field is public so callers can reset it. Welcome sets it to null after a failed
	 * automatic login, and getInstance then creates a new, empty user.
	 */
	public static user customer = null;
	
	
	public static user getInstance()
	{
		if(customer == null)
		{
			customer = new user();
		}
		return customer;
	}
	
	//设置id
	public void setUserID(String id){
		this.UserID=id;
	}
	
	//退出
	public Boolean delUser(Context myContext){
		
		// Both values come from the database rather than from the fields. If there is no user row,
		// each call shows the not-logged-in toast and yields null.
		String UserName = getUserString(myContext,"UserName");
		String sid = getUserString(myContext,"sid");
		  
		HttpDownloader downloader = new HttpDownloader(); 
		String exitString = downloader.download("http://api.bookshop.example/web/api/logout.asp?UserName="+Uri.encode(UserName)+"&sid="+Uri.encode(sid));

		//网络连接错误
		if (exitString == null) {
			Toast mytostToast = Toast.makeText(myContext, "网络连接失败", Toast.LENGTH_LONG);
			mytostToast.show(); 
			return false;
		}
		
		 try {
			 JSONObject retjsonObject = new JSONObject(exitString);
			 JSONObject errJsonObject = retjsonObject.getJSONObject("error");
			 int errnum = errJsonObject.getInt("errnum");
			 String errmsg = errJsonObject.getString("errmsg");
			 //注销失败
			 if(errnum == 1){
				 Toast mytostToast = Toast.makeText(myContext, errmsg, Toast.LENGTH_LONG);
				 mytostToast.show();	
				 return false;
			 }
			 else
			 {
				 JSONObject IsJsonObject = retjsonObject.getJSONObject("result");
				 int success = IsJsonObject.getInt("success");
				 //注销成功
				 if(success==1){
					 Toast mytostToast = Toast.makeText(myContext, "注销成功 ", Toast.LENGTH_LONG);
					 mytostToast.show();
					 String whereClause = "UserName=?";
					 String[] whereArgs = new String[]{UserName};
					 
					 //删除数据库信息
					 DatabaseHelper dbHelper = new DatabaseHelper(myContext, "my_db");
					 SQLiteDatabase db = dbHelper.getReadableDatabase();					 
					 db.delete("user", whereClause, whereArgs);
					 db.delete("myuser", "name=?", whereArgs);
					 db.close();
					 return true;
				 }
				 else
				 {
					 Toast mytostToast = Toast.makeText(myContext, "未知错误 ", Toast.LENGTH_LONG);
					 mytostToast.show();
					 return false;
				 }
			 }
			 
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	//登陆接口
	public String init(Context myContext,String name,String password)
	{	
		
		DatabaseHelper dbHelper = new DatabaseHelper(myContext, "my_db");
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The profile table is cleared before the request. On any failure no profile row remains,
		// so getUserString reports that nobody is logged in.
		db.delete("user", null, null);
		
		String uriAPI = "http://api.bookshop.example/web/api/login.asp";
		HttpPost httpRequest = new HttpPost(uriAPI); 
		//设置连接超时和 Socket 超时 
		httpRequest.getParams().setParameter("http.connection.timeout",5000); 
		httpRequest.getParams().setParameter("http.socket.timeout",5000); 
		
	    String string;
	    List <NameValuePair> params = new ArrayList<NameValuePair>();
	    params.add(new BasicNameValuePair("username",name));
	    params.add(new BasicNameValuePair("userpass",password));
	    try 
	    { 
	        // The credentials are sent as a UTF-8 form body with fields username and userpass.
	        httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
	        HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
	        // Any status other than 200 skips the parsing and ends at the final "error".
	        if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
	        {
	        	String loginString = EntityUtils.toString(httpResponse.getEntity());
	        	if(loginString == null){
	    	    	return "error";
	    	    }
	        	
	        	try 
	        	{
	        		JSONObject jsonObject = new JSONObject(loginString);
	        		JSONObject errorObject = jsonObject.getJSONObject("error");
	        		int errnum = errorObject.getInt("errnum");
	        		string = errorObject.getString("errmsg");
	        		System.out.println( errnum +string);
	        		
	        		// The server's errmsg is returned as is. Since it is not null, callers treat
	        		// it as a failed login.
	        		if(errnum == 1){
	        			return string;
	        		}
	        		JSONObject myjsonObject = jsonObject.getJSONObject("result");
	        		
	        		this.UserID = myjsonObject.getString("UserID");
					this.UserName = myjsonObject.getString("UserName");
					this.UserEmail = myjsonObject.getString("UserEmail");
					this.UserPassword = myjsonObject.getString("UserPassword");
					this.sex = myjsonObject.getInt("sex");
					this.logins = myjsonObject.getInt("logins");
					this.oicq = myjsonObject.getString("oicq");
					this.lastLogin = myjsonObject.getString("lastLogin");
					// The reply key is UserlasdIp and the column is UserlastIP. Likewise, usetel
					// is stored under the Usertel column. vip is not read from the reply.
					this.UserlastIP = myjsonObject.getString("UserlasdIp");
					this.UserPhoto = myjsonObject.getString("UserPhoto");
					this.shouhuodizhi = myjsonObject.getString("shouhuodizhi");
					this.usetel = myjsonObject.getString("usetel");
					this.zhifufangshi = myjsonObject.getInt("zhifufangshi");
					this.userzhenshiname = myjsonObject.getString("userzhenshiname");
					this.jifen = myjsonObject.getInt("jifen");
					this.Userschool = myjsonObject.getString("Userschool");
					this.sid = myjsonObject.getString("sid");
		        	
		        	
					ContentValues cv = new ContentValues();
					cv.put("UserID", UserID);
					cv.put("UserName", UserName);
					cv.put("UserEmail", UserEmail);
					cv.put("UserPassword", UserPassword);	
					cv.put("sex", sex);
					cv.put("logins", logins);	
					cv.put("oicq", oicq);
					cv.put("lastLogin", lastLogin);
					cv.put("UserlastIP", UserlastIP);
					cv.put("UserPhoto", UserPhoto);
					cv.put("shouhuodizhi", shouhuodizhi);
					cv.put("Usertel", usetel);
					cv.put("zhifufangshi", zhifufangshi);
					cv.put("userzhenshiname", userzhenshiname);
					cv.put("jifen", jifen);
					cv.put("Userschool", Userschool);
					cv.put("sid", sid);
					
					// insert returns -1 on failure. This result is checked only after myuser is
					// rewritten, so the credentials are saved even when the profile insert fails.
					long x = db.insert("user", null, cv);
					
					ContentValues cv2 = new ContentValues();
					cv2.put("name", name);
					cv2.put("password", password);
					// myuser is cleared before inserting, so it holds only the latest credentials.
					db.delete("myuser", null, null);
					db.insert("myuser", null, cv2);
					
					if ( x != -1)
					{
						// Returning null signals success, and callers compare the result against
						// null.
						return null;
					}
	        	} catch (JSONException e) {
					e.printStackTrace();
				}
	        }
		 } catch (ClientProtocolException e) { 
		    	System.out.println(e.getMessage());
		        e.printStackTrace();
		 } catch (IOException e) {
		    	System.out.println(e.getMessage());
		        e.printStackTrace();
		 } catch (Exception e) {
		    System.out.println(e.getMessage());
		    e.printStackTrace(); 
		 } finally {
		    db.close();
		 }
	     
	    return "error";	
	}
	
	//获取数据库user表里面的一个数据
	public String getUserString(Context myContext,String what){
		String returnString=null;
		// A null column name returns null without opening the database.
		if(what != null){
			
			DatabaseHelper dbHelper = new DatabaseHelper(myContext, "my_db");
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor c = db.query("user", null, null, null, null, null, null);	
			
			if(!c.moveToFirst()) 
			{  
				Toast mytostToast = Toast.makeText(myContext, "您当前未登陆", Toast.LENGTH_LONG);
				mytostToast.show(); 			
			}else{
				// Only the first row is read. init leaves at most one row in this table.
				returnString = c.getString(c.getColumnIndex(what));			
			}
			c.close();
			db.close();
		}
		return returnString;
	}
	
	//设置Email
	public void setUserEmail(String UserEmailString) {
		this.UserEmail = UserEmailString;
	}

	//设置性别
	public void setsex(int sexint) {
		this.sex = sexint;
	}

	//设置登陆次数
	public void setlogins(int loginsint) {
		this.logins = loginsint;
	}

	//设置OICQ
	public void setoicq(String oicqString) {
		this.oicq = oicqString;
	}
	
	//设置最后一次登录日期
	public void setlastLogin(String lastLoginString) {
		this.lastLogin = lastLoginString;
	}

	//设置登陆IP
	public void setUserlasdIP(String UserlasdIPString) {
		this.UserlastIP = UserlasdIPString;
	}

	//设置头像地址
	public void setUserPhoto(String UserPhotoString) {
		this.UserPhoto = UserPhotoString;
	}

	//设置默认地址
	public void setshouhuodizhi(String shouhuodizhiString) {
		this.shouhuodizhi = shouhuodizhiString;
	}

	//设置默认支付方式
	public void setzhifufangshi(int zhifufangshiint) {
		this.zhifufangshi = zhifufangshiint;
	}

	//设置用户真实姓名
	public void setuserzhenshiname(String userzhenshinameString) {
		this.userzhenshiname = userzhenshinameString;
	}

	//设置用户积分
	public void setjifen(int jifenint) {
		this.jifen = jifenint;
	}

	//设置用户学校
	public void setUserschool(String UserschoolString) {
		this.Userschool = UserschoolString;
	}

	//设置用户昵称
	public void setname(String nameString) {
		this.UserName = nameString;
	}

	
	
	
	//用户ID
	public String getUserID(){
		return this.UserID;
	}
	
	//邮箱
	public String getUserEmail(){
		return this.UserEmail;
	}
	
	//性别
	public int getsex()
	{
		return this.sex;
	}

	//登陆次数	
	public int getlogins()
	{
		return this.logins;
	}

	//OICQ
	public String getoicq() {
		return this.oicq;
	}
	//最后一次登录日期
	public String getlastLogin() {
		return this.lastLogin;
	}
	//登陆IP
	public String getUserlasdIP() {
		return this.UserlastIP;
	}
	//头像地址
	public String getUserPhoto(){
		return this.UserPhoto;
	}
	//默认地址
	public String getshouhuodizhi(){
		return this.shouhuodizhi;
	}
	//默认支付方式
	public int getzhifufangshi(){
		return this.zhifufangshi;
	}
	//用户真实姓名
	public String getuserzhenshiname(){
		return this.userzhenshiname;
	}
	//用户积分
	public int getjifen(){
		return this.jifen;
	}
	//用户学校
	public String getUserschool(){
		return this.Userschool;
	}
	//用户昵称
	public String getname(){
		return this.UserName;
	}
	//会话id
	public String getsid(){
		return this.sid;
	}
	//用户电话
	public String getusertel(){
		return this.usetel;
	}
}
