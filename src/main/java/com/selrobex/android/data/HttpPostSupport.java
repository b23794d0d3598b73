/*
 * Sends HTTP requests through HttpURLConnection in two ways: it downloads a URL's body into a
 * file, and it posts a multipart form made of one file part followed by name/value fields. The
 * Context-based post builds the URL from string resources, appends query parameters read from
 * Credentials plus a date, then hands off to the URL-based post. That method writes the body, then
 * reads the response text, the headers and the set-cookie entries into an HttpData. Errors while
 * posting are caught, so callers get an empty or partly filled HttpData instead of an exception,
 * whereas downloadFile lets IOException propagate.
 */
package com.selrobex.android.data;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.selrobex.android.domain.Credentials;
import com.selrobex.android.util.Utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpPostSupport {

        /**
         * Chunk size of 4 KiB, shared by the download copy loop and the upload file-part loop.
         */
        private static final int MAX_BUFFER_SIZE = 1024 * 4;

        /**
         * Streams the response body to dest chunk by chunk; any IOException from reading or
         * writing reaches the caller after the finally block has released the file, the stream and
         * the connection.
         */
        public static void downloadFile(String url, File dest) throws IOException {
        	InputStream in;
        	HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
            in = urlConnection.getInputStream();
            
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(dest);
                byte[] buff = new byte[MAX_BUFFER_SIZE];
                int len;
                // read returns -1 at end of stream, and the loop also stops on a count of 0.
                while ((len = in.read(buff)) > 0) {
                    out.write(buff, 0, len);
                }
                out.flush();
            } finally {
                // out is still null when the FileOutputStream constructor threw, so in that case
                // only the input and the connection are closed.
                if (out != null) out.close();
                in.close();
                urlConnection.disconnect();
            }
        }
             
                
        public static HttpData post(Context ctx, int serviceID, String[][] nameValues, boolean useSecure, int selectedDate, InputStream fileInputStream) {
        	Credentials c = Credentials.getInstance(ctx);
            // When useSecure is false the prefix is empty, and the URL is just the service's
            // string resource.
            String baseUrl = (useSecure ? ctx.getString(2131559311) : "");
            String thisUrl = ctx.getString(serviceID);
            baseUrl += thisUrl;
            // Zero or a negative value means the current date from Utils.getCurrentDateInt.
            if (selectedDate <= 0)
            	selectedDate = Utils.getCurrentDateInt();
            // build URL link with credentials
            StringBuilder sb = new StringBuilder(baseUrl);
            sb.append("?c_id=").append(c.getServerId());
            sb.append("&c_fl=").append(c.getFunctionalLevel());
            sb.append("&c_s=").append(c.getSecretKey());
            // Only the device key is passed through Uri.encode; the other values are appended as
            // returned.
            sb.append("&c_d=").append(Uri.encode(c.getDeviceKey()));
            sb.append("&dt=").append(String.valueOf(selectedDate));
            String url = sb.toString();
            return HttpPostSupport.post(url, nameValues, fileInputStream);
        }
        
    	/**
    	  * Sends the file content and the given form fields as a multipart POST request.
    	  *
    	  * @param  requestUrl request url
    	  * @param  nameValues form fields written after the file part
    	  * @param  fileInputStream content of the file part
    	  * @return http response data
    	  */
    	 public static HttpData post(String requestUrl, String[][] nameValues, InputStream fileInputStream)
    	 {
    	   HttpData response = new HttpData();
    	   HttpURLConnection urlConnection = null;
    	   DataOutputStream outputStream = null;
    	   BufferedReader br = null;
    	   URL url;
    	   // Every upload uses the field name "file" and the filename "img"; parts are separated
    	   // by "--" + boundary + CRLF.
    	   String attachmentName = "file";
    	   String attachmentFileName = "img";
    	   String crlf = "\r\n";
    	   String twoHyphens = "--";
    	   String boundary =  "*****************************************";
    	   try {
    	       url = new URL(requestUrl);
    	       urlConnection = (HttpURLConnection) url.openConnection();
    	       urlConnection.setDoInput(true);
    	       urlConnection.setDoOutput(true);
    	       urlConnection.setUseCaches(false);
    	       urlConnection.setRequestMethod("POST");

    	       urlConnection.setRequestProperty("Connection", "Keep-Alive");
    	       // The boundary in this header must match the delimiters written into the body
    	       // below.
    	       urlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary="+ boundary);
	           int		bytesRead, bufferSize;

	           byte[]	buffer;

	           // getOutputStream opens the connection, so all request properties have to be set
	           // before this call.
	           outputStream = new DataOutputStream( urlConnection.getOutputStream() );
	           
	           outputStream.writeBytes(twoHyphens + boundary + crlf);
	           outputStream.writeBytes("Content-Disposition: form-data;" +
	                                                "name=\"" + attachmentName + "\";filename=\"" +
	                                                attachmentFileName + "\"" + crlf);
	           // The blank line ends the part headers, and the file bytes follow directly.
	           outputStream.writeBytes(crlf);

	           // Chunks are up to 4096 bytes; reading goes on to the end of the stream, whatever
	           // available() reports.
	           bufferSize 		= MAX_BUFFER_SIZE;
	           buffer 			= new byte[bufferSize];

	           // read file and write it into form...
	           bytesRead = fileInputStream.read(buffer, 0, bufferSize);  
	           while (bytesRead > 0)
	           {
	              outputStream.write(buffer, 0, bytesRead);
	              bytesRead = fileInputStream.read(buffer, 0, bufferSize);
	            }

	           // send multipart form data necessary after file data...
	           outputStream.writeBytes(crlf);
    	
    	       // Each row must hold at least a name and a value; the name is written as given and
    	       // the value as UTF-8, e.g. {"retain","true"} becomes "--boundary", then
    	       // "Content-Disposition: form-data;name=\"retain\"", a blank line and "true", each
    	       // ending in CRLF.
    	       if(nameValues != null) {
    	    	   for (int i = 0; i < nameValues.length; ++i) {
    	    	       outputStream.writeBytes(twoHyphens + boundary + crlf);
    		    	   String name = nameValues[i][0];
    		    	   String value = nameValues[i][1];
    		    	   outputStream.writeBytes("Content-Disposition: form-data;name=\""+name+"\""+crlf);
    		    	   outputStream.writeBytes(crlf);
    		    	   outputStream.write(value.getBytes("UTF-8"));
    		    	   outputStream.writeBytes(crlf);
    	    	   }
    	       }
	           
	           // The closing delimiter has "--" on both sides of the boundary, which ends the
	           // multipart body.
	           outputStream.writeBytes(twoHyphens + boundary + twoHyphens + crlf);
	           outputStream.flush();
	           // getInputStream sends the request and waits; an error status makes it throw, and
	           // the IOException catch then leaves content empty.
	           br = 
	                   new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
	           String line = null;
	           // Every line gets "\r\n" appended, so the original line endings are normalized and
	           // non-empty content always ends with CRLF.
	           while ((line = br.readLine()) != null)// read response line by line
	        	   response.content += line + "\r\n";

	               // HttpURLConnection reports the status line under a null key; it is stored
	               // under null, and equalsIgnoreCase(null) is false, so it never lands in
	               // cookies.
	               Map<String, List<String>> hdrs=urlConnection.getHeaderFields();
	               Set<String> hdrKeys = hdrs.keySet();
	               for (String k : hdrKeys){
	               	 Log.w("HEADER_KEY", ""+k);//key
	                   // Values are the List's toString form, e.g. "[text/html]", not the raw
	                   // header text.
	                   response.headers.put(k, hdrs.get(k).toString());//value

	                 // A "set-cookie" key in any letter case is copied into cookies.
	                 if ("set-cookie".equalsIgnoreCase(k)) {//get cookies
	                    // The key keeps the server's letter case, and all of one key's cookies end
	                    // up in a single list string.
	                    response.cookies.put(k, hdrs.get(k).toString());
	                   }
	               }
	        	   outputStream.close();
	        	   br.close();
	           
    	   }catch (MalformedURLException ex) {
    	   }catch (IOException ioe) {
    	   }catch(Exception e){
    		   Log.e("HREQ", "Exception: "+e.toString());
    	   } finally {
    		   try { if (outputStream != null) outputStream.close(); } catch (IOException ignored) { }
    		   try { if (br != null) br.close(); } catch (IOException ignored) { }
    		   if (urlConnection != null) urlConnection.disconnect();
    	   }
    	   // Never null; on failure, content and maps hold whatever was read before the error.
    	   return response;
    	 }

    	 /**
    	  * Mutable result holder with raw maps whose keys are header names and whose values are
    	  * list strings.
    	  */
    	 public static class HttpData
    	 {
    	   public String content;
    	   public Map headers;
    	   public Map cookies;

    	   public HttpData(){
    	   	content = "";
    	   	headers = new HashMap();
    	   	cookies = new HashMap();
    	   }
    	 }
}
