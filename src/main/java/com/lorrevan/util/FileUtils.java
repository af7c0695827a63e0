/*
 * Downloads a URL's bytes into memory and writes byte arrays to local paths, creating missing
 * directories. downloadFile chains the two, and fetchFile reads the whole body before saveFile
 * opens the target, so a failed download never creates the file.
 */
package com.lorrevan.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

public class FileUtils {

	private static final String TAG = FileUtils.class.getName();
	
	/**
	 * maxFileSize is only the capacity the buffer starts with; the loop keeps appending however
	 * many bytes arrive.
	 */
	public static ByteArrayBuffer fetchFile(String stringUrl, int maxFileSize, int connectionTimeoutMillis, int readTimeoutMillis) throws IOException {
            URL url = new URL(stringUrl);
            URLConnection ucon = url.openConnection();
            
            ucon.setConnectTimeout(connectionTimeoutMillis);
            ucon.setReadTimeout(readTimeoutMillis);
            
            /*
             * Define InputStreams to read from the URLConnection.
             */
            InputStream is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);

            /*
             * Read bytes to the Buffer until there is nothing more to read(-1).
             */
            ByteArrayBuffer baf = new ByteArrayBuffer(maxFileSize);
            int current = 0;
            try {
                // Reads one byte per call from the buffered stream until the end of the stream
                // returns -1.
                while ((current = bis.read()) != -1) {
                    baf.append((byte) current);
                }
            } finally {
                // close streams
                is.close();
                bis.close();
            }
            
    		return baf;
	}


	public static void saveFile(byte[] byteArray, String localPath) throws IOException {
    	
    	File outputFile = new File(localPath);
    	// Creates any missing parent directories first, then an empty file if none exists; the
    	// stream below overwrites an existing file.
    	outputFile.getParentFile().mkdirs();
    	outputFile.createNewFile();
    	
		FileOutputStream fos = new FileOutputStream(outputFile);
		try {
			fos.write(byteArray);
		} finally {
			fos.close();
		}
	}
	
	/**
	 * Also true for directories, not just files.
	 */
	public static boolean fileExists(String filePath) {
		File file = new File(filePath);
		return file.exists();
	}
	
	public static void downloadFile(String remotePath, String localPath, int maxFileSizeInBytes, int connectionTimeoutInMs, int connectionReadTimeoutInMs) throws IOException {
		
		ByteArrayBuffer fileContent = FileUtils.fetchFile(
				remotePath,
				maxFileSizeInBytes, 
				connectionTimeoutInMs,
				connectionReadTimeoutInMs
			);
		
		saveFile(fileContent.toByteArray(), localPath);
		
	}
	
}
