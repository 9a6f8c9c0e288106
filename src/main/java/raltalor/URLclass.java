/*
 * Opens a URL as an HTTP GET with a five-second read timeout and returns the response body stream.
 * It returns null when the connection cannot be opened or the request fails, and callers treat
 * null as failure.
 */
package raltalor;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public class URLclass {

    public static InputStream openPage(URL url) {
          
            HttpURLConnection connection = null;
            try {                
                connection = (HttpURLConnection) url.openConnection();
            } catch (IOException e) {
            }
            if (connection == null) {
                return null;
            }
    
            //----- set connection settings -----------------------------------------
            connection.setDoInput(true);
            connection.setDoOutput(false);
            try {
                connection.setRequestMethod("GET");
            } catch (ProtocolException e) {
            }
            connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            connection.setReadTimeout(5000);

            try {
                // getInputStream sends the request and throws for HTTP error statuses, which the
                // catch below turns into null.
                return connection.getInputStream();
            } catch (Exception e) {
                return null;
            }
    }
}
