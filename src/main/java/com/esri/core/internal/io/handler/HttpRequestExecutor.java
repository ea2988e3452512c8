/*
 * Sends HTTP requests through the shared client and helpers inherited from HttpRequestFactory,
 * either buffering the whole body (requestBytes) or handing back a stream (requestStream). Both
 * paths first add a token parameter or apply HTTP credentials from the ConnectionContext, then
 * choose POST or GET from the result of addParameters. When an image was requested but a text body
 * arrives, they parse it as a JSON error and, if the token can be refreshed, retry once with a new
 * token. An optional ResponseListener may take over the response, making the call return null, and
 * failures abort the request and turn unauthorized errors into EsriSecurityException code -10001.
 */
package com.esri.core.internal.io.handler;

import com.esri.core.internal.util.JsonHelper;
import com.esri.core.io.EsriSecurityException;
import com.esri.core.io.EsriServiceException;
import com.esri.core.io.UserCredentials;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;

public class HttpRequestExecutor extends HttpRequestFactory {

    private static final long serialVersionUID = 1L;

    /**
     * Shorthand with no connection context and no listener, so no credentials are applied.
     */
    public static byte [] requestBytes(String urlStr, Map<String, String> paramMap) throws Exception {
       return requestBytes(urlStr, paramMap, (ConnectionContext) null);
    }

    public static byte [] requestBytes(String urlStr, Map<String, String> paramMap, ConnectionContext context) throws Exception {
        return requestBytes(urlStr, paramMap, context, null);
    }

    /**
     * paramMap may be null; under token authentication a non-null map from the caller gains a
     * "token" entry. Returns the full body, or null when the callback intercepts the response.
     */
    public static byte [] requestBytes(String urlStr, Map<String, String> paramMap, ConnectionContext context, ResponseListener callback) throws Exception {
        HttpEntity responseEntity = null;
        HttpUriRequest httpRequest = null, tokenRefreshRequest = null;

        // The unprepared URL is kept because applyCredentials receives the URL as the caller
        // passed it, while the request itself uses the prepared one.
        String originalUrl = urlStr;
        urlStr = prepareUrl(urlStr, context);
        try {
        	UserCredentials.AuthenticationType authType = null;
        	if (context != null && context.credentials != null)
        		authType = context.credentials.getAuthenticationType();
        	
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            
            if (authType == UserCredentials.AuthenticationType.TOKEN) {
                String tokenStr = getToken(context);
                if(tokenStr != null) {
                    if(paramMap == null) paramMap = new HashMap<String, String>();
                    paramMap.put("token", tokenStr);
                }
            } else if (authType == UserCredentials.AuthenticationType.HTTP) {
                applyCredentials(originalUrl, context.credentials);
            }
            
            // addParameters fills nameValuePairs, and its boolean result decides between POST and
            // GET.
            boolean usePost = addParameters(urlStr, paramMap, nameValuePairs);
            
            if (usePost) {
                httpRequest = createPostRequest(urlStr, nameValuePairs,getRequestConfig(context));
            } else {
                httpRequest = createGetRequest(urlStr, nameValuePairs,getRequestConfig(context));
            }

            httpRequest.getParams().setParameter(ClientPNames.HANDLE_REDIRECTS, true);

            HttpResponse response = httpClient.execute(httpRequest);
            checkResponse(response);
            responseEntity = response.getEntity();

            // The body is read completely here, so the bytes remain usable after finally consumes
            // the entity.
            byte[] responseBytes = EntityUtils.toByteArray(responseEntity);

        	// Check for json in the image response
            boolean isImage = (paramMap != null && paramMap.containsKey("f") && paramMap.get("f").equals("image")) &&
                    ((responseEntity.getContentType() != null) && !responseEntity.getContentType().getValue().equals("") && responseEntity.getContentType().getValue().contains("text"));

            EsriServiceException esriServiceException = null;
            // isImage holds only when f=image was requested and the content type is non-empty and
            // contains "text"; "text/plain" qualifies, "image/png" does not. The body is then
            // tried as a JSON error, and a JsonParseException simply leaves the error null so the
            // bytes are returned as usual.
            if (isImage) {
                JsonParser parser = null;
                try {
                    parser = JsonHelper.parserForBytes(responseBytes);
                    parser.nextToken();
                    esriServiceException = EsriServiceException.fromJson(parser);
                } catch (JsonParseException jpe) {
                    // not json
                } finally {
                    if (parser != null) {
                        parser.close();
                    }
                }

                if (esriServiceException != null) {
                    // With a parsed error, a refreshable token leads to exactly one retry with a
                    // new token; otherwise the text body is reported as an EsriServiceException.
                    if (canRefreshToken(context)) {
                        // clean up old request
                        httpRequest.abort();
                        httpRequest = null;

                        // Checked after aborting and before the token refresh, so an interrupted
                        // thread stops without making another network call.
                        if (Thread.currentThread().isInterrupted()) {
                            throw new InterruptedIOException();
                        }

                        // Generate a new token
                        refreshToken(context, 1);

                        // paramMap is non-null here because isImage required its "f" entry; the
                        // previous token value is overwritten.
                        paramMap.put("token", getToken(context));

                        // A fresh list keeps the pairs from the first request from being repeated
                        // in the retry.
                        nameValuePairs = new ArrayList<NameValuePair>();
                        usePost = addParameters(urlStr, paramMap, nameValuePairs);

                        if (usePost) {
                            tokenRefreshRequest = createPostRequest(urlStr, nameValuePairs, getRequestConfig(context));
                        } else {
                            tokenRefreshRequest = createGetRequest(urlStr, nameValuePairs, getRequestConfig(context));
                        }

                        HttpResponse refreshResponse = httpClient.execute(tokenRefreshRequest);
                        checkResponse(refreshResponse);
                        HttpEntity refreshEntity = refreshResponse.getEntity();

                        // One more check for a possible json response in the image response.
                        isImage = (paramMap.containsKey("f") && paramMap.get("f").equals("image")) &&
                                ((refreshEntity.getContentType() != null) && (refreshEntity.getContentType().getValue().equals("") || refreshEntity.getContentType().getValue().contains("text")));

                        // Unlike the first check, an empty content type also counts as text here,
                        // so a retry answered with no type is treated as a failure rather than
                        // returned.
                        if (isImage) {
                            throw new EsriServiceException(
                                    "Requested an image but received content type text. Either the token used to access this server has expired or the parameters of this request are invalid.");
                        }

                        // Reassigned so the finally block consumes the retry's entity instead of
                        // the first, already aborted, one.
                        responseEntity = refreshEntity;
                        if (callback != null && callback.onResponseInterception(refreshResponse)) {
                            return null;
                        }
                        return EntityUtils.toByteArray(refreshEntity);
                    }
                    else
                    {
                        throw new EsriServiceException(
                                "Requested an image but received content type text. Either the token used to access this server has expired or the parameters of this request are invalid.");

                    }
                }
            }
            // The listener sees the original response only after its body has been read into
            // responseBytes.
            if (callback != null) {
                if(callback.onResponseInterception(response)) return null;
            }
            return responseBytes;
        } catch (Exception ex) {
            // Aborts whichever requests are still set; httpRequest is cleared once the retry
            // begins, so at that stage only the retry is aborted.
            if (httpRequest != null) {
                httpRequest.abort();
            }
            if (tokenRefreshRequest != null) {
                tokenRefreshRequest.abort();
            }

            // An HttpResponseException whose message contains "Unauthorized" becomes
            // EsriSecurityException -10001; every other exception is rethrown unchanged.
            if (ex instanceof HttpResponseException) {
                if (ex.getMessage().contains("Unauthorized")) {
                    throw new EsriSecurityException(-10001,
                            "Invalid or missing user credentials", ex);
                } else {
                    throw ex;
                }
            } else if (ex instanceof EsriServiceException) {
                EsriServiceException e = (EsriServiceException) ex;
                // A service error counts as unauthorized when its message contains "Unauthorized"
                // or its code is 401.
                if (e.getMessage().trim().contains("Unauthorized") || e.getCode() == 401) {
                    throw new EsriSecurityException(-10001,
                            "Invalid or missing user credentials", ex);
                } else if (e.getCode() == 302 || e.getCode() == 301) {
                    int index = e.getMessage().indexOf(':');
                    String newLocation = (new URI(e.getMessage().substring(0, index), e.getMessage().substring(index + 1), null)).toString();
                    return requestBytes(newLocation, paramMap, context, callback);
                } else {
                    throw ex;
                }
            } else {
                throw ex;
            }
        } finally {
            // Runs in every outcome to release the entity; only a SocketException from
            // consumeContent is caught and printed, other failures propagate.
            if (responseEntity != null) {
                try {
                    responseEntity.consumeContent();
                } catch (SocketException socketException) {
                    socketException.printStackTrace();
                }
            }
        }
    }


    public static InputStream requestStream(String urlStr, Map<String, String> paramMap, ConnectionContext context)
            throws Exception {
        // An offset of -1 sends no Range header, and the redirect attempt count starts at 1.
        return requestStream(urlStr, paramMap, -1, 1, context, null);
    }

    /**
     * Lets the caller start reading at a byte offset, for example to resume a download.
     */
    public static InputStream requestStream(String urlStr, Map<String, String> paramMap, long streamOffset,
                                            ConnectionContext context, ResponseListener callback) throws Exception {
        return requestStream(urlStr, paramMap, streamOffset, 1, context, callback);
    }

    /**
     * attempt counts JSON-driven redirects, is passed to getRedirectLocation and grows by one with
     * each redirect followed. The caller owns the returned stream and must close it; null means
     * the listener intercepted the response.
     */
    private static InputStream requestStream(String urlStr, Map<String, String> paramMap, long streamOffset,
                                            int attempt, ConnectionContext context, ResponseListener callback)
            throws Exception {
        HttpUriRequest httpRequest = null, tokenRefreshRequest = null;

        String originalUrl = urlStr;
        urlStr = prepareUrl(urlStr, context);

        try {
        	UserCredentials.AuthenticationType authType = null;
        	if (context != null && context.credentials != null)
        		authType = context.credentials.getAuthenticationType();
        	
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            if (authType == UserCredentials.AuthenticationType.TOKEN) {
                String tokenStr = getToken(context);
                if(tokenStr != null) {
                    if(paramMap == null) paramMap = new HashMap<String, String>();
                    paramMap.put("token", tokenStr);
                }
            } else if (authType == UserCredentials.AuthenticationType.HTTP) {
                applyCredentials(originalUrl, context.credentials);
            }
            
            boolean usePost = addParameters(urlStr, paramMap, nameValuePairs);
            if (usePost) {
                httpRequest = createPostRequest(urlStr, nameValuePairs,getRequestConfig(context));
            } else {
                httpRequest = createGetRequest(urlStr, nameValuePairs,getRequestConfig(context));
            }

            httpRequest.getParams().setParameter(ClientPNames.HANDLE_REDIRECTS, true);

            // Any offset of 0 or more requests the rest of the resource; an offset of 1024 sends
            // "bytes=1024-".
            if (streamOffset > -1) {
                httpRequest.addHeader("Range", "bytes=" + streamOffset + "-");
            }
            HttpResponse response = httpClient.execute(httpRequest);

            checkResponse(response);
            HttpEntity responseEntity = response.getEntity();

            InputStream inputStream = responseEntity.getContent();


            // Check for json in the image response
            boolean isImage = (paramMap != null && paramMap.containsKey("f") && paramMap.get("f").equals("image")) &&
                    ((responseEntity.getContentType() != null) && !responseEntity.getContentType().getValue().equals("") && responseEntity.getContentType().getValue().contains("text"));

            EsriServiceException esriServiceException = null;
            // The body is buffered first, so the parser reads a copy and the same bytes can still
            // be returned.
            if (isImage) {
                JsonParser parser = null;
                try {
                    ByteArrayOutputStream imageBaos = new ByteArrayOutputStream();
                    int b;
                    while ((b = inputStream.read()) != -1) {
                        imageBaos.write(b);
                    }
                    byte[] imageBytes = imageBaos.toByteArray();
                    inputStream.close();
                    inputStream = new ByteArrayInputStream(imageBytes);
                    parser = JsonHelper.parserForBytes(imageBytes);
                    parser.nextToken();
                    esriServiceException = EsriServiceException.fromJson(parser);
                } catch (JsonParseException jpe) {
                    // not json
                } finally {
                    if (parser != null) {
                        parser.close();
                    }
                }

                // Same refresh logic as requestBytes, except that the retry's content is returned
                // as a live stream without buffering.
                if (esriServiceException != null) {
                    if (canRefreshToken(context)) {
                        // clean up old request
                        httpRequest.abort();


                        if (Thread.currentThread().isInterrupted()) {
                            throw new InterruptedIOException();
                        }

                        // Generate a new token
                        refreshToken(context, 1);

                        paramMap.put("token", getToken(context));

                        nameValuePairs = new ArrayList<NameValuePair>();
                        usePost = addParameters(urlStr, paramMap, nameValuePairs);
                        if (usePost) {
                            tokenRefreshRequest = createPostRequest(urlStr, nameValuePairs, getRequestConfig(context));
                        } else {
                            tokenRefreshRequest = createGetRequest(urlStr, nameValuePairs, getRequestConfig(context));
                        }

                        // Cleared so the catch block does not abort the first request a second
                        // time; from here on only tokenRefreshRequest is aborted on failure.
                        httpRequest = null;

                        response = httpClient.execute(tokenRefreshRequest);
                        checkResponse(response);
                          responseEntity = response.getEntity();

                        // Here the listener runs before the second content-type check, so an
                        // intercepting listener receives even a text response.
                        if (callback != null && callback.onResponseInterception(response)) {
                            return null;
                        }

                        // One more check for a possible json response in the image response.
                        isImage = (paramMap.containsKey("f") && paramMap.get("f").equals("image")) &&
                                ((responseEntity.getContentType() != null) && (responseEntity.getContentType().getValue().equals("") || responseEntity.getContentType().getValue().contains("text")));

                        if (isImage) {
                            throw new EsriServiceException(
                                    "Requested an image but received content type text. Either the token used to access this server has expired or the parameters of this request are invalid.");
                        }
                        // Nothing in this method consumes or closes this entity; closing the
                        // stream is left to the caller.
                        return responseEntity.getContent();
                    } else {
                        throw new EsriServiceException(
                                "Requested an image but received content type text. Either the token used to access this server has expired or the parameters of this request are invalid.");
                    }
                }
            } else {

                // Check for json in the response
                String locationToRedirect;
                // JSON bodies are checked only when f=json, the content type starts with "text",
                // and either no jsonStream parameter is set or the body is under 1024 bytes. With
                // jsonStream set, a 500-byte body is checked while a 5000-byte one is streamed
                // unread; an unknown length of -1 also counts as small.
                if (paramMap != null && paramMap.containsKey("f") && paramMap.get("f").equals("json") &&
                        (paramMap.get("jsonStream") == null || responseEntity.getContentLength() < 1024) &&
                        responseEntity.getContentType() != null && responseEntity.getContentType().getValue().startsWith("text")) {

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    int c;
                    while ((c = inputStream.read()) != -1) {
                        baos.write(c);
                    }
                    baos.flush();

                    byte[] bytes = baos.toByteArray();
                    // Decoded with the platform default charset and used only by
                    // getRedirectLocation; the returned stream is rebuilt from the same bytes.
                    String str = new String(bytes);
                    inputStream = new ByteArrayInputStream(bytes);
                    JsonParser parser = null;

                    try {
                        parser = JsonHelper.jsonFactory.createJsonParser(new ByteArrayInputStream(bytes));
                        parser.nextToken();

                        // One-element array serving as an out-parameter through which
                        // getRedirectLocation can report a security error.
                        EsriSecurityException errorContainer[] = new EsriSecurityException[1];

                        // A non-null location restarts the whole request at that URL with attempt
                        // increased; otherwise a reported error is thrown, and if neither occurs
                        // the buffered stream is returned.
                        if (((locationToRedirect = getRedirectLocation(str, parser, urlStr, errorContainer, attempt, context)) != null)) {
                            // clean up old request
                            httpRequest.abort();
                            httpRequest = null;

                            return requestStream(locationToRedirect, paramMap, streamOffset, attempt + 1, context, callback);
                        } else if (errorContainer[0] != null) {
                            throw errorContainer[0];
                        }
                    } catch (JsonParseException je) {
                        // not json
                    }
                }
            }
            // The listener receives the first response; at this point the stream is unread unless
            // it was buffered above.
            if (callback != null) {
                if(callback.onResponseInterception(response)) return null;
            }
            return inputStream;
        } catch (Exception ex) {
            if (httpRequest != null) {
                httpRequest.abort();
            }
            if (tokenRefreshRequest != null) {
                tokenRefreshRequest.abort();
            }

            // Same mapping as requestBytes, except that 301 and 302 service errors are rethrown
            // here rather than followed.
            if (ex instanceof HttpResponseException) {
                if (ex.getMessage().contains("Unauthorized")) {
                    throw new EsriSecurityException(-10001,
                            "Invalid or missing user credentials", ex);
                } else {
                    throw ex;
                }
            } else if (ex instanceof EsriServiceException) {
                EsriServiceException e = (EsriServiceException) ex;
                if (e.getMessage().trim().contains("Unauthorized") || e.getCode() == 401) {
                    throw new EsriSecurityException(-10001,
                            "Invalid or missing user credentials", ex);
                } else {
                    throw ex;
                }
            } else {
                throw ex;
            }
        }
    }

}
