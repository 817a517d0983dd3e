package com.talrevik.LFapp.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads and writes text files in the app's private storage.
 */
public class FileHelper {
	private Context context;

    /**
     * This constructor leaves context null, so save and read can only be used on instances built
     * with a Context.
     */
    public FileHelper() {
    }
	
	public FileHelper(Context context){
		this.context = context;
	}
	 public void save(String filename, String content) throws Exception {
		// MODE_PRIVATE replaces any existing content of the file rather than appending to it.
		FileOutputStream outStream = context.openFileOutput(filename,Context.MODE_PRIVATE);
         outStream.write(content.getBytes());
         outStream.close();
     }

     
	 public String read(String filename) throws IOException {
    	 FileInputStream inStream = context.openFileInput(filename); 
    	 byte[] buffer = new byte[1024];
    	 int hasRead = 0; 
		 ByteArrayOutputStream sb = new ByteArrayOutputStream(); 
		 // Reads in 1024-byte chunks until the end of the stream, then decodes the whole with the
		 // platform default charset, the same one that save uses.
		 while((hasRead = inStream.read(buffer)) > 0){
			 sb.write(buffer,0,hasRead);
			 }
			 inStream.close();
			 return sb.toString();
	  }
}
