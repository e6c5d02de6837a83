package com.ralnoro.decisionbuilder.execution.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;
import org.springframework.security.cas.authentication.CasAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Static helpers for HTTP calls. Every URL gets a proxy ticket added as its first query parameter,
 * so the URL passed in must not already hold a query string.
 */
public class ServiceCallUtil {
	
	public static final String RESPONSE = "response";
	public static final String COOKIE = "Cookie";
	public static final String SESSION_IDENTIFIER = "sessionIdentifier";
	
	/**
	 * perform a GET operation on URL and return the response in string
	 * @param url service url
	 * @param requestProperties of http connection
	 * @param parameters to this GET request
	 * @return response payload of the GET request
	 * @throws IOException
	 * @throws MalformedURLException
	 */
	public static String getUrl(String url, Properties requestProperties,
            String[] parameters) throws IOException, MalformedURLException {
        
		// The ticket is requested for the bare URL, before the extra parameters are added.
		url = addAuthenticationAndParametersToUrl(url, parameters);
        URL urlObj = new URL(url);
        URLConnection urlConnection = urlObj.openConnection();
        return readResponse(urlConnection, requestProperties);
    }
	
	/**
	 * perform a GET operation on URL which returns information via the provided java key/value map.
	 * @param url service url
	 * @param requestProperties of http connection
	 * @param parameters to this GET request
	 * @param dataMap which returns the response payload with key 'response' and  possibly the session identifier with key 'sessionIdentifier'
	 * @throws IOException
	 * @throws MalformedURLException
	 */
	public static void getUrl(String url, Properties requestProperties,
            String[] parameters, Map<String, String> dataMap) throws IOException, MalformedURLException {
        
		url = addAuthenticationAndParametersToUrl(url, parameters);
        URL urlObj = new URL(url);
        URLConnection urlConnection = urlObj.openConnection();
        // The Cookie header has to be set before readResponse opens the connection, because
        // request headers cannot be added once it is connected.
        _setConnectionSessionId(urlConnection, dataMap);
        dataMap.put(RESPONSE, readResponse(urlConnection, requestProperties));
        // This runs after the response is read, so the headers are there. It only stores an
        // identifier when the map has none, so the first one captured is the one reused by later
        // calls sharing this map.
        _storeSessionIdentifier(dataMap,urlConnection);
    }

	private static void _setConnectionSessionId(URLConnection urlConnection, Map<String, String> dataMap) {
		if (dataMap.containsKey(SESSION_IDENTIFIER)){
        	urlConnection.addRequestProperty(COOKIE, dataMap.get(SESSION_IDENTIFIER));
        }
	}

	private static void _storeSessionIdentifier(Map<String, String> dataMap,	URLConnection urlConnection) {
		if(!dataMap.containsKey(SESSION_IDENTIFIER)){
        	// If the server sends several Set-Cookie headers, only the last one is returned here.
        	String setCookie = urlConnection.getHeaderField("Set-Cookie");
        	if(setCookie == null){
        		return;
        	}
    		String[] cookies = setCookie.split(";");
    		for(String cookie:cookies){
    			if(cookie.contains("=")){
    				String [] cookieTokens = cookie.split("=");
    				// The whole "name=value" segment is kept and sent back as the Cookie value.
    				// For example, "JSESSIONID_Cluster2=abc" matches. A segment that follows a ';'
    				// keeps its leading space.
    				if(cookieTokens[0].matches("^.+_Cluster[0-9]+$")){
    					dataMap.put(SESSION_IDENTIFIER,cookie);
    					break;
    				}
    			}
			}
        }
		
	}
    
    /**
     * utility routine for reading the contents of the HTTP Stream and returning it as a string
     * @param urlConnection connection to read from
     * @param requestProperties of http connection
     * @return
     * @throws IOException
     */
    private static String readResponse(URLConnection urlConnection, Properties requestProperties) throws IOException {
        
    	 // Properties are applied before getInputStream, which opens the connection.
    	 if (requestProperties != null) {
             for (Object key : requestProperties.keySet()) {
                 urlConnection.setRequestProperty((String)key, (String)requestProperties.get(key));
             }
         }
        
         // For an HTTP error status this throws IOException, so error bodies are never returned.
         InputStream is = urlConnection.getInputStream();
         InputStreamReader isr = new InputStreamReader(is, Charset.forName("UTF8"));
         BufferedReader bR = new BufferedReader( isr );
         StringBuffer sb = new StringBuffer();
         String line;
         while( (line = bR.readLine()) != null){
            // Every line, including the last, gets "\n", so the result always ends with a newline
            // and CRLF line ends become LF.
            sb.append(line + "\n");
         }
         String result = sb.toString();
         bR.close();
         isr.close();
         return result;
    }

    /**
     * get the proxy ticket required to access the service
     * @param serverURL
     * @return
     */
    private static String getProxyTicketForUrl(String serverURL) {
        // The current security context must hold a CasAuthenticationToken. Any other type raises
        // RuntimeException, and a null authentication ends in a NullPointerException from
        // getClass().
        Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        if (!(auth  instanceof CasAuthenticationToken)) {
            throw new RuntimeException("ERROR: Authentication token is of wrong type: " + auth.getClass());
        }
        CasAuthenticationToken casAuth = (CasAuthenticationToken) auth;
        // The ticket is issued for the exact URL string given.
        return casAuth.getAssertion().getPrincipal().getProxyTicketFor(serverURL);
    }
    
	/**
	 * perform a POST operation on URL and return the response in string
	 * @param url service url
	 * @param requestProperties of http connection
	 * @param parameters to this POST request
	 * @param payLoad to be passed to the POST call
	 * @return response payload of the POST call
	 * @throws IOException
	 * @throws MalformedURLException
	 */
    public static String postUrl(String url, Properties requestProperties, String[] parameters, JSONObject payLoad) throws IOException, MalformedURLException {
        url = addAuthenticationAndParametersToUrl(url, parameters);
        URL urlObj = new URL(url);
        URLConnection urlConnection = urlObj.openConnection();
        return _postUrl(requestProperties, payLoad, urlConnection);
    }
    
    /**
	 * perform a POST operation on URL which returns the response in string via the provided java key/value map.
	 * @param url service url
	 * @param requestProperties
	 *            of http connection
	 * @param parameters
	 *            to this POST request
	 * @param payLoad to be passed to the POST call
	 * @param dataMap which returns the response payload with key 'response' and possibly the session identifier with key 'sessionIdentifier'
	 * @throws IOException
	 * @throws MalformedURLException
	 */
    public static void postUrl(String url, Properties requestProperties,
			String[] parameters, JSONObject payLoad, Map<String, String> dataMap)
			throws IOException, MalformedURLException {
        url = addAuthenticationAndParametersToUrl(url, parameters);
        URL urlObj = new URL(url);
        URLConnection urlConnection = urlObj.openConnection();
        _setConnectionSessionId(urlConnection, dataMap);
        dataMap.put(RESPONSE, _postUrl(requestProperties, payLoad, urlConnection));
        _storeSessionIdentifier(dataMap,urlConnection);
    }
	
	private static String _postUrl(Properties requestProperties,
			JSONObject payLoad, URLConnection urlConnection) throws IOException {

		// On an HttpURLConnection, setDoOutput(true) switches the default method to POST, so no
		// method is set here.
		urlConnection.setDoOutput(true);
        urlConnection.setRequestProperty("Content-Type", "application/json");
        OutputStream output = urlConnection.getOutputStream();
        // The body is UTF-8, as on the PUT path.
        output.write(payLoad.toString().getBytes(Charset.forName("UTF8")));

		return readResponse(urlConnection, requestProperties);
	}
    
	/**
	 * perform a PUT operation on URL and return the response in string
	 * 
	 * @param url service url
	 * @param requestProperties of http connection
	 * @param parameters to this PUT request
	 * @param payLoad to be passed to the PUT call
	 * @return response payload of the PUT call
	 * @throws IOException
	 * @throws MalformedURLException
	 */
    public static String putUrl(String url, Properties requestProperties, String[] parameters, JSONObject payLoad) throws IOException, MalformedURLException {
        url = addAuthenticationAndParametersToUrl(url, parameters);
        URL urlObj = new URL(url);
        URLConnection urlConnection = urlObj.openConnection();
        return _putUrl(requestProperties, payLoad, urlConnection);
    }
    
	/**
	 * perform a PUT operation on URL which returns the response in string via the provided java key/value map.
	 * 
	 * @param url service url
	 * @param requestProperties of http connection
	 * @param parameters to this PUT request
	 * @param payLoad to be passed to the PUT call
	 * @param dataMap which returns the response payload with key 'response' and possibly the session identifier with key 'sessionIdentifier'
	 * @throws ProtocolException
	 * @throws IOException
	 */
    public static void putUrl(String url, Properties requestProperties,
			String[] parameters, JSONObject payLoad, Map<String, String> dataMap)
			throws ProtocolException, IOException {
        url = addAuthenticationAndParametersToUrl(url, parameters);
        URL urlObj = new URL(url);
        URLConnection urlConnection = urlObj.openConnection();
        _setConnectionSessionId(urlConnection, dataMap);
        dataMap.put(RESPONSE, _putUrl(requestProperties, payLoad, urlConnection));
        _storeSessionIdentifier(dataMap,urlConnection);
    }

	private static String _putUrl(Properties requestProperties,
			JSONObject payLoad, URLConnection urlConnection) throws ProtocolException,
			IOException {
		urlConnection.setDoOutput(true);
        ((HttpURLConnection) urlConnection).setRequestMethod("PUT");
        urlConnection.setRequestProperty("Content-Type", "application/json");
        OutputStream output = urlConnection.getOutputStream();
        OutputStreamWriter writer = new OutputStreamWriter(output, Charset.forName("UTF8"));
        writer.write(payLoad.toString());
        writer.flush();
        // The writer is closed before reading, so the whole body has been sent.
        writer.close();
        return readResponse(urlConnection, requestProperties);
	}
    
	/**
	 * perform a DELETE operation on URL and return the response in string
	 * @param url service url
	 * @param requestProperties of http connection
	 * @param parameters to this DELETE request
	 * @return response payload of the DELETE request
	 * @throws IOException
	 * @throws MalformedURLException
	 */
    public static String deleteUrl(String url, Properties requestProperties, String[] parameters) throws IOException, MalformedURLException{
    	url = addAuthenticationAndParametersToUrl(url, parameters);
        URL urlObj = new URL(url);
        URLConnection urlConnection = urlObj.openConnection();
        
        if (requestProperties != null) {
            for (Object key : requestProperties.keySet()) {
                urlConnection.setRequestProperty((String)key, (String)requestProperties.get(key));
            }
        }
        
    	urlConnection.setDoOutput(true);
        ((HttpURLConnection) urlConnection).setRequestMethod("DELETE");
        urlConnection.setRequestProperty("Content-Type", "application/json");
        
        return readResponse(urlConnection, requestProperties);
    }

	/**
	 * add the proxy ticket and parameters to a given url 
	 * @param url
	 * @param parameters to be added into 'URL'
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private static String addAuthenticationAndParametersToUrl(String url,
			String[] parameters) throws UnsupportedEncodingException{
		url = url + "?ticket=" + URLEncoder.encode(getProxyTicketForUrl(url), "UTF-8");
        if ((null != parameters)&&(parameters.length>0)){
        	for (String param : parameters) {
                url = url + "&" + param;
            }
        } 
		return url;
	}
    
}
