// Stand-in for ArcGIS Runtime 10.2.3's HttpRequestFactory: builds and sends the GET/POST requests of
// HttpRequestExecutor over Apache HttpClient 4.5; user name and password go out as HTTP basic auth, a token
// as the "token" parameter (it is never refreshed here); also a plain GET answered as it comes, and a
// multipart upload.
package com.esri.core.internal.io.handler;

import com.esri.core.io.EsriSecurityException;
import com.esri.core.io.EsriServiceException;
import com.esri.core.io.UserCredentials;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class HttpRequestFactory implements Serializable {

    private static final long serialVersionUID = 1L;
    /** Longer requests go out as POST. */
    private static final int MAX_GET_LENGTH = 2000;
    private static final int TIMEOUT_MS = 60000;

    private static final BasicCredentialsProvider CREDENTIALS = new BasicCredentialsProvider();
    protected static final HttpClient httpClient = HttpClients.custom().setDefaultCredentialsProvider(CREDENTIALS).build();

    protected static String prepareUrl(String url, ConnectionContext context) {
        return url == null ? null : url.trim();
    }

    protected static String getToken(ConnectionContext context) {
        return context == null || context.credentials == null ? null : context.credentials.getToken();
    }

    protected static void applyCredentials(String url, UserCredentials credentials) {
        URI uri = URI.create(url);
        CREDENTIALS.setCredentials(new AuthScope(uri.getHost(), uri.getPort()),
                new UsernamePasswordCredentials(credentials.getUserName(), credentials.getPassword()));
    }

    /** Adds the parameters as pairs; true when the request is too long for a GET. */
    protected static boolean addParameters(String url, Map<String, String> params, List<NameValuePair> pairs) {
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
            }
        }
        return url.length() + URLEncodedUtils.format(pairs, StandardCharsets.UTF_8).length() > MAX_GET_LENGTH;
    }

    protected static RequestConfig getRequestConfig(ConnectionContext context) {
        return RequestConfig.custom().setConnectTimeout(TIMEOUT_MS).setSocketTimeout(TIMEOUT_MS).build();
    }

    protected static HttpUriRequest createGetRequest(String url, List<NameValuePair> pairs, RequestConfig config) {
        String query = URLEncodedUtils.format(pairs, StandardCharsets.UTF_8);
        HttpRequestBase request = new HttpGet(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query);
        request.setConfig(config);
        return request;
    }

    protected static HttpUriRequest createPostRequest(String url, List<NameValuePair> pairs, RequestConfig config) {
        HttpPost request = new HttpPost(url);
        request.setEntity(new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8));
        request.setConfig(config);
        return request;
    }

    protected static void checkResponse(HttpResponse response) throws HttpResponseException {
        int status = response.getStatusLine().getStatusCode();
        if (status >= 300) {
            throw new HttpResponseException(status, response.getStatusLine().getReasonPhrase());
        }
    }

    protected static boolean canRefreshToken(ConnectionContext context) {
        return false;
    }

    protected static void refreshToken(ConnectionContext context, int attempt) throws EsriSecurityException {
        throw new EsriSecurityException(-10001, "Invalid or missing user credentials", null);
    }

    /**
     * A JSON reply that is an Esri error: a token or sign-in error (codes 401, 403, 498, 499) is put into
     * error[0], other errors are left to the caller. No redirect is ever named, so this answers null.
     */
    protected static String getRedirectLocation(String body, JsonParser parser, String url, EsriSecurityException[] error,
            int attempt, ConnectionContext context) throws Exception {
        EsriServiceException serviceError = EsriServiceException.fromJson(parser);
        if (serviceError != null) {
            int code = serviceError.getCode();
            if (code == 401 || code == 403 || code == 498 || code == 499) {
                error[0] = new EsriSecurityException(-10001, serviceError.getMessage(), serviceError);
            }
        }
        return null;
    }

    /** A GET of the url with the pairs, answered as it comes (the caller reads and releases the body). */
    public static HttpResponse execute(String url, List<NameValuePair> pairs, ConnectionContext context) throws Exception {
        HttpResponse response = httpClient.execute(createGetRequest(prepareUrl(url, context), pairs, getRequestConfig(context)));
        checkResponse(response);
        return response;
    }

    public static InputStream executeForStream(String url, Map<String, String> params, ConnectionContext context) throws Exception {
        return HttpRequestExecutor.requestStream(url, params, context);
    }

    /** POSTs the parameters and one file as multipart/form-data (a token goes as a parameter); the reply's body. */
    public static byte[] postMultipart(String url, Map<String, String> params, String fileField, String fileName, String contentType,
            byte[] data, ConnectionContext context) throws Exception {
        String boundary = "----esri" + Long.toHexString(System.nanoTime());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        Map<String, String> fields = new java.util.LinkedHashMap<String, String>(params);
        if (getToken(context) != null) {
            fields.put("token", getToken(context));
        }
        for (Map.Entry<String, String> field : fields.entrySet()) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n"
                    + field.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + fileName
                + "\"\r\nContent-Type: " + contentType + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(data);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpPost post = new HttpPost(prepareUrl(url, context));
        post.setConfig(getRequestConfig(context));
        post.setEntity(new ByteArrayEntity(body.toByteArray(), ContentType.create("multipart/form-data").withParameters(
                new BasicNameValuePair("boundary", boundary))));
        if (context != null && context.credentials != null && context.credentials.getAuthenticationType() == UserCredentials.AuthenticationType.HTTP) {
            applyCredentials(url, context.credentials);
        }
        HttpResponse response = httpClient.execute(post);
        try {
            checkResponse(response);
            return EntityUtils.toByteArray(response.getEntity());
        } finally {
            EntityUtils.consumeQuietly(response.getEntity());
        }
    }
}
