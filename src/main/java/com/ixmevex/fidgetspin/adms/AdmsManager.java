/*
 * Manages ad network selection, start and close popups, and ad event reporting for the app through
 * one shared instance obtained from getInstance. setApp_id stores the app id and locale, starts a
 * background POST for a fresh policy, and at once applies the last policy cached in
 * SharedPreferences, or defaults. The reply is posted as a Message to the AdmsHandler built around
 * this manager; handleMessageWeak turns a WHAT_GET_POLICY reply into the bads and fads PolicyDTO
 * lists and caches its text. Callers then pick a network with selectBAdn_id or selectFAdn_id, look
 * up its key, queue request and impression events and flush them with sendRefresh, while clicks
 * are posted at once. Popups are read from the cached policy JSON and shown in an AlertDialog.
 */
package com.ixmevex.fidgetspin.adms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Message;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.config.RequestConfig;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements AdmsHandlerMessage so that the AdmsHandler created in the constructor can hand HTTP
 * replies back here. All state lives in the single instance held by the static manager field.
 */
public class AdmsManager implements AdmsHandlerMessage {
    /**
     * Receives the Message that each HttpThread posts when its request ends, whether it succeeded
     * or failed.
     */
    private AdmsHandler handler;
    /**
     * Week opt-out checkbox of the popup most recently built. The close button listener reads it
     * after showPopup has returned.
     */
    private CheckBox chkWeek;
    /**
     * Created lazily and reused across showPopup calls until popupDestroy dismisses it and sets it
     * to null.
     */
    private AlertDialog dlgPopup;
    /**
     * Most recently started request thread. Each new request replaces this reference without
     * waiting for the previous thread.
     */
    private HttpThread mHttp;
    /**
     * The shared instance. getInstance fills it and onDestroy clears it.
     */
    private static AdmsManager manager;
    private Context context;
    private String app_id;
    private SharedPreferences mConfig;

    /**
     * local_cd is sent with every request and also picks the popup's language. pop_id, popup_time
     * and link_url are set by showPopup and read later by its button listeners.
     */
    private String local_cd;
    private String pop_id;
    private String popup_time;
    private String link_url;

    /**
     * Settings for ad type "1": request interval in milliseconds, selection policy code, total of
     * all rates, and per value. setPolicy or setDefaultPolicy replaces all four together.
     */
    private long bad_req_sec;
    private String bad_adm_pol;
    private int bad_rnd_max;
    private int bad_req_per;

    /**
     * Settings for ad type "2", with the same meaning and lifecycle as the type "1" fields above.
     */
    private long fad_req_sec;
    private String fad_adm_pol;
    private int fad_rnd_max;
    private int fad_req_per;

    /**
     * Networks allowed by the current policy for each ad type, in the order the server lists them.
     * setPolicy rebuilds these lists in place, so any list reference returned by getBads or
     * getFads also sees the changes.
     */
    private List<PolicyDTO> bads;
    private List<PolicyDTO> fads;

    /**
     * Network ids queued per ad type by sendRequest and sendImpression, duplicates included. They
     * stay queued until sendRefresh posts them as JSON arrays and empties the lists.
     */
    private List<String> reqBads;
    private List<String> impBads;
    private List<String> reqFads;
    private List<String> impFads;

    /**
     * Set when a newly fetched policy differs from the cached one in its "1" section. Only
     * changed_policy clears it.
     */
    private boolean change_policy = false;

    /**
     * Server base address, which can be overridden through the adms.url system property. Paths
     * such as /adms/policy are appended to it.
     */
    public static final String ADMS_URL        = System.getProperty("adms.url", "http://adms.example");
    private static final String ptype          = "2";
    private static final long REFRESH_TIME     = 3600000; //1시간마다 갱신
    private static final long WEEK_MILLIS      = 604800000;//일주일
    /**
     * Fallback request interval of 30 seconds, held in milliseconds despite the name. It is used
     * whenever the server's value is 9 or less.
     */
    private static final long def_req_sec      = 30000;
    private static final int  def_req_per      = 10;
    public  static final String AD_TYPE        = "ad_type";
    public  static final String AD_TYPE_BAD        = "1";
    public  static final String AD_TYPE_FAD        = "2";

    public  static final String ADN_ID         = "adn_id";
    public  static final String AD_KEY         = "ad_key";

    public  static final String REPORT_REQ     = "req";
    public  static final String REPORT_IMP     = "imp";

    public  static final String NEVER_AGAIN_POPUP     = "never_again_popup_";

    /**
     * Compared against the popup's popup_time field to decide whether it shows at app start or at
     * app close.
     */
    public  static final String POPUP_TIME_START = "1";
    public  static final String POPUP_TIME_CLOSE = "2";


    public  static final String RESULT         = "result";
    public  static final String PTYPE          = "ptype";
    public  static final String APP_ID         = "app_id";
    public  static final String  LOCAL_CD      = "local_cd";
    public  static final String  LOCAL_CD_KO   = "ko";
    public  static final String  LOCAL_CD_JA   = "ja";
    public  static final String  LOCAL_CD_ZH   = "zh";
    /**
     * Preference key for the persistent counter kept by isInterstitialCount.
     */
    private static String ISINTERSTITIAL_COUNT = "isInterstitial_count";

    public  static final String  RSET          = "rset";
    public  static final String  REQ_SEC       = "req_sec";
    public  static final String  REQ_PER       = "req_per";
    public  static final String  ADM_POLICY    = "adm_policy";

    public  static final String  PIC_FILE      = "pic_file";
    public  static final String  PIC_HEIGHT    = "pic_height";
    public  static final String  PIC_WIDTH     = "pic_width";
    public  static final String  CONTENT       = "content";
    public  static final String  TITLE         = "title";


    public  static final String  ADM_POL       = "adm_pol";
    public  static final String  AD_RATE       = "ad_rate";
    public  static final String  AD_ORDER      = "ad_order";
    public  static final String  POLICY_DATE   = "policy_date";

    public  static final String  APP_VER_FR    = "app_ver_fr";
    public  static final String  APP_VER_TO    = "app_ver_to";
    public  static final String  POP_ID        = "pop_id";
    public  static final String  POPUP         = "popup";
    public  static final String  LINK_URL      = "link_url";
    public  static final String  LINK_BUTTON   = "link_button";

    /**
     * Codes for adm_pol: "1" selects networks in order and "2" by rate. Any other value, including
     * an empty one, means random selection.
     */
    public  static final String  ADM_POL_RATE  = "2";
    public  static final String  ADM_POL_ORDER = "1";

    public  static final String  CTYPE         = "ctype";
    /**
     * Codes for ctype: "1" shows text in a scroll view and "2" shows an image URL in a WebView.
     * Any other value is loaded as HTML.
     */
    public  static final String  CTYPE_TEXT    = "1";
    public  static final String  CTYPE_IMAGE   = "2";
    public  static final String  CTYPE_HTML    = "3";

    public  static final String  POPUP_TIME    = "popup_time";


    public  static final String  ADN_ID_ADMOB  = "admob";
    public  static final String  ADN_ID_CAULY  = "cauly";
    public  static final String  ADN_ID_TAD    = "tad";
    public  static final String  ADN_ID_ADMIXER    = "admixer";
    public  static final String  ADN_ID_INMOBI    = "inmobi_long";
    public  static final String  ADN_ID_FACEBOOK    = "facebook";

    /**
     * Maps each network id to a view class name. setPolicy keeps only the rset rows whose adn_id
     * is a key in this map.
     */
    private HashMap<String, String> loadAdns;

    /**
     * Message codes sent back by HttpThread. handleMessageWeak acts only on WHAT_GET_POLICY; every
     * other code falls through to default.
     */
    public static final int WHAT_ERROR     = -1;
    public static final int WHAT_GET_POLICY     = 301;
    public static final int WHAT_SET_REQUEST     = 302;
    public static final int WHAT_SET_IMPRESSION     = 303;
    public static final int WHAT_SET_CLICK     = 304;
    public static final int WHAT_SET_REPORT     = 305;

    /**
     * Used in milliseconds for the connect timeout, the socket timeout and the connection time to
     * live.
     */
    public static final int HTTP_TIMEOUT = 10000;
    public static final String TAG              = "ADMS";

    public static final Random rnd = new Random();


    /**
     * Private, so instances come only from getInstance. It registers five networks, creates empty
     * lists and opens the private "ADMS" preference file. No request is made here; setApp_id
     * starts the first one.
     */
    private AdmsManager(Context context) {
        logMessage("AdmsManager::Constructor");
        handler = new AdmsHandler(this);
        loadAdns = new HashMap();

        registAdn(ADN_ID_ADMOB, AdViewAdmob.class.getName());
        registAdn(ADN_ID_CAULY, AdViewCauly.class.getName());
        registAdn(ADN_ID_TAD, AdViewTad.class.getName());
        registAdn(ADN_ID_ADMIXER, AdViewAdMixer.class.getName());
        registAdn(ADN_ID_FACEBOOK, AdViewFacebook.class.getName());

        bads = new ArrayList<>();
        fads = new ArrayList<>();

        reqBads = new ArrayList();
        impBads = new ArrayList();
        reqFads = new ArrayList();
        impFads = new ArrayList();

        this.mConfig = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        this.context = context;
    }
    /**
     * Appends ptype "2" to every request, plus app_id and local_cd when they are non-empty. A
     * missing value is only logged, so the request still goes out without it. HttpThread's
     * constructor calls this, so the values are captured when the thread is created.
     */
    private void addCommonPostParam(List<NameValuePair> postParams){
        postParams.add(new BasicNameValuePair(PTYPE, ptype));
        if(app_id != null && app_id.length() > 0){
            postParams.add(new BasicNameValuePair(APP_ID, app_id));
        }else{
            logMessage("app_id is required parameter");
        }
        if(local_cd != null && local_cd.length() > 0){
            postParams.add(new BasicNameValuePair(LOCAL_CD, local_cd));
        }else{
            logMessage("local_cd is required parameter");
        }
    }

    /**
     * Call this before anything that sends a request, because each HttpThread reads app_id and
     * local_cd when it is constructed. The fetch runs asynchronously, so the cached policy applied
     * right after it is the previous one. If no policy is cached, or its text is not valid JSON,
     * defaults are set instead.
     */
    public void setApp_id(String app_id, String local_cd) {
        this.app_id = app_id;
        this.local_cd = local_cd;
        getPolicy();
        String policy = getSharedPreferencesString(ADM_POLICY, "");
        if (policy != null && policy.length() > 0) {
            try {
                // A cached policy whose result flag is false leaves the lists and settings as they
                // were, because setPolicy applies a record only when result is true.
                JSONObject record = new JSONObject(policy);
                setPolicy(record);
            } catch (Exception e) {
                setDefaultPolicy();
            }
        } else {
            setDefaultPolicy();
        }
    }

    /**
     * Dismisses any popup and clears the static instance, so the next getInstance builds a new
     * manager. A request thread already running is not stopped, only unreferenced, and its reply
     * still goes to this old instance's handler.
     */
    public void onDestroy(){
        logMessage("AdmsManager::onDestroy");
        popupDestroy();
        if(mHttp != null){
            mHttp = null;
        }
        if(manager != null){
            manager = null;
        }
    }

    //앱시작 시 팝업 (false가 들어오는 경우는 팝업으로 표시할 데이타가 없는 경우)
    public boolean onStartPopup(AdmsPopupListener listener){
        return startPopup(POPUP_TIME_START, listener);
    }

    //앱종료 시 팝업 (false가 들어오는 경우는 팝업으로 표시할 데이타가 없는 경우)
    public boolean onClosePopup(AdmsPopupListener listener){
        return startPopup(POPUP_TIME_CLOSE, listener);
    }

    /**
     * Reads the popup only from the cached policy, so nothing shows until an earlier fetch has
     * been stored. The popup shows only when its opt-out time has passed, its popup_time matches
     * the requested moment, and the app version is in range. Any other outcome, including a JSON
     * error before result is set, calls onPopuoFailed and returns false.
     */
    private boolean startPopup(String pop_time, AdmsPopupListener listener){
        boolean result = false;
        String policy = getSharedPreferencesString(ADM_POLICY, "");
        if (policy != null && policy.length() > 0) {
            try {
                JSONObject record = new JSONObject(policy);
                if(record.has(POPUP)){
                    JSONObject popup = getJSONObject(record, POPUP);
                    String pop_id = getJsonString(popup, POP_ID);
                    //다시보지 않기 체크한 팝업인지 확인
                    long never_again_millis = getSharedPreferencesLong(NEVER_AGAIN_POPUP+pop_id, 0);
                    // The stored value is an expiry moment, so an unset key, 0, always passes. A
                    // checkbox ticked at time T stores T+604800000, which hides the popup for
                    // exactly one week.
                    if(never_again_millis < getCalenderTimeInMillis()){
                        String popup_time = getJsonString(popup, POPUP_TIME);
                        if(pop_time.equals(popup_time)){
                            if(isVersion(getJsonString(popup, APP_VER_FR), getJsonString(popup, APP_VER_TO))){
                                result = true;
                                showPopup(popup, listener);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                logPrintStackTrace(e);
            }
        }
        if(!result && listener != null){
            listener.onPopuoFailed();
            logMessage("onPopuoFailed");
        }
        return result;
    }

    /**
     * Inclusive check of versionCode against the range; an empty bound is open and an unparsable
     * bound becomes 0 through toInt. If the version can't be read and comes back as 0, the popup
     * is allowed. For example, version 12 with fr "10" and to "11" fails on the upper bound, but
     * with to "" it passes.
     */
    private boolean isVersion(String fr, String to){
        boolean result = true;
        int ver =  getVersion();
        if(ver > 0){
            if(fr.length() > 0){
                if(ver < toInt(fr)){
                    result = false;
                }
            }
            if(result && to.length() > 0){
                if(ver > toInt(to)){
                    result = false;
                }
            }
        }
        logMessage("AdmsManager::isVersion : " + ver + " fr : " + toInt(fr) + " to : "+ toInt(to));
        return result;
    }

    /**
     * Returns this package's versionCode, or 0 when it can't be read for any reason.
     */
    private int getVersion(){
        int app_ver = 0;
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            app_ver = pinfo.versionCode;
        } catch (Exception e1) {}
        logMessage("AdmsManager::Version : " + app_ver);
        return app_ver;
    }

    /**
     * Builds the content anew on each call and places it in the reused dialog: text in a scroll
     * view, an image URL wrapped in generated HTML, or server HTML. Below that come a one-week
     * checkbox, a localized close button and an optional link button. pop_id, popup_time and
     * link_url are kept in fields because the button listeners read them after this method
     * returns.
     */
    private void showPopup(JSONObject popup, final AdmsPopupListener listener) throws Exception{
        if(dlgPopup == null){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setIcon(null);
            dlgPopup = builder.create();
            dlgPopup.setCanceledOnTouchOutside(false);
        }
        pop_id = getJsonString(popup, POP_ID);
        popup_time = getJsonString(popup, POPUP_TIME);

        LinearLayout layPopup = new LinearLayout(context);
        layPopup.setOrientation(LinearLayout.VERTICAL);
        layPopup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT
                , LinearLayout.LayoutParams.FILL_PARENT));

        String ctype = getJsonString(popup, CTYPE);
        if(CTYPE_TEXT.equals(ctype)){
            ScrollView scrContent = new ScrollView(context);
            LinearLayout.LayoutParams scrParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT
                    , 0);
            // A height of 0 with weight 1 gives the content only the space left over, so the
            // checkbox below it stays visible when the content is long.
            scrParam.weight = 1;
            scrContent.setLayoutParams(scrParam);
            layPopup.addView(scrContent);

            TextView txtContent = new TextView(context);
            txtContent.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT
                    , LinearLayout.LayoutParams.WRAP_CONTENT));
            txtContent.setText(getJsonString(popup, CONTENT));
            scrContent.addView(txtContent);
        }else{
            WebView webContent = new WebView(context);
            LinearLayout.LayoutParams webParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT
                    , 0);
            webParam.weight = 1;
            webContent.setLayoutParams(webParam);
            layPopup.addView(webContent);

            if(CTYPE_IMAGE.equals(ctype)){
                String image_url = getJsonString(popup, PIC_FILE);
                loadWebViewHtml(webContent, image_url);
            }else{
                String html = getJsonString(popup, CONTENT);
                // Loading against ADMS_URL as the base URL lets relative links and resources in
                // the server's HTML resolve against the server.
                webContent.loadDataWithBaseURL(ADMS_URL, html, "text/html", "UTF-8", ADMS_URL);
            }
        }
        chkWeek = new CheckBox(context);
        chkWeek.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT
                , LinearLayout.LayoutParams.WRAP_CONTENT));
        chkWeek.setText(getStringNeverWeek());
        layPopup.addView(chkWeek);

        dlgPopup.setTitle(getJsonString(popup, TITLE));
        dlgPopup.setView(layPopup);
        // The opt-out is saved only when the popup is closed, keyed by pop_id. For a close-time
        // popup, onPopuoFinish follows onPopuoClosed. Afterwards the dialog is dismissed and
        // dropped, so the next showPopup creates a new one.
        dlgPopup.setButton(DialogInterface.BUTTON_NEGATIVE, getStringClose(), new AlertDialog.OnClickListener(){
            public void onClick(DialogInterface di, int arg) {
                if(chkWeek.isChecked()){
                    setSharedPreferences(NEVER_AGAIN_POPUP+pop_id, getCalenderTimeInMillis()+WEEK_MILLIS);
                }
                if(listener != null){
                    listener.onPopuoClosed();
                    logMessage("onPopuoClosed");
                    if(POPUP_TIME_CLOSE.equals(popup_time)){
                        listener.onPopuoFinish();
                        logMessage("onPopuoFinish");
                    }
                }
                popupDestroy();
            }
        });

        link_url = getJsonString(popup, LINK_URL);
        // The positive button is added only when link_url is non-empty. It opens the URL with
        // ACTION_VIEW and logs any exception, such as there being no app to handle the link.
        if(link_url.length() > 0){
            String link_button = getJsonString(popup, LINK_BUTTON);
            dlgPopup.setButton(DialogInterface.BUTTON_POSITIVE, link_button, new AlertDialog.OnClickListener(){
                public void onClick(DialogInterface di, int arg) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link_url));
                        context.startActivity(intent);
                    } catch (Exception e2) {
                        logPrintStackTrace(e2);
                    }
                }
            });
        }
        // onPopuoOpen fires once for each popup actually shown, after show has been called.
        dlgPopup.show();
        if(listener != null){
            listener.onPopuoOpen();
            logMessage("onPopuoOpen");
        }
    }
    /**
     * Safe to call repeatedly: it dismisses only a showing dialog and then forgets it, so a later
     * showPopup builds a fresh one.
     */
    private void popupDestroy(){
        if(dlgPopup != null){
            if(dlgPopup.isShowing()){
                dlgPopup.dismiss();
            }
            dlgPopup = null;
        }
    }
    /**
     * Uses the app's asset folder as the base URL for the generated image page.
     */
    private void loadWebViewHtml(WebView webPicture, String image_url){
        String baseUrl = "file:///android_asset/";
        webPicture.loadDataWithBaseURL(baseUrl, getWebViewHtml(image_url),
                "text/html", "UTF-8",  baseUrl);
    }
    /**
     * Builds a page with no margins that shows the image at full width. The URL is escaped before
     * it goes into the quoted src attribute, and set_image lets page script swap the image through
     * the img_picture id.
     */
    private String getWebViewHtml(String image_url){
        String html_data = "<html>"
                            + "  <script type=\"text/javascript\">"
                            + "  function set_image(new_image){"
                            + "    document.getElementById('img_picture').src = new_image;"
                            + "  }"
                            + "  </script>"
                            + "  <body style=\"border:0px; padding: 0px; margin: 0px;\">"
                            + "    <img id=\"img_picture\" style=\"border: 0px; width: 100%;\" src=\"" + escapeHtmlAttribute(image_url) + "\"></img>"
                            + "  </body>"
                            + "</html>";
        logMessage(html_data);
        return html_data;
    }
    /**
     * Replaces the five characters that could end or break a quoted attribute, and returns an
     * empty string for null. For example, a"b becomes a&quot;b.
     */
    private static String escapeHtmlAttribute(String value){
        if(value == null){
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for(int i = 0; i < value.length(); i++){
            char c = value.charAt(i);
            switch(c){
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c); break;
            }
        }
        return sb.toString();
    }

    /**
     * Picks the checkbox text by local_cd. Any unlisted locale, including null, falls back to
     * English.
     */
    private String getStringNeverWeek(){
        return  LOCAL_CD_KO.equals(local_cd) ? "일주일간 보지 않기"
                : LOCAL_CD_JA.equals(local_cd) ? "一週間表示されない。"
                : LOCAL_CD_ZH.equals(local_cd) ? "一个星期不看推荐程序"
                : "Do not see this for one week";
    }
    private String getStringClose(){
        return  LOCAL_CD_KO.equals(local_cd) ? "닫기"
                : LOCAL_CD_JA.equals(local_cd) ? "閉じる"
                : LOCAL_CD_ZH.equals(local_cd) ? "近"
                : "Close";
    }



    /**
     * Always returns true. Registering the same key again overwrites the earlier class name.
     */
    private boolean registAdn(String key, String value){
        logMessage("registAdn: "+key+" : "+value);
        loadAdns.put(key, value);
        return true;
    }
    /**
     * An empty policy code makes selection random, and rnd_max 0 means there are no rate ranges.
     * Intervals return to 30000 ms and per values to 10. The lists are not cleared here.
     */
    private void setDefaultPolicy(){
        logMessage("setDefaultPolicy");
        bad_adm_pol = "";
        bad_req_sec = def_req_sec;
        bad_rnd_max = 0;

        fad_adm_pol = "";
        fad_req_sec = def_req_sec;
        fad_rnd_max = 0;

        bad_req_per = def_req_per;
        fad_req_per = def_req_per;
    }

    //정책이 없을 경우 디폴트 키값 셋팅 정책이 로딩된 이후에 사용하면 됨.
    public void setDefaultAdKey(String ad_type, String adn_id, String ad_key){
        // Only type "1" goes to bads; any other ad_type value goes to fads.
        if(AD_TYPE_BAD.equals(ad_type)){
            setDefaultAdKey(ad_type, adn_id, ad_key, bad_adm_pol, bads);
        }else{
            setDefaultAdKey(ad_type, adn_id, ad_key, fad_adm_pol, fads);
        }
    }

    /**
     * Does nothing under an order policy, so that mode keeps only the server's list. No duplicate
     * check is made, and the next applied policy empties the list.
     */
    private void setDefaultAdKey(String ad_type, String adn_id, String ad_key, String adm_pol, List<PolicyDTO> ads){
        if(!ADM_POL_ORDER.equals(adm_pol)) {
            PolicyDTO dto = new PolicyDTO();
            dto.setAdn_id(adn_id); dto.setAd_key(ad_key);
            ads.add(dto);
        }
    }

    /**
     * Creates the shared instance lazily with the first context passed in. Contexts passed on
     * later calls are ignored until onDestroy clears the instance.
     */
    public static AdmsManager getInstance(Context context){
        if(manager == null){
            manager = new AdmsManager(context);
        }
        return manager;
    }

    /**
     * Polling this also drives the refresh: refreshPolicy may start a fetch, but the returned flag
     * reflects only fetches that have already completed, because the reply arrives asynchronously.
     */
    public boolean isChange_policy() {
        refreshPolicy();
        return change_policy;
    }

    /**
     * Callers call this after handling a change, so isChange_policy returns false until another
     * changed policy arrives.
     */
    public void changed_policy(){
        change_policy = false;
    }

    /**
     * Values of 10 ms or less fall back to 30000. This covers values from setBad_req_sec and the
     * initial 0 before any policy is applied.
     */
    public long getBad_req_sec() {
        return bad_req_sec > 10 ? bad_req_sec : def_req_sec;
    }
    public void setBad_req_sec(long bad_req_sec) {
        this.bad_req_sec = bad_req_sec;
    }

    /**
     * except_id is the network id to avoid; an empty value marks a first call. Selection follows
     * the type "1" policy and list.
     */
    public String selectBAdn_id(String except_id){
        return selectAdn_id(this.bad_adm_pol, this.bad_rnd_max, except_id, this.bads);
    }

    public String selectFAdn_id(String except_id){
        return selectAdn_id(this.fad_adm_pol, this.fad_rnd_max, except_id, this.fads);
    }

    public List<PolicyDTO> getBads() {
        return bads;
    }

    public List<PolicyDTO> getFads() {
        return fads;
    }

    /**
     * Returns an empty string for an empty list and the only entry for a single-entry list,
     * ignoring except_id in that case. Otherwise it dispatches on the policy code. For example, an
     * order policy over [a,b,c] gives "c" for except "b" and wraps to "a" for except "c".
     */
    private String selectAdn_id(String adm_pol, int rnd_max, String except_id, List<PolicyDTO> ads){
        String adn_id = "";
        if(ads.size() > 0){
            if(ads.size() > 1) {
                if(ADM_POL_ORDER.equals(adm_pol)){//순차 프로세스
                    adn_id = getOrderAdn_id(except_id, ads);
                }else if(ADM_POL_RATE.equals(adm_pol)){//비율 프로세스
                    adn_id = getRateAdn_id(rnd_max, except_id, ads);
                }else{//무작위 프로세스
                    adn_id = getRandomAdn_id(except_id, ads);
                }
            }else{
                adn_id = getAdn_id(0, ads);
            }
        }
        return adn_id;
    }

    //무작위로 결정
    private String getRandomAdn_id(String except_id, List<PolicyDTO> ads){
        String adn_id = "";
        for(int i=0; i<10; i++){//10번 확인
            int rnd_no = rnd.nextInt(ads.size());
            adn_id = getAdn_id(rnd_no, ads);
            if(except_id == null || except_id.length() == 0){//최초 호출 일경우
                break;
            }else{
                if(!adn_id.equals(except_id)){

                    break;
                }
            }
        }
        return adn_id;
    }

    //비율로 결정
    private String getRateAdn_id(int rnd_max, String except_id, List<PolicyDTO> ads){
        String adn_id = "";
        for(int i=0; i<10; i++){//10번 확인
            try{
                int rnd_no = rnd.nextInt(rnd_max);
                adn_id = getRateAdn_id(rnd_no, ads);
                if(except_id == null || except_id.length() == 0){//최초 호출 일경우
                    break;
                }else{
                    if(!adn_id.equals(except_id)){
                        break;
                    }
                }
            }catch (Exception e){
                logPrintStackTrace(e);
                break;
            }
        }
        return adn_id;
    }

    /**
     * Checks every entry against half-open ranges. For example, rates 50, 30 and 20 give [0,50),
     * [50,80) and [80,100), so 65 selects the second entry. A number outside all ranges returns
     * "".
     */
    private String getRateAdn_id(int rnd_no, List<PolicyDTO> ads){
        String adn_id = "";
        for(PolicyDTO dto : ads){
            if(dto.getRnd_fr() <= rnd_no && rnd_no < dto.getRnd_to() ){
                adn_id = dto.getAdn_id();
            }
        }
        return adn_id;
    }

    //순차적으로 결정
    private String getOrderAdn_id(String except_id, List<PolicyDTO> ads){
        int index = 0;
        int next = getAdn_index(except_id, ads) + 1;
        if(next < ads.size()){
            index = next;
        }
        return getAdn_id(index, ads);
    }
    /**
     * Returns -1 for an empty id or no match, so the caller's +1 lands on index 0.
     */
    private int getAdn_index(String adn_id, List<PolicyDTO> ads){
        int index = -1;
        if(adn_id.length() > 0){
            for(int i=0; i<ads.size(); i++){
                PolicyDTO dto = ads.get(i);
                if(dto.getAdn_id().equals(adn_id)){
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Returns "" when the index is past the end instead of throwing.
     */
    private String getAdn_id(int index, List<PolicyDTO> ads){
        String adn_id = "";
        if(ads.size() > 0){
            if(ads.size() > index){
                PolicyDTO dto = ads.get(index);
                adn_id = dto.getAdn_id();
            }
        }
        return adn_id;
    }

    public String getFAd_key(String adn_id){
        return getAd_key(adn_id, fads);
    }

    public String getBAd_key(String adn_id){
        return getAd_key(adn_id, bads);
    }

    /**
     * Returns the key of the first entry with that id, in list order, or "" if none matches.
     */
    private String getAd_key(String adn_id, List<PolicyDTO> ads){
        for(PolicyDTO dto : ads){
            if(dto.getAdn_id().equals(adn_id)){
                return dto.getAd_key();
            }
        }
        return "";
    }

    //정책 데이타 갱신
    private void getPolicy(){
        // Sends only the common parameters. The reply comes back as WHAT_GET_POLICY.
        logMessage("AdmsManager::getPolicy");
        List<NameValuePair> postParams = new ArrayList();
        mHttp = new HttpThread(ADMS_URL + "/adms/policy", postParams, WHAT_GET_POLICY);
        mHttp.start();
    }

    //정책을 갱신해야하는 시간인지 체크
    private void refreshPolicy(){
        long policy_date = getSharedPreferencesLong(POLICY_DATE, 0);
        switch(isTimeLimit(policy_date, REFRESH_TIME)){
            case -1://시작일보다 오늘일이 작은 경우 갱신처리 해줌
                setSharedPreferences(POLICY_DATE, getCalenderTimeInMillis());
                break;
            case 1://정해진 시간이 지난 경우
                getPolicy();
                break;
        }
    }

    /**
     * Returns 1 once the window has passed, -1 if now is before the start, otherwise 0. For
     * example, start 1000 and window 3600000 give 1 from 3601001 onward.
     */
    private int isTimeLimit(long timeInMillis, long millis){
        int result = 0;
        long today = getCalenderTimeInMillis();
        if(today > timeInMillis + millis){//return 1
            result = 1;
        }else if(today < timeInMillis){//return -1
            result = -1;
        }
        return result;
    }
    public long getCalenderTimeInMillis(){
        return getCalenderTimeInMillis(Calendar.getInstance());
    }

    /**
     * Returns 0 if reading the time throws.
     */
    public long getCalenderTimeInMillis(Calendar cal){
        long timeInMillis = 0;
        try {
            timeInMillis = cal.getTimeInMillis();
        } catch (Exception e) {
            logPrintStackTrace(e);
        }
        return timeInMillis;
    }
    //REPORT
    //request 레포트 저장
    public void sendRequest(String ad_type, String adn_id){
        // Only queues the event; nothing is sent until sendRefresh. Any ad_type other than "1"
        // goes to the type "2" queue.
        if(AD_TYPE_BAD.equals(ad_type)){
            reqBads.add(adn_id);
        }else{
            reqFads.add(adn_id);
        }
    }

    //impression 레포트 저장
    public void sendImpression(String ad_type, String adn_id){
        if(AD_TYPE_BAD.equals(ad_type)){
            impBads.add(adn_id);
        }else{
            impFads.add(adn_id);
        }
    }

    /**
     * Unlike requests and impressions, a click is posted at once rather than queued.
     */
    public void sendClick(String ad_type, String adn_id){
        sendReport(ad_type,adn_id, "/adms/click", WHAT_SET_CLICK);
    }

    /**
     * One POST carrying ad_type and adn_id. HttpThread's constructor adds the common parameters.
     */
    private void sendReport(String ad_type, String adn_id, String sub_url, int what){
        List<NameValuePair> postParams = new ArrayList();
        postParams.add(new BasicNameValuePair(AD_TYPE, ad_type));
        postParams.add(new BasicNameValuePair(ADN_ID, adn_id));
        mHttp = new HttpThread(ADMS_URL + sub_url, postParams, what);
        mHttp.start();
    }
    //리스트에 쌓여있는 리포트 전송
    public void sendRefresh(String ad_type){
        // Sends only when the given type has queued events; types other than "1" and "2" send
        // nothing. Each non-empty queue goes under req or imp, and it is emptied as its parameter
        // is built, before the request runs.
        if((AD_TYPE_BAD.equals(ad_type) && (reqBads.size() > 0 || impBads.size() > 0))
                || (AD_TYPE_FAD.equals(ad_type) && (reqFads.size() > 0 || impFads.size() > 0))) {
            List<NameValuePair> postParams = new ArrayList();
            postParams.add(new BasicNameValuePair(AD_TYPE, ad_type));
            if(AD_TYPE_BAD.equals(ad_type)){
                addReportParam(postParams, REPORT_REQ, reqBads);
                addReportParam(postParams, REPORT_IMP, impBads);
            }else{
                addReportParam(postParams, REPORT_REQ, reqFads);
                addReportParam(postParams, REPORT_IMP, impFads);
            }
            mHttp = new HttpThread(ADMS_URL + "/adms/report", postParams, WHAT_SET_REPORT);
            mHttp.start();
        }
    }

    /**
     * For example, queued ids a, a, b become the text ["a","a","b"]. Removing the list's own
     * elements from itself empties it.
     */
    private void addReportParam(List<NameValuePair> params, String name, List<String> strings){
        if(strings.size() > 0) {
            params.add(new BasicNameValuePair(name, getJsonArray(strings).toString()));
            strings.removeAll(strings);
        }
    }

    /**
     * Empties the list in place, then rebuilds it from record[ad_type]. req_sec arrives in seconds
     * and becomes milliseconds when above 9: 15 gives 15000, while 5 gives 30000. Each registered
     * network's row gets the range [rnd_fr, rnd_to), stacked by ad_rate. If the section is
     * missing, the policy becomes random with defaults and rnd_max 100 over an empty list.
     */
    public void setPolicy(String ad_type, JSONObject record, List<PolicyDTO> ads) throws Exception{
        ads.removeAll(ads);
        String adm_pol = "";
        long req_sec = def_req_sec;
        int req_per = def_req_per;
        int rnd_max = 100;
        if(record.has(ad_type)){
            JSONObject policy = getJSONObject(record, ad_type);

            adm_pol = getJsonString(policy, ADM_POL);

            req_sec = getJsonInt(policy, REQ_SEC);
            req_sec = req_sec > 9 ? req_sec * 1000 : def_req_sec;

            // A missing or non-numeric req_per becomes 0 through toInt.
            req_per = getJsonInt(policy, REQ_PER);

            rnd_max = 0;

            JSONArray rset = getJsonArray(policy, RSET);
            for(int i=0; i<rset.length(); i++) {
                JSONObject row = rset.getJSONObject(i);
                String adn_id = getJsonString(row, ADN_ID);
                // Rows for networks not in loadAdns are skipped and take up no part of the rate
                // range.
                if(loadAdns.containsKey(adn_id)) {
                    PolicyDTO dto = new PolicyDTO();
                    dto.setAdn_id(adn_id);
                    dto.setAd_key(getJsonString(row, AD_KEY));
                    dto.setAd_rate(getJsonInt(row, AD_RATE));
                    dto.setAd_order(getJsonInt(row, AD_ORDER));
                    dto.setRnd_fr(rnd_max);
                    rnd_max += dto.getAd_rate();
                    dto.setRnd_to(rnd_max);
                    ads.add(dto);
                    logMessage(adn_id+" : rate : "+dto.getAd_rate()+" from : "+dto.getRnd_fr()+" to : "+dto.getRnd_to());
                }
            }
            logMessage("rnd_max : "+ rnd_max);
        }
        // These four settings are written only after the list has been rebuilt, so a parse
        // exception above leaves the previous settings in place even though the list has already
        // been emptied.
        if(AD_TYPE_BAD.equals(ad_type)){
            bad_adm_pol = adm_pol;
            bad_req_sec = req_sec;
            bad_rnd_max = rnd_max;
            bad_req_per = req_per;
        }else{
            fad_adm_pol = adm_pol;
            fad_req_sec = req_sec;
            fad_rnd_max = rnd_max;
            fad_req_per = req_per;
        }
    }

    /**
     * Applies both ad types from the same record, and only when its result flag is true.
     */
    public void setPolicy(JSONObject record) throws Exception {
        if (getJSONBoolean(record, RESULT)) {
            setPolicy(AD_TYPE_BAD, record, this.bads);
            setPolicy(AD_TYPE_FAD, record, this.fads);
        }
        logMessage("AdmsManager::setPolicy::bads: " + this.bads.size());
        logMessage("AdmsManager::setPolicy::fads: " + this.fads.size());
    }

    /**
     * Compares only the text of the "1" section of the old and new policies; a missing section
     * compares as {}. If there is no cached policy or it fails to parse, the result counts as
     * changed.
     */
    private boolean isChange_policy(String local, JSONObject new_pol){
        boolean change = true;
        if(local != null && local.length() > 0){
            try {
                JSONObject old_pol = new JSONObject(local);
                String bad_old_pol = getJSONObject(old_pol, AD_TYPE_BAD).toString();
                String bad_new_pol = getJSONObject(new_pol, AD_TYPE_BAD).toString();
                if(bad_new_pol.equals(bad_old_pol)){
                    change = false;
                }
            } catch (Exception e) {
                logPrintStackTrace(e);
            }
        }
        logMessage("AdmsManager::isChange_policy: " + change);
        return change;
    }


    /**
     * Only WHAT_GET_POLICY is handled. A successful reply whose text differs from the cache is
     * applied, flagged and cached. The fetch time is saved whenever the reply parses, even if
     * result is false, so the next fetch waits an hour. Error replies leave the time unchanged, so
     * the next isChange_policy after an error can fetch again.
     */
    public void handleMessageWeak(Message msg) {
        JSONObject record;
        switch(msg.what) {
            case WHAT_GET_POLICY:
                try {
                    String policy = (String)msg.obj;
                    logMessage("AdmsManager::WHAT_GET_POLICY: " + policy);
                    record = new JSONObject(policy);
                    if (getJSONBoolean(record, RESULT)) {
                        String local = getSharedPreferencesString(ADM_POLICY, "");
                        // Identical text skips setPolicy, which leaves the lists loaded from the
                        // cache by setApp_id in place.
                        if(!policy.equals(local)) {
                            setPolicy(record);
                            change_policy = isChange_policy(local, record);
                            setSharedPreferences(ADM_POLICY, policy);
                        }
                    }
                    setSharedPreferences(POLICY_DATE, getCalenderTimeInMillis());
                } catch (Exception e2) {
                    logPrintStackTrace(e2);
                }
                break;
            default:
                break;
        }
        return;
    }
    /**
     * One-shot POST thread. The common parameters are added at construction, on the caller's
     * thread. The response body is forwarded whatever its status code; on any exception,
     * WHAT_ERROR is posted with an empty string.
     */
    private class HttpThread extends Thread {
        private String url;
        private List<NameValuePair> postParams;
        private int what;
        public HttpThread(String url, List<NameValuePair> postParams, int what) {
            this.url = url;
            this.postParams = postParams;
            this.what = what;
            setCommonParam();
        }
        private void setCommonParam(){
            if(this.postParams == null){
                this.postParams = new ArrayList();
            }
            addCommonPostParam(postParams);
        }
        public void run() {
            try (CloseableHttpClient client = HttpClientBuilder.create()
                        .setConnectionTimeToLive(HTTP_TIMEOUT, TimeUnit.MILLISECONDS)
                        .setDefaultRequestConfig(RequestConfig.custom()
                                .setConnectTimeout(HTTP_TIMEOUT).setSocketTimeout(HTTP_TIMEOUT).build())
                        .build()) {
                HttpPost request = new HttpPost(this.url);
                // Parameters are sent as a form-encoded body.
                UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParams);
                request.setEntity(formEntity); // 전송할 파라미터 묶음 넣기
                HttpResponse response = client.execute(request); // 서버 요청 및 데이터받기
                handler.sendMessage(Message.obtain(handler, this.what, EntityUtils.toString(response.getEntity())));
            } catch (Exception e) {
                logMessage("url  : "+url);
                logMessage("what : "+what);
                logPrintStackTrace(e);

                handler.sendMessage(Message.obtain(handler, WHAT_ERROR, ""));
            }
        }
    }

    /**
     * commit writes synchronously, so the value is on disk before the call returns.
     */
    public void setSharedPreferences(String key, String value){
        SharedPreferences.Editor sEdit = mConfig.edit();
        sEdit.putString(key, value);
        sEdit.commit();
    }
    public void setSharedPreferences(String key, long value){
        SharedPreferences.Editor sEdit = mConfig.edit();
        sEdit.putLong(key, value);
        sEdit.commit();
    }
    public void setSharedPreferences(String key, int value){
        SharedPreferences.Editor sEdit = mConfig.edit();
        sEdit.putInt(key, value);
        sEdit.commit();
    }
    /**
     * Returns the default if reading fails, for example when the key holds a value of another
     * type.
     */
    public String getSharedPreferencesString(String key, String defValue){
        String value = defValue;
        try{
            value = mConfig.getString(key, defValue);
        }catch(Exception e){
            logPrintStackTrace(e);
        }
        return value;
    }
    public long getSharedPreferencesLong(String key, long defValue){
        long value = defValue;
        try{
            value = mConfig.getLong(key, defValue);
        }catch(Exception e){
            logPrintStackTrace(e);
        }
        return value;
    }
    public int getSharedPreferencesInt(String key, int defValue){
        int value = defValue;
        try{
            value = mConfig.getInt(key, defValue);
        }catch(Exception e){
            logPrintStackTrace(e);
        }
        return value;
    }
    /**
     * Returns the default for null, empty or non-numeric text; for example, "12a" gives 0.
     */
    public static int toInt(String str){
        return toInt(str, 0);
    }
    public static int toInt(String str, int def_int){
        int num = def_int;
        try{
            num = Integer.parseInt(str);
        }catch(Exception e2){}
        return num;
    }
    public static long toLong(String str){
        return toLong(str, 0);
    }
    public static long toLong(String str, long def_int){
        long num = def_int;
        try{
            num = Long.parseLong(str);
        }catch(Exception e2){}
        return num;
    }

    /**
     * Returns "" when the key is absent, so callers can call length without a null check.
     */
    public static String getJsonString(JSONObject record, String name)throws Exception{
        String value = "";
        if(record.has(name)){
            value = record.getString(name);
        }
        return value;
    }
    /**
     * Reads the value as a string, so both 15 and "15" parse. An absent value or a decimal such as
     * 1.5 gives 0.
     */
    public static int getJsonInt(JSONObject record, String name)throws Exception{
        String value = "";
        if(record.has(name)){
            value = record.getString(name);
        }
        return toInt(value);
    }
    public static JSONArray getJsonArray(JSONObject record, String name)throws Exception{
        JSONArray value = new JSONArray();
        if(record.has(name)){
            value = record.getJSONArray(name);
        }
        return value;
    }
    public static JSONArray getJsonArray(List<String> strings){
        JSONArray value = new JSONArray();
        for(String string : strings){
            value.put(string);
        }
        return value;
    }
    public static boolean getJSONBoolean(JSONObject record, String name)throws Exception{
        boolean value = false;
        if(record.has(name)){
            value = record.getBoolean(name);
        }
        return value;
    }

    /**
     * Returns an empty object when the key is absent, so callers can read from it or call
     * toString, which gives "{}".
     */
    public static JSONObject getJSONObject(JSONObject record, String name)throws Exception{
        JSONObject value = new JSONObject();
        if(record.has(name)){
            value = record.getJSONObject(name);
        }
        return value;
    }

    /**
     * Writes the exception and each stack frame on its own line through logMessage.
     */
    public static void logPrintStackTrace(Exception e){
        logMessage(e.toString());
        for(StackTraceElement ste : e.getStackTrace()) {
            logMessage("  "+ste.toString());
        }
    }
    /**
     * The body is empty, so every log call in this class, stack traces included, produces no
     * output.
     */
    public static void logMessage(String message){}

    /**
     * A negative per value falls back to 10; 0 is kept.
     */
    public int getInterstitial_per(){
        return (fad_req_per < 0 ? def_req_per : fad_req_per);
    }
    /**
     * Persistent counter: once the stored count exceeds the per value it returns true and resets
     * to 0; otherwise it increments. With per 10, calls that see counts 0 to 10 return false, and
     * the twelfth call sees 11 and returns true, so one call in every per+2 returns true.
     */
    public boolean isInterstitialCount(){
        boolean is_show = false;
        int ad_count = getSharedPreferencesInt(ISINTERSTITIAL_COUNT, 0);
        logMessage("AdmsManager::isInterstitialCount : " + ad_count);
        if(ad_count > getInterstitial_per()){
            is_show = true;
            ad_count = 0;
        }else{
            ad_count++;
        }
        setSharedPreferences(ISINTERSTITIAL_COUNT, ad_count);
        return is_show;
    }
}
