package com.obmemex.nowplayer.controller;
import android.text.TextUtils;
import androidx.lifecycle.LifecycleOwner;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.STBRemoteUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;
import com.obmemex.nowtv.nmaf.npx.catalog.NPXCatalog;
import com.obmemex.nowtv.nmaf.npx.checkout.NPXCheckout;
import com.obmemex.nowtv.nmaf.npx.contentwise.DataModels;
import com.obmemex.nowtv.nmaf.npx.contentwise.NPXContentWiseHomeMenu;
import com.obmemex.nowtv.nmaf.npx.mynow.NPXMyNow;
import com.obmemex.nowtv.nmaf.stbCompanion.NMAFSTBCompanion;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Wraps the NPX and NMAF modules behind one callback shape, completion(flag, flag, payload). In
 * most methods, being offline or a missing module is reported as (true, true, null), but
 * isPVRSubscribed differs, and some paths return without calling back at all.
 */
public class APIManager {
    /**
     * Every request in this class is sent with this lifecycle owner.
     */
    private LifecycleOwner owner;

    // rating
    // rating -- get
    public void getRating(final boolean showError, final String id, final M_APICallback<Object> callback) {
        // An empty or null id returns without ever calling the callback.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // The request sits in an anonymous Runnable so the callback can hand "this" to onAPIFail
        // as a retry action. It runs at once, on the caller's thread.
        new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup() || NPXContentWiseHomeMenu.getSharedInstance() == null) {
                    callback.completion(true, true, null);
                    return;
                }
                // kept so a failed request can be retried
                final Runnable runnable = this;
                NPXContentWiseHomeMenu.getSharedInstance().getRating(owner, id, new NPXCatalog.NPXCatalogCallback<DataModels.NPXGetRatingOutputModel>() {
                    @Override
                    public void onRequestSuccessful(DataModels.NPXGetRatingOutputModel response) {
                        callback.completion(false, false, response);
                    }

                    @Override
                    public void onRequestFailed(int errorNumber, DataModels.NPXGetRatingOutputModel response) {
                        // With showError off, a failure is reported with the same flags as a
                        // success, only with a null payload. Callers cannot tell the two apart by
                        // the flags.
                        if (!showError) {
                            callback.completion(false, false, null);
                            return;
                        }
                        // Error 20053 goes to onMupAPIFail labelled PROFILE_NOT_FOUND, with no
                        // retry action. Every other error number gets the retrying path.
                        if (errorNumber == 20053) {
                            APIManager.this.onMupAPIFail("getRating", errorNumber, "PROFILE_NOT_FOUND", callback);
                        } else {
                            APIManager.this.onAPIFail("getRating", errorNumber, runnable, callback);
                        }
                    }
                });
            }
        }.run();
    }

    // rating -- set
    public void setRating(final boolean showError, final String id, final int rating, final M_APICallback<Object> callback) {
        new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup() || NPXContentWiseHomeMenu.getSharedInstance() == null) {
                    callback.completion(true, true, null);
                    return;
                }
                final Runnable runnable = this;
                NPXContentWiseHomeMenu.getSharedInstance().setRating(owner, id, rating, new NPXCatalog.NPXCatalogCallback<DataModels.NPXSetRatingOutputModel>() {
                    @Override
                    public void onRequestSuccessful(DataModels.NPXSetRatingOutputModel response) {
                        callback.completion(false, false, response);
                    }

                    @Override
                    public void onRequestFailed(int errorNumber, DataModels.NPXSetRatingOutputModel response) {
                        if (!showError) {
                            callback.completion(false, false, null);
                            return;
                        }
                        if (errorNumber == 20053) {
                            APIManager.this.onMupAPIFail("getRating", errorNumber, "PROFILE_NOT_FOUND", callback);
                        } else {
                            APIManager.this.onAPIFail("getRating", errorNumber, runnable, callback);
                        }
                    }
                });
            }
        }.run();
    }

    /**
     * Nested ifs give the same (true, true, null) for offline and for a missing catalog module.
     */
    public void getBrandIdSeries(
            final String brandId,
            final M_APICallback<com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetBrandIdSeriesDataModel> callback) {

        if (!NavigationHelper.chkAndShowOfflinePopup()) {
            if (NPXCatalog.getSharedInstance() != null) {
                NPXCatalog.getSharedInstance().getBrandIdSeries(owner, brandId, new NPXCatalog.NPXCatalogCallback<com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetBrandIdSeriesOutputModel>() {
                    @Override
                    public void onRequestSuccessful(com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetBrandIdSeriesOutputModel dataModel) {
                        // A null output model still counts as success, with a null payload.
                        // Otherwise only its data field is passed on.
                        if (dataModel != null) {
                            com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetBrandIdSeriesDataModel data = dataModel.data;
                            callback.completion(false, false, data);
                        } else {
                            callback.completion(false, false, null);
                        }
                    }

                    @Override
                    public void onRequestFailed(int i, com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetBrandIdSeriesOutputModel npxGetBrandIdSeriesOutputModel) {
                        // Failures carry no error number and are never retried.
                        callback.completion(false, true, null);
                    }
                });
            } else {
                callback.completion(true, true, null);
            }
        } else {
            callback.completion(true, true, null);
        }
    }

    // bookmark
    // bookmark -- get
    public void getVodBookmark(final String productId, final boolean isNPVR, final M_APICallback<Object> callback) {
        // Bookmark reads do not retry. A failure is reported once, with the mapped error number as
        // the payload.
        if (NavigationHelper.chkAndShowOfflinePopup() || NPXCheckout.getSharedInstance() == null) {
            callback.completion(true, true, null);
            return;
        }
        NPXCheckout.getSharedInstance().getBookmark(owner, productId, isNPVR, new NMAFNetworking.NetworkCallback<BasicCheckoutModels.NMAFGetBookmarkOutputModel>() {
            @Override
            public void restOperationCompleted(BasicCheckoutModels.NMAFGetBookmarkOutputModel response) {
                callback.completion(false, false, response);
            }

            @Override
            public void operationFailed(Throwable throwable) {
                if (throwable instanceof NMAFBaseModule.NMAFException) {
                    Integer errorNumber = Integer.valueOf(NPXCheckout.getErrorNumber(((NMAFBaseModule.NMAFException) throwable).getErrorCode()));
                    // Error number 20023 is passed on as -20053. Every other error number is
                    // passed through unchanged, and a failure that is not an NMAFException gives a
                    // null payload.
                    callback.completion(false, true, errorNumber == 20023 ? -20053 : errorNumber);
                } else {
                    callback.completion(false, true, null);
                }
            }
        });
    }

    // bookmark -- get multi
    public void getVodBookmarks(List<String> productIds, final boolean isNPVR, final M_APICallback<Object> callback) {
        if (NavigationHelper.chkAndShowOfflinePopup() || NPXCheckout.getSharedInstance() == null) {
            callback.completion(true, true, null);
            return;
        }
        // Same error mapping as the single bookmark read, applied to the whole batch.
        NPXCheckout.getSharedInstance().getBookmarks(owner, productIds, isNPVR, new NMAFNetworking.NetworkCallback<BasicCheckoutModels.NMAFGetBookmarkOutputModel>() {
            @Override
            public void restOperationCompleted(BasicCheckoutModels.NMAFGetBookmarkOutputModel response) {
                callback.completion(false, false, response);
            }

            @Override
            public void operationFailed(Throwable throwable) {
                if (throwable instanceof NMAFBaseModule.NMAFException) {
                    Integer errorNumber = Integer.valueOf(NPXCheckout.getErrorNumber(((NMAFBaseModule.NMAFException) throwable).getErrorCode()));
                    callback.completion(false, true, errorNumber == 20023 ? -20053 : errorNumber);
                } else {
                    callback.completion(false, true, null);
                }
            }
        });
    }

    // bookmark -- remove
    @Deprecated
    public void removeBookmark(final String productId, final M_APICallback<Object> callback) {
        // The callback is called only on the offline path. When online, the removal result is
        // dropped and the caller gets no completion.
        if (NavigationHelper.chkAndShowOfflinePopup()) {
            if (callback != null) callback.completion(true, true, null);
        } else {
            if (NMAFBasicCheckout.getSharedInstance() != null) {
                NMAFBasicCheckout.getSharedInstance().removeBookmark(productId, false, new NMAFBaseModule.ErrorCallback() {
                    @Override
                    public void operationComplete(Throwable throwable) {

                    }
                });
            }
        }
    }

    // bookmark -- update
    public void updateBookmark(final String productId, long position, final M_APICallback<Object> callback) {
        // As with removal, the callback runs only when offline. Bookmark save results are not
        // reported.
        if (NavigationHelper.chkAndShowOfflinePopup()) {
            if (callback != null) callback.completion(true, true, null);
        } else {
            if (NMAFBasicCheckout.getSharedInstance() != null) {
                NMAFBasicCheckout.getSharedInstance().setBookmark(
                        productId,
                        (int) (position / 1000),
                        "",
                        "",
                        false,
                        new NMAFBaseModule.ErrorCallback() {
                            @Override
                            public void operationComplete(Throwable throwable) {
                            }
                        });
            }
        }
    }

    // mature content lock - get
    public void getMatureContentLock(final M_APICallback<Boolean> callback) {
        // A missing module returns without a callback, and there is no offline check before the
        // request.
        if (NPXMyNow.getSharedInstance() == null) return;
        new Runnable() {
            @Override
            public void run() {
                final Runnable runnable = this;
                NPXMyNow.getSharedInstance().getMatureContentLock(owner, new NPXMyNow.NPXMyNowCallback<com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetMatureContentLockOutputModel>() {
                    @Override
                    public void onRequestSuccessful(com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetMatureContentLockOutputModel response) {
                        // response is dereferenced without a null check. Only its status reaches
                        // the caller.
                        if (callback != null) callback.completion(false, false, response.status);
                    }

                    @Override
                    public void onRequestFailed(int errorNumber, com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetMatureContentLockOutputModel response) {
                        // Only error numbers 1 and 2 are retried through onAPIFail. Any other
                        // failure is reported as unlocked (false) with the error flag set.
                        if (errorNumber == 1 || errorNumber == 2) {
                            APIManager.this.onAPIFail("getMatureContentLock", errorNumber, runnable, callback);
                        } else {
                            if (callback != null) callback.completion(false, true, false);
                        }
                    }
                });
            }
        }.run();
    }

    // mature content lock - set
    public void setMatureContentLock(final boolean lock, final M_APICallback<Object> callback) {
        new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }
                // This check comes after the offline check. A missing module returns silently,
                // while offline still reports (true, true, null).
                if (NPXMyNow.getSharedInstance() == null) return;
                NPXMyNow.getSharedInstance().setMatureContentLock(owner, lock, new NPXMyNow.NPXMyNowCallback<WebTVAPIModels.WebTVAPIOutputModel>() {
                    @Override
                    public void onRequestSuccessful(WebTVAPIModels.WebTVAPIOutputModel response) {
                        callback.completion(false, false, response);
                    }

                    @Override
                    public void onRequestFailed(int errorNumber, WebTVAPIModels.WebTVAPIOutputModel response) {
                        if (errorNumber == 1 || errorNumber == 2) {
                            // This static overload gets no Runnable, so unlike
                            // getMatureContentLock this failure is not set up for a retry.
                            APIManager.onAPIFail("setMatureContentLock", errorNumber, true, callback);
                        } else {
                            if (callback != null) callback.completion(false, true, false);
                        }
                    }
                });
            }
        }.run();
    }

    /**
     * No offline check is made, and a missing module returns without a callback. On success the
     * payload is the null error.
     */
    public void parentLockCheck(String productId, String seriesId, String pinCode, final M_APICallback<Throwable> callback) {
        if (NPXCheckout.getSharedInstance() == null) return;
        NPXCheckout.getSharedInstance().parentLockCheck(owner, productId, seriesId, pinCode, new NMAFBaseModule.ErrorCallback() {
            @Override
            public void operationComplete(Throwable error) {
                if (callback != null) {
                    if (error == null) {
                        callback.completion(false, false, error);
                    } else {
                        // Only a non-null error reaches onAPIFail. The callback may be null, and
                        // in that case nothing is reported.
                        APIManager.this.onAPIFail("parentLockCheck", error, callback);
                    }
                }
            }
        });
    }

    public void getVEProductDetail(final String productId, final M_APICallback<WebTVAPIModels.GetProductDetailOutputModel> callback) {
        // A single id is wrapped in an immutable one-element list, so both overloads share one
        // request path.
        getVEProductDetail(Collections.singletonList(productId), callback);
    }

    public void getVEProductDetail(final List<String> productIds, final M_APICallback<WebTVAPIModels.GetProductDetailOutputModel> callback) {
        new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }
                if (NPXCheckout.getSharedInstance() == null) return;
                final Runnable runnable = this;
                NPXCheckout.getSharedInstance().getVEProductDetail(
                        owner,
                        productIds,
                        new NPXCheckout.GetVEProductDetailCallback() {
                            @Override
                            public void onGetVEProductDetailSuccess(WebTVAPIModels.GetProductDetailOutputModel response) {
                                callback.completion(false, false, response);
                            }

                            @Override
                            public void onGetVEProductDetailFailed(Throwable throwable) {
                                // Every failure is reported under the fixed number 440100. The
                                // throwable itself is not passed on.
                                APIManager.this.onAPIFail("getVEProductDetail", 440100, runnable, callback, false);
                            }
                        }
                );
            }
        }.run();
    }

    public void getVEProductDetail(final String seriesId, final String episodePid, final M_APICallback<WebTVAPIModels.GetProductDetailOutputModel> callback) {
        new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }
                if (NPXCheckout.getSharedInstance() == null) return;
                final Runnable runnable = this;
                NPXCheckout.getSharedInstance().getVEProductDetail(
                        owner,
                        seriesId,
                        episodePid,
                        new NPXCheckout.GetVEProductDetailCallback() {
                            @Override
                            public void onGetVEProductDetailSuccess(WebTVAPIModels.GetProductDetailOutputModel response) {
                                callback.completion(false, false, response);
                            }

                            @Override
                            public void onGetVEProductDetailFailed(Throwable throwable) {
                                // Same failure mapping as the list variant: fixed number 440100
                                // with the throwable dropped.
                                APIManager.this.onAPIFail("getVEProductDetail", 440100, runnable, callback, false);
                            }
                        }
                );
            }
        }.run();
    }


    public void getMachineName(final M_APICallback<Object> callback) {
        if (NavigationHelper.chkAndShowOfflinePopup()) {
            callback.completion(true, true, null);
            return;
        }
        if (NPXCheckout.getSharedInstance() == null) return;
        // A missing module returns without a callback. A failure is passed to onAPIFail with the
        // throwable and no retry.
        NPXCheckout.getSharedInstance().getMachineName(owner, new NPXCheckout.GetMachineNameCallback() {
            @Override
            public void onGetMachineNameSuccess(String machineName) {
                callback.completion(false, false, machineName);
            }

            @Override
            public void onGetMachineNameFailed(Throwable throwable) {
                APIManager.this.onAPIFail("getMachineName", throwable, callback);
            }
        });
    }

    public void checkoutVE(WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel detailModel, String pinCode, String movieFormat, String paymentType, String machineName, final M_APICallback<Object> callback) {
        if (NavigationHelper.chkAndShowOfflinePopup()) {
            callback.completion(true, true, null);
            return;
        }
        if (NPXCheckout.getSharedInstance() == null) return;
        // Checkout has no retry path. A missing module returns silently, and a failure hands the
        // throwable to onAPIFail.
        NPXCheckout.getSharedInstance().checkoutVE(owner, detailModel, pinCode, movieFormat, paymentType, machineName, new NPXCheckout.CheckoutCallback() {
            @Override
            public void onCheckoutComplete(NMAFBasicCheckout.NMAFCheckoutData nmafCheckoutData) {
                callback.completion(false, false, nmafCheckoutData);
            }

            @Override
            public void onCheckoutFailed(Throwable throwable) {
                APIManager.this.onAPIFail("checkoutVE", throwable, callback);
            }
        });
    }

    public void isPVRSubscribed(final M_APICallback<Boolean> callback) {
        new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    // Offline is reported here as (false, true, null), not (true, true, null) as
                    // in the other methods.
                    callback.completion(false, true, null);
                    return;
                }
                if (NPXCheckout.getSharedInstance() == null) {
                    callback.completion(false, true, false);
                    return;
                }
                // Without an FSA login, the answer is "not subscribed" at once and no request is
                // sent.
                if (!UserHelper.isFSALogin()) {
                    callback.completion(false, false, false);
                    return;
                }
                final Runnable runnable = this;
                NPXCheckout.getSharedInstance().getPVRSubscription(owner, new NMAFBaseModule.ErrorCallback() {
                    @Override
                    public void operationComplete(Throwable throwable) {
                        if (throwable == null) {
                            callback.completion(false, false, true);
                        } else if (throwable instanceof NMAFBaseModule.NMAFException && ((NMAFBaseModule.NMAFException) throwable).getErrorNumber() == 20009) {
                            callback.completion(false, false, false);
                        } else {
                            APIManager.this.onAPIFail("isPVRSubscribed", 3, runnable, callback);
                        }
                    }
                });
            }
        }.run();
    }

    public void schedulePVR(final com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgProgramDetailDataModel programDetailModel, final M_APICallback<com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowAddPVRItemOutputModel> callback) {
        new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }
                // Both the STB remote helper and NPXMyNow must exist. Either one missing is
                // reported as a failure, not as offline.
                if (STBRemoteUtil.getSharedInstance() == null || NPXMyNow.getSharedInstance() == null) {
                    callback.completion(false, true, null);
                    return;
                }
                NMAFSTBCompanion.Device currentDevice = STBRemoteUtil.getSharedInstance().getCurrentDevice();
                // A recording needs a selected set-top box, because its deviceId is the target of
                // the request.
                if (currentDevice == null) {
                    callback.completion(false, true, null);
                    return;
                }
                // Both times are read as epoch milliseconds by Date. The pattern turns each into a
                // 14-digit string with no separators: four-digit year, then month, day, hour,
                // minute and second, two digits each.
                SimpleDateFormat sdf = DateUtil.getSimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                String actualStartDate = sdf.format(new Date(programDetailModel.actualStartTime));
                String endDate = sdf.format(new Date(programDetailModel.endTime));
                final Runnable runnable = this;
                NPXMyNow.getSharedInstance().addPVRItem(owner,
                        currentDevice.deviceId,
                        programDetailModel.channelId + "",
                        "I",
                        programDetailModel.channelEngName,
                        programDetailModel.channelChiName,
                        "P",
                        null,
                        null,
                        null,
                        actualStartDate,
                        endDate,
                        programDetailModel.cid,
                        programDetailModel.episodeNum,
                        programDetailModel.engProgName,
                        programDetailModel.chiProgName,
                        programDetailModel.synopsis,
                        programDetailModel.chiSynopsis,
                        programDetailModel.sid,
                        programDetailModel.engSeriesName,
                        programDetailModel.chiSeriesName,
                        programDetailModel.seasonNum == 0 ? null : Integer.toString(programDetailModel.seasonNum),
                        new NPXCatalog.NPXCatalogCallback<com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowAddPVRItemOutputModel>() {
                            @Override
                            public void onRequestSuccessful(com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowAddPVRItemOutputModel npxMyNowAddPVRItemOutputModel) {
                                callback.completion(false, false, npxMyNowAddPVRItemOutputModel);
                            }

                            @Override
                            public void onRequestFailed(int errorNumber, com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowAddPVRItemOutputModel npxMyNowAddPVRItemOutputModel) {
                                APIManager.this.onAPIFail("addPVRItem", errorNumber, runnable, callback);
                            }
                        });
            }
        }.run();

    }

}
