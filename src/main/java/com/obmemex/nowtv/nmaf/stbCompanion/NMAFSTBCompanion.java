/*
 * Controls set-top boxes through one v2 proxy endpoint. Each public action builds an
 * NMAFSTBCompanionV2InputModel naming the action, adds its own fields and hands it to
 * generalQuery, which posts it and reduces the reply to either a success or an NMAFException.
 * Every request carries the device UUID, the nowID NPID and FSA, the app id and the app version. A
 * nowID instance with an FSA must therefore exist first; if the FSA is missing, generalQuery fails
 * with error 5 without sending anything. getBoundDevices turns the reply into Device objects plus
 * bit flags for the mix of box kinds. U3 VOD playback first fetches a bookmark, and reading a
 * box's VOD message polls until the box stops answering WAITING_MESSAGE.
 */
package com.obmemex.nowtv.nmaf.stbCompanion;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.obmemex.nowtv.nmaf.appVersionData.NMAFAppVersionDataUtils;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID;
import com.obmemex.nowtv.nmaf.utilities.NMAFUUID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton module providing the STB Companion functions through the v2 proxy API.
 */
public class NMAFSTBCompanion extends NMAFSTBCompanionLegacy {

    /**
     * Bit flags combined into the second argument of BoundDevicesCallback2.boundDevicesResult.
     * BOUND_NO_DEVICES is only ever reported alone, replacing every other bit.
     */
    public static final int BOUND_NO_DEVICES = 1;
    public static final int BOUND_HAS_U3_DEVICES = 2;
    public static final int BOUND_ALL_U3_DEVICES = 4;
    public static final int BOUND_HAS_ANDROID_DEVICES = 8;
    public static final int BOUND_ALL_ANDROID_DEVICES = 16;

    /**
     * Redirect page used for non-U3 boxes. url3 is used when isU3Stb is true; the query string is
     * appended directly to either one.
     */
    private static final String url = "http://portal.example/U3UI/epgAppRedirect.html";
    private static final String url3 = "http://portal3.example/U3UI/epgAppRedirect.html";

    /**
     * Returns the module classes this module calls into: networking, nowID and app version data.
     */
    public static Class[] _frameworkGetDependencies() {
        return new Class[]{NMAFNetworking.class, NMAFnowID.class, NMAFAppVersionDataUtils.class};
    }

    /**
     * One bound box built from a proxy result entry, with the box kind flags that getBoundDevices
     * uses for counting and sorting.
     */
    public static class Device extends NMAFSTBCompanionLegacy.Device {

        /**
         * Per-entry return code copied from the result, separate from the response code of the
         * whole reply.
         */
        public String returnCode;

        public boolean isU3Stb;
        public boolean isAndroidStb;

        /**
         * Copies identity fields from the result entry. isU3Stb is taken from the server, while
         * isAndroidStb is worked out from the ID below.
         */
        public Device(ProxyActionOutputModel model) {
            super();
            this.fsa = model.stbFSA;
            this.deviceId = model.stbID;
            this.ip = model.stbIP;
            this.name = model.name;

            this.returnCode = model.returnCode;

            this.isU3Stb = model.isU3Stb;
            // a '3' as the fourth character of the stbID marks an Android STB
            if (model.stbID != null && model.stbID.length() > 4) {
                // Stays false for a null ID and for IDs of four characters or fewer. For example,
                // "abc3x" (length 5, index 3 is '3') gives true, while "abc3" gives false.
                this.isAndroidStb = model.stbID.charAt(3) == '3';
            }
        }
    }

    /**
     * One result entry of a proxy reply. The fields filled depend on the action: binding data,
     * status, or a browser message.
     */
    public static class ProxyActionOutputModel extends NMAFSTBCompanionLegacy.ProxyActionOutputModel {

        public boolean isU3Stb;

        /** The box's name, as the household named it. */
        public String name;

        /**
         * Raw JSON text of a browser message. browserMsgReceiveBrowserMessage parses it into
         * vodMessage.
         */
        public String message;

        /**
         * Returned by GetVOD and passed back as msgID when polling ReceiveBrowserMessage.
         */
        public String messageId;

        /**
         * It can be of one of the following values: {-1:"No STB", 1:"STB at the Boot Menu", 2:"STB is displaying video content",
         * 3: "STB is displaying web page.", 5: "Android", 6: "Netflix"}
         */
        public String stbMode;
        public String pvrChannelNum;
        public String stbChannelNum;

        public String pvrRecording;

        /**
         * Not part of the reply body's own layout; browserMsgReceiveBrowserMessage fills it from
         * the message JSON.
         */
        public ProxyActionVodMessageModel vodMessage;

        /**
         * Integer codes for stbMode. The stbMode field itself holds the value as a String.
         */
        public static final int NMAFSTBC_STBMODE_BOOT = 1;
        public static final int NMAFSTBC_STBMODE_VIDEO = 2;
        public static final int NMAFSTBC_STBMODE_BROWSER = 3;
        public static final int NMAFSTBC_STBMODE_STANDBY = 4;
        public static final int NMAFSTBC_STBMODE_ANDROID = 5;
        public static final int NMAFSTBC_STBMODE_NETFLIX = 6;
        public static final int NMAFSTBC_STBMODE_NONE = 0;
        public static final int NMAFSTBC_STBMODE_NOSTB = -1;
    }

    /**
     * Filled by Gson from the "parameter" object of a browser message. Its response field is then
     * replaced with the message's top-level "response" string.
     */
    public static class ProxyActionVodMessageModel {

        /**
         * Product Id of the VOD
         */
        public String PID;
        public int timeStamp;
        public String type;
        public String response;
    }

    public static class ProxyActionInputModel extends NMAFSTBCompanionLegacy.ProxyActionInputModel {

        /**
         * Fills the fields of the inherited request model. deviceInfo is left unset if building
         * the JSON throws.
         */
        public ProxyActionInputModel() {
            this.deviceID = NMAFUUID.getDeviceUUID();
            this.appVersion = "1.0";
            this.appID = "android";

            String device_format;
            // Avoids repeating the maker name. With MANUFACTURER "Maker" and MODEL "Maker Tab" the
            // result is "Maker Tab"; with MODEL "Tab" it becomes "Maker Tab".
            if (Build.MODEL.startsWith(Build.MANUFACTURER)) {
                device_format = Build.MODEL;
            } else {
                device_format = Build.MANUFACTURER + " " + Build.MODEL;
            }

            JSONObject deviceInfo = new JSONObject();
            try {
                deviceInfo.put("device_user_name_en_us", "NPX [" + device_format + "]");
                deviceInfo.put("device_user_name_zh_tw", "NPX [" + device_format + "]");
                deviceInfo.put("device_os_name", "Android OS");
                deviceInfo.put("device_os_version", "Android " + Build.VERSION.RELEASE);
                this.deviceInfo = deviceInfo.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Sets the box and a BrowseURL action and returns this for chaining. The ampersand is sent
         * as %26, so the whole "type=vod&product=..." text stays inside the one url value. The v2
         * methods read back only url.
         */
        public NMAFSTBCompanion.ProxyActionInputModel prepareForSwitchToVodProduct(Device stb, String pid, boolean isU3Stb) {
            this.setSTB(stb);

            this.action = "BrowseURL";
            this.url = (isU3Stb ? url3 : NMAFSTBCompanion.url) + "?type=vod%26product=" + pid;

            return this;
        }

        /**
         * Same as prepareForSwitchToVodProduct, but with a category parameter instead of a
         * product.
         */
        public NMAFSTBCompanion.ProxyActionInputModel prepareForSwitchToVodCategory(Device stb, String categoryId, boolean isU3Stb) {
            this.setSTB(stb);

            this.action = "BrowseURL";
            this.url = (isU3Stb ? url3 : NMAFSTBCompanion.url) + "?type=vod%26category=" + categoryId;

            return this;
        }
    }

    /**
     * Request body for the proxy endpoint. The action name chooses what the proxy does, and only
     * the fields that action needs are filled beyond those set by the constructor.
     */
    private static class NMAFSTBCompanionV2InputModel extends WebTVAPIModels.WebTVAPIInputModel {
        public String callerId;
        public String deviceID;

        public String action;
        public String stbID;
        public String stbIP;
        public String stbFSA;
        public String keyCode;
        public String channelID;
        public String channelCat;

        public String url;
        public String deviceInfo;

        public String msgID;
        public String pid;
        public String type;
        public String timeStamp;

        public String appId;
        public String version;

        /**
         * Throws NullPointerException if nowID has no shared instance. stbFSA is the account FSA
         * from nowID, not a value taken from any Device.
         */
        public NMAFSTBCompanionV2InputModel(String action) {
            this.callerId = NMAFUUID.getDeviceUUID();
            this.deviceID = Objects.requireNonNull(NMAFnowID.getSharedInstance()).getNpid();

            this.action = action;
            this.stbFSA = Objects.requireNonNull(NMAFnowID.getSharedInstance()).getFsa();

            this.appId = NMAFFramework.getSharedInstance().getAppId();
            this.version = NMAFAppVersionDataUtils.getSharedInstance().getVersion(NMAFFramework.getSharedInstance().getBaseContext());

            // Builds a throwaway ProxyActionInputModel only to reuse its deviceInfo JSON string.
            NMAFSTBCompanion.ProxyActionInputModel actionInputModel = new NMAFSTBCompanion.ProxyActionInputModel();
            this.deviceInfo = actionInputModel.deviceInfo;
        }

        /**
         * Adds the target box's ID and IP. Actions that address a specific box use this
         * constructor.
         */
        public NMAFSTBCompanionV2InputModel(String action, Device stb) {
            this(action);

            this.stbID = stb.deviceId;
            this.stbIP = stb.ip;
        }
    }

    /**
     * For CheckBindingStatusByFSA, result holds one entry per bound box; the other actions read
     * only result[0].
     */
    public static class NMAFSTBCompanionV2OutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
        public ProxyActionOutputModel[] result;
    }

    /**
     * Returns the module instance the framework holds for this class, cast to this type.
     */
    public static NMAFSTBCompanion getSharedInstance() {
        return (NMAFSTBCompanion) NMAFFramework.getModuleInstance(NMAFSTBCompanion.class);
    }

    /**
     * Accepted as success together with "SUCCESS_LOCK", both for the whole reply and for
     * result[0].returnCode in generalQuery.
     */
    public static String RETURN_SUCCESS = "SUCCESS";

    /**
     * Binding with a code is not supported; always throws.
     *
     * @param code        Connection code
     * @param onCompleted Callback
     */
    @Override
    public void bind(String code, NMAFBaseModule.ErrorCallback onCompleted) {
        throw new UnsupportedOperationException("STBCv2 does not support binding with code");
    }

    /**
     * @param inputModel
     * @param onCompleted for bindings which can return error, error not found will call this.
     * @param onRestful   for bindings which returns result, then, if there is error, onCompleted
     *                    will be invoked, otherwise, onRestFul will be invoked with results.
     */
    private void generalQuery(final NMAFSTBCompanionV2InputModel inputModel,
                              final NMAFBaseModule.ErrorCallback onCompleted,
                              final NMAFNetworking.NetworkCallback<NMAFSTBCompanionV2OutputModel> onRestful) {
        // Checked before any network call. Without an FSA the request could not name the account,
        // so error 5 is reported through whichever callback is in use.
        if (Objects.requireNonNull(NMAFnowID.getSharedInstance()).getFsa() == null) {
            NMAFBaseModule.NMAFException error = new NMAFBaseModule.NMAFException(5, null);
            // Exactly one callback is expected. onCompleted wins when it is set, and onRestful is
            // used only when onCompleted is null.
            if (onCompleted == null) {
                onRestful.operationFailed(error);
            } else {
                onCompleted.operationComplete(error);
            }
            return;
        }

        NMAFNetworking networking = NMAFNetworking.getSharedInstance();
        // The path pattern is expanded by the networking module. The reply is parsed into
        // NMAFSTBCompanionV2OutputModel.
        networking.postRest(null, networking.translatePattern("[webtvapi]/STBC/[version]/proxy", "1"), inputModel,
                NMAFSTBCompanionV2OutputModel.class, new NMAFNetworking.NetworkCallback<NMAFSTBCompanionV2OutputModel>() {
                    @Override
                    public void restOperationCompleted(NMAFSTBCompanionV2OutputModel outputModel) {
                        // A reply fails at this level if its response code is neither success
                        // code, or if it has no result entries. Because of this, later code may
                        // always read result[0].
                        if (!(RETURN_SUCCESS.equals(outputModel.responseCode) || "SUCCESS_LOCK".equals(outputModel.responseCode))
                                || outputModel.result == null || outputModel.result.length <= 0) {
                            // Keeps the failing request and reply in the networking module.
                            NMAFNetworking.setLastFailedObjects(inputModel, outputModel);
                            int errorNumber = NMAFBasicCheckout.getErrorNumber(outputModel.responseCode);
                            // Code 29999 from getErrorNumber is folded into 3, the same number
                            // used below for per-entry failures.
                            if (errorNumber == 29999) {
                                errorNumber = 3;
                            }
                            final NMAFBaseModule.NMAFException err = new NMAFBaseModule.NMAFException(errorNumber, outputModel.responseCode);
                            if (onCompleted == null) {
                                onRestful.operationFailed(err);
                            } else {
                                onCompleted.operationComplete(err);
                            }
                            return;
                        }

                        //checking if there is any error message within it, and a few of them will have different return code under success,
                        //we just need to be aware of it
                        if (inputModel.action.equals("CheckBindingStatusByFSA")
                                || RETURN_SUCCESS.equals(outputModel.result[0].returnCode)
                                || "SUCCESS_LOCK".equals(outputModel.result[0].returnCode)
                                || "WAITING_MESSAGE".equals(outputModel.result[0].returnCode)) {
                            // WAITING_MESSAGE is allowed through so
                            // browserMsgReceiveBrowserMessage can see it and poll again. For
                            // CheckBindingStatusByFSA the per-entry code is never checked.
                            // onCompleted receives null to mean success and gets no output.
                            if (onCompleted != null) {
                                onCompleted.operationComplete(null);
                            } else {
                                onRestful.restOperationCompleted(outputModel);
                            }
                            return;
                        }

                        // The reply itself succeeded, but result[0] carries a failure code. It is
                        // reported as error 3 with that code as the message.
                        NMAFNetworking.setLastFailedObjects(inputModel, outputModel);
                        final NMAFBaseModule.NMAFException err = new NMAFBaseModule.NMAFException(3, outputModel.result[0].returnCode);
                        if (onCompleted == null) {
                            onRestful.operationFailed(err);
                            return;
                        }

                        onCompleted.operationComplete(err);
                    }

                    @Override
                    public void operationFailed(Throwable t) {
                        // Transport or parse failure: 2 when the body could not be parsed as JSON,
                        // 1 for anything else. The cause is kept.
                        final NMAFBaseModule.NMAFException err = new NMAFException((t instanceof JsonParseException) ? 2 : 1, null, t);
                        if (onCompleted == null) {
                            onRestful.operationFailed(err);
                        } else {
                            onCompleted.operationComplete(err);
                        }
                    }
                });
    }

    /**
     * Receives the outcome of getBoundDevices. Exactly one of its methods is called per request.
     */
    public interface BoundDevicesCallback {
        /**
         * Callback if it is ok.
         *
         * @param deviceList
         */
        void boundDevicesResult(NMAFSTBCompanion.Device[] deviceList);

        /**
         * Callback on failure.
         */
        void boundDevicesError(Throwable error);
    }

    /**
     * If the callback implements this, getBoundDevices calls only the two-argument form, so the
     * inherited one-argument form is not called.
     */
    public interface BoundDevicesCallback2 extends NMAFSTBCompanion.BoundDevicesCallback {
        void boundDevicesResult(NMAFSTBCompanion.Device[] deviceList, int boundDevices);
    }

    public void getBoundDevices(final NMAFSTBCompanion.BoundDevicesCallback boundDevicesCallback) {
        // No box is targeted, since the request asks for every box bound to the account FSA.
        NMAFSTBCompanionV2InputModel input = new NMAFSTBCompanionV2InputModel("CheckBindingStatusByFSA");

        generalQuery(input, null, new NMAFNetworking.NetworkCallback<NMAFSTBCompanionV2OutputModel>() {
            @Override
            public void restOperationCompleted(NMAFSTBCompanionV2OutputModel outputModel) {
                ArrayList<Device> stbs = new ArrayList<>();

                // Starts with both "all" bits set, and each device clears those it contradicts.
                // For example, a U3 box gives 20|2 with 16 cleared, which is 6; an Android box
                // added after it gives 6|8 with 4 cleared, which is 10.
                int boundFlags = BOUND_ALL_ANDROID_DEVICES | BOUND_ALL_U3_DEVICES;
                for (NMAFSTBCompanion.ProxyActionOutputModel model : outputModel.result) {
                    Device stb = new Device(model);
                    stbs.add(stb);
                    if (stb.isU3Stb) {
                        boundFlags |= BOUND_HAS_U3_DEVICES;
                        boundFlags &= ~BOUND_ALL_ANDROID_DEVICES;
                    } else if (stb.isAndroidStb) {
                        boundFlags |= BOUND_HAS_ANDROID_DEVICES;
                        boundFlags &= ~BOUND_ALL_U3_DEVICES;
                    } else {
                        // A box that is neither U3 nor Android clears both "all" bits and sets no
                        // "has" bit.
                        boundFlags &= ~(BOUND_ALL_U3_DEVICES | BOUND_ALL_ANDROID_DEVICES);
                    }
                }

                if (stbs.isEmpty()) {
                    // Replaces the starting bits, which would otherwise still claim "all U3" and
                    // "all Android".
                    boundFlags = BOUND_NO_DEVICES;
                } else {
                    // Android STBs go after the others
                    Collections.sort(stbs, new Comparator<Device>() {
                        @Override
                        public int compare(Device o1, Device o2) {
                            if (o1.isAndroidStb == o2.isAndroidStb) {
                                return 0;
                            }
                            return o1.isAndroidStb ? 1 : -1;
                        }
                    });
                }

                // Both forms get the same sorted array; only BoundDevicesCallback2 also gets the
                // flags.
                if (boundDevicesCallback instanceof BoundDevicesCallback2) {
                    ((BoundDevicesCallback2) boundDevicesCallback).boundDevicesResult(stbs.toArray(new Device[stbs.size()]), boundFlags);
                } else {
                    boundDevicesCallback.boundDevicesResult(stbs.toArray(new Device[stbs.size()]));
                }
            }

            @Override
            public void operationFailed(Throwable error) {
                // Covers both transport errors and failure replies, since generalQuery sends both
                // to operationFailed when onCompleted is null.
                boundDevicesCallback.boundDevicesError(error);
            }
        });
    }

    /**
     * Bind STB directly.
     *
     * @param stb
     * @param onCompleted
     */
    public void bind(Device stb, NMAFBaseModule.ErrorCallback onCompleted) {
        // Binds the box by its ID and IP under the account FSA. The result arrives through
        // onCompleted.
        generalQuery(new NMAFSTBCompanionV2InputModel("BindStbByFSA", stb), onCompleted, null);
    }

    /**
     * Unbind STB.
     *
     * @param stb
     * @param onCompleted
     */
    public void unbind(Device stb, NMAFBaseModule.ErrorCallback onCompleted) {
        generalQuery(new NMAFSTBCompanionV2InputModel("UnBind", stb), onCompleted, null);
    }

    /**
     * The key code is sent as its decimal string, for example 13 becomes "13".
     */
    public void sendKeyCode(Device stb, int keyCode, NMAFBaseModule.ErrorCallback onCompleted) {
        NMAFSTBCompanionV2InputModel model = new NMAFSTBCompanionV2InputModel("SendInput", stb);
        model.keyCode = Integer.toString(keyCode);
        generalQuery(model, onCompleted, null);
    }

    public void switchToChannel(Device stb, String channelID, NMAFBaseModule.ErrorCallback onCompleted) {
        NMAFSTBCompanionV2InputModel model = new NMAFSTBCompanionV2InputModel("SwitchChannel", stb);
        model.channelID = channelID;
        //it is always 0
        model.channelCat = "0";
        generalQuery(model, onCompleted, null);
    }

    /**
     * Chooses the playback path from the box's own isU3Stb flag.
     */
    public void switchToVodProduct(Device stb, String pid, NMAFBaseModule.ErrorCallback onCompleted) {
        this.switchToVodProduct(stb, pid, stb.isU3Stb, onCompleted);
    }

    /**
     * U3 boxes receive a PlayVOD message with a start time. Other boxes are sent to the redirect
     * page with the product in the URL.
     */
    public void switchToVodProduct(final Device stb, final String pid, boolean isU3Stb, final NMAFBaseModule.ErrorCallback onCompleted) {
        if (isU3Stb) {
            // play from the bookmarked time if there is one, otherwise from 0
            final NMAFBasicCheckout basicCheckout = NMAFBasicCheckout.getSharedInstance();
            Objects.requireNonNull(basicCheckout)
                    .getBookmark(pid, false, new NMAFNetworking.NetworkCallback<BasicCheckoutModels.NMAFGetBookmarkOutputModel>() {
                        @Override
                        public void restOperationCompleted(BasicCheckoutModels.NMAFGetBookmarkOutputModel outputModel) {
                            // Any missing bookmark data gives 0. Otherwise the first bookmark's
                            // time is used, for example a response of [{time: 120}] starts at 120.
                            long time = (outputModel == null || outputModel.response == null || outputModel.response.length <= 0) ? 0 : outputModel.response[0].time;
                            browserMsgPlayVod(stb, pid, "VOD", time, onCompleted);
                        }

                        @Override
                        public void operationFailed(Throwable error) {
                            // A failed bookmark lookup is handled like an empty one, so playback
                            // still starts from 0.
                            restOperationCompleted(null);
                        }
                    });
            return;
        }

        NMAFSTBCompanionV2InputModel model = new NMAFSTBCompanionV2InputModel("BrowseURL", stb);
        ProxyActionInputModel inputModel = new ProxyActionInputModel();
        // Passes false, so url is always chosen over url3 here. Only the built URL is copied into
        // the v2 request.
        model.url = inputModel.prepareForSwitchToVodProduct(stb, pid, false).url;
        generalQuery(model, onCompleted, null);
    }

    /**
     * Always builds the link from url, the non-U3 page.
     */
    public void switchToSportsVodCategory(Device stb, String categoryId, NMAFBaseModule.ErrorCallback onCompleted) {
        NMAFSTBCompanionV2InputModel inputModel = new NMAFSTBCompanionV2InputModel("BrowseURL", stb);
        ProxyActionInputModel proxyInputModel = new ProxyActionInputModel();
        inputModel.url = proxyInputModel.prepareForSwitchToVodCategory(stb, categoryId, false).url;
        generalQuery(inputModel, onCompleted, null);
    }

    /**
     * Like the three-argument form, but isU3Stb chooses between url3 and url.
     */
    public void switchToSportsVodCategory(Device stb, String categoryId, boolean isU3Stb, NMAFBaseModule.ErrorCallback onCompleted) {
        NMAFSTBCompanionV2InputModel inputModel = new NMAFSTBCompanionV2InputModel("BrowseURL", stb);
        ProxyActionInputModel proxyInputModel = new ProxyActionInputModel();
        inputModel.url = proxyInputModel.prepareForSwitchToVodCategory(stb, categoryId, isU3Stb).url;
        generalQuery(inputModel, onCompleted, null);
    }

    /**
     * The timestamp is sent as a decimal string. switchToVodProduct passes type "VOD".
     */
    public void browserMsgPlayVod(Device stb, String pid, String type, long timeStamp, NMAFBaseModule.ErrorCallback onCompleted) {
        NMAFSTBCompanionV2InputModel model = new NMAFSTBCompanionV2InputModel("PlayVOD", stb);
        model.pid = pid;
        model.timeStamp = Long.toString(timeStamp);
        model.type = type;

        generalQuery(model, onCompleted, null);
    }

    /**
     * result[0] always exists here, because generalQuery fails any reply that has no entries. The
     * caller gets that first entry unchanged.
     */
    public void getCurrentStatus(final Device stb, final NMAFNetworking.NetworkCallback<NMAFSTBCompanion.ProxyActionOutputModel> callback) {
        generalQuery(new NMAFSTBCompanionV2InputModel("StbCurrentStatus", stb), null, new NMAFNetworking.NetworkCallback<NMAFSTBCompanionV2OutputModel>() {
            @Override
            public void restOperationCompleted(NMAFSTBCompanionV2OutputModel outputModel) {
                callback.restOperationCompleted(outputModel.result[0]);
            }

            @Override
            public void operationFailed(Throwable error) {
                callback.operationFailed(error);
            }
        });
    }

    /**
     * Same flow as getCurrentStatus, using the VerifyU3STB action.
     */
    public void verifyU3Stb(final Device stb, final NMAFNetworking.NetworkCallback<NMAFSTBCompanion.ProxyActionOutputModel> callback) {
        generalQuery(new NMAFSTBCompanionV2InputModel("VerifyU3STB", stb), null, new NMAFNetworking.NetworkCallback<NMAFSTBCompanionV2OutputModel>() {
            @Override
            public void restOperationCompleted(NMAFSTBCompanionV2OutputModel outputModel) {
                callback.restOperationCompleted(outputModel.result[0]);
            }

            @Override
            public void operationFailed(Throwable error) {
                callback.operationFailed(error);
            }
        });
    }

    /**
     * Two steps: GetVOD returns a messageId, then polling starts at trial 0 to fetch the message
     * itself.
     */
    public void browserMsgGetVod(final Device stb, final NMAFNetworking.NetworkCallback<ProxyActionOutputModel> callback) {
        generalQuery(new NMAFSTBCompanionV2InputModel("GetVOD", stb), null, new NMAFNetworking.NetworkCallback<NMAFSTBCompanionV2OutputModel>() {
            @Override
            public void restOperationCompleted(NMAFSTBCompanionV2OutputModel outputModel) {
                browserMsgReceiveBrowserMessage(stb, outputModel.result[0].messageId, 0, callback);
            }

            @Override
            public void operationFailed(Throwable error) {
                callback.operationFailed(error);
            }
        });
    }

    /**
     * trial counts retries already made. The callback gets either the parsed first entry or an
     * NMAFException.
     */
    public void browserMsgReceiveBrowserMessage(final Device stb, final String messageId, final int trial, final NMAFNetworking.NetworkCallback<ProxyActionOutputModel> callback) {
        NMAFSTBCompanionV2InputModel model = new NMAFSTBCompanionV2InputModel("ReceiveBrowserMessage", stb);
        model.msgID = messageId;
        generalQuery(model, null, new NMAFNetworking.NetworkCallback<NMAFSTBCompanionV2OutputModel>() {
            @Override
            public void operationFailed(Throwable error) {
                callback.operationFailed(error);
            }

            @Override
            public void restOperationCompleted(NMAFSTBCompanionV2OutputModel outputModel) {
                if (outputModel.result == null || outputModel.result.length < 1) {
                    callback.operationFailed(new NMAFException(3, ""));
                    return;
                }

                ProxyActionOutputModel outputCodeModel = outputModel.result[0];
                //re trial if needed, otherwise return failure if we tried 5 times.
                if (outputCodeModel.returnCode.equals("WAITING_MESSAGE")) {
                    // Trials 0 to 4 each schedule another poll after about one second. At trial 5
                    // a further WAITING_MESSAGE fails, so up to six ReceiveBrowserMessage requests
                    // are sent.
                    if (trial < 5) {
                        // Each retry waits on its own new thread instead of blocking the thread
                        // that delivered the reply.
                        new Thread("NMAFSTBCompanion: " + "WAITING_MESSAGE") {
                            public void run() {
                                try {
                                    Thread.sleep(1000);
                                    browserMsgReceiveBrowserMessage(stb, messageId, trial + 1, callback);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    } else {
                        callback.operationFailed(new NMAFException(3, outputCodeModel.returnCode));
                    }
                } else {
                    if (outputCodeModel.message != null) {
                        try {
                            // vodMessage is set only when the message JSON has "response". Its
                            // "parameter" object, if present, supplies PID, timeStamp and type.
                            JSONObject messageJson = new JSONObject(outputCodeModel.message);
                            if (messageJson.has("response")) {
                                if (messageJson.has("parameter")) {
                                    Gson gson = new Gson();
                                    outputCodeModel.vodMessage = gson.fromJson(messageJson.getJSONObject("parameter").toString(), ProxyActionVodMessageModel.class);
                                } else {
                                    outputCodeModel.vodMessage = new ProxyActionVodMessageModel();
                                }
                                // Replaces any response value that came from "parameter" with the
                                // top-level string.
                                outputCodeModel.vodMessage.response = messageJson.getString("response");
                            }
                        } catch (JSONException e) {
                            // a malformed message is ignored
                        }
                    }

                    // Reached for any return code other than WAITING_MESSAGE, with vodMessage left
                    // null if the message had no usable response.
                    callback.restOperationCompleted(outputCodeModel);
                }
            }
        });
    }
}
