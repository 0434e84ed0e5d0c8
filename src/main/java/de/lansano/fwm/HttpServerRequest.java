/*
 * Sends an HTTP POST with no body to a URL through Apache HttpClient and returns the response body
 * as one string. Lines are appended without separators, so line breaks are dropped. Each call
 * builds its own client and shuts its connection manager down afterwards.
 */
package de.lansano.fwm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpServerRequest {
	
	private final String TAG = this.getClass().getSimpleName();
	private final boolean debug = false;

	public HttpServerRequest()
	{
		
		
	}
	
	/**
	 * Failures while executing or reading propagate as IOException. The body is decoded with the
	 * platform default charset, and an empty body yields an empty string.
	 */
	public String doRequest(String url) throws IOException 
	{
		String ausgabe = "";
		InputStream is = null;
		
		HttpClient httpclient = new DefaultHttpClient();
		try {
        HttpPost httppost = new HttpPost(url);
        HttpResponse response = httpclient.execute(httppost);
        is = response.getEntity().getContent();
        
       
        BufferedReader rd =  new BufferedReader(new InputStreamReader(is));
		String line = "";
		StringBuilder total = new StringBuilder();
		
		
		while ((line = rd.readLine()) != null) {
		   total.append(line);
		}
		
		ausgabe =  total.toString();
		} finally {
			// schließt die Verbindung samt Antwortstrom, auch wenn Anfrage oder Lesen scheitern
			httpclient.getConnectionManager().shutdown();
		}

	
		return ausgabe;
	}
}
