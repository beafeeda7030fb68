/*
 * Performs blocking HTTP GET and form POST requests with Apache HttpClient, and returns the
 * response body as a string after the subclass hook parseJson has transformed it. Each invoke
 * method builds a client through iniClient, executes the request, reads the body through
 * handleHttpResponse, and shuts the client down in its finally block, so no connection survives
 * between calls. The methods are synchronized because they share the single mHttpClient field.
 * Network, protocol and encoding errors are logged and give a null result rather than an
 * exception.
 */
package com.drasalin.http;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public abstract class Http {  
    private static final String TAG="http";
    /**
     * Recreated for each request: iniClient builds it only when it is null, and close sets it back
     * to null.
     */
    private DefaultHttpClient mHttpClient;  
    private static final String UTF_8 = "UTF-8";  
    /**
     * Milliseconds, applied to both the connect timeout and the socket read timeout.
     */
    private static final int TIME_OUT=5 * 1000;
  
    //post请求
    public synchronized  String invokePost(String urlstr, List<NameValuePair> params) {  
        String result = null;  
        Log.e(TAG, "invokePost="+urlstr);
        HttpPost httpPost = new HttpPost(urlstr);  
        try {   
            // Parameters are URL-encoded as UTF-8 form fields; this is where
            // UnsupportedEncodingException can arise.
            HttpEntity entity = new UrlEncodedFormEntity(params, UTF_8);  
            httpPost.setEntity(entity);  
            iniClient();
            HttpResponse response = mHttpClient.execute(httpPost);  
            result = handleHttpResponse(response);  
        } catch (UnsupportedEncodingException e) {  
            Log.e(TAG, "invokePost/UnsupportedEncodingException"+e.toString());  
        } catch (ClientProtocolException e) {  
            Log.e(TAG, "invokePost/ClientProtocolException"+e.toString());  
        } catch (IOException e) {  
            Log.e(TAG, "invokePost/IOException"+e.toString());  
        } finally {  
        	// Runs on success and on failure, so the next call starts with a new client.
        	close();
            } 
        return result;
    }  
   
    //get请求
    public synchronized String invokeGet(String urlstr) {  
        String result = null;  
        Log.e(TAG, "invokeGet="+urlstr);
        HttpGet httpGet = new HttpGet(urlstr);  
        try {  
            iniClient();
            HttpResponse response = mHttpClient.execute(httpGet);  
            result = handleHttpResponse(response);  
        } catch (ClientProtocolException e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
        	 Log.e(TAG, "invokeGet/IOException"+e.toString());
        } finally {  
            close();  
        }  
        return result;  
    }  
    
    private void iniClient() {
		if (mHttpClient==null) { 
			mHttpClient=new DefaultHttpClient();
            final HttpParams httpParams = new BasicHttpParams(); 
            HttpConnectionParams.setConnectionTimeout(httpParams, TIME_OUT); 
            HttpConnectionParams.setSoTimeout(httpParams, TIME_OUT); 
            mHttpClient.setParams(httpParams);
		}
	}
  
    //分析返回结果
    public synchronized String handleHttpResponse(HttpResponse httpResponse) {  
        String result=null;
        // Only status 200 is read; any other status, including other 2xx codes, returns null
        // without consuming the entity.
        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {  
            HttpEntity entity = httpResponse.getEntity();  
            if (entity != null) { 
                try {  
                    // The body is decoded as UTF-8 and passed through the subclass hook. A read
                    // failure leaves the result null.
                    String str = EntityUtils.toString(entity, UTF_8);  
                    Log.d(TAG, str);
                    result=parseJson(str);
                } catch (ParseException e) {  
                    e.printStackTrace();  
                } catch (IOException e) {  
                    Log.e(TAG, "handleHttpResponse"+e.toString());  
                }   
            }  
        }  
        return result;  
    }  
      
    /**
     * Subclass hook applied to every body read from a 200 response; its return value becomes the
     * result of invokeGet or invokePost.
     */
    public  abstract String parseJson(String str);
  
    //关闭释放资源
    private void close() {  
        // Shutting down the connection manager releases the client's connections, and clearing the
        // field makes iniClient build a new client.
        if (mHttpClient != null) {  
            ClientConnectionManager mgr = mHttpClient.getConnectionManager();  
            if (mgr != null) {  
                mgr.shutdown();  
            }  
            mHttpClient = null;  
        }  
    }  
  
}
