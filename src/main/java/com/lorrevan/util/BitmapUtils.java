/*
 * Downloads an image over HTTP into a downscaled Bitmap, and writes a Bitmap to disk as PNG.
 * fetchBitmap buffers the whole response before decoding it and shuts down its client's
 * connections before returning. saveBitmap encodes the image into memory, writes the bytes, and
 * then recycles the bitmap, so the caller can no longer draw it.
 */
package com.lorrevan.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class BitmapUtils {

	public static final String TAG = "BitmapUtils";
	
	public static Bitmap fetchBitmap(String url, int timeoutMs) throws ClientProtocolException, IOException {
		
		Log.d(TAG, "[fetchBitmap(" + url + ")]");
		
		HttpParams httpParameters = new BasicHttpParams();
	
		// The same limit bounds both establishing the connection and each wait for data on the
		// socket.
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutMs);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutMs);
		
		Bitmap bitmap = null;
		HttpGet httpRequest = null;
		
		httpRequest = new HttpGet(url);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpResponse response = httpclient.execute(httpRequest);
		
		if (response != null) {
			HttpEntity entity = response.getEntity();
						
			// Buffering reads the entire body into memory before decoding starts.
			BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
			InputStream instream = bufHttpEntity.getContent();
			
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inDither = false;
			// Decodes every eighth pixel in each direction, so an 800x640 image comes back as
			// 100x80, one sixty-fourth of the pixels.
			opts.inSampleSize = 8;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			opts.inTempStorage = new byte[32 * 1024] ; 
			
			// Null if the data can't be decoded; bitmap also stays null when there is no response
			// at all.
			bitmap = BitmapFactory.decodeStream(instream, null, opts);
			instream.close();
		}
		httpclient.getConnectionManager().shutdown();
		
		return bitmap;
	}
	
	public static void saveBitmap(Bitmap bitmap, String filePath) throws IOException {
		
		FileOutputStream fosImage = new FileOutputStream(filePath);
	    ByteArrayOutputStream streamImage = new ByteArrayOutputStream();
	
	    // PNG is lossless, so the quality value 85 has no effect here.
	    bitmap.compress(Bitmap.CompressFormat.PNG, 85, streamImage);
	    bitmap.recycle();
	    byte[] byteImage = streamImage.toByteArray();
	
	    try {
	    	fosImage.write(byteImage);
	    } finally {
	    	fosImage.close();
	    }
	
	    bitmap.recycle();
	    System.gc();			
	
	    Log.d(TAG, "[saveBitmap()], bitmap saved in: " + filePath);
	}	
}
