/*
 * Lets the phone control a set-top box by posting action requests to a remote proxy endpoint and
 * turning the proxy's return codes into callbacks. Each public operation builds a new
 * ProxyActionInputModel, sets it up with one prepareFor method that fills in the action name and
 * the target box fields, and passes it to the shared networking module's postRest with
 * ProxyActionOutputModel as the response type. Replies come back through the private
 * NetworkCallback, which reports null on SUCCESS and otherwise an Exception carrying the code.
 * getBoundDevices uses its own inline callback, which turns the binding status into a device array
 * of zero or one elements. The module keeps no instance state between calls; each request carries
 * the phone's UUID and the device description built when the model is constructed.
 */
package com.obmemex.nowtv.nmaf.stbCompanion;

import android.os.Build;

import com.google.gson.JsonParseException;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.utilities.NMAFUUID;

import org.json.JSONException;
import org.json.JSONObject;

public class NMAFSTBCompanionLegacy extends NMAFBaseModule
{
    /**
     * Every request in this class is posted to this endpoint, whatever its action.
     */
    protected static final String proxy = "https://device.stbproxy.example/STBCompanionProxy/proxy/action";
    /**
     * Base page for BrowseURL actions; the VOD methods append a query string to it.
     */
    private static final String url = "http://epg.redirect.example/U3UI/epgAppRedirect.html";

    /**
     * Return codes the proxy may put in returnCode. Only SUCCESS and INVALID_DEVICE are tested
     * here; any other code reaches callers only as text inside an error.
     */
    public static final String NMAFSTBC_RESPONSE_STB_NOT_FOUND = "STB_NOT_FOUND";
    public static final String NMAFSTBC_RESPONSE_INVALID_PIN = "INVALID_PIN";
    public static final String NMAFSTBC_RESPONSE_INVALID_PAIRCODE = "INVALID_PAIRCODE";
    public static final String NMAFSTBC_RESPONSE_EXPIRED_PAIRCODE = "EXPIRED_PAIRCODE";
    public static final String NMAFSTBC_RESPONSE_INTERNAL_ERROR = "INTERNAL_ERROR";
    public static final String NMAFSTBC_RESPONSE_INVALID_VERSION = "INVALID_VERSION";
    public static final String NMAFSTBC_RESPONSE_MISSING_PARAMETER = "MISSING_PARAMETER";
    public static final String NMAFSTBC_RESPONSE_SUCCESS = "SUCCESS";
    public static final String NMAFSTBC_RESPONSE_SUCCESS_LOCK = "SUCCESS_LOCK";
    public static final String NMAFSTBC_RESPONSE_STB_BUSY = "STB_BUSY";
    public static final String NMAFSTBC_RESPONSE_INVALID_DEVICE = "INVALID_DEVICE";
    public static final String NMAFSTBC_RESPONSE_INVALID_KEYCODE = "INVALID_KEYCODE";
    public static final String NMAFSTBC_RESPONSE_INVALID_CHANNELID = "INVALID_CHANNELID";

    /**
     * Request body handed to postRest; fields a prepareFor method does not set stay null. Each
     * prepareFor method changes this instance and returns it, so a new model can be built and set
     * up in one expression.
     */
    protected static class ProxyActionInputModel
    {
        /**
         * Filled from NMAFUUID when each instance is created, so every request names the phone
         * that sent it.
         */
        public String deviceID = NMAFUUID.getDeviceUUID();
        public String action;
        public String pairCode;
        public String stbFSA;
        public String stbIP;
        public String url;
        public String appVersion = "1.0";
        public String appID = "android";
        public String deviceInfo;
        public String stbID;
        public String keyCode;
        public String channelCat;
        public String channelID;

        /**
         * Builds deviceInfo as a JSON string, so it travels as one string field. The startsWith
         * test avoids repeating the maker's name: manufacturer "HTC" with model "HTC One" gives
         * "HTC One", while model "One" gives "HTC One" too. The test is case-sensitive, so
         * "samsung" with model "Samsung X" gives "samsung Samsung X".
         */
        public ProxyActionInputModel()
        {
            String colName;
            if(Build.MODEL.startsWith(Build.MANUFACTURER))
            {
                colName = Build.MODEL ;
            } else
            {
                colName = Build.MANUFACTURER + " " + Build.MODEL;
            }

            JSONObject jsonobj = new JSONObject();
            try
            {
                jsonobj.put("device_user_name_en_us", "Android Remote App ["+colName+"]"); // "Android Remote App [Samsung Galaxy S4]"
                // The backslashes are doubled in the Java source, so the stored text holds literal
                // backslash-u sequences rather than characters, and JSONObject.toString escapes
                // those backslashes once more.
                jsonobj.put("device_user_name_zh_tw", "Android \\u9059\\u63a7\\u61c9\\u7528 ["+colName+"]");
                jsonobj.put("device_os_name", "Android OS");
                jsonobj.put("device_os_version", "Android "+ android.os.Build.VERSION.RELEASE);
                deviceInfo = jsonobj.toString();
            }catch(JSONException e)
            {
                e.printStackTrace();
            }
        }

        /**
         * Copies the box's addressing fields into the request; every action except bind and the
         * status check targets one box this way.
         */
        protected void setSTB(Device device)
        {
            this.stbFSA = device.fsa;
            this.stbIP = device.ip;
            this.stbID = device.deviceId;
        }

        /**
         * Binding sends only the pair code and the constructor defaults, with no box fields.
         */
        public ProxyActionInputModel prepareForBind(String pairCode)
        {
            this.action = "BindWithPairCode";
            this.pairCode = pairCode;
            return this;
        }

        public ProxyActionInputModel prepareForUnbind(Device device)
        {
            setSTB(device);
            this.action = "UnBind";

            return this;
        }

        public ProxyActionInputModel prepareForSwitchToChannel(Device device, String channelID)
        {
            setSTB(device);

            this.action = "SwitchChannel";
            // The channel category is always sent as "0"; only the channel ID varies.
            this.channelCat = "0";
            this.channelID = channelID;

            return this;
        }

        public ProxyActionInputModel prepareForSwitchToVodProduct(Device device, String productId)
        {
            setSTB(device);
            this.action = "BrowseURL";
            // productId is appended as given, so "123" yields the base URL followed by
            // "?type=vod&product=123".
            this.url = NMAFSTBCompanionLegacy.url + "?type=vod&product=" + productId;

            return this;
        }

        public ProxyActionInputModel prepareForSwitchToVodCategory(Device device, String categoryId)
        {
            setSTB(device);
            this.action = "BrowseURL";
            this.url = NMAFSTBCompanionLegacy.url + "?type=vod&category=" + categoryId;

            return this;
        }

        /**
         * key is the decimal text of a numeric code, as produced by sendKeyCode.
         */
        public ProxyActionInputModel prepareForSendKeyCode(Device device, String key)
        {
            setSTB(device);

            this.action = "SendInput";
            this.keyCode = key;

            return this;
        }

        /**
         * Sends only the action plus the constructor defaults (device ID, app ID, version, device
         * info).
         */
        public ProxyActionInputModel prepareForCheckBindingStatus()
        {
            this.action = "CheckBindingStatus";

            return this;
        }
    }

    /**
     * Reply shape; getBoundDevices reads returnCode and the three box fields, while lock is not
     * read by this class.
     */
    public static class ProxyActionOutputModel
    {
        public String returnCode;
        public boolean lock;
        public String stbFSA;
        public String stbIP;
        public String stbID;
    }

    /**
     * Box descriptor passed between callers and requests; name is never set or read by this class.
     */
    public static class Device
    {
        public String deviceId;
        public String fsa;
        public String ip;
        public String name;
    }

    /**
     * Numeric codes callers pass to sendKeyCode through getValue. There are two ranges, 512–562
     * and 1511–1582, and many RC2_ entries sit 1000 above the RC entry of the same name, for
     * example RCUP 516 and RC2_UP 1516.
     */
    public enum Keycode
    {
        RCPOWER (512),
        RCENTER (513),
        RCBACK (514),
        RCEXIT (515),
        RCUP (516),
        RCDOWN (517),
        RCLEFT (518),
        RCRIGHT (519),
        RCRED (520),
        RCGREEN (521),
        RCBLUE (522),
        RCYELLOW (523),
        RCTVGUIDE (524),
        RCONDEMAND (525),
        RCONELINK (526),
        RCMENU (527),
        RC0 (528),
        RC1 (529),
        RC2 (530),
        RC3 (531),
        RC4 (532),
        RC5 (533),
        RC6 (534),
        RC7 (535),
        RC8 (536),
        RC9 (537),
        RCDISPLAY (538),
        RCCLEAR (539),
        RCCHANNELNEXT (540),
        RCCHANNELPREVIOUS (541),
        RCFAVORITENEXT (542),
        RCFAVORITEPREVIOUS (543),
        RCVOLUMEINCREASE (544),
        RCVOLUMEDECREASE (545),
        RCMUTE (546),
        RCAUDIO (547),
        RCSUBTITLE (548),
        RCPLAY (549),
        RCPAUSE (550),
        RCPLAYPAUSE (551),
        RCSTOP (552),
        RCFASTFORWARD (553),
        RCFASTREWIND (554),
        RCGOTO (555),
        RCMICROPHONE (556),
        RCNEXTCHAPTER (557),
        RCPREVIOUSCHAPTER (558),
        RCAUDIOCHANNEL (559),
        RCREFRESHBROWSER (560),
        RCWEB (561),
        RCASPECTRATIO (562),
        RC2_TVPOWER (1511),
        RC2_STBPOWER (1512),
        RC2_BACK (1514),
        RC2_UP (1516),
        RC2_DOWN (1517),
        RC2_LEFT (1518),
        RC2_RIGHT (1519),
        RC2_TVGUIDE (1524),
        RC2_ONDEMAND (1525),
        RC2_WATCHLIST (1526),
        RC2_HOME (1527),
        RC2_INFO (1538),
        RC2_ADD (1539),
        RC2_CHANNELUP (1540),
        RC2_CHANNELDN (1541),
        RC2_VOLUMEUP (1544),
        RC2_VOLUMEDN (1545),
        RC2_MUTE (1546),
        RC2_AUDIO (1547),
        RC2_SUBTITLE (1548),
        RC2_PLAYPAUSE (1551),
        RC2_FASTFWD (1553),
        RC2_FASTRWD (1554),
        RC2_FREETV (1556),
        RC2_RECORD (1575),
        RC2_RESTART (1580),
        RC2_CODEA (1581),
        RC2_CODEB (1582);

        private final int value;

        private Keycode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Looks up this module's instance in the framework's module registry instead of constructing
     * one.
     */
    public static NMAFSTBCompanionLegacy getSharedInstance()
    {
        return NMAFFramework.getModuleInstance(NMAFSTBCompanionLegacy.class);
    }

    /**
     * Success or failure is reported through ErrorCallback via NetworkCallback; bind does not
     * return the bound box.
     */
    public void bind(final String pairCode, final ErrorCallback callback)
    {
        NMAFNetworking.getSharedInstance().postRest(null, proxy, new ProxyActionInputModel().prepareForBind(pairCode),
            ProxyActionOutputModel.class, new NetworkCallback(callback));
    }

    public void unbind(final Device device, final ErrorCallback callback)
    {
        NMAFNetworking.getSharedInstance().postRest(null, proxy, new ProxyActionInputModel().prepareForUnbind(device),
            ProxyActionOutputModel.class, new NetworkCallback(callback));
    }

    public interface BoundDevicesCallback
    {
        public void boundDevicesResult(Device[] devices);
        public void boundDevicesError(Throwable reason);
    }
    
    /**
     * Reports the binding state as a device array rather than through ErrorCallback. SUCCESS
     * yields one box, INVALID_DEVICE yields an empty array, and any other outcome goes to
     * boundDevicesError.
     */
    public void getBoundDevices(final BoundDevicesCallback boundDevicesCallback)
    {
        NMAFNetworking.getSharedInstance().postRest(null, proxy, new ProxyActionInputModel().prepareForCheckBindingStatus(),
            ProxyActionOutputModel.class, new NMAFNetworking.NetworkCallback<ProxyActionOutputModel>()
            {
                @Override
                public void restOperationCompleted(ProxyActionOutputModel result)
                {
                    // when the device is already bound, returnCode will be SUCCESS
                    // but if unbound, the field will be INVALID_DEVICE
                    if(NMAFSTBC_RESPONSE_SUCCESS.equals(result.returnCode))
                    {
                        // The box is rebuilt from the reply's stb fields; name is left null.
                        Device device = new Device();
                        device.deviceId = result.stbID;
                        device.fsa = result.stbFSA;
                        device.ip = result.stbIP;

                        boundDevicesCallback.boundDevicesResult(new Device[] {device});
                    }
                    else if(NMAFSTBC_RESPONSE_INVALID_DEVICE.equals(result.returnCode))
                    {
                        // An empty array lets callers treat "not bound" as a normal result instead
                        // of an error.
                        boundDevicesCallback.boundDevicesResult(new Device[] {});
                    }
                    else
                    {
                        // Other return codes become NMAFException code 3 with the return code as
                        // its message. Code 1 is used for a null result and for transport
                        // failures, and code 2 for parse failures.
                        if(result == null)
                        {
                            boundDevicesCallback.boundDevicesError(new NMAFException(1, null));
                        }
                        else
                        {
                            boundDevicesCallback.boundDevicesError(new NMAFException(3, result.returnCode));
                        }
                    }
                }

                @Override
                public void operationFailed(Throwable reason)
                {
                    // Separates a reply gson could not parse (code 2) from other network failures
                    // (code 1), keeping the original throwable as the cause.
                    if(reason instanceof JsonParseException) // gson parse error
                    {                      	
                        boundDevicesCallback.boundDevicesError(new NMAFException(2, reason.getMessage(), reason));
                    }
                    else
                    {
                        boundDevicesCallback.boundDevicesError(new NMAFException(1, reason.getMessage(), reason));

                    }
                }
            });
    }

    public void switchToChannel(Device device, String channelID, final ErrorCallback callback)
    {
        NMAFNetworking.getSharedInstance().postRest(null, proxy, new ProxyActionInputModel().prepareForSwitchToChannel(device, channelID),
            ProxyActionOutputModel.class, new NetworkCallback(callback));
    }

    public void switchToVodProduct(Device device, String productId, final ErrorCallback callback)
    {
        NMAFNetworking.getSharedInstance().postRest(null, proxy, new ProxyActionInputModel().prepareForSwitchToVodProduct(device, productId),
            ProxyActionOutputModel.class, new NetworkCallback(callback));
    }

    public void switchToSportsVodCategory(Device device, String categoryId, final ErrorCallback callback)
    {
        NMAFNetworking.getSharedInstance().postRest(null, proxy, new ProxyActionInputModel().prepareForSwitchToVodCategory(device, categoryId),
            ProxyActionOutputModel.class, new NetworkCallback(callback));
    }

    public void sendKeyCode(Device device, int keyCode, final ErrorCallback callback)
    {
        // The int is sent as decimal text, so Keycode.RCUP.getValue(), which is 516, goes out as
        // "516".
        NMAFNetworking.getSharedInstance().postRest(null, proxy, new ProxyActionInputModel().prepareForSendKeyCode(device, Integer.toString(keyCode)),
            ProxyActionOutputModel.class, new NetworkCallback(callback));
    }

    public void test(Device device, final ErrorCallback callback)
    {
        // Uses the switch-channel setup only to fill in the box fields, then overrides the action
        // and url. Because of that setup, channelCat "0" and a null channelID are also left in the
        // request.
        ProxyActionInputModel m = new ProxyActionInputModel();
        m.prepareForSwitchToChannel(device, null);
        m.action = "BrowseURL";
        m.url = "javascript:window.alert('test')";
        NMAFNetworking.getSharedInstance().postRest(null, proxy, m, ProxyActionOutputModel.class, new NetworkCallback(callback));
    }

    /**
     * Subclasses the raw NetworkCallback type, so the result arrives as Object and has to be cast.
     */
    private class NetworkCallback extends NMAFNetworking.NetworkCallback
    {
        private ErrorCallback errorCallback;

        public NetworkCallback(ErrorCallback callback)
        {
            errorCallback = callback;
        }

        @Override
        public void restOperationCompleted(Object result)
        {
            ProxyActionOutputModel response = (ProxyActionOutputModel) result;
            // Compares against the same literal as NMAFSTBC_RESPONSE_SUCCESS. Any other code,
            // including SUCCESS_LOCK, is delivered as an Exception whose message is that code.
            if (response.returnCode.equals("SUCCESS"))
            {
                errorCallback.operationComplete(null);
            } else
            {
                errorCallback.operationComplete(new Exception(response.returnCode));
            }
        }

        @Override
        public void operationFailed(Throwable reason)
        {
            // Transport and parse failures are passed through unchanged, not wrapped as in
            // getBoundDevices.
            errorCallback.operationComplete(reason);
        }
    }
}
