/*
 * Sends HTTP requests by GET, form POST, SOAP (XML body) or JSON POST through one process-wide
 * Apache HttpClient, and reports progress, results and errors to an AFGeneralCallBackStates
 * callback keyed by a caller-chosen resource ID. Each request gets a new task instance whose
 * initParams flattens the URL, the optional body and the key-value pairs into one String array. It
 * then either executes the task on the AsyncTask worker thread or calls doJob directly on the
 * current thread. doJob picks a protocol method, which returns the response stream or null, and
 * the stream becomes a String through an AFInputStreamListener or by reading UTF-8 lines. The
 * static MyHttpConnector keeps the client, cookie store and HTTP context shared by all requests
 * until cleanCookie replaces them.
 */
package com.jalvonex.tools.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.jalvonex.tools.interfaces.AFGeneralCallBackStates;
import com.jalvonex.tools.interfaces.AFInputStreamListener;
import com.jalvonex.tools.util.AFActivityUtility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.xml.sax.SAXException;

/**
 * Each instance serves exactly one request: a constructor or builder call runs initParams, which
 * starts the work at once. An AsyncTask may be executed only once, so every call creates a new
 * instance.
 */
public class AFWebServiceGlobal extends AsyncTask<String, String, String>
{
    //region ********************************** ENUM **********************************

    public enum AFProtocol
    {
        /**
         * SOAP and JSON carry a raw body in the second params slot after the URL. GET and POST
         * carry only the URL, followed by name-value pairs.
         */
        AFProtocol_POST, AFProtocol_GET, AFProtocol_SOAP, AFProtocol_JSON;
    }

    //endregion ********************************** ENUM **********************************

    //region ********************************** Get, Post, Soap Call **********************************

    /**
     * This class make an asynchronous call on webservice
     * Support Get, Post, Soap and JSON Protocol
     */
    public static class AFWebServiceBuilder
    {
        /**
         * This one Builder holds the settings read by start(). The startRequest_* methods take
         * only its context from it, so the setters have no effect on them, and the same
         * AFWebServiceBuilder can fire several requests one after another.
         */
        private Builder mBuider = new Builder();

        public AFWebServiceBuilder(Context context)
        {
            // The context is used to resolve string resources for base URLs and for the
            // connectivity check that initParams makes before every request.
            mBuider.context = context;
        }

        /**
         * Start a Request via SOAP protocol
         * @param ressourceID value which will be provided to every calls back
         * @param baseURL the base URL of the webservice
         * @param methodWS the method name of the webservice
         * @param body The body request of the SOAP Protocol
         * @param header http header
         */
        public AFWebServiceBuilder startRequest_SOAP(int ressourceID,
                int baseURL,
                String methodWS,
                AFGeneralCallBackStates generalCallBackStates,
                String body,
                Map<String, String> header)
        {
            // The request is already running in the background when this returns; the builder is
            // returned only for chaining. baseURL is a string resource ID, so a resource value
            // "base" with methodWS "Login" gives the URL "base/Login".
            AFWebServiceGlobal afWebService = new AFWebServiceGlobal();
            afWebService.initParams(mBuider.context,
                    true,
                    AFProtocol.AFProtocol_SOAP,
                    false,
                    ressourceID,
                    mBuider.context.getResources().getString(baseURL) + "/" + methodWS,
                    generalCallBackStates,
                    null,
                    body,
                    header);

            return this;
        }

        /**
         * Start a Request via SOAP protocol
         * @param ressourceID value which will be provided to every calls back
         * @param url the base URL of the webservice
         * @param body The body request of the SOAP Protocol
         * @param header http header
         */
        public AFWebServiceBuilder startRequest_SOAP(int ressourceID,
                String url,
                AFGeneralCallBackStates generalCallBackStates,
                String body,
                Map<String, String> header)
        {
            // Same as the resource-based variant, except that the caller's URL is used unchanged.
            AFWebServiceGlobal afWebService = new AFWebServiceGlobal();
            afWebService.initParams(mBuider.context,
                    true,
                    AFProtocol.AFProtocol_SOAP,
                    false,
                    ressourceID,
                    url,
                    generalCallBackStates,
                    null,
                    body,
                    header);

            return this;
        }

        /**
         * Start a Request via JSON protocol
         * @param ressourceID value which will be provided to every calls back
         * @param url the base URL of the webservice
         * @param body The body request of the JSON Protocol
         * @param header http header
         */
        public AFWebServiceBuilder startRequest_JSON(int ressourceID,
                String url,
                AFGeneralCallBackStates generalCallBackStates,
                String body,
                Map<String, String> header, String api_key, String api_end_websevice)
        {
            // The token signs "/api/" + endpoint + the millisecond timestamp. With endpoint
            // "users" and timestamp "12345", the signed phrase is "/api/users12345". gerarHash
            // turns it into a 32-byte HMAC-SHA256 value, and stringHexa renders that as 64 hex
            // characters.
            String AF_Timestamp = String.valueOf(System
                    .currentTimeMillis());
            String hash = "/api/" + api_end_websevice
                    + AF_Timestamp;
            String accessToken = this.stringHexa(this.gerarHash(
                    hash, "SHA-256"));

            // A null map is replaced by a new one. A non-null map is the caller's own map, and the
            // three afplatform entries are put into it directly.
            if (header == null)
                header = new HashMap<String, String>();

            header.put("afplatform-timestamp",
                    AF_Timestamp);
            header.put("afplatform-access-token",
                    accessToken);
            header.put("afplatform-application-key",
                    api_key);

            // protocolJSON sends every pair after the body as an HTTP header, so the timestamp,
            // token and application key travel as request headers. The URL is used as given,
            // without the endpoint appended.
            AFWebServiceGlobal afWebService = new AFWebServiceGlobal();
            afWebService.initParams(mBuider.context,
                    true,
                    AFProtocol.AFProtocol_JSON,
                    false,
                    ressourceID,
                    url,
                    generalCallBackStates,
                    null,
                    body,
                    header);

            return this;
        }

        /**
         * Start Request via GetOrPost protocol
         * @param protocol Possible values : post or get
         * @param ressourceID value which will be provided to every calls back
         * @param baseURL the base URL of the webservice
         * @param methodWS the method name of the webservice
         * @param params List of key-value parameters of the GetOrPost call
         */
        public AFWebServiceBuilder startRequest_GetOrPost(AFProtocol protocol,
                int ressourceID,
                int baseURL,
                String methodWS,
                AFGeneralCallBackStates generalCallBackStates,
                Map<String, String> params)
        {
            // For GET and POST, these params end up as query or form pairs, not HTTP headers, even
            // though initParams calls its last argument header.
            AFWebServiceGlobal afWebService = new AFWebServiceGlobal();
            afWebService.initParams(mBuider.context,
                    true,
                    protocol,
                    false,
                    ressourceID,
                    mBuider.context.getResources().getString(baseURL) + "/" + methodWS,
                    generalCallBackStates,
                    null,
                    null,
                    params);

            return this;
        }

        /**
         * Start Request via GetOrPost protocol
         * @param protocol Possible values : post or get
         * @param url the base URL of the webservice
         */
        public AFWebServiceBuilder startRequest_GetOrPost(AFProtocol protocol,
                int ressourceID,
                String url,
                AFGeneralCallBackStates generalCallBackStates,
                Map<String, String> params)
        {
            // The protocol is passed through unchanged to doJob's dispatch.
            AFWebServiceGlobal afWebService = new AFWebServiceGlobal();
            afWebService.initParams(mBuider.context,
                    true,
                    protocol,
                    false,
                    ressourceID,
                    url,
                    generalCallBackStates,
                    null,
                    null,
                    params);

            return this;
        }

        /**
         * Start Request via GetOrPost protocol for an AppFactoryWebservce
         * @param url the base URL of the webservice
         * @param api_end_websevice The webService to call into this environnement
         */
        public AFWebServiceBuilder startRequest_AppFactory(int ressourceID,
                String url,
                String api_end_websevice,
                String appKey,
                AFGeneralCallBackStates generalCallBackStates,
                Map<String, String> params)
        {
            // Signing is the same as in startRequest_JSON. The request URL is url + "/api/" +
            // endpoint, so the signed path is the path actually called.
            String ts = String.valueOf(System
                    .currentTimeMillis());
            String hash = "/api/" + api_end_websevice + ts;
            String accessToken = this.stringHexa(this.gerarHash(hash, "SHA-256"));

            if (params == null)
                params = new HashMap<String, String>();

            // All three keys contain "afplatform-", so protocolPost moves them out of the form
            // body into HTTP headers, while the caller's other params stay as form fields.
            params.put("afplatform-timestamp", ts);
            params.put("afplatform-access-token", accessToken);
            params.put("afplatform-application-key", appKey);
            AFWebServiceGlobal afWebService = new AFWebServiceGlobal();
            afWebService.initParams(mBuider.context,
                    true,
                    AFProtocol.AFProtocol_POST,
                    false,
                    ressourceID,
                    url + "/api/" + api_end_websevice,
                    generalCallBackStates,
                    null,
                    null,
                    params);

            return this;
        }

        private String stringHexa(byte[] bytes)
        {
            // Each byte becomes two lowercase hex digits. The high nibble is masked back to 0..15
            // and shifted, and a '0' is prepended when it is zero. So 0x0A gives "0" + "a" = "0a",
            // and the negative byte 0xF3 gives 240|3 = 243, which is "f3".
            StringBuilder s = new StringBuilder();

            for (int i = 0; i < bytes.length; i++) {
                int parteAlta = ((bytes[i] >> 4) & 0xf) << 4;
                int parteBaixa = bytes[i] & 0xf;
                if (parteAlta == 0) {
                    s.append('0');
                }
                s.append(Integer.toHexString(parteAlta | parteBaixa));
            }

            return s.toString();
        }

        public byte[] gerarHash(String frase, String algoritmo)
        {
            Mac sha256_HMAC;
            // This computes HMAC-SHA256 of the phrase's bytes, in the platform default charset,
            // with a key built from the string literal below. On any exception it prints the stack
            // trace and returns null.
            byte[] hashValue = null;

            try {
                sha256_HMAC = Mac.getInstance("HmacSHA256");
                SecretKeySpec secret_key = new SecretKeySpec(
                        "YOUR_HMAC_SECRET_KEY".getBytes(),
                        "HmacSHA256");
                sha256_HMAC.init(secret_key);
                hashValue = sha256_HMAC.doFinal(frase.getBytes());
            } catch (Exception e) {
                System.out.println("Error");
                e.printStackTrace();
            }

            return hashValue;
        }

        //region ********************************** SETTER **********************************

        public AFWebServiceBuilder setDoInBackground(boolean doInBackground)
        {
            // doInBackground defaults to false, so start() runs the request synchronously on the
            // calling thread unless this is set to true.
            mBuider.doInBackground = doInBackground;
            return this;
        }

        public AFWebServiceBuilder setProtocol(AFProtocol protocol)
        {
            // The protocol defaults to null. doJob sends anything that is not GET, POST or SOAP
            // down the JSON path.
            mBuider.protocol = protocol;
            return this;
        }

        public AFWebServiceBuilder setCleanCookie(boolean isClenaCookie)
        {
            // When true, the shared client, cookie store and context are replaced before the
            // request, which drops every cookie collected by earlier requests in the process.
            mBuider.cleanCookie = isClenaCookie;
            return this;
        }

        public AFWebServiceBuilder setRessourceID(int ressourceID)
        {
            mBuider.ressourceID = ressourceID;
            return this;
        }

        public AFWebServiceBuilder setUrl(String url)
        {
            mBuider.url = url;
            return this;
        }

        public AFWebServiceBuilder setGeneralCallBackStates(AFGeneralCallBackStates generalCallBackStates)
        {
            mBuider.generalCallBackStates = generalCallBackStates;
            return this;
        }

        public AFWebServiceBuilder setInputStreamListener(AFInputStreamListener inputStreamListener)
        {
            // When set, this listener alone turns the response stream into the result string,
            // instead of the built-in line reader.
            mBuider.inputStreamListener = inputStreamListener;
            return this;
        }

        public AFWebServiceBuilder setBody(String body)
        {
            // Read only for SOAP and JSON, where it becomes the request entity.
            mBuider.body = body;
            return this;
        }

        public AFWebServiceBuilder setParams(Map<String, String> params)
        {
            // For GET and POST these become query or form pairs; for SOAP and JSON they take the
            // slots after the body.
            mBuider.params = params;
            return this;
        }

        //endregion ********************************** SETTER **********************************

        public void start()
        {
            // Each call creates and starts a new task from the current builder settings, so
            // start() may be called repeatedly. The task instance is not returned, so its
            // getResult is not reachable from here, and results arrive only through the callbacks
            // or the stream listener.
            AFWebServiceGlobal afWebService = new AFWebServiceGlobal();
            afWebService.initParams(mBuider.context,
                    mBuider.doInBackground,
                    mBuider.protocol,
                    mBuider.cleanCookie,
                    mBuider.ressourceID,
                    mBuider.url,
                    mBuider.generalCallBackStates,
                    mBuider.inputStreamListener,
                    mBuider.body,
                    mBuider.params);

        }
    }

    /**
     * A plain holder for AFWebServiceBuilder settings. Fields left unset keep the Java defaults:
     * false, null and 0.
     */
    private static class Builder
    {
        private boolean doInBackground;
        private AFProtocol protocol;
        private boolean cleanCookie;
        private int ressourceID;
        private Context context = null;
        private String url = null;
        private AFGeneralCallBackStates generalCallBackStates = null;
        private AFInputStreamListener inputStreamListener = null;
        private String body = null;
        private Map<String, String> params;
    }

    /**
     * Cette classe est Deprecated, Utiliser le AFWebServiceBuilder
     * @param body The Body request of the Soap Request
     * @param header Http Header
     */
    @Deprecated
    public AFWebServiceGlobal(Context context, int ressourceID, int ressource, String methodWS,
            AFGeneralCallBackStates generalCallBackStates,
            String body,
            Map<String, String> header)
    {
        // The request runs from inside the constructor. ressource is a string resource ID for the
        // base URL, joined to methodWS with "/".
        this.initParams(context,
                true, //always in background
                AFProtocol.AFProtocol_SOAP,
                false,
                ressourceID,
                context.getResources().getString(ressource) + "/" + methodWS,
                generalCallBackStates,
                null,
                body,
                header);
    }
    /**
     * Cette classe est Deprecated, Utiliser le AFWebServiceBuilder
     */
    @Deprecated
    public AFWebServiceGlobal(Context context, AFProtocol protocol, int ressourceID, int ressource, String methodWS,
            AFGeneralCallBackStates generalCallBackStates,
            Map<String, String> params)
    {
        // A SOAP protocol is changed to GET here, so this constructor never sends a SOAP body.
        this.initParams(context,
                true, //always in background
                (protocol == AFProtocol.AFProtocol_SOAP) ? AFProtocol.AFProtocol_GET : protocol,
                false,
                ressourceID,
                context.getResources().getString(ressource) + "/" + methodWS,
                generalCallBackStates,
                null,
                null,
                params);
    }

    /**
     * @deprecated Use the method with {@link AFProtocol} call
     */
    @Deprecated
    public AFWebServiceGlobal(Context context, boolean get, int ressourceID, int ressource, String methodWS,
            AFGeneralCallBackStates generalCallBackStates, String... params)
    {
        // The varargs alternate name and value, so ("a", "1", "b", "2") becomes {a=1, b=2}. With
        // no extra arguments the array is empty, which gives an empty map rather than null.
        Map<String, String> param = null;
        if (params != null) {
            param = new HashMap<String, String>();
            for (int i = 0; i < params.length; i = i + 2) {
                param.put(params[i], params[i + 1]);
            }
        }
        this.initParams(context,
                true, //always in background
                (get) ? AFProtocol.AFProtocol_GET : AFProtocol.AFProtocol_POST,
                false,
                ressourceID,
                context.getResources().getString(ressource) + "/" + methodWS,
                generalCallBackStates,
                null,
                null,
                param);
    }

    /**
     * @deprecated Use {@link AFWebServiceBuilder}
     */
    @Deprecated
    public AFWebServiceGlobal(Context context,
            boolean doInBackground,
            AFProtocol protocol,
            boolean isClenaCookie,
            int ressourceID,
            String serviceUrl,
            AFGeneralCallBackStates generalCallBackStates, String body,
            Map<String, String> header)
    {
        // SOAP is mapped to GET here as well, so body is used only when protocol is JSON.
        this.initParams(context,
                doInBackground,
                (protocol == AFProtocol.AFProtocol_SOAP) ? AFProtocol.AFProtocol_GET : protocol,
                isClenaCookie,
                ressourceID,
                serviceUrl,
                generalCallBackStates,
                null,
                body,
                header);
    }

    @Deprecated
    public AFWebServiceGlobal(Context context,
            boolean doInBackground,
            boolean get,
            boolean isClenaCookie,
            int ressourceID,
            String serviceUrl,
            AFGeneralCallBackStates generalCallBackStates,
            String... params)
    {
        // Same name-value pairing as the resource-based varargs constructor; only the URL is taken
        // directly from serviceUrl.
        Map<String, String> param = null;
        if (params != null) {
            param = new HashMap<String, String>();
            for (int i = 0; i < params.length; i = i + 2) {
                param.put(params[i], params[i + 1]);
            }
        }
        this.initParams(context,
                doInBackground,
                (get) ? AFProtocol.AFProtocol_GET : AFProtocol.AFProtocol_POST,
                isClenaCookie,
                ressourceID,
                serviceUrl,
                generalCallBackStates,
                null,
                null,
                param);
    }

    /**
     * Used only by the builder, which then calls initParams on the new instance.
     */
    private AFWebServiceGlobal()
    {
    }

    //region ********************************** Attribut **********************************

    private int mRessourceID = 0;
    private AFProtocol mProtocol;
    private Context mContext = null;
    /**
     * A reference to the process-wide connector, fetched in initParams.
     */
    private MyHttpConnector mHttpConnector = null;
    private HttpPost httpPost = null;
    private HttpGet httpGet = null;
    private BasicHttpResponse httpResponse = null;
    private AFGeneralCallBackStates mATGeneralCallBackStates = null;
    private AFInputStreamListener mAFInputStreamListener = null;
    /**
     * Each instance has its own factory. doJob creates a parser from it before every request and
     * aborts with an error if that fails.
     */
    private SAXParserFactory fabrique = SAXParserFactory.newInstance();
    private SAXParser parseur = null;
    /**
     * Set by doJob and returned by getResult. It is null on failure paths that have no callback to
     * report to.
     */
    private String result = null;

    //endregion ********************************** Attribut **********************************

    private void initParams(Context context,
            boolean doInBackground,
            AFProtocol protocol,
            boolean isClenaCookie,
            int ressourceID,
            String serviceUrl,
            AFGeneralCallBackStates generalCallBackStates,
            AFInputStreamListener inputStreamListener,
            String body,
            Map<String, String> header)
    {
        mContext = context;
        mRessourceID = ressourceID;
        mATGeneralCallBackStates = generalCallBackStates;
        mAFInputStreamListener = inputStreamListener;
        mHttpConnector = MyHttpConnector.init();
        mProtocol = protocol;
        // SOAP and JSON reserve two leading slots (URL, body); the others reserve one (URL). A
        // POST to U with {a=1} gives [U, a, 1]. A JSON call to U with body B and {h=v} gives [U,
        // B, h, v].
        int initHeader = ((mProtocol == AFProtocol.AFProtocol_SOAP)
                || (mProtocol == AFProtocol.AFProtocol_JSON)) ? 2 : 1;
        // Clearing happens before the request is built, so it affects this request and every later
        // one that shares the connector.
        if (isClenaCookie)
            mHttpConnector.cleanCookie();

        String[] params = null;

        if (header != null) {
            params = new String[initHeader + header.size() * 2];
            params[0] = serviceUrl;
            int i = 0;
            if ((mProtocol == AFProtocol.AFProtocol_SOAP)
                    || (mProtocol == AFProtocol.AFProtocol_JSON)) {
                params[1] = body;
                i = 1;
            }

            // i points at the last filled slot, so each pair is pre-incremented into the next two
            // slots. The map's iteration order decides the order of the pairs.
            for (String key : header.keySet()) {
                i++;
                params[i] = key;
                i++;
                params[i] = header.get(key);
            }
        }
        else {
            params = new String[initHeader];
            params[0] = serviceUrl;
            if ((mProtocol == AFProtocol.AFProtocol_SOAP)
                    || (mProtocol == AFProtocol.AFProtocol_JSON)) {
                params[1] = body;
            }
        }

        // isOnline is checked on both paths. In the background path, execute leads to
        // onPreExecute, doInBackground and onPostExecute. The direct path calls only doJob, so
        // startProgress and endProgress are never sent for synchronous requests.
        if (AFActivityUtility.isOnline(context) && doInBackground) {
            this.execute(params);
        }
        else if (AFActivityUtility.isOnline(context)
                && doInBackground == false) {
            this.doJob(params);
        }
        else {
            // Offline requests are reported only through errorProgress. Without a callback, the
            // failure shows only as a null result.
            if (mATGeneralCallBackStates != null)
                mATGeneralCallBackStates.errorProgress(mRessourceID, "No internet connection");
            else
                result = null;
        }
    }

    //region ********************************** Asynchron AsycnTask **********************************

    @Override
    protected void onPostExecute(String result)
    {
        super.onPostExecute(result);

        // Runs on the main thread with doJob's return value. That value is "-1" when doJob has
        // already reported an error to the callback, so endProgress then receives "-1" after
        // errorProgress.
        if (mATGeneralCallBackStates != null)
            mATGeneralCallBackStates.endProgress(mRessourceID, result);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        // Runs on the main thread before doInBackground, so startProgress comes before any
        // updateInProgess call made from the worker.
        if (mATGeneralCallBackStates != null)
            mATGeneralCallBackStates.startProgress(mRessourceID);
    }

    @Override
    protected String doInBackground(String... params)
    {
        // The same work as the synchronous path, here run on the AsyncTask worker thread.
        return this.doJob(params);
    }

    protected String doJob(String... params)
    {
        // doJob returns "-1" when an error was reported to the callback, null when there is no
        // callback to report to, and otherwise the response text.
        result = null;
        try {
            parseur = fabrique.newSAXParser();
        } catch (ParserConfigurationException e1) {
            e1.printStackTrace();
            if (mATGeneralCallBackStates != null) {
                mATGeneralCallBackStates.errorProgress(mRessourceID, e1.getMessage());
                return "-1";
            }
            else
                result = null;
            return result;
        } catch (SAXException e1) {
            e1.printStackTrace();
            result = null;
            if (mATGeneralCallBackStates != null) {
                mATGeneralCallBackStates.errorProgress(mRessourceID, e1.getMessage());
                return "-1";
            }
            else
                result = null;
            return result;
        }
        InputStream input = null;

        // Dispatch by mProtocol. Anything other than GET, POST or SOAP, including null, takes the
        // JSON path.
        if (mProtocol == AFProtocol.AFProtocol_GET) {
            input = this.protocolGet(params);
        }
        else if (mProtocol == AFProtocol.AFProtocol_POST) {
            input = this.protocolPost(params);
        }
        else if (mProtocol == AFProtocol.AFProtocol_SOAP) {
            input = this.protocolSoap(params);
        }
        else {
            input = this.protocolJSON(params);
        }

        // A null stream covers a 404 status line, an IOException and an IllegalStateException
        // raised in the protocol methods.
        if (input == null) {
            Log.e("erreur android", "null");
            if (mATGeneralCallBackStates != null) {
                mATGeneralCallBackStates.errorProgress(mRessourceID, "input is null");
                return "-1";
            }
            else
                result = null;
        }
        else {
            result = this.inputStreamToString(input);
        }
        return result;
    }

    public InputStream protocolPost(String... params)
    {
        InputStream input;
        // All four protocol methods report progress the same way: "0" before the request is built
        // and "1" just before it is sent, always with 0 and -1 as the numeric arguments.
        if (mATGeneralCallBackStates != null)
            mATGeneralCallBackStates.updateInProgess(mRessourceID, 0, -1, "0");

        httpPost = new HttpPost(params[0]);
        httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");

        httpResponse = null;

        HashMap<String, String> listHeader = new HashMap<String, String>();
        HashMap<String, String> listBody = new HashMap<String, String>();

        try {
            // Pairs are read only when the count after the URL is even. With an odd count every
            // pair is skipped, and the POST goes out with no extra headers and no form body.
            if (params.length > 1 && (params.length - 1) % 2 == 0) {
                for (int i = 1; i < params.length; i += 2) {
                    String name = params[i];
                    String value = params[i + 1];

                    // platform keys go into the HTTP header, the rest into the form body
                    if (name.contains("afplatform-")) {
                        // The test is a substring match, so any name containing "afplatform-"
                        // anywhere is sent as a header. For example, "afplatform-timestamp"
                        // becomes a header, while "user" stays a form field.
                        listHeader.put(name, value);
                    }
                    else
                        listBody.put(name, value);
                }
            }

            for (Map.Entry<String, String> entry : listHeader.entrySet()) {
                httpPost.addHeader(entry.getKey(), entry.getValue());
            }

            // With no form fields, no entity is set and the POST body is empty, though the form
            // Content-Type header is still sent.
            if (listBody.size() > 0) {
                List<NameValuePair> nvps = new ArrayList<NameValuePair>(listBody.size());
                for (Map.Entry<String, String> entry : listBody.entrySet()) {
                    nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
                // The form is encoded in UTF-8, like the query of a GET.
                httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
            }
            if (mATGeneralCallBackStates != null)
                mATGeneralCallBackStates.updateInProgess(mRessourceID, 0, -1, "1");

            // The shared client and context send the cookies stored by earlier requests and store
            // the cookies set by this response.
            HttpResponse httpResponse = mHttpConnector.getHttpclient().execute(httpPost, mHttpConnector.getLocalContext());
            // Only a status line containing "404", such as "HTTP/1.1 404 Not Found", yields null.
            // Other error codes, such as 500, return their body as a normal result.
            if (httpResponse.getStatusLine().toString().contains("404")) {
                // The unread body is consumed so that the shared client's connection is released.
                httpResponse.getEntity().consumeContent();
                input = null;
            }
            else
                input = httpResponse.getEntity().getContent();

        } catch (IllegalStateException e) {
            e.printStackTrace();
            input = null;
        } catch (IOException e) {
            e.printStackTrace();
            input = null;
        }
        return input;
    }

    public InputStream protocolJSON(String... params)
    {
        InputStream input;
        if (mATGeneralCallBackStates != null)
            mATGeneralCallBackStates.updateInProgess(mRessourceID, 0, -1, "0");

        httpPost = new HttpPost(params[0]);

        httpResponse = null;
        StringEntity se = null;
        try {
            // params[1] is the JSON text, wrapped as a UTF-8 string entity. If building the entity
            // throws, the exception is only printed and se stays null.
            se = new StringEntity(params[1], HTTP.UTF_8);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Set HTTP parameters
        httpPost.setEntity(se);
        httpPost.setHeader("Accept", "*/*");
        httpPost.setHeader("Content-type", "application/json;charset=utf-8");

        try {
            HashMap<String, String> listHeader = new HashMap<String, String>();

            // Header pairs start at index 2 and are read only when the count after the URL and
            // body is even. They include the three afplatform entries added by startRequest_JSON.
            if (params.length > 2 && (params.length - 2) % 2 == 0) {
                for (int i = 2; i < params.length; i += 2) {
                    String name = params[i];
                    String value = params[i + 1];
                    listHeader.put(name, value);
                }
            }

            for (Map.Entry<String, String> entry : listHeader.entrySet()) {
                httpPost.addHeader(entry.getKey(), entry.getValue());
            }

            if (mATGeneralCallBackStates != null)
                mATGeneralCallBackStates.updateInProgess(mRessourceID, 0, -1, "1");

            httpResponse = (BasicHttpResponse) mHttpConnector.getHttpclient()
                    .execute(httpPost, mHttpConnector.getLocalContext());

            if (httpResponse.getStatusLine().toString().contains("404")) {
                // The unread body is consumed so that the shared client's connection is released.
                httpResponse.getEntity().consumeContent();
                input = null;
            }
            else
                input = httpResponse.getEntity().getContent();

        } catch (IllegalStateException e) {
            e.printStackTrace();
            input = null;
        } catch (IOException e) {
            e.printStackTrace();
            input = null;
        }
        return input;
    }

    public InputStream protocolSoap(String... params)
    {
        InputStream input;
        if (mATGeneralCallBackStates != null)
            mATGeneralCallBackStates.updateInProgess(mRessourceID, 0, -1, "0");

        StringEntity se;
        httpPost = new HttpPost(params[0]);

        httpResponse = null;

        try {
            // params[1] is the XML envelope, sent as UTF-8 with content type text/xml. Only the
            // URL and the envelope are read from params here.
            se = new StringEntity(params[1], HTTP.UTF_8);
            se.setContentType("text/xml");
            httpPost.setEntity(se);

            if (mATGeneralCallBackStates != null)
                mATGeneralCallBackStates.updateInProgess(mRessourceID, 0, -1, "1");

            httpResponse = (BasicHttpResponse) mHttpConnector.getHttpclient()
                    .execute(httpPost, mHttpConnector.getLocalContext());

            if (httpResponse.getStatusLine().toString().contains("404")) {
                // The unread body is consumed so that the shared client's connection is released.
                httpResponse.getEntity().consumeContent();
                input = null;
            }
            else
                input = httpResponse.getEntity().getContent();

        } catch (IllegalStateException e) {
            e.printStackTrace();
            input = null;
        } catch (IOException e) {
            e.printStackTrace();
            input = null;
        }
        return input;
    }

    public InputStream protocolGet(String... params)
    {
        InputStream input;
        if (mATGeneralCallBackStates != null)
            mATGeneralCallBackStates.updateInProgess(mRessourceID, 0, -1, "0");

        // The "?" is added even with no parameters. Names and values are URL-encoded in UTF-8:
        // with a=1 and b=São Paulo the query becomes "?a=1&b=S%C3%A3o+Paulo".
        String wsvalue = params[0] + "?";
        // counter separates the first pair, written without "&", from later pairs, which are each
        // prefixed with "&".
        int counter = 0;

        httpResponse = null;

        try {
            // As in protocolPost, pairs are appended only when the count after the URL is even;
            // otherwise the URL goes out as params[0] + "?".
            if (params.length > 1 && (params.length - 1) % 2 == 0) {
                for (int i = 1; i < params.length; i += 2) {
                    if (counter == 0)
                        wsvalue += URLEncoder.encode(params[i], "UTF-8") + "=" + URLEncoder.encode(params[i + 1], "UTF-8");
                    else
                        wsvalue += "&" + URLEncoder.encode(params[i], "UTF-8") + "=" + URLEncoder.encode(params[i + 1], "UTF-8");
                    counter++;
                }
            }

            // HttpGet parses the built string as a URI, and the encoding above keeps spaces and
            // non-ASCII characters valid in the query.
            httpGet = new HttpGet(wsvalue);
            httpGet.addHeader("Content-Type", "text/html; charset=utf-8");

            if (mATGeneralCallBackStates != null)
                mATGeneralCallBackStates.updateInProgess(mRessourceID, 0, -1, "1");

            httpResponse = (BasicHttpResponse) mHttpConnector.getHttpclient()
                    .execute(httpGet, mHttpConnector.getLocalContext());

            if (httpResponse.getStatusLine().toString().contains("404")) {
                // The unread body is consumed so that the shared client's connection is released.
                httpResponse.getEntity().consumeContent();
                input = null;
            }
            else
                input = httpResponse.getEntity().getContent();

        } catch (IllegalStateException e) {
            e.printStackTrace();
            input = null;
        } catch (IOException e) {
            e.printStackTrace();
            input = null;
        }
        return input;
    }

    private String inputStreamToString(InputStream is)
    {
        // When a listener is set, it takes over the stream completely and also receives the
        // callback object, so it can report its own progress or errors.
        if (mAFInputStreamListener != null)
            return mAFInputStreamListener.inputStreamToString(mRessourceID,
                    is,
                    mATGeneralCallBackStates);
        else {
            String line = "";
            String result = "";
            // readLine drops line terminators, so a body "a\nb" comes back as "ab". A read error
            // discards the whole text and yields null.
            BufferedReader rd = new BufferedReader(new InputStreamReader(
                    is,
                    Charset.forName("UTF-8")));
            try {
                while ((line = rd.readLine()) != null) {
                    result += line;
                }
            } catch (IOException e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }
    }

    public String getResult()
    {
        // Meaningful once doJob has finished. After a background execute, it stays null while the
        // request is still running.
        return result;
    }

    //endregion ********************************** Asynchron AsycnTask **********************************

    //region ********************************** SINGLETON **********************************

    private static class MyHttpConnector
    {
        /**
         * All the fields are static, so every request in the process shares one client, one cookie
         * store and one context.
         */
        private static MyHttpConnector mHttpConnector = null;
        private static BasicCookieStore cookieStore = null;
        private static BasicHttpContext localContext = null;
        private static DefaultHttpClient httpclient = null;

        public static MyHttpConnector init()
        {
            // The connector is created on the first request; every later call returns the same
            // instance.
            if (mHttpConnector == null)
                mHttpConnector = new MyHttpConnector();

            return mHttpConnector;
        }

        private MyHttpConnector()
        {
            this.cleanCookie();
        }

        public void cleanCookie()
        {
            // All three are replaced together so that the new context points at the new, empty
            // cookie store used by the new client.
            cookieStore = new BasicCookieStore();
            localContext = new BasicHttpContext();
            localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
            httpclient = new DefaultHttpClient();
        }

        public BasicCookieStore getCookieStore()
        {
            // Returns the store that has been current since the last cleanCookie; cookies from
            // responses collect in it.
            return cookieStore;
        }

        public BasicHttpContext getLocalContext()
        {
            return localContext;
        }

        public DefaultHttpClient getHttpclient()
        {
            return httpclient;
        }
    }

    //endregion ********************************** SINGLETON **********************************
}
