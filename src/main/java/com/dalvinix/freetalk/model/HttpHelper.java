/*
 * Sends HTTP DELETE, GET, POST and PUT requests, returning the response body as UTF-8 text on a
 * 2xx status and throwing ApiException otherwise. On failure, each method passes the error stream
 * to parseErrorResponse, which pulls errorCode and errorMessage out of a JSON body. GET and POST
 * add a Bearer Authorization header from the shared AppUtils.cachedUuid. A successful GET replaces
 * that token with the CALL-TOKEN response header when present, so later requests carry the newest
 * value. httpGetEncrypted wraps httpGet: it encrypts the query into a single v parameter and
 * decrypts the reply with CryptoHelper.
 */
package com.dalvinix.freetalk.model;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

import app.info.AppUtils;
import app.info.CryptoHelper;
import api.ApiException;

public abstract class HttpHelper {
    private static String TAG = "HttpHelper";

    /**
     * The field is protected, static and not final, so subclasses share one value and any of them
     * can reassign it.
     */
    protected static String BASE_URL = "https://api-server.example";

    /**
     * Reads the whole error stream, which is null when the error has no body; if it is not JSON
     * with both errorCode and errorMessage the defaults stay, so the result always holds code
     * "1001" and an empty message in that case.
     */
    private static Map<String, String> parseErrorResponse(InputStream inputStream, int errorCode) throws Exception {
        byte[] buffer = new byte[1024];

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int readLen = 0;
        // The null check sits in the loop condition, so a missing error stream leaves the buffer
        // empty. JSON parsing then fails and the defaults are kept.
        while (inputStream != null && (readLen = inputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, readLen);
        }

        String errorDataCode = "1001";
        String errorDataMessage = "";

        try {
            String responseData = new String(byteArrayOutputStream.toByteArray(), "UTF-8");
            JSONObject jsonResponse = new JSONObject(responseData);
            // getString throws on a missing key. If errorCode exists but errorMessage does not,
            // the server's code is kept and the message stays empty.
            errorDataCode = jsonResponse.getString("errorCode");
            errorDataMessage = jsonResponse.getString("errorMessage");

        } catch (Exception e) {

        }

        Map<String, String> result = new HashMap<>();
        result.put("errorCode", errorDataCode);
        result.put("errorMessage", errorDataMessage);
        // The HTTP status is stored as text. The callers below read only errorCode and
        // errorMessage from the map.
        result.put("httpErrorCode", "" + errorCode);
        return result;
    }

    /**
     * Sends no Authorization header and sets no read timeout. It returns true on any 2xx status
     * without reading the body.
     */
    protected static boolean httpDelete(String httpUrl) throws Exception {
        URL url = new URL(httpUrl);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

        httpURLConnection.setConnectTimeout(15000);
        httpURLConnection.setRequestMethod("DELETE");

        httpURLConnection.setDoInput(true);
        httpURLConnection.connect();

        // Handling Return
        if (httpURLConnection.getResponseCode() >= 200 && httpURLConnection.getResponseCode() < 300) {
            return true;
        } else {
            InputStream inputStream = httpURLConnection.getErrorStream();
            Map<String, String> resultMap = parseErrorResponse(inputStream, httpURLConnection.getResponseCode());
            if (inputStream != null) inputStream.close();

            httpURLConnection.disconnect();

            // The exception carries the server's errorCode and errorMessage, or "1001" and "" when
            // the body was absent or not the expected JSON.
            throw new ApiException(resultMap.get("errorCode"), resultMap.get("errorMessage"));
        }
    }

    protected static String httpGet(String httpUrl) throws Exception {
        // Uses a 15-second connect timeout; no read timeout is set on this path.
        return httpGetWithTimeout(httpUrl, 15000);
    }

    protected static String httpGetWithTimeout(String httpUrl, int timeout) throws Exception {
        URL url = new URL(httpUrl);

        HttpURLConnection httpURLConnection;
        // Both branches return the object from openConnection. For https URLs the cast to
        // HttpsURLConnection only asserts that type.
        if (httpUrl.startsWith("https")) {
            httpURLConnection = (HttpsURLConnection) url.openConnection();
        } else {
            httpURLConnection = (HttpURLConnection) url.openConnection();
        }

        httpURLConnection.setConnectTimeout(timeout);
        httpURLConnection.setRequestMethod("GET");

        // Requests skip the Authorization header until a token has been cached.
        if (!TextUtils.isEmpty(AppUtils.cachedUuid)) {
            httpURLConnection.setRequestProperty("Authorization", "Bearer " + AppUtils.cachedUuid);
        }

        httpURLConnection.connect();

        int statusCode = httpURLConnection.getResponseCode();
        // Handling Return
        Map<String, List<String>> headerMap = httpURLConnection.getHeaderFields();

        if (httpURLConnection.getResponseCode() >= 200 && httpURLConnection.getResponseCode() < 300) {

            // The server may hand out a new token for later requests
            List<String> uuidValues = headerMap.get("CALL-TOKEN");
            // Only the first value of the header is used, and the token is updated only on a 2xx
            // status.
            if (uuidValues != null && uuidValues.size() > 0) {
                AppUtils.cachedUuid = uuidValues.get(0);
            }


            InputStream inputStream = httpURLConnection.getInputStream();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int readLen = 0;
            while ((readLen = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, readLen);
            }

            inputStream.close();

            httpURLConnection.disconnect();

            return new String(byteArrayOutputStream.toByteArray(), "UTF-8");

        } else {

            InputStream inputStream = httpURLConnection.getErrorStream();
            Map<String, String> resultMap = parseErrorResponse(inputStream, httpURLConnection.getResponseCode());
            if (inputStream != null) inputStream.close();

            httpURLConnection.disconnect();

            throw new ApiException(resultMap.get("errorCode"), resultMap.get("errorMessage"));
        }
    }

    protected static String httpGetEncrypted(String httpUrl, boolean isEncrypted) throws Exception {
        if (isEncrypted) {
            int queryPos = httpUrl.indexOf("?");
            String httpPathUrl = httpUrl.substring(0, queryPos + 1);
            String queryString = httpUrl.substring(queryPos + 1);
            String encryptedQueryString = "v=" + URLEncoder.encode(CryptoHelper.getInstance().encrypt(queryString));
            String encryptedResult = httpGet(httpPathUrl + encryptedQueryString);
            // The whole response body is treated as ciphertext and decrypted before it is
            // returned.
            String result = CryptoHelper.getInstance().decrypt(encryptedResult);
            return result;

        } else {
            return httpGet(httpUrl);
        }

    }

    protected static String httpPost(String httpUrl, byte[] postBody) throws Exception {
        URL url = new URL(httpUrl);
        HttpURLConnection httpURLConnection;
        if (httpUrl.startsWith("https")) {
            httpURLConnection = (HttpsURLConnection) url.openConnection();
        } else {
            httpURLConnection = (HttpURLConnection) url.openConnection();
        }

        // Both the connect and read timeouts are 15 seconds, unlike GET, which sets only a connect
        // timeout.
        httpURLConnection.setConnectTimeout(15000);
        httpURLConnection.setReadTimeout(15000);
        httpURLConnection.setRequestMethod("POST");

        httpURLConnection.setDoOutput(true);
        httpURLConnection.setDoInput(true);

        if (!TextUtils.isEmpty(AppUtils.cachedUuid)) {
            httpURLConnection.setRequestProperty("Authorization", "Bearer " + AppUtils.cachedUuid);
        }

        httpURLConnection.connect();

        // A null postBody sends the request with no body. The request is still issued when
        // getResponseCode is called.
        if (postBody != null) {
            OutputStream outputStream = httpURLConnection.getOutputStream();
            outputStream.write(postBody);
            outputStream.flush();
            outputStream.close();
        }

        int responseCode = httpURLConnection.getResponseCode();

        // Success reads the body in chunks of 81920 bytes until read returns -1, then decodes it
        // as UTF-8.
        if (httpURLConnection.getResponseCode() >= 200 && httpURLConnection.getResponseCode() < 300) {

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            InputStream inputStream = httpURLConnection.getInputStream();
            byte[] byteBuffer = new byte[81920];
            int readLen = 0;
            while ((readLen = inputStream.read(byteBuffer)) != -1) {
                byteArrayOutputStream.write(byteBuffer, 0, readLen);
            }

            inputStream.close();


            httpURLConnection.disconnect();

            return new String(byteArrayOutputStream.toByteArray(), "UTF-8");
        } else {
            // Handling Error
            InputStream inputStream = httpURLConnection.getErrorStream();
            Map<String, String> resultMap = parseErrorResponse(inputStream, httpURLConnection.getResponseCode());
            if (inputStream != null) inputStream.close();

            httpURLConnection.disconnect();

            throw new ApiException(resultMap.get("errorCode"), resultMap.get("errorMessage"));
        }

    }


    /**
     * Sends no Authorization header. postBody must be non-null, since it is written without a
     * check and OutputStream.write throws NullPointerException on null.
     */
    protected static String httpPut(String httpUrl, byte[] postBody) throws Exception {
        URL url = new URL(httpUrl);

        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

        httpURLConnection.setConnectTimeout(15000);
        httpURLConnection.setReadTimeout(15000);
        httpURLConnection.setRequestMethod("PUT");

        httpURLConnection.setDoOutput(true);
        httpURLConnection.setDoInput(true);

        httpURLConnection.connect();

        OutputStream outputStream = httpURLConnection.getOutputStream();
        outputStream.write(postBody);
        outputStream.flush();
        outputStream.close();

        int responseCode = httpURLConnection.getResponseCode();

        // Statuses from 200 through 299 count as success; anything else goes through
        // parseErrorResponse and ends in ApiException.
        if (httpURLConnection.getResponseCode() >= 200 && httpURLConnection.getResponseCode() < 300) {
            // Handling Return
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int readLen = 0;
            byte[] byteBuffer = new byte[8192];
            InputStream inputStream = httpURLConnection.getInputStream();
            while ((readLen = inputStream.read(byteBuffer)) != -1) {
                byteArrayOutputStream.write(byteBuffer, 0, readLen);
            }

            inputStream.close();


            httpURLConnection.disconnect();

            return new String(byteArrayOutputStream.toByteArray(), "UTF-8");
        } else {
            // Handling Error
            InputStream inputStream = httpURLConnection.getErrorStream();
            Map<String, String> resultMap = parseErrorResponse(inputStream, httpURLConnection.getResponseCode());
            if (inputStream != null) inputStream.close();

            httpURLConnection.disconnect();

            throw new ApiException(resultMap.get("errorCode"), resultMap.get("errorMessage"));
        }
    }

}
