/*
 * Manages a concurrency token for one checkout. acquire activates the token over REST. A
 * background thread then sleeps for the checkout's keepalive interval and sends one keepalive, and
 * each completed keepalive that is not rejected starts a fresh thread, until terminate sends a
 * termToken request. The nested API class builds request bodies from the checkout response and
 * posts all three requests through one flow that maps outcomes to NMAFException codes. The
 * keepalive thread, the network callbacks and the public methods share checkoutData,
 * keepAliveThread and the two flags, and a null checkoutData tells late callbacks that the session
 * has ended. initialize, or the two-argument constructor, must run before acquire.
 */
package com.obmemex.nowtv.nmaf.mediaplayer;

import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule.ControlProxyCallback;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule.NMAFException;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking.NetworkCallback;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels.InputModelWithUrlInterface;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels.WebTVAPIInputModel;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels.WebTVAPIOutputModel;
import com.obmemex.nowtv.nmaf.utilities.Log;

import java.lang.ref.WeakReference;

public class NMAFMediaPlayerControlProxyV2Shared implements NMAFBaseModule.ControlProxyInterface {
	//======================
	//Constants/Enum/Interface
	//======================

	private static final String LOGTAG = NMAFMediaPlayerControlProxyV2Shared.class.getSimpleName();
	/**
	 * commonApiFlow matches this exactly, but the callbacks below compare with equalsIgnoreCase. A
	 * rejected response reaches them again through operationFailed, so a lowercase variant would
	 * still count as success there.
	 */
	private static final String RESULT_SUCCESS = "SUCCESS";

	private static class API {
		public static class DataModels {
			/**
			 * Each subclass only supplies its URL pattern; the request body comes entirely from
			 * the common model's fields.
			 */
			public static class NMAFControlProxyV2SharedTermTokenInputModel extends NMAFControlProxyV2SharedCommonInputModel {

				public NMAFControlProxyV2SharedTermTokenInputModel(NMAFBasicCheckout.NMAFCheckoutData checkoutData) {
					super(checkoutData);
				}

				@Override
				public String getUntranslatedUrl() {
					return "[ctlproxy]/termToken";
				}
			}

			public static class NMAFControlProxyV2SharedKeepAliveInputModel extends NMAFControlProxyV2SharedCommonInputModel {

				public NMAFControlProxyV2SharedKeepAliveInputModel(NMAFBasicCheckout.NMAFCheckoutData checkoutData) {
					super(checkoutData);
				}

				@Override
				public String getUntranslatedUrl() {
					return "[ctlproxy]/keepAlive";
				}
			}

			public static class NMAFControlProxyV2SharedActivateTokenInputModel extends NMAFControlProxyV2SharedCommonInputModel {

				public NMAFControlProxyV2SharedActivateTokenInputModel(NMAFBasicCheckout.NMAFCheckoutData checkoutData) {
					super(checkoutData);
				}

				@Override
				public String getUntranslatedUrl() {
					return "[ctlproxy]/activateToken";
				}
			}

			/**
			 * The public fields custId, pool and token are what gets posted as the request body
			 * for all three calls.
			 */
			public static class NMAFControlProxyV2SharedCommonInputModel extends WebTVAPIInputModel implements InputModelWithUrlInterface {

				public String custId, pool, token;

				/**
				 * Throws when the checkout has neither ccDomain nor token, so callers must check
				 * that first, as acquire and terminate do. Each value falls back to a second
				 * field: with pool empty and ccPoolType "X", pool becomes "X", and token falls
				 * back to ccDomain the same way. custId stays null when the identity module is
				 * absent.
				 */
				public NMAFControlProxyV2SharedCommonInputModel(NMAFBasicCheckout.NMAFCheckoutData checkoutData) {
					BasicCheckoutModels.NMAFCheckoutDataImpl data = (BasicCheckoutModels.NMAFCheckoutDataImpl)checkoutData;
					if (TextUtils.isEmpty(data.checkoutResponse.ccDomain) && TextUtils.isEmpty(data.checkoutResponse.token)) {
						throw new IllegalArgumentException("Checkout Data doesn't require concurrent control");
					}
					// module 2: user identity
					NMAFBaseModule.UserIdentityInterface identityInterface = (NMAFBaseModule.UserIdentityInterface) NMAFFramework.getModuleInstance(2);
					if (identityInterface != null) {
						this.custId = identityInterface.getUserId();
					}
					this.pool = TextUtils.isEmpty(data.checkoutResponse.pool) ? data.checkoutResponse.ccPoolType : data.checkoutResponse.pool;
					this.token = TextUtils.isEmpty(data.checkoutResponse.token) ? data.checkoutResponse.ccDomain : data.checkoutResponse.token;
				}

				@Override
				public String getUntranslatedUrl() {
					// Throwing here keeps this base model from being posted on its own, so only
					// the three subclasses with real patterns reach commonApiFlow.
					throw new IllegalArgumentException("This class should not be used directly");
				}
			}
		}

		/**
		 * Translates the URL pattern and posts the model. A null result is reported as
		 * NMAFException code 1, a SUCCESS code is forwarded unchanged, and any other code fails
		 * with code 3 carrying the response object. Transport failures become code 2 for JSON
		 * parse errors and code 1 otherwise.
		 */
		private static void commonApiFlow(final InputModelWithUrlInterface inputModel, Class<? extends WebTVAPIOutputModel> responseClass,
										  final NMAFNetworking.NetworkCallback<WebTVAPIOutputModel> callback) {
			NMAFNetworking networking = NMAFNetworking.getSharedInstance();
			networking.postRest(null,
					networking.translatePattern(inputModel.getUntranslatedUrl(), null),
					inputModel,
					responseClass,
					new NetworkCallback<WebTVAPIOutputModel>() {
						@Override
						public void restOperationCompleted(WebTVAPIOutputModel result) {
							if(result == null) {
								callback.operationFailed(new NMAFException(1, ""));
								return ;
							}
							if (RESULT_SUCCESS.equals(result.responseCode)) {
								callback.restOperationCompleted(result);
							} else {
								// Records the failing request and response with the networking
								// layer before reporting, so the failure can be inspected later.
								NMAFNetworking.setLastFailedObjects(inputModel, result);
								callback.operationFailed(new NMAFException(3, "").setResponseObject(result));
							}
						}

						@Override
						public void operationFailed(Throwable exception) {
							if (exception instanceof JsonParseException) {
								callback.operationFailed(new NMAFException(2, exception.getMessage(), exception));
							} else {
								callback.operationFailed(new NMAFException(1, exception.getMessage(), exception));
							}
						}
					}
			);
		}

		/**
		 * Posts activateToken; the model constructor throws synchronously if the checkout has no
		 * concurrency data.
		 */
		public static void controlProxyActivateToken(NMAFBasicCheckout.NMAFCheckoutData checkoutData,
													 final NMAFNetworking.NetworkCallback<WebTVAPIOutputModel> callback) {
			final DataModels.NMAFControlProxyV2SharedActivateTokenInputModel inputModel = new DataModels.NMAFControlProxyV2SharedActivateTokenInputModel(checkoutData);
			commonApiFlow(inputModel, WebTVAPIOutputModel.class, callback);
		}

		public static void controlProxyKeepAlive(NMAFBasicCheckout.NMAFCheckoutData checkoutData,
												 final NMAFNetworking.NetworkCallback<WebTVAPIOutputModel> callback) {
			final DataModels.NMAFControlProxyV2SharedKeepAliveInputModel inputModel = new DataModels.NMAFControlProxyV2SharedKeepAliveInputModel(checkoutData);
			commonApiFlow(inputModel, WebTVAPIOutputModel.class, callback);
		}

		public static void controlProxyTermToken(NMAFBasicCheckout.NMAFCheckoutData checkoutData,
												 final NMAFNetworking.NetworkCallback<WebTVAPIOutputModel> callback) {
			final DataModels.NMAFControlProxyV2SharedTermTokenInputModel inputModel = new DataModels.NMAFControlProxyV2SharedTermTokenInputModel(checkoutData);
			commonApiFlow(inputModel, WebTVAPIOutputModel.class, callback);
		}
	}

	//======================
	//Members Variables
	//======================

	private WeakReference<NMAFBaseModule.ControlProxyCallback> callback;
	/**
	 * Null means there is no active session. acquire and terminate clear it, and every callback
	 * and keepAlive checks it to ignore work for a finished session.
	 */
	private NMAFBasicCheckout.NMAFCheckoutData checkoutData;
	/**
	 * Holds the single thread allowed to send the next keepalive. It is replaced on each
	 * reschedule and cleared by terminate and the pause methods.
	 */
	private Thread keepAliveThread = null;
	/**
	 * True from sending a keepalive until its response is handled; resumeForDownload uses it to
	 * avoid a second request.
	 */
	private boolean keepAliveRunning = false;
	/**
	 * Set only by pauseForDownload and cleared by acquire and resumeForDownload. While set, a
	 * finished keepalive does not schedule the next one.
	 */
	private boolean keepAlivePaused = false;
	/**
	 * Runs once per scheduled keepalive. With keepAliveInterval 30 it sleeps 30000 ms and then
	 * sends a single request. An interval of 0 or less sends nothing, so the loop never starts.
	 */
	private Runnable keepAliveRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				BasicCheckoutModels.NMAFCheckoutDataImpl checkoutData = (BasicCheckoutModels.NMAFCheckoutDataImpl) NMAFMediaPlayerControlProxyV2Shared.this.checkoutData;
				if(checkoutData == null || checkoutData.checkoutResponse == null || checkoutData.checkoutResponse.keepAliveInterval <= 0) {
					return ;
				}
				Thread.sleep(checkoutData.checkoutResponse.keepAliveInterval*1000);
				// A thread that was superseded or cleared while sleeping exits here. This covers
				// the case where an interrupt comes too late to break the sleep.
				if(keepAliveThread != Thread.currentThread()) {
					Log.w(LOGTAG, "BUG! This keepalive thread is not current thread!");
					return ;
				}
				// Re-reads the field, so a session terminated during the sleep makes keepAlive
				// return without sending.
				keepAlive(NMAFMediaPlayerControlProxyV2Shared.this.checkoutData);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	////////////////////////////////////////////////////////////////////////////
	//Constructor/Initialization
	////////////////////////////////////////////////////////////////////////////

	private static NMAFMediaPlayerControlProxyV2Shared instance;

	/** Default Constructor. **/
	public NMAFMediaPlayerControlProxyV2Shared() {
	}

	public NMAFMediaPlayerControlProxyV2Shared(NMAFBasicCheckout.NMAFCheckoutData checkoutData, NMAFBaseModule.ControlProxyCallback callback) {
		initialize(checkoutData, callback);
	}

	/**
	 * Replaces any previous session data; the delegate is held weakly, so it must be kept alive
	 * elsewhere.
	 */
	@Override
	public void initialize(NMAFBasicCheckout.NMAFCheckoutData checkoutData, NMAFBaseModule.ControlProxyCallback callback) {
		this.checkoutData = checkoutData;
		this.callback = new WeakReference<>(callback);
	}

	@Override
	public void acquire() {
		// Clears a download pause left from an earlier session so that keepalives can reschedule.
		keepAlivePaused = false;
		if(checkoutData == null) {
			// With no checkout data, success is reported synchronously, unlike the posted report
			// on the path below.
			if(callback != null && callback.get() != null) {
				callback.get().concurrentTokenAcquired();
			}
			return;
		}

		BasicCheckoutModels.NMAFCheckoutDataImpl data = (BasicCheckoutModels.NMAFCheckoutDataImpl)checkoutData;
		if((TextUtils.isEmpty(data.checkoutResponse.ccDomain) && TextUtils.isEmpty(data.checkoutResponse.token)) ||
				data instanceof BasicCheckoutModels.NMAFCheckoutLocalDataImpl) {
			// No concurrent region or local file
			checkoutData = null;
			NMAFNetworking.getSharedInstance().getHandler().post(()-> {
				if(callback != null && callback.get() != null) {
					callback.get().concurrentTokenAcquired();
				}
			});
			return ;
		}

		API.controlProxyActivateToken(checkoutData, new NMAFNetworking.NetworkCallback<WebTVAPIOutputModel>() {
			@Override
			public void restOperationCompleted(WebTVAPIOutputModel result) {
				// terminate clears checkoutData, so a response arriving after it is dropped
				// without starting keepalives.
				if(NMAFMediaPlayerControlProxyV2Shared.this.checkoutData == null) {
					Log.i(LOGTAG, "Session terminated before acquire successful, ignoring callback");
					return ;
				}
				if (result == null) {
					Log.e(LOGTAG, "Token acquire failed");
					if (NMAFMediaPlayerControlProxyV2Shared.this.callback != null && NMAFMediaPlayerControlProxyV2Shared.this.callback.get() != null) {
						NMAFMediaPlayerControlProxyV2Shared.this.callback.get().concurrentError(null);
					}
				} else if (RESULT_SUCCESS.equalsIgnoreCase(result.responseCode)) {
					Log.i(LOGTAG, "Token acquire successful, keepalive interval = " + ((BasicCheckoutModels.NMAFCheckoutDataImpl) NMAFMediaPlayerControlProxyV2Shared.this.checkoutData).checkoutResponse.keepAliveInterval);
					// The keepalive loop starts only after a successful activation, and before the
					// delegate hears of it.
					keepAliveThread = new Thread(keepAliveRunnable);
					keepAliveThread.start();
					if (NMAFMediaPlayerControlProxyV2Shared.this.callback != null && NMAFMediaPlayerControlProxyV2Shared.this.callback.get() != null) {
						NMAFMediaPlayerControlProxyV2Shared.this.callback.get().concurrentTokenAcquired();
					}
				} else {
					Log.e(LOGTAG, "Token acquire failed: " + result.responseCode);
					if (NMAFMediaPlayerControlProxyV2Shared.this.callback != null && NMAFMediaPlayerControlProxyV2Shared.this.callback.get() != null) {
						NMAFMediaPlayerControlProxyV2Shared.this.callback.get().concurrentError(result.responseCode);
					}
				}
			}

			@Override
			public void operationFailed(Throwable exception) {
				Log.e(LOGTAG, "Token acquire failed: " + exception);
				super.operationFailed(exception);
				// Passes the response object attached to a code-3 failure, so a server rejection
				// reports its responseCode. Transport and parse errors pass null and report
				// concurrentError(null).
				restOperationCompleted(exception instanceof NMAFException ? (WebTVAPIOutputModel)((NMAFException)exception).getResponseObject() : null);
			}
		});
	}

	@Override
	public void terminate() {
		// Interrupting first stops a sleeping thread, so no keepalive follows the termination
		// request.
		if(keepAliveThread != null) {
			keepAliveThread.interrupt();
		}
		keepAliveThread = null;
		NMAFBasicCheckout.NMAFCheckoutData data;
		// Taking and clearing the data under the lock means that, of two terminate calls, only one
		// gets non-null data and sends termToken.
		synchronized (this) {
			data = checkoutData;
			checkoutData = null;
		}
		if(data == null) {
			// With no session, terminated is posted to the handler and the delegate is then
			// dropped.
			NMAFNetworking.getSharedInstance().getHandler().post(()-> {
				if (NMAFMediaPlayerControlProxyV2Shared.this.callback != null && NMAFMediaPlayerControlProxyV2Shared.this.callback.get() != null) {
					NMAFMediaPlayerControlProxyV2Shared.this.callback.get().terminated();
				}
				NMAFMediaPlayerControlProxyV2Shared.this.callback = null;
			});
			return ;
		}
		BasicCheckoutModels.NMAFCheckoutDataImpl checkoutData = (BasicCheckoutModels.NMAFCheckoutDataImpl)data;
		// With no concurrency region, terminated is reported synchronously and no request is sent.
		if(TextUtils.isEmpty(checkoutData.checkoutResponse.ccDomain) && TextUtils.isEmpty(checkoutData.checkoutResponse.token)) {
			// No concurrent region
			if(NMAFMediaPlayerControlProxyV2Shared.this.callback != null && NMAFMediaPlayerControlProxyV2Shared.this.callback.get() != null) {
				NMAFMediaPlayerControlProxyV2Shared.this.callback.get().terminated();
			}
			NMAFMediaPlayerControlProxyV2Shared.this.callback = null;
			return ;

		}

		this.checkoutData = null;
		API.controlProxyTermToken(checkoutData, new NMAFNetworking.NetworkCallback<WebTVAPIOutputModel>() {
			@Override
			public void restOperationCompleted(WebTVAPIOutputModel result) {
				// A null result only logs, so terminated is not reported, though the delegate
				// reference is still dropped below. Any non-null result, even a rejection, reports
				// terminated.
				if (result == null) {
					Log.e(LOGTAG, "Terminate failed");
				} else {
					if (RESULT_SUCCESS.equalsIgnoreCase(result.responseCode)) {
						Log.i(LOGTAG, "Terminate successful");
					} else {
						Log.e(LOGTAG, "Terminate failed: " + result.responseCode);
					}
					NMAFMediaPlayerControlProxyV2Shared.this.checkoutData = null;
					if (NMAFMediaPlayerControlProxyV2Shared.this.callback != null && NMAFMediaPlayerControlProxyV2Shared.this.callback.get() != null) {
						NMAFMediaPlayerControlProxyV2Shared.this.callback.get().terminated();
					}
				}
				NMAFMediaPlayerControlProxyV2Shared.this.callback = null;
			}

			@Override
			public void operationFailed(Throwable exception) {
				Log.e(LOGTAG, "Terminate failed: " + exception);
				// Code-3 rejections come through with their response and so reach the terminated
				// branch. Other failures become null.
				restOperationCompleted(exception instanceof NMAFException ? (WebTVAPIOutputModel)((NMAFException)exception).getResponseObject() : null);
			}
		});
	}

	/**
	 * Sends one keepalive and decides the next step from its outcome. A null or successful result
	 * schedules a new thread unless downloads paused the loop. A rejected code reports
	 * concurrentError and schedules nothing, which ends the loop.
	 */
	private void keepAlive(NMAFBasicCheckout.NMAFCheckoutData checkoutData) {
		if(checkoutData == null) {
			return ;
		}
		// module 8: checkout
		NMAFBaseModule.CheckoutDownloadInterface checkoutInterface = (NMAFBaseModule.CheckoutDownloadInterface) NMAFFramework.getModuleInstance(8);
		if(checkoutInterface == null) {
			android.util.Log.e(LOGTAG, "Checkout interface not available! Skipping keepalive");
			return ;
		}
		// A delegate that has been garbage collected ends the session rather than keeping the
		// token alive for nobody.
		if(callback == null || callback.get() == null) {
			Log.i(LOGTAG, "Control Proxy delegate is null, forcing termination");
			terminate();
			return ;
		}
		keepAliveRunning = true;
		API.controlProxyKeepAlive(checkoutData, new NMAFNetworking.NetworkCallback<WebTVAPIOutputModel>() {
			@Override
			public void restOperationCompleted(WebTVAPIOutputModel result) {
				if(result == null) {
					Log.e(LOGTAG, "Keepalive failed");
					if(!keepAlivePaused) {
						keepAliveThread = new Thread(keepAliveRunnable);
						keepAliveThread.start();
					}
				} else if(RESULT_SUCCESS.equalsIgnoreCase(result.responseCode)) {
					Log.i(LOGTAG, "Keepalive successful");
					if(!keepAlivePaused) {
						keepAliveThread = new Thread(keepAliveRunnable);
						keepAliveThread.start();
					}
				} else {
					Log.e(LOGTAG, "Keepalive failed: " + result.responseCode);
					if(callback != null && callback.get() != null) {
						callback.get().concurrentError(result.responseCode);
					}
				}
				keepAliveRunning = false;
			}

			@Override
			public void operationFailed(Throwable exception) {
				Log.e(LOGTAG, "Keepalive failed: " + exception);
				restOperationCompleted(exception instanceof NMAFException ? (WebTVAPIOutputModel)((NMAFException)exception).getResponseObject() : null);
			}
		});
	}

	//======================
	//Custom Setter/Getter
	//======================

	public void setCallback(ControlProxyCallback callback) {
		// Replaces only the weak delegate and does not touch session state or the keepalive loop.
		this.callback = new WeakReference<>(callback);
	}



	/**
	 * Besides stopping the sleeping thread, the flag stops an in-flight keepalive from
	 * rescheduling when it completes.
	 */
	@Override
	public void pauseForDownload() {
		if(keepAliveThread != null) {
			keepAliveThread.interrupt();
		}
		keepAliveThread = null;
		keepAlivePaused = true;
	}

	@Override
	public void resumeForDownload() {
		// The pause is lifted in every case, so a keepalive in flight reschedules when it
		// completes. This sends a keepalive at once, only when no thread is scheduled and no
		// request is in flight.
		keepAlivePaused = false;
		if(keepAliveThread == null && !keepAliveRunning) {
			keepAlive(this.checkoutData);
		}
	}


	/**
	 * Stops only the sleeping thread and leaves keepAlivePaused unset, so a keepalive already in
	 * flight still schedules the next one.
	 */
	@Override
	public void pauseForPlaying() {
		if(checkoutData != null) {
			Log.i(LOGTAG, "Control Proxy paused");
			if(keepAliveThread != null) {
				keepAliveThread.interrupt();
			}
			keepAliveThread = null;
		}
	}

	/**
	 * Sends a keepalive at once instead of waiting out the interval, and its response restarts the
	 * loop. With no session, keepAlive returns immediately.
	 */
	@Override
	public void resumeForPlaying() {
		if(keepAliveThread != null) {
			keepAliveThread.interrupt();
		}
		keepAlive(this.checkoutData);
	}
}
