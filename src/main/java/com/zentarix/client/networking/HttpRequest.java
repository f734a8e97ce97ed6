/*
 * Sends one REST call and hands its outcome to a callback. buildHttpRequest turns the method,
 * resource path, parameters and body fields into an Apache HttpClient request. executeRequest
 * sends it through one static client, follows redirects by hand and rejects any status other than
 * 200. doRequest then feeds the response body to the handler, and deliverResult passes either the
 * parsed result or the error field to the callback. Parameters and body must be set before execute
 * or executeInBackground; every stage may overwrite the shared error field, which deliverResult
 * reads last.
 */
package com.zentarix.client.networking;

import android.content.pm.ApplicationInfo;
import android.os.Parcelable;

import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.model.ErrorCode;
import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.parsers.ContentType;
import com.zentarix.client.parsers.ParserBase;
import com.zentarix.client.util.Logger;
import com.zentarix.insighthd.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Implements HTTP requests.
 * <p>
 * Concrete HTTP/HTTPS request object.
 * Though it is possible to build HTTP request manually passing appropriate HTTP method and resource,
 * its more convenient to use factory methods to build. Following example shows how cam properties
 * request can be built and executed.
 * <pre>
 * {@code
 * HttpRequest request = HttpRequest.forCamera(...)
 * request.execute(delegate);
 * }
 * </pre>
 */

public class HttpRequest extends ApiRequest {
	
	private final static Logger LOG = Logger.getLogger(HttpRequest.class);

	/**
	 * HTTP client to perform HTTP/HTTPS requests.
	 */
	private static HttpClient httpClient = null;
	static {
		// The static block runs once, when the class is first used, so every request and every
		// background thread shares one client, and the application context must already exist at
		// that point.
		LOG.debug("HttpClient initialization...");
		httpClient = new SslHttpClient(ZentaRixApplication.getAppContext());
	}
	// Request data.
	// HTTP method.
	private HttpMethod method = null;
	// Resource to be accessed.
	private String resourcePath = null;
	// Map of request parameters.
	private HashMap params = new HashMap();
	
	/**
	 * When set, POST and PUT send stringBody or binaryBody, and the parameters go into the query
	 * string instead of a form body.
	 */
	boolean useRawBody = false;
	/**
	 * An empty string means no entity is attached; setStringBody turns null into this empty value.
	 */
	String stringBody = "";
	/**
	 * A non-null binaryBody takes precedence over stringBody in both buildHttpRequest and the
	 * redirect rebuild.
	 */
	byte[] binaryBody = null;
	/**
	 * Read only when binaryBody is sent; for a string body the Content-Type header is fixed to
	 * JSON.
	 */
	String contentType = "application/octet-stream";
	
	/**
	 * Instantiates new HTTP request object with specified parameters.
	 * @param category request category.
	 * @param method HTTP method.
	 * @param resourcePath resource path.
	 */
	public HttpRequest(RequestCategory category, HttpMethod method, String resourcePath) {
		super(category);
		// Rejecting nulls here lets buildHttpRequest concatenate resourcePath and switch on method
		// without checks.
		if(method == null) throw new IllegalArgumentException("HTTP method cannot be null.");
		if(resourcePath == null) throw new IllegalArgumentException("Resource path cannot be null.");
		this.method = method;
		this.resourcePath = resourcePath;
	}

	/**
	 * Instantiates new HTTP request with specified request handler.
	 * @param category request category.
	 * @param method HTTP method.
	 * @param resourcePath resource path.
	 * @param handler request handler.
	 */
	private HttpRequest(RequestCategory category, HttpMethod method, String resourcePath, ParserBase handler) {
		super(category, handler);
		if(method == null) throw new IllegalArgumentException("HTTP method cannot be null.");
		if(resourcePath == null) throw new IllegalArgumentException("Resource path cannot be null.");
		this.method = method;
		this.resourcePath = resourcePath;
	}
	
	/**
	 * Factory method to initiate HTTP request to a particular camera.
	 * @param category request category.
	 * @param httpMethod HTTP method.
	 * @param serverId server id.
	 * @param cameraId camera id.
	 * @param resource resource name on base of camera node.
	 * @param handler request handler.
	 * @return new HTTP request object that can be used to invote request by calling its execute() method.
	 */
    
	public static HttpRequest forCamera(RequestCategory category, HttpMethod httpMethod, String serverId, String cameraId, String resource, ParserBase handler) {
		// For example, serverId "s1", cameraId "c7" and resource "props" give
		// "/servers/s1/cameras/c7/props". The ids are not URL-encoded, and a null id becomes the
		// text "null" through string concatenation.
		String resPath = "/servers/"+ serverId +"/cameras/"+ cameraId +"/" + resource;
		return new HttpRequest(category, httpMethod, resPath, handler);
	}
	
	/**
	 * Executes specified HTTP request and processes result.
	 * @param httpRequest HTTP/HTTPS request to be executed.
	 * @return HTTP response object received as result, null if any error occurs.
	 */

	private HttpResponse executeRequest(HttpUriRequest httpRequest) {
		HttpResponse response = null;
		// Stays -1 when no response arrives, for example when the first execute throws; the catch
		// blocks record this value in the error.
		int httpCode = -1;
		String errCaption = ZentaRixApplication.getAppContext().getString(R.string.errTitleNoInternet);
		String errMessage = ZentaRixApplication.getAppContext().getString(R.string.errNetwUnavailable);
		// A null request means buildHttpRequest failed. No error is set here, so doRequest later
		// fills in its own "Null response." error.
		if(httpRequest == null) {
			LOG.warn("Null request");
		} else if(ConnectivityState.isNetworkAvailable()) {
			try {
				ZentaRixApplication.getAppContext().getString(R.string.vError_txtTitleDefault);
				// Limit the number of followed redirects.
				final int MAX_REDIRECTS = 11;
				int redirectCount = 0;
				HttpUriRequest req = httpRequest; 
				// Each pass sends req once. A 3xx that gets rebuilt loops again, and any other
				// status leaves the loop.
				while(redirectCount < MAX_REDIRECTS) {
					boolean make_redirect = false;
					String location_uri = null;
					LOG.debug("Trying to execute http request: " + req.toString());
					// Automatic redirects are switched off for DELETE, POST and PUT, so their 3xx
					// responses reach the branch below.
					response = httpClient.execute(req);
					LOG.debug("Executed http request");
					httpCode = response.getStatusLine().getStatusCode();
					LOG.debug("Response status: " + httpCode);
					// process redirect response codes;
					if((httpCode >= 300) && (httpCode <= 399)) {
						// The Location URI, relative or absolute, is resolved against the request's
						// URI and used as-is; buildQueryString is not appended again.
						Header locationHeader = response.getFirstHeader("location");
						if(locationHeader == null) {
							break;
						}
						location_uri = req.getURI().resolve(locationHeader.getValue()).toString();
						LOG.debug("Redirect location: " + location_uri);
						// create new request from redirect to process it next
						if(req.getMethod().equalsIgnoreCase("DELETE")) {
							req = new HttpDelete(location_uri);
							make_redirect = true;
						} else if(req.getMethod().equalsIgnoreCase("POST")) {
							if(useRawBody) {
								req = new HttpPost(location_uri);
								if (binaryBody != null) {
									((HttpPost)req).setEntity(new ByteArrayEntity(binaryBody));
									req.addHeader("Accept", "*/*");
									req.addHeader("Content-Type", contentType);
								} else {
									if(!stringBody.equals("")) {
										((HttpPost)req).setEntity(new StringEntity(stringBody, HTTP.UTF_8));
									}
									req.addHeader("Accept", "*/*");
									req.addHeader("Content-Type", "application/json");
								}
								make_redirect = true;
							} else {
								req = new HttpPost(location_uri);
								((HttpPost)req).setEntity(new UrlEncodedFormEntity(getNameValuePairs(), HTTP.UTF_8));
								req.addHeader("Accept", "*/*");
								req.addHeader("Content-Type", "application/x-www-form-urlencoded");
								make_redirect = true;
							}
						} else if(req.getMethod().equalsIgnoreCase("PUT")) {
							if(useRawBody) {
								req = new HttpPut(location_uri);
								if (binaryBody != null) {
									((HttpPut)req).setEntity(new ByteArrayEntity(binaryBody));
									req.addHeader("Accept", "*/*");
									req.addHeader("Content-Type", contentType);
								} else {
									if(!stringBody.equals("")) {
										((HttpPut)req).setEntity(new StringEntity(stringBody, HTTP.UTF_8));
									}
									req.addHeader("Accept", "*/*");
									req.addHeader("Content-Type", "application/json");
								}
								make_redirect = true;
							} else {
								req = new HttpPut(location_uri);
								((HttpPut)req).setEntity(new UrlEncodedFormEntity(getNameValuePairs(), HTTP.UTF_8));
								req.addHeader("Accept", "*/*");
								req.addHeader("Content-Type", "application/x-www-form-urlencoded");
								make_redirect = true;
							}
						}
						// Each rebuilt request again disables the client's own redirect handling,
						// so a further 3xx also comes back to this loop.
						if (make_redirect) {
							// set request parameters to prevent auto-redirection
							req.getParams().setParameter(ClientPNames.HANDLE_REDIRECTS, Boolean.FALSE);
							req.getParams().setParameter("http.protocol.allow-circular-redirects", Boolean.FALSE);
						}
						// The redirect body is consumed so the connection is released before the
						// shared client sends the next request.
						HttpEntity entity =	response.getEntity(); 
						if (entity != null) {
							entity.consumeContent();
						}
						if(make_redirect) { 
							Header[] headers = response.getAllHeaders();
							String res_str = "";
							for( int i = 0, len = headers.length; i < len; i++) {
								res_str += "\n" + headers[i].toString();
							}
							LOG.debug("got redirect response with HTTP code " + String.valueOf(httpCode)
									+ " and headers:" + res_str);
							LOG.debug("redirecting to " + location_uri);
							// Only followed redirects are counted. After 11 of them the loop ends,
							// and the last 3xx code is reported as an error below.
							redirectCount++;
							continue;
						}
						// Reached for methods that are not rebuilt, such as GET. The loop stops
						// here and the 3xx status falls through to the error path below.
						LOG.warn("redirects for the method " + req.getMethod() 
								+ " shall be processed automatically, but it was not");
						break;
					}
					else { // not redirect response
						LOG.debug("breaking redirect loop with code: " + String.valueOf(httpCode));
						break;
					}
				}
				// error texts for an unsuccessful status code
				String statusMessage;
				String statusCaption;
				// 409 gets the relogin texts. Any other code is inserted into the errMsgHTTP
				// format, for example 404.
				if(httpCode == 409) {
					statusMessage = ZentaRixApplication.getAppContext().getString(R.string.errMsgRelogin);
					statusCaption = ZentaRixApplication.getAppContext().getString(R.string.errTitleRelogin);
				} else {
					statusMessage = String.format(
							ZentaRixApplication.getAppContext().getString(R.string.errMsgHTTP),
							httpCode);
					statusCaption = ZentaRixApplication.getAppContext().getString(R.string.errTitleHTTP);
				}
				// req is the last request sent, so after redirects the logged path is the final
				// target.
				String reqPath = req.getURI().toString();
				if(reqPath == null) {
					reqPath = "(unknown)";
				}
				// Only 200 counts as success; codes such as 201 or 204 take the error branch.
				if(httpCode == 200) {
					// response is valid so will be processed later
					String responseType = "OK";
					LOG.info(String.format("Response status code: %d, \"%s\" for request: %s.", httpCode, responseType, reqPath));
				} else {
					// For a non-200 status the body is discarded and a protocol error records the
					// code and texts; returning null makes doRequest skip parsing.
					if(response.getEntity() != null) {
						response.getEntity().consumeContent();
					}
					response = null;
					error = new ErrorDescription(ErrorCode.ERR_PROTOCOL, httpCode, statusCaption, statusMessage, statusMessage);
					LOG.error(String.format("Response status code: %d, \"%s\" for request: %s.", httpCode, statusMessage, reqPath));
					return null;
				}
			}
			catch(ClientProtocolException e) {
				if((response != null) && (response.getEntity() != null)) {
					try {
						response.getEntity().consumeContent();
					}
					catch(IOException f) {
						LOG.error(f.getMessage());
					}
				}
				LOG.error(e.getMessage());
				error = new ErrorDescription(ErrorCode.ERR_PROTOCOL, httpCode, errCaption, errMessage, e.getLocalizedMessage());
				response = null;
			}
			catch(IOException e) {
				if((response != null) && (response.getEntity() != null)) {
					try {
						response.getEntity().consumeContent();
					}
					catch(IOException f) {
						LOG.error(f.getMessage());
					}
				}
				LOG.error(e.getMessage());
				error = new ErrorDescription(ErrorCode.ERR_EXCEPTION, httpCode, errCaption, errMessage, e.getLocalizedMessage());
				response = null;
			}
			catch(Exception e) {
				// The catch-all also covers runtime failures. Like the two catches above, it
				// releases any body, records the last httpCode and returns a null response.
				if((response != null) && (response.getEntity() != null)) {
					try {
						response.getEntity().consumeContent();
					}
					catch(IOException f) {
						LOG.error(f.getMessage());
					}
				}
				LOG.error(e.getMessage());
				e.printStackTrace();
				error = new ErrorDescription(ErrorCode.ERR_EXCEPTION, httpCode, errCaption, errMessage, e.getLocalizedMessage());
				response = null;
			}
		}
		else {
			// Without a network nothing is sent, and the error carries code -1 with the
			// no-internet texts.
			errCaption = ZentaRixApplication.getAppContext().getString(R.string.errTitleNoInternet);
			errMessage = ZentaRixApplication.getAppContext().getString(R.string.errMsgNoInternet);
			LOG.error(errMessage);
			error = new ErrorDescription(ErrorCode.ERR_NETW_ACCESS, -1, errCaption, errMessage, "Network is not available");
		}
		return response;
	}
	
	/**
	 * Delivers request results to originator by event.
	 * Uses {@link ApiRequest#callback} to report results.
	 * @param result object with request results.
	 */

	private void deliverResult(Parcelable result) {
		// The callback gets exactly one call: onData for a result, otherwise onError. doRequest
		// sets error on every path that leaves the result null.
		if(callback != null) {
			if(result != null) {
				callback.onData(result);
			}
			else {
				callback.onError(error);
			}
		}
		else {
			LOG.error("Result lost as no delegate object supplied.");
		}
	}

	/**
	 * Build GET parameters string according to set parameters.
	 * @return GET parameters string with URL-encoded values.
	 */
	
	private String buildQueryString() {
		// For params {k="a b"} this gives "?k=a+b". The order of several parameters follows
		// HashMap iteration, which is unspecified.
		String queryString = "";
		
		if (!params.isEmpty()) {
			queryString += "?";
			
			Set<Map.Entry<String, String>> parameterSet = params.entrySet();
			
			for (Map.Entry<String, String> parameterSetItem : parameterSet) {
				String value = "";
				try {
					value = URLEncoder.encode(parameterSetItem.getValue(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					// If encoding fails, value stays empty and "key=" is still appended; Java
					// always supports UTF-8.
					e.printStackTrace();
				}
				queryString += String.format("%s=%s&", parameterSetItem.getKey(), value);
			}

			// Removes the trailing '&' left by the last entry.
			queryString = queryString.substring(0, queryString.length()-1);
		}
		
		return queryString;
	}
	
	private List getNameValuePairs() {
		// Uses the same params as buildQueryString, but as raw pairs; UrlEncodedFormEntity encodes
		// them when the form body is built.
		List parameters = new ArrayList();

		Set<Map.Entry<String, String>> parameterSet = params.entrySet();

		for (Map.Entry<String, String> parameterSetItem : parameterSet) {
			BasicNameValuePair nameValuePair = new BasicNameValuePair(parameterSetItem.getKey(), parameterSetItem.getValue());
			parameters.add(nameValuePair);
		}
		
		return parameters;
	}

	/**
	 * Builds HTTP(s) request to be sent to particular host,
	 * with host, resource and parameters specified.
	 * @return HTTP(s) request object if success, null otherwise. 
	 */
	
	private HttpUriRequest buildHttpRequest() {
		HttpUriRequest httpRequest = null;

		try {
			String url = (category == RequestCategory.RC_DIRECT_URL ?
					"http://" : ((ServerAddress) targetServers.get(category)).getUrl()) + resourcePath;
			// GET, DELETE and raw-body requests carry the parameters in the URL. Without a raw
			// body, POST and PUT carry them as a form body instead.
			if(method == HttpMethod.HTTP_GET || method == HttpMethod.HTTP_DELETE || useRawBody) {
				url += buildQueryString();
				switch(method) {
					// GET sets no redirect parameters, so the client's default redirect handling
					// applies to it.
					case HTTP_GET:
						httpRequest = new HttpGet(url);
						httpRequest.addHeader("Accept", "application/json");
						httpRequest.addHeader("Content-Type", "application/json");
						break;
					case HTTP_DELETE:
						httpRequest = new HttpDelete(url);
						// set request parameters to prevent auto-redirection
						httpRequest.getParams().setParameter(ClientPNames.HANDLE_REDIRECTS, Boolean.FALSE);
						httpRequest.getParams().setParameter("http.protocol.allow-circular-redirects", Boolean.FALSE);
						break;
					case HTTP_POST:
						httpRequest = new HttpPost(url);
						if (binaryBody != null) {
							((HttpPost)httpRequest).setEntity(new ByteArrayEntity(binaryBody));
							httpRequest.addHeader("Accept", "*/*");
							httpRequest.addHeader("Content-Type", contentType);
						} else {
							if(!stringBody.equals("")) {
								((HttpPost)httpRequest).setEntity(new StringEntity(stringBody, HTTP.UTF_8));
							}
							httpRequest.addHeader("Accept", "*/*");
							httpRequest.addHeader("Content-Type", "application/json");
						}
						// set request parameters to prevent auto-redirection
						httpRequest.getParams().setParameter(ClientPNames.HANDLE_REDIRECTS, Boolean.FALSE);
						httpRequest.getParams().setParameter("http.protocol.allow-circular-redirects", Boolean.FALSE);
						break;
					case HTTP_PUT:
						httpRequest = new HttpPut(url);
						if (binaryBody != null) {
							((HttpPut)httpRequest).setEntity(new ByteArrayEntity(binaryBody));
							httpRequest.addHeader("Accept", "*/*");
							httpRequest.addHeader("Content-Type", contentType);
						} else {
							if(!stringBody.equals("")) {
								((HttpPut)httpRequest).setEntity(new StringEntity(stringBody, HTTP.UTF_8));
							}
							httpRequest.addHeader("Accept", "*/*");
							httpRequest.addHeader("Content-Type", "application/json");
						}
						// set request parameters to prevent auto-redirection
						httpRequest.getParams().setParameter(ClientPNames.HANDLE_REDIRECTS, Boolean.FALSE);
						httpRequest.getParams().setParameter("http.protocol.allow-circular-redirects", Boolean.FALSE);
						break;
					default:
						LOG.warn("unsupported HTTP method!");
				}
			} else if(method == HttpMethod.HTTP_POST || method == HttpMethod.HTTP_PUT) {
				 switch(method) {
					case HTTP_POST:
						httpRequest = new HttpPost(url);
						((HttpPost)httpRequest).setEntity(new UrlEncodedFormEntity(getNameValuePairs(), HTTP.UTF_8));
						httpRequest.addHeader("Accept", "*/*");
						httpRequest.addHeader("Content-Type", "application/x-www-form-urlencoded");
						// set request parameters to prevent auto-redirection
						httpRequest.getParams().setParameter(ClientPNames.HANDLE_REDIRECTS, Boolean.FALSE);
						httpRequest.getParams().setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, Boolean.FALSE);
						break;
					case HTTP_PUT:
						httpRequest = new HttpPut(url);
						((HttpPut)httpRequest).setEntity(new UrlEncodedFormEntity(getNameValuePairs(), HTTP.UTF_8));
						httpRequest.addHeader("Accept", "*/*");
						httpRequest.addHeader("Content-Type", "application/x-www-form-urlencoded");
						// set request parameters to prevent auto-redirection
						httpRequest.getParams().setParameter(ClientPNames.HANDLE_REDIRECTS, Boolean.FALSE);
						httpRequest.getParams().setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, Boolean.FALSE);
						break;
					default:
						LOG.info("unsupported HTTP method!");
						break;
				}
			}
			LOG.info(String.format("Http %s, URI: %s", method.toString(), url));
		}
		catch(IllegalArgumentException iae) {
			LOG.warn(iae.getLocalizedMessage());
			httpRequest = null;
		}
		catch(UnsupportedEncodingException uee) {
			LOG.warn(uee.getLocalizedMessage());
			httpRequest = null;
		}
		// A null return makes executeRequest log "Null request" without sending anything.
		if(httpRequest == null) {
			LOG.warn("Failed to build a correct request");
		}
		return httpRequest;
	}
	
	/**
	 * Executes current request and parse response data.
	 * @return parsed response data if any, or null otherwise.
	 */
	final Parcelable doRequest() {
		Parcelable result = null;
		// The error is reset so a value from an earlier run of the same object cannot be reported
		// again.
		error = null;
		// Debuggable builds delay each request by 100 ms; an interruption is logged and the
		// request still goes ahead.
		if((ZentaRixApplication.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			try {
				LOG.debug("Sleep 100 ms");
				Thread.sleep(100);
				LOG.debug("After sleep 100 ms");
			} catch (InterruptedException e) {
				LOG.debug("Catched InterruptedException");
			}
		}
		try {
			HttpResponse response = executeRequest(buildHttpRequest());
			if(response != null) {
				try
				{
				    if(handler != null) {
				        // The handler chooses whether the body arrives as UTF-8 text or raw bytes;
				        // any other content type leaves the result null.
				        if(handler.contentType() == ContentType.CT_TEXT) {
				            String data = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
				            result = handler.parse(data);
				            LOG.info(String.format("Http response from service.example: %s.", data == null ? "null" : data));
				        }
				        else if(handler.contentType() == ContentType.CT_BINARY) {
				            byte[] data = EntityUtils.toByteArray(response.getEntity());
				            result = handler.parse(data);
				            LOG.info(String.format("Http response, http-code %d: %d bytes received.", response.getStatusLine().getStatusCode(), data != null ? data.length : 0));
				        }
				        else {
				            LOG.warn("Unexpected content type: "+handler.contentType());
				        }
		
				        // A null result counts as a failure. The handler's own error is used if
				        // present, else a default ErrorDescription.
				        if(result == null) {
				            error = handler.getError();
				            if(error == null) {
				                error = new ErrorDescription();
				            }
				            LOG.error(String.format("Bad response, http-code %d: %s. Details: %s", response.getStatusLine().getStatusCode(), error.getMessage(), error.getDetails()));
				        }
				    }
				    else {
				        String noInternetCaption = ZentaRixApplication.getAppContext().getString(R.string.vError_txtTitleDefault);
				        String errMessage = ZentaRixApplication.getAppContext().getString(R.string.errTitleUnknownError);
				        error = new ErrorDescription(ErrorCode.ERR_UNKNOWN, -1, noInternetCaption, errMessage, "No request result handler supplied.");
				        LOG.warn("No request result handler supplied.");
				    }
				}
				catch (Exception e) {
					LOG.warn(e.getMessage());
					e.printStackTrace();
					error = new ErrorDescription(e);
				} finally {
					// The finally block releases the body even when parsing throws, freeing the
					// shared client's connection.
					if((response != null) && (response.getEntity() != null)) {
						response.getEntity().consumeContent();
					}
				}
			} else {
				LOG.warn("Null response" + (error == null ? " Error was not set!" : ""));
				String noInternetCaption = ZentaRixApplication.getAppContext().getString(R.string.errTitleNoInternet);
				String errMessage = ZentaRixApplication.getAppContext().getString(R.string.errNetwUnavailable);
				// executeRequest usually sets error already; this fallback covers the null-request
				// case.
				if(error == null) {
					error = new ErrorDescription(ErrorCode.ERR_NETW_ACCESS, -1, noInternetCaption, errMessage, "Null response.");
				}
			}
		} catch(Exception ex) {
			LOG.warn(ex.getMessage());
			ex.printStackTrace();
			error = new ErrorDescription(ex);
		}
		return result;
	}

	/**
	 * A one-way switch: no method clears it, so it affects every later execution of this object.
	 */
	public final void setUseRawBody() {
		useRawBody = true;
	}//  setUseRawBody

	@Override
	public final void execute(ResponseCallback delegate) {
		// Runs on the caller's thread and blocks until the request, parsing and callback have all
		// finished.
		callback = delegate;
		Parcelable data = doRequest();
		deliverResult(data);
	}//  execute

	public final void setStringBody(String new_body) {
		stringBody = new_body != null ? new_body : "";
	}//  setStringBody

	/**
	 * A null content_type keeps the previous value, by default octet-stream. A null body makes the
	 * string body apply again.
	 */
	public final void setBinaryBody(byte[] new_body, String content_type) {
		binaryBody = new_body;
		if (content_type != null) {
			contentType = content_type;
		} else {
			LOG.warn("content_type is null");
		}
	}//  setBinaryBody

	public final boolean addParam(String key, String value) {
		// A null key or value is refused with false; a repeated key replaces its earlier value.
		if(key == null || value == null) {
			return false;
		}
		
		params.put(key, value);
		return true;
	}

	@Override
	public final void executeInBackground(ResponseCallback delegate) {
		// The callback is stored before the thread starts. Parsing and callback delivery then run
		// on the new thread, not the caller's.
		callback = delegate;

		// Performs the request in a background thread.
		Thread requestThread = new Thread(new Runnable() {
			public void run() {
				Parcelable data = doRequest();
				deliverResult(data);
			}
		});
		requestThread.start();
	}

}
