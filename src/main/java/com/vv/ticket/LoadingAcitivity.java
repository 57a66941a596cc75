/*
 * Splash screen that, on a background thread, overwrites the app's database file with the copy
 * packed as a zipped raw resource, then opens MainActivity and closes itself. The copy has to
 * finish before MainActivity opens, because MainActivity reads province and city rows from that
 * same file when it is created.
 */
package com.vv.ticket;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.vv.ticket.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipInputStream;

public class LoadingAcitivity extends Activity{
    Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		// The string argument is ignored by doInBackground.
		new MyAsync().execute("");
	}
	
	// Replaces the database file with the one packed in res/raw/myticket
	private  void loadDB() {
		// Uses the same database name that BaseDBUtil opens, so the copied file is the one later
		// queries read.
		String dirDB=getDatabasePath("myticket.db").getParent();
	    File dirf=new File(dirDB);
	    if(!dirf.exists()) {
	      try {
	        dirf.mkdirs();
	      } catch(Exception e) {
	        e.printStackTrace();
	      }
	    }
	    File dbFile=new File(dirDB+"/myticket.db");
	    if(dbFile.exists()){
	    	dbFile.delete();
	    }
	    if(!dbFile.exists()) {
	      try {
	        dbFile.createNewFile();
	      } catch(IOException e) {
	        e.printStackTrace();
	      }
	      try {
	         ZipInputStream zipInputStream =  new ZipInputStream(this.getResources().openRawResource(R.raw.myticket));
	         
	         int num = -1;   
	         // Only the first zip entry is copied; if the archive has no entries, the file stays
	         // empty.
	         if ((zipInputStream.getNextEntry()) != null) {   
	  
	             FileOutputStream fos = new FileOutputStream(dbFile);   
	          //定义数据还冲区   
	             byte[] data = new byte[1024];   
	               
	             while ((num = zipInputStream.read(data)) !=-1 ) {   
	                 fos.write(data,0, num);   
	             }   
	             fos.flush(); 
	              zipInputStream.close();
	              fos.close();
	         }  
	      } catch (Exception e) {
	    	  Log.e("operation",e.getMessage());
	      }
	    }
	  }
	
	
	
	
    public class MyAsync extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			loadDB();
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
		      // Runs on the UI thread after loadDB returns; finishing here keeps Back from
		      // returning to this screen.
		      Utils.startActivity(context, MainActivity.class);
		      LoadingAcitivity.this.finish(); 
			super.onPostExecute(result);
		}
    }
}
