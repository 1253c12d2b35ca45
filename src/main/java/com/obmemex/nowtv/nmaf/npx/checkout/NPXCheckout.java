/*
 * Turns a content item into a checkout request, posts it through the shared NMAFNetworking
 * instance and reports the checkout result or an error through callbacks. Initialization must run
 * before any request, because it registers the URL prefixes the request URLs rely on and picks
 * this app's row from a static API version table, which many requests read through apiVersions.
 * The module also fetches product details, machine names, device control status, PVR subscription
 * and chapter events, verifies and checks parental lock, resumes download URLs, and sets, removes
 * and reads bookmarks. Most requests follow one pattern: build an input model, post it, treat
 * responseCode "SUCCESS" as success and turn other outcomes into NMAFException codes. The version
 * map and three last-* strings are saved to and restored from a JSON snapshot.
 */
package com.obmemex.nowtv.nmaf.npx.checkout;

import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.obmemex.nowtv.nmaf.appVersionData.NMAFAppVersionDataUtils;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFRemoveBookmarkDataModel;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFSetBookmarkDataModel;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFTVPlusOutputModel;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout.LiveCatalogItem;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout.VodProductItem;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking.NetworkCallback;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels.InputModelWithUrlInterface;
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID;
import com.obmemex.nowtv.nmaf.utilities.Log;
import com.obmemex.nowtv.nmaf.utilities.NMAFLanguageUtils;
import com.obmemex.nowtv.nmaf.utilities.NMAFUUID;
import com.obmemex.nowtv.nmaf.utilities.NMAFUtilities;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Framework module reached through getSharedInstance. As a CheckoutDownloadInterface it also
 * serves download URL resumption, bookmarks and a capability value.
 */
public class NPXCheckout extends NMAFBaseModule implements NMAFBaseModule.CheckoutDownloadInterface {

	/**
	 * URL templates whose bracketed placeholders are filled by NMAFNetworking.translatePattern.
	 * _frameworkInitialize registers them as prefix_webtvapi_checkout and prefix_webtvapi, so
	 * other templates can refer to them as [prefix_...].
	 */
	protected static final String CHECKOUT_REQUEST_API_PREFIX = "[webtvapi_checkout]/[appId]/[version]";
	protected static final String SPECIFIC_REQUEST_API_PREFIX = "[webtvapi]/[appId]/[version]";
	private static String APIVERSION_CHECKOUT = "checkout";
	/**
	 * Per-app API version table keyed by app id, where each row maps "any" and "checkout" to a
	 * version string. Worked example: with app id "15", initialization keeps {any=8, checkout=9},
	 * so checkout requests use version 9 and getProductDetail uses 8. With "10", both entries are
	 * 7.
	 */
	private static final String allApiVersions = "{\"15\":{\"any\":\"8\", \"" + APIVERSION_CHECKOUT + "\":\"9\"},\"03\":{\"any\":\"8\", \"" + APIVERSION_CHECKOUT + "\":\"8\"},\"10\":{\"any\":\"7\", \"" + APIVERSION_CHECKOUT + "\":\"7\"}}";
	/**
	 * Static row of the table for the running app, so every instance shares it. It is null until
	 * initialization and stays null when the app id has no row. _loadSnapshot can replace it.
	 */
	private static Map<String, String> apiVersions = null;

	/**
	 * Declares the three module classes this module depends on. NMAFNetworking and NMAFnowID are
	 * called throughout the methods below.
	 */
	public static Class<?>[] _frameworkGetDependencies() {
		return new Class<?>[] {
			NMAFNetworking.class,
			NMAFnowID.class,
			NMAFAppVersionDataUtils.class
		};
	}

	@Override
	protected boolean _frameworkInitialize(Map<String, String> options) {
		NMAFNetworking networking = NMAFNetworking.getSharedInstance();
		// The [prefix_webtvapi] name registered here is what parentLockVerifyID and
		// parentLockCheck put at the start of their URLs. prefix_filegateway is the base for the
		// chapter event files fetched in getTVPlusEvents.
		networking.addUrlPattern("prefix_webtvapi", SPECIFIC_REQUEST_API_PREFIX);
		networking.addUrlPattern("prefix_webtvapi_checkout", CHECKOUT_REQUEST_API_PREFIX);
		networking.addUrlPattern("prefix_filegateway", "https://images.now-tv.com/shares");

		// The whole table is parsed on every initialization and only the current app's row is
		// kept. True is returned whether or not a row was found.
		Map<String, Map<String, String>> resultTmp = new Gson().fromJson(allApiVersions, new TypeToken<Map<String, Map<String, String>>>(){}.getType());
		apiVersions = resultTmp.get(NMAFFramework.getSharedInstance().getAppId());
		return true;
	}

	// Class declarations
	public static interface CheckoutCallback
	{
		/**
		 * Receives the outcome of checkout: completion with the assembled checkout data when the
		 * server answers SUCCESS, and failure for roaming, server errors and transport errors.
		 */
		void onCheckoutComplete(NMAFBasicCheckout.NMAFCheckoutData data);
		void onCheckoutFailed(Throwable e);
	}

	/**
	 * Checkout error whose number comes from getErrorNumber and whose message is the server's
	 * error string. Both values are handed to the NMAFException base.
	 */
	public static class NMAFBasicCheckoutException extends NMAFBaseModule.NMAFException {

		private int errorCode;

		public NMAFBasicCheckoutException(int inErrorCode, String errorMessage) {
			super(inErrorCode, errorMessage);
		}
	}
	
	private static final HashMap<String, Integer> errorMappings = new HashMap<>();

	/**
	 * Maps a server error string such as "GEO_CHECK_FAIL" to a numeric code by delegating to
	 * NMAFBasicCheckout, so this module reports the same numbers as that class.
	 */
	static public int getErrorNumber(String serverError) {
		return NMAFBasicCheckout.getErrorNumber(serverError);
	}

	// Constants
	public static final String LOGTAG = NPXCheckout.class.getSimpleName();

	public static final String NMAFBCPaymentType_Free		 = "FREE";
	public static final String NMAFBCPaymentType_Prepaid 	 = "PREPAID";
	public static final String NMAFBCPaymentType_Postpaid  	 = "POSTPAID";
	
	public static final String CHECKOUT_VE_MOVIE_FORMAT_SD = "SD";
	public static final String CHECKOUT_VE_MOVIE_FORMAT_HD = "HD";

	/**
	 * In this class these three values are only written and read by the snapshot methods. A null
	 * value is put into the snapshot as a missing key.
	 */
	private String lastIP = null;
	private String lastSessionId = null;
	private String lastToken = null;

	// Methods
	// Singleton related
	public static NPXCheckout getSharedInstance() {
		// Returns the framework's instance registered for this class. The cast holds because the
		// lookup is made by this class.
		return (NPXCheckout) NMAFFramework.getModuleInstance(NPXCheckout.class);
	}
	
	/**
	 * In this overload and the other two that take no inputItem, the argument named owner is
	 * passed on as the input item and the request owner is null. Omitted extendLicence and
	 * testMode flags default to false.
	 */
	public void checkout(final Object owner, NMAFBasicCheckout.ItemType itemType, final String licencingExtraParams, CheckoutCallback callback) {
		checkout(null, owner, itemType, licencingExtraParams, false, callback);
	}

	/**
	 * Same as the full checkout with extendLicence and testMode both false.
	 */
	public void checkout(final Object owner, final Object inputItem, NMAFBasicCheckout.ItemType itemType, final String licencingExtraParams, CheckoutCallback callback) {
		checkout(owner, inputItem, itemType, licencingExtraParams, false, callback);
	}

	public void checkout(final Object owner, NMAFBasicCheckout.ItemType itemType, final String licencingExtraParams, boolean extendLicence, CheckoutCallback callback) {
        checkout(null, owner, itemType, licencingExtraParams, extendLicence, callback);
	}

    public void checkout(final Object owner, final Object inputItem, NMAFBasicCheckout.ItemType itemType, final String licencingExtraParams, boolean extendLicence, CheckoutCallback callback) {
		checkout(owner, inputItem, itemType, licencingExtraParams, extendLicence, false, callback);
	}

	public void checkout(final Object owner, NMAFBasicCheckout.ItemType itemType, final String licencingExtraParams, boolean extendLicence, boolean testMode, CheckoutCallback callback) {
		checkout(null, owner, itemType, licencingExtraParams, extendLicence, testMode, callback);
	}

	/**
	 * Resolves the item type, fails roaming devices, builds the request model and response class
	 * that fit the type, then posts the request. Results arrive through callback. An item that
	 * cannot be resolved, a VrVod item, or a model that could not be built throws on the calling
	 * thread instead, and no request is sent.
	 */
	public void checkout(final Object owner, final Object inputItem, NMAFBasicCheckout.ItemType itemType, final String licencingExtraParams, boolean extendLicence, boolean testMode, CheckoutCallback callback) {
		final String apiVersion;
		final Class<?> outputClass;
		BasicCheckoutModels.GetCheckoutUrlProtocol inputModel;
		final NMAFBasicCheckout.ItemType finalitemType;
		final String finalProductId;
		String productId = null;
		
		// Auto picks the type from the item's class. LiveCatalogItem becomes Live, VodProductItem
		// becomes Vod and CheckoutMovieInputModel becomes VE. Otherwise the simple class name
		// decides: NPXGetLandingDataDataLive becomes Live and NPXGetLandingDataData becomes Vod.
		// Anything else throws a RuntimeException wrapping an IllegalArgumentException.
		if (itemType ==  NMAFBasicCheckout.ItemType.Auto) {
			if(inputItem instanceof LiveCatalogItem) {
				finalitemType = NMAFBasicCheckout.ItemType.Live;
			}else if(inputItem instanceof VodProductItem) {
				finalitemType = NMAFBasicCheckout.ItemType.Vod;
			}else if(inputItem instanceof BasicCheckoutModels.CheckoutMovieInputModel) {
				finalitemType = NMAFBasicCheckout.ItemType.VE;
			} else {
				// Landing data classes are matched by simple name rather than by type, so any
				// class with exactly these names is accepted. This lets them be handled without
				// this module importing them.
				if(inputItem.getClass().getSimpleName().equals("NPXGetLandingDataDataLive")) {
					finalitemType = NMAFBasicCheckout.ItemType.Live;
				} else {
					if(inputItem.getClass().getSimpleName().equals("NPXGetLandingDataData")) {
						finalitemType = NMAFBasicCheckout.ItemType.Vod;
					} else {
						throw new RuntimeException(new IllegalArgumentException("Unknown item type: " + inputItem.getClass().getName()));
					}
				}
			}
		}else {
			finalitemType = itemType;
		}
		
    	// The roaming check runs after the type is resolved, so an unknown item still throws
    	// first. The failure is posted to the networking handler, so the callback runs later on
    	// that handler and never inside this call. No request is sent.
    	if (NMAFUtilities.isRoaming()) {
			NMAFNetworking.getSharedInstance().getHandler().post(() -> callback.onCheckoutFailed(new NMAFBasicCheckoutException(getErrorNumber("GEO_CHECK_FAIL"), "GEO_CHECK_FAIL")));
			return;
    	}

		switch (finalitemType) {
		case Vod:
		case SVod:
			// For Vod and SVod the product id comes from a String item used as-is, from the "id"
			// field of landing data, or from the contentId of a VodProductItem.
			if (inputItem instanceof String) {
				productId = (String)inputItem;
			} else if (inputItem.getClass().getSimpleName().equals("NPXGetLandingDataData")) {
				productId = null;
				try {
					// getDeclaredField finds only a field declared on the landing data class
					// itself. If the lookup or the read fails, the exception is swallowed and
					// productId stays null.
					Field field = inputItem.getClass().getDeclaredField("id");
					productId = (String) (field.get(inputItem));
				} catch (NoSuchFieldException | IllegalAccessException e) {
				}
			} else {
				productId = ((VodProductItem)inputItem).contentId;
			}

			// A null productId leaves inputModel null. The requireNonNull check below then throws
			// a NullPointerException, and the callback is not called.
			if(productId != null) {
				inputModel = new BasicCheckoutModels.GetVodURLInputModel(productId, licencingExtraParams, extendLicence, testMode, false);
			} else {
				inputModel = null;
			}

			outputClass = BasicCheckoutModels.GetVideoURLBaseOutputModel.class;
			// Each video checkout type reads the "checkout" entry of apiVersions. With the app id
			// "03" row, that entry is "8".
			apiVersion = apiVersions.get(APIVERSION_CHECKOUT);
			break;
			
		case Live:
			if(inputItem instanceof String) {
				productId = (String)inputItem;
				inputModel = new BasicCheckoutModels.GetLiveURLInputModel(productId, null, licencingExtraParams);
			} else {
				// A String is taken as the channel id and sent with a null audio code. Landing
				// data supplies its "id" field the same way. Any other object is cast to
				// LiveCatalogItem and sends both channelNo and audioCode.
				if(!inputItem.getClass().getSimpleName().equals("NPXGetLandingDataData")
						&& !inputItem.getClass().getSimpleName().equals("NPXGetLandingDataDataLive")) {
					LiveCatalogItem catalogItem = (LiveCatalogItem)inputItem;
					productId	= catalogItem.channelNo;
					inputModel 	= new BasicCheckoutModels.GetLiveURLInputModel(productId, catalogItem.audioCode,licencingExtraParams);
				} else {
					productId = null;

					try {
						Field field = inputItem.getClass().getDeclaredField("id");
						productId 	= (String) (field.get(inputItem));
						inputModel 	= new BasicCheckoutModels.GetLiveURLInputModel(productId, null, licencingExtraParams);
					} catch (NoSuchFieldException | IllegalAccessException e) {
						// A failed reflective read leaves no model, so the requireNonNull check
						// below throws.
						inputModel = null;
					}
				}
			}

			outputClass = BasicCheckoutModels.GetVideoURLBaseOutputModel.class;
			apiVersion = apiVersions.get(APIVERSION_CHECKOUT);
			break;
			
		case VrLive:
			// VrLive accepts only a String id, which it casts directly from the item.
			productId = (String)inputItem;
			inputModel = new BasicCheckoutModels.GetVrLiveURLInputModel(productId, null, licencingExtraParams);
			outputClass = BasicCheckoutModels.GetVideoURLBaseOutputModel.class;
			apiVersion = apiVersions.get(APIVERSION_CHECKOUT);
			break;
			
		case VrVod:
			// VrVod is rejected on the calling thread with an UnsupportedOperationException
			// wrapped in a RuntimeException. The callback is not called.
			throw new RuntimeException(new UnsupportedOperationException("VrVod checkout type is not yet supported"));
			
		case VE:
			// A VE item is both the request model and the carrier of its product id. Its response
			// is parsed as CheckoutMovieOutputModel rather than the plain video URL model.
			inputModel = (BasicCheckoutModels.GetCheckoutUrlProtocol)inputItem;
			productId = ((BasicCheckoutModels.CheckoutMovieInputModel)inputItem).productId;
			outputClass = BasicCheckoutModels.CheckoutMovieOutputModel.class;
			apiVersion = apiVersions.get(APIVERSION_CHECKOUT);
			break;
			
		default:
			//Should never reach here! All types should be complete
			inputModel = null;
			outputClass = null;
			apiVersion = null;
			productId = null;
			break;
		}
		
		// Turns any branch that produced no model or response class into an immediate
		// NullPointerException, before anything is posted.
		Objects.requireNonNull(inputModel);
		Objects.requireNonNull(outputClass);
		
		// Copies the values into final locals so the anonymous callbacks below can capture them.
		final String finalApiVersion = apiVersion;
		final BasicCheckoutModels.GetCheckoutUrlProtocol finalInputModel = inputModel;
		final Class<?> finalOutputClass = outputClass;
		finalProductId = productId;

		Runnable operation = new Runnable() 
		{
			@Override
			public void run() 
			{
				// The request model builds its own URL from the chosen version. The runnable runs
				// at once on the calling thread, so only the network reply arrives asynchronously.
				String url = finalInputModel.getCheckoutUrl(finalApiVersion);
			
				NMAFNetworking.getSharedInstance().postRest(owner, url, finalInputModel, finalOutputClass, new NetworkCallback<WebTVAPIModels.WebTVAPIOutputModel>() {
					@Override
					public void restOperationCompleted(final WebTVAPIModels.WebTVAPIOutputModel response) {
						// On SUCCESS the callback receives the request model, the response, the
						// resolved item type and the product id. The response is handled as
						// GetVideoURLBaseOutputModel, and patchAsset2 runs on it before the
						// callback sees it.
						if ("SUCCESS".equals(response.responseCode)) {
							final BasicCheckoutModels.NMAFCheckoutDataImpl data = new BasicCheckoutModels.NMAFCheckoutDataImpl();
							data.checkoutRequest = finalInputModel;
							data.checkoutResponse = (BasicCheckoutModels.GetVideoURLBaseOutputModel)response;
							data.checkoutType = finalitemType;
							data.productId = finalProductId;
							data.checkoutResponse.patchAsset2();

							// Only VE checkouts are flagged as encrypted.
							if(data.checkoutType == NMAFBasicCheckout.ItemType.VE) {
								data.encrypted = true;
							}

							callback.onCheckoutComplete(data);

						} else {
							// The failed request and response are recorded through
							// setLastFailedObjects before the callback is told. The server code
							// becomes both the exception's number, through getErrorNumber, and its
							// message.
							NMAFNetworking.setLastFailedObjects(finalInputModel, response);
							callback.onCheckoutFailed(new NMAFBasicCheckoutException(getErrorNumber(response.responseCode), response.responseCode));
						}
					}
					@Override
					public void operationFailed(Throwable e) {
						// Transport and parse failures are handed over unchanged. Most other
						// requests in this class wrap them in NMAFException.
						callback.onCheckoutFailed(e);
					}
				});
			}
		};
		operation.run();
	}
	
	
	/**
	 * Same as the owner form below with a null request owner.
	 */
	public void checkoutVE(WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel detail, String bitRate, String licencingExtraParams, String format, String pVodPackageId, CheckoutCallback callback) {
		checkoutVE(null, detail, bitRate, licencingExtraParams, format, pVodPackageId, callback);
	}
	public void checkoutVE(final Object owner, final WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel detail, String bitRate, String licencingExtraParams, String format, String pVodPackageId, CheckoutCallback callback) {
		// Without an fsa from nowID, this fails at once on the calling thread with code 5 and
		// sends nothing.
		if(Objects.requireNonNull(NMAFnowID.getSharedInstance()).getFsa() == null) {
			callback.onCheckoutFailed(new NMAFBaseModule.NMAFException(5, null));
			return;
		}
        // Bit rate, format, package id and licencing parameters all travel inside the movie model.
        // For that reason checkout receives null licencingExtraParams and the explicit VE type.
        final BasicCheckoutModels.CheckoutMovieInputModel inputModel = new BasicCheckoutModels.CheckoutMovieInputModel(detail, licencingExtraParams, bitRate, format, pVodPackageId);
		checkout(owner, inputModel, NMAFBasicCheckout.ItemType.VE, null, callback);
	}

	/**
	 * Plain holder for a product id with SD and HD price strings, each given in plain and
	 * cash-point form.
	 */
	public static class VEProductDetail {
		public String productId; 
		public String priceSD;
		public String priceHD;
		public String cashPointPriceSD;
		public String cashPointPriceHD;
	}
	public interface GetVEProductDetailCallback {
		/**
		 * @param result
		 *            Server response.
		 */
		public void onGetVEProductDetailSuccess(WebTVAPIModels.GetProductDetailOutputModel result);

		/**
		 * @param e
		 *   Exception.getMessage()
		 *   <li>Error server responseCode</li>
		 *   <li>+ JSON parsing error, or Unexpected error with exception message</li>
		 */
		public void onGetVEProductDetailFailed(Throwable e);
	}
	public void getVEProductDetail(List<String> products, final GetVEProductDetailCallback callback) {
		getVEProductDetail(null, products, callback);
	}
	/**
	 * Requests details for several products at once. The request goes to getProductDetail with the
	 * "any" API version.
	 */
	public void getVEProductDetail(final Object owner, List<String> products, final GetVEProductDetailCallback callback) {
		final NMAFNetworking net = NMAFNetworking.getSharedInstance();
		WebTVAPIModels.GetProductDetailInputModel inputModel;
        String url = net.translatePattern(SPECIFIC_REQUEST_API_PREFIX + "/getProductDetail", apiVersions.get("any"));
		// The list is copied into an array for the request model. An empty list is still sent.
		inputModel = new WebTVAPIModels.GetProductDetailInputModel(products.toArray(new String[products.size()]));

		net.postRest(owner, url, inputModel, WebTVAPIModels.GetProductDetailOutputModel.class, new NetworkCallback<WebTVAPIModels.GetProductDetailOutputModel>() {
				@Override
				public void operationFailed(Throwable e) {
					// Error numbering shared by most requests below: 2 for a JsonParseException, 1
					// for any other transport failure and for a null response, and 3 for a
					// non-SUCCESS server code, which also becomes the message.
					if (e instanceof JsonParseException) {
						callback.onGetVEProductDetailFailed(new NMAFBaseModule.NMAFException(2, e.getMessage(), e));
					} else {
						callback.onGetVEProductDetailFailed(new NMAFBaseModule.NMAFException(1, e.getMessage(), e));
					}
				}

				@Override
				public void restOperationCompleted(WebTVAPIModels.GetProductDetailOutputModel result) {
					if(result == null) {
						callback.onGetVEProductDetailFailed(new NMAFBaseModule.NMAFException(1, null));
            		}else if ("SUCCESS".equals(result.responseCode)) {
						callback.onGetVEProductDetailSuccess(result);
            		} else {
						NMAFNetworking.setLastFailedObjects(inputModel, result);
						callback.onGetVEProductDetailFailed(new NMAFBaseModule.NMAFException(3, result.responseCode));
            		}
				}
        	});
	}
	
	public void getVEProductDetail(String series, final String products, final GetVEProductDetailCallback callback) {
		getVEProductDetail(null, series, products, callback);
	}

	/**
	 * Requests details for a series plus a products string, using the same endpoint and version as
	 * the list variant.
	 */
	public void getVEProductDetail(final Object owner, String series, final String products, final GetVEProductDetailCallback callback) {
		final NMAFNetworking net = NMAFNetworking.getSharedInstance();
		WebTVAPIModels.GetProductDetailInputModel inputModel;
        String url = net.translatePattern(SPECIFIC_REQUEST_API_PREFIX + "/getProductDetail", apiVersions.get("any"));
		inputModel = new WebTVAPIModels.GetProductDetailInputModel(series, products);

		net.postRest(owner, url, inputModel, WebTVAPIModels.GetProductDetailOutputModel.class, new NetworkCallback<WebTVAPIModels.GetProductDetailOutputModel>() {
				@Override
				public void operationFailed(Throwable e) {
					if (e instanceof JsonParseException) {
						callback.onGetVEProductDetailFailed(new NMAFBaseModule.NMAFException(2, e.getMessage(), e));
					} else {
						callback.onGetVEProductDetailFailed(new NMAFBaseModule.NMAFException(1, e.getMessage(), e));
					}
				}

				@Override
				public void restOperationCompleted(WebTVAPIModels.GetProductDetailOutputModel result) {
					if(result == null) {
						callback.onGetVEProductDetailFailed(new NMAFBaseModule.NMAFException(1, null));
            		}else if ("SUCCESS".equals(result.responseCode)) {
            			// On success the products string is copied into seriesDetail.productId, so
            			// the caller gets back what the series detail was requested for. Unlike
            			// the list variant, a server error is not recorded through
            			// setLastFailedObjects.
            			if(result.seriesDetail != null) {
            				result.seriesDetail.productId = products;
            			}
						callback.onGetVEProductDetailSuccess(result);
            		} else {
						callback.onGetVEProductDetailFailed(new NMAFException(3, result.responseCode));
            		}
				}
        	});
	}
	
	public static interface GetMachineNameCallback {
		/**
		 * @param machineName
		 *   Device name.
		 */
		public void onGetMachineNameSuccess(String machineName);

		/**
		 * @param e
		 *   Exception.getMessage()
		 *   <li>Error server responseCode</li>
		 *   <li>+ JSON parsing error, or Unexpected error with exception message</li>
		 */
		public void onGetMachineNameFailed(Throwable e);
	}
	public void getMachineName(final GetMachineNameCallback callback) {
		getMachineName(null, callback);
	}
	/**
	 * Needs an fsa from nowID. Without one it fails at once with code 5 and sends nothing. The
	 * request body carries no arguments from the caller.
	 */
	public void getMachineName(final Object owner, final GetMachineNameCallback callback) {
		if(Objects.requireNonNull(NMAFnowID.getSharedInstance()).getFsa() == null) {
			callback.onGetMachineNameFailed(new NMAFException(5, null));
			return;
		}
		final NMAFNetworking net = NMAFNetworking.getSharedInstance();
		final WebTVAPIModels.GetMachineNameByUUIDInputModel inputModel;
        String url = net.translatePattern(SPECIFIC_REQUEST_API_PREFIX + "/getMachineNameByUUID", apiVersions.get("any"));
		inputModel = new WebTVAPIModels.GetMachineNameByUUIDInputModel();

		net.postRest(owner, url, inputModel, WebTVAPIModels.GetMachineNameByUUIDOutputModel.class, new NetworkCallback() {
			@Override
			public void operationFailed(Throwable e) {
				if (e instanceof JsonParseException) {
					callback.onGetMachineNameFailed(new NMAFException(2, e.getMessage(), e));
				} else {
					callback.onGetMachineNameFailed(new NMAFException(1, e.getMessage(), e));
				}
			}

			@Override
			public void restOperationCompleted(Object r) {
				WebTVAPIModels.GetMachineNameByUUIDOutputModel response = (WebTVAPIModels.GetMachineNameByUUIDOutputModel) r;
				if(response == null) {
					NMAFNetworking.setLastFailedObjects(inputModel, null);
					callback.onGetMachineNameFailed(new NMAFException(1, null));
				} else if ("SUCCESS".equals(response.responseCode)) {
					callback.onGetMachineNameSuccess(response.machineName);
				} else if ("NO_MACHINE_NAME".equals(response.responseCode)) {
					callback.onGetMachineNameSuccess(null);
				} else {
					callback.onGetMachineNameFailed(new NMAFException(3, response.responseCode));
				}
			}
		});
	}
	
	public void parentLockVerifyID(String checkType, String password, String list, final NMAFBaseModule.ErrorCallback callback) {
        parentLockVerifyID(null, checkType, password, list, callback);
    }

    /**
     * Reports through ErrorCallback.operationComplete, where a null error means the verification
     * passed.
     */
    public void parentLockVerifyID(final Object owner, String checkType, String password, String list, final NMAFBaseModule.ErrorCallback callback) {
        final NMAFNetworking net = NMAFNetworking.getSharedInstance();
        final BasicCheckoutModels.NMAFParentalLockVerifyIDInputModel inputModel;
        // [prefix_webtvapi] expands to the template registered at initialization. Here it is
        // paired with the "any" API version.
        String url = net.translatePattern("[prefix_webtvapi]/verifyID", apiVersions.get("any"));
        inputModel = new BasicCheckoutModels.NMAFParentalLockVerifyIDInputModel(password, checkType, list);

        net.postRest(owner, url, inputModel, WebTVAPIModels.WebTVAPIOutputModel.class, new NetworkCallback<WebTVAPIModels.WebTVAPIOutputModel>() {
            @Override
            public void operationFailed(Throwable e) {
                if (e instanceof JsonParseException) {
                    callback.operationComplete(new NMAFBaseModule.NMAFException(2, e.getMessage(), e));
                } else {
                    callback.operationComplete(new NMAFException(1, e.getMessage(), e));
                }
            }

            @Override
            public void restOperationCompleted(WebTVAPIModels.WebTVAPIOutputModel response) {
                if (response == null) {
                    callback.operationComplete(new NMAFException(1, null));
                }else if ("SUCCESS".equals(response.responseCode)) {
                    callback.operationComplete(null);
                } else {
                    NMAFNetworking.setLastFailedObjects(inputModel, response);
                    callback.operationComplete(new NMAFException(3, response.responseCode));
                }
            }
        });
    }

	public void parentLockCheck(String checkType, final String parentLockingRating, String list, final NMAFBaseModule.ErrorCallback callback) {
        parentLockCheck(null, checkType, parentLockingRating, list, callback);
    }

    /**
     * Reports success as a null error. Unlike parentLockVerifyID, it uses the "checkout" API
     * version and maps server codes through getErrorNumber instead of the fixed code 3.
     */
    public void parentLockCheck(final Object owner, String checkType, final String parentLockingRating, String list, final NMAFBaseModule.ErrorCallback callback) {
        final NMAFNetworking net = NMAFNetworking.getSharedInstance();
        final BasicCheckoutModels.NMAFParentalLockCheckInputModel inputModel;
        String url = net.translatePattern("[prefix_webtvapi]/checkParentalLock", apiVersions.get(APIVERSION_CHECKOUT));
        inputModel = new BasicCheckoutModels.NMAFParentalLockCheckInputModel(checkType, parentLockingRating, list);

        net.postRest(owner, url, inputModel, WebTVAPIModels.WebTVAPIOutputModel.class, new NetworkCallback<WebTVAPIModels.WebTVAPIOutputModel>() {
            @Override
            public void operationFailed(Throwable e) {
                if (e instanceof JsonParseException) {
                    callback.operationComplete(new NMAFException(2, e.getMessage(), e));
                } else {
                    callback.operationComplete(new NMAFException(1, e.getMessage(), e));
                }
            }

            @Override
            public void restOperationCompleted(WebTVAPIModels.WebTVAPIOutputModel response) {
                if(response == null) {
                    callback.operationComplete(new NMAFException(1, null));
                }else if("SUCCESS".equals(response.responseCode)) {
                        callback.operationComplete(null);
                } else {
                    NMAFNetworking.setLastFailedObjects(inputModel, response);
                    callback.operationComplete(new NMAFException(getErrorNumber(response.responseCode), response.responseCode));
                }
            }
        });
    }
	
	/**
	 * Get download URL of a downloaded asset (for playback)
	 */
	@Override
	public void resumeDownloadUrl(String productId, final NetworkCallback<BasicCheckoutModels.GetVideoURLBaseOutputModel> callback ){
		resumeDownloadUrl(null, productId, callback);
	}
	
	/**
	 * Fetches a fresh playback URL for a downloaded product through resumeDownloadURL, using the
	 * "checkout" API version.
	 */
	public void resumeDownloadUrl(final Object owner, String productId, final NetworkCallback<BasicCheckoutModels.GetVideoURLBaseOutputModel> callback){
		BasicCheckoutModels.NMAFResumeDownloadURLInputModel inputModel;
		final NMAFNetworking net = NMAFNetworking.getSharedInstance();
        String url = net.translatePattern(SPECIFIC_REQUEST_API_PREFIX+"/resumeDownloadURL", apiVersions.get(APIVERSION_CHECKOUT));
		inputModel = new BasicCheckoutModels.NMAFResumeDownloadURLInputModel(productId);

		net.postRest(owner, url, inputModel, BasicCheckoutModels.NMAFResumeDownloadURLOutputModel.class, new NetworkCallback<BasicCheckoutModels.NMAFResumeDownloadURLOutputModel>() {
            @Override
            public void restOperationCompleted(BasicCheckoutModels.NMAFResumeDownloadURLOutputModel response) {
                // On SUCCESS, patchAsset2 runs before the caller gets the response, as in
                // checkout. Other codes are recorded and mapped through getErrorNumber.
                if ("SUCCESS".equals(response.responseCode)) {
                    response.patchAsset2();
                    callback.restOperationCompleted(response);
                } else {
                    NMAFNetworking.setLastFailedObjects(inputModel, response);
					callback.operationFailed(new NMAFBaseModule.NMAFException(getErrorNumber(response.responseCode), response.responseCode));
                }
            }

            @Override
            public void operationFailed(Throwable e) {
                if (e instanceof JsonParseException) {
                    callback.operationFailed(new NMAFBaseModule.NMAFException(2, e.getMessage(), e));
                } else {
                    callback.operationFailed(new NMAFException(1, e.getMessage(), e));
                }
            }
        });
	}

	/**
	 * Implementing interface CheckoutDownloadInterface
	 */
	@Override
	public int getCapabilities() {
		return 8;
	}

	@Override
	public void terminateDownloadSession(final BasicCheckoutModels.GetVideoURLBaseOutputModel checkoutResponse) {
	}

	@Override
	public void setBookmark(final String productId, final int position, String providerVariantId, String contextAssetId, boolean autoPlay, final NMAFBaseModule.ErrorCallback callback) {
		setBookmark(null, productId, position, providerVariantId, contextAssetId, autoPlay, callback);
	}

	public void setBookmark(final Object owner, final String productId, final int position, String providerVariantId, String contextAssetId, boolean autoPlay, final NMAFBaseModule.ErrorCallback callback) {
		// An empty npid from nowID fails at once with code 4 and sends nothing.
		if(TextUtils.isEmpty(Objects.requireNonNull(NMAFnowID.getSharedInstance()).getNpid())) {
			callback.operationComplete(new NMAFBaseModule.NMAFException(4, null));
			return;
		}
		// An empty product id is logged and reported as success, with a null error, without
		// sending a request.
		if(TextUtils.isEmpty(productId)) {
			Log.e(LOGTAG, "setBookmark: pid==null!");
			callback.operationComplete(null);
			return;
		}
		final NMAFNetworking net = NMAFNetworking.getSharedInstance();

		// The catalog module's input model is loaded by reflection to avoid a compile-time dependency
		InputModelWithUrlInterface tempSetBookmarkInputModel;
		try {
			Class c = Class.forName("com.obmemex.nowtv.nmaf.npx.catalog.DataModels$NPXSetBookmarkInputModel");
			Constructor constructor = c.getConstructor(String.class, List.class, boolean.class);
			// The reflected constructor takes (String, List, boolean). It receives null, a
			// one-entry list with this product's position, variant and context asset ids, and
			// autoPlay.
			tempSetBookmarkInputModel = (InputModelWithUrlInterface)constructor.newInstance(null, Collections.singletonList(new NMAFSetBookmarkDataModel(productId, position, providerVariantId, contextAssetId)), autoPlay);

		} catch (ClassNotFoundException | NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
			// Reflection failures are logged, and the model is left null.
			Log.e(getClass().getSimpleName(), "Reflection exception", e);
			tempSetBookmarkInputModel = null;
		}
		final InputModelWithUrlInterface inputModel = tempSetBookmarkInputModel;

		// The catalog engine URL carries no API version, so translatePattern receives null.
		net.postRest(owner, net.translatePattern("[NPX_CATENGINE]/ContentQPA/setBookmark", null),
				inputModel, WebTVAPIModels.WebTVAPIOutputModel.class, new NetworkCallback<WebTVAPIModels.WebTVAPIOutputModel>() {
					@Override
					public void restOperationCompleted(WebTVAPIModels.WebTVAPIOutputModel result) {
						if(result == null) {
							callback.operationComplete(new NMAFBaseModule.NMAFException(1, null));
						}else if ("SUCCESS".equals(result.responseCode)) {
							callback.operationComplete(null);
						} else {
							NMAFNetworking.setLastFailedObjects(inputModel, result);
							callback.operationComplete(new NMAFBaseModule.NMAFException(3, result.responseCode));
						}
					}
					@Override
					public void operationFailed(Throwable e) {
						if(e instanceof JsonParseException) {
							callback.operationComplete(new NMAFBaseModule.NMAFException(2, e.getMessage(), e));
						}else {
							callback.operationComplete(new NMAFBaseModule.NMAFException(1, e.getMessage(), e));
						}
					}
				});
	}

	@Override
	public void removeBookmark(final String productId, boolean autoPlay, final NMAFBaseModule.ErrorCallback callback) {
		removeBookmark(null, productId, autoPlay, callback);
	}

	public void removeBookmark(final Object owner, final String productId, boolean autoPlay, final NMAFBaseModule.ErrorCallback callback) {
		// Uses the same guards as setBookmark: an empty npid fails with code 4, and an empty
		// product id is logged and reported as success with nothing sent.
		if(TextUtils.isEmpty(Objects.requireNonNull(NMAFnowID.getSharedInstance()).getNpid())) {
			callback.operationComplete(new NMAFBaseModule.NMAFException(4, null));
			return;
		}
		if(TextUtils.isEmpty(productId)) {
			Log.e(LOGTAG, "removeBookmark: pid==null!");
			callback.operationComplete(null);
			return;
		}
		final NMAFNetworking net = NMAFNetworking.getSharedInstance();

		// The catalog module's input model is loaded by reflection to avoid a compile-time dependency
		InputModelWithUrlInterface tempSetBookmarkInputModel;
		try {
			Class c = Class.forName("com.obmemex.nowtv.nmaf.npx.catalog.DataModels$NPXRemoveBookmarkInputModel");
			Constructor constructor = c.getConstructor(String.class, List.class, boolean.class);
			// The reflected model gets a one-entry list holding only the product id.
			tempSetBookmarkInputModel = (InputModelWithUrlInterface)constructor.newInstance(null, Collections.singletonList(new NMAFRemoveBookmarkDataModel(productId)), autoPlay);

		} catch (ClassNotFoundException | NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
			Log.e(getClass().getSimpleName(), "Reflection exception", e);
			tempSetBookmarkInputModel = null;
		}
		final InputModelWithUrlInterface inputModel = tempSetBookmarkInputModel;

		net.postRest(owner, net.translatePattern("[NPX_CATENGINE]/ContentQPA/removeBookmark", null), inputModel, WebTVAPIModels.WebTVAPIOutputModel.class, new NetworkCallback<WebTVAPIModels.WebTVAPIOutputModel>() {
			@Override
			public void restOperationCompleted(WebTVAPIModels.WebTVAPIOutputModel result) {
				if(result == null) {
					callback.operationComplete(new NMAFBaseModule.NMAFException(1, null));
				}else if ("SUCCESS".equals(result.responseCode)) {
					callback.operationComplete(null);
				} else {
					NMAFNetworking.setLastFailedObjects(inputModel, result);
					callback.operationComplete(new NMAFBaseModule.NMAFException(3, result.responseCode));
				}
			}
			@Override
			public void operationFailed(Throwable e) {
				if(e instanceof JsonParseException) {
					callback.operationComplete(new NMAFBaseModule.NMAFException(2, e.getMessage(), e));
				}else {
					callback.operationComplete(new NMAFBaseModule.NMAFException(1, e.getMessage(), e));
				}
			}
		});
	}

	public void getBookmark(final String productId, final boolean autoPlay, final NetworkCallback<BasicCheckoutModels.NMAFGetBookmarkOutputModel> callback) {
		getBookmark(null, productId, autoPlay, callback);
	}

	/**
	 * Wraps the single product id in a one-element list and delegates to getBookmarks.
	 */
	public void getBookmark(final Object owner, final String productId, final boolean autoPlay, final NetworkCallback<BasicCheckoutModels.NMAFGetBookmarkOutputModel> callback) {
		getBookmarks(owner, Collections.singletonList(productId), autoPlay, callback);
	}

	public void getBookmarks(final List<String> productId, final boolean autoPlay, final NetworkCallback<BasicCheckoutModels.NMAFGetBookmarkOutputModel> callback) {
		getBookmarks(null, productId, autoPlay, callback);
	}

	/**
	 * Reads bookmarks for a list of product ids. It fails with code 4 when nowID has no npid, and
	 * otherwise reports the whole response on SUCCESS.
	 */
	public void getBookmarks(final Object owner, final List<String> productId, final boolean autoPlay, final NetworkCallback<BasicCheckoutModels.NMAFGetBookmarkOutputModel> callback) {
		if(TextUtils.isEmpty(Objects.requireNonNull(NMAFnowID.getSharedInstance()).getNpid())) {
			callback.operationFailed(new NMAFBaseModule.NMAFException(4, null));
			return;
		}

		// The remove-bookmark data and input models are reused here only to carry the product ids
		// and autoPlay flag for the getBookmark request. An empty list is still sent.
		ArrayList<NMAFRemoveBookmarkDataModel> removeBookmarkDataModels = new ArrayList<>();

		for(String pid: productId)
		{
			removeBookmarkDataModels.add(new NMAFRemoveBookmarkDataModel(pid));
		}

		final NMAFNetworking net = NMAFNetworking.getSharedInstance();
		final BasicCheckoutModels.NMAFRemoveBookmarkInputModel inputModel = new BasicCheckoutModels.NMAFRemoveBookmarkInputModel(removeBookmarkDataModels, autoPlay);

		net.postRest(owner, net.translatePattern("[NPX_CATENGINE]/ContentQPA/getBookmark", null), inputModel, BasicCheckoutModels.NMAFGetBookmarkOutputModel.class, 
			new NetworkCallback<BasicCheckoutModels.NMAFGetBookmarkOutputModel>() {
			

				@Override
				public void restOperationCompleted(BasicCheckoutModels.NMAFGetBookmarkOutputModel result) {
					if(result == null) {
						callback.operationFailed(new NMAFBaseModule.NMAFException(1, null));
					}else if ("SUCCESS".equals(result.responseCode)) {
						callback.restOperationCompleted(result);
					} else {
						NMAFNetworking.setLastFailedObjects(inputModel, result);
						callback.operationFailed(new NMAFBaseModule.NMAFException(3, result.responseCode));
					}
				}
				@Override
				public void operationFailed(Throwable e) {
					if(e instanceof JsonParseException) {
						callback.operationFailed(new NMAFBaseModule.NMAFException(2, e.getMessage(), e));
					}else {
						callback.operationFailed(new NMAFBaseModule.NMAFException(1, e.getMessage(), e));
					}
				}
			});
	}

	public void setDeviceControlRequest(WebView webView, String macIfAvailable, String playURLIfAvailable, String closeURLIfAvailable) {
		// Before posting, the WebView is set up with JavaScript enabled, password saving off, the
		// networking module's default user agent, and inside-overlay scroll bars.
		webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setUserAgentString(NMAFNetworking.getDefaultUserAgent());
        webView.setScrollBarStyle(android.view.View.SCROLLBARS_INSIDE_OVERLAY);
        try {
			// Posts a form-encoded body of ten fields, each URL-encoded as UTF-8, so the bytes
			// from getBytes are plain ASCII. The mac argument is sent as the apiResponse field,
			// and version is fixed at 1.0. The nowID module must provide nowId, secure cookie and
			// fsa.
			webView.postUrl("https://nowplayer.now.com/Device/register", String.format(
					"nowID=%s" +
					"&deviceID=%s" +
					"&platform=%s" +
					"&playURL=%s" +
					"&closeURL=%s" +
					"&cookie=%s" +
					"&fsa=%s" +
					"&version=%s" +
					"&apiResponse=%s" +
					"&lang=%s",
				URLEncoder.encode(Objects.requireNonNull(NMAFnowID.getSharedInstance()).getNowId(), "UTF-8"),
				URLEncoder.encode(NMAFUUID.getDeviceUUID(), "UTF-8"),
				URLEncoder.encode("android", "UTF-8"),
				URLEncoder.encode(playURLIfAvailable, "UTF-8"),
				URLEncoder.encode(closeURLIfAvailable, "UTF-8"),
				URLEncoder.encode(Objects.requireNonNull(NMAFnowID.getSharedInstance()).getSecureCookie(), "UTF-8"),
				URLEncoder.encode(Objects.requireNonNull(NMAFnowID.getSharedInstance()).getFsa(), "UTF-8"),
				URLEncoder.encode("1.0", "UTF-8"),
				URLEncoder.encode(macIfAvailable, "UTF-8"),
				URLEncoder.encode(NMAFLanguageUtils.getSharedInstance().getLanguage(), "UTF-8")
				).getBytes());
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not reached
			// in practice and is only logged.
			e.printStackTrace();
		}
	}

	public static interface GetDeviceControlStatusCallback {
		/**
		 * @param status
		 *   Result.
		 */
		public void onGetDeviceControlStatusSuccess(BasicCheckoutModels.NMAFGetDeviceControlStatusOutputModel status);

		/**
		 * @param e
		 *   Exception.getMessage()
		 *   <li>Error server responseCode</li>
		 *   <li>+ JSON parsing error, or Unexpected error with exception message</li>
		 */
		public void onGetDeviceControlStatusFailed(Throwable e);
	}

	public void getDeviceControlStatus(final GetDeviceControlStatusCallback callback) {
		getDeviceControlStatus(null, callback);
	}

	/**
	 * Fetches all devices and the quota, using its own DeviceControl URL rather than the shared
	 * prefixes.
	 */
	public void getDeviceControlStatus(final Object owner, final GetDeviceControlStatusCallback callback) {
		final NMAFNetworking net = NMAFNetworking.getSharedInstance();
		// The DeviceControl endpoint uses the fixed version "1" instead of an apiVersions entry.
		String url = net.translatePattern("[webtvapi]/DeviceControl/[version]/getAllDeviceAndQuota", "1");
		final BasicCheckoutModels.NMAFGetDeviceControlStatusInputModel inputModel = new BasicCheckoutModels.NMAFGetDeviceControlStatusInputModel();
		net.postRest(owner, url, inputModel, BasicCheckoutModels.NMAFGetDeviceControlStatusOutputModel.class, new NetworkCallback<BasicCheckoutModels.NMAFGetDeviceControlStatusOutputModel>() {
			@Override
			public void restOperationCompleted(BasicCheckoutModels.NMAFGetDeviceControlStatusOutputModel response) {
                if (response == null) {
                    // A null response is recorded with a null response object before reporting
                    // code 1.
                    NMAFNetworking.setLastFailedObjects(inputModel, null);
                    callback.onGetDeviceControlStatusFailed(new NMAFException(1, null));
                }else if ("SUCCESS".equals(response.responseCode)) {
                	callback.onGetDeviceControlStatusSuccess(response);
				} else {
                    callback.onGetDeviceControlStatusFailed(new NMAFException(3, response.responseCode));
				}
			}

			@Override
			public void operationFailed(Throwable e) {
				if (e instanceof JsonParseException) {
					callback.onGetDeviceControlStatusFailed(new NMAFException(2, e.getMessage(), e));
				} else {
					callback.onGetDeviceControlStatusFailed(new NMAFException(1, e.getMessage(), e));
				}
			}
			});
	}

	public void getPVRSubscription(final NMAFBaseModule.ErrorCallback callback)
	{
		getPVRSubscription(null, callback);
	}

	/**
	 * Reports a null error when the server answers SUCCESS. Any other code is recorded and mapped
	 * through getErrorNumber.
	 */
	public void getPVRSubscription(final Object owner, final NMAFBaseModule.ErrorCallback callback)
	{
		final NMAFNetworking net = NMAFNetworking.getSharedInstance();
		final BasicCheckoutModels.NMAFGetPVRSubscriptionInputModel inputModel;
        String url = net.translatePattern("[NPX_CATENGINE]/PVR/getPVRSubscription", null);
		inputModel = new BasicCheckoutModels.NMAFGetPVRSubscriptionInputModel();
		net.postRest(owner, url, inputModel, WebTVAPIModels.WebTVAPIOutputModel.class, new NetworkCallback<WebTVAPIModels.WebTVAPIOutputModel>() {
			@Override
			public void restOperationCompleted(WebTVAPIModels.WebTVAPIOutputModel response) {
				if("SUCCESS".equals(response.responseCode))
				{
					callback.operationComplete(null);
				}
				else
				{
					NMAFNetworking.setLastFailedObjects(inputModel, response);
					callback.operationComplete(new NMAFBaseModule.NMAFException(getErrorNumber(response.responseCode), response.responseCode));
				}
			}
			
			@Override
			public void operationFailed(Throwable e) {
				if (e instanceof JsonParseException) {
					callback.operationComplete(new NMAFBaseModule.NMAFException(2, e.getMessage(), e));
				} else {
					callback.operationComplete(new NMAFBaseModule.NMAFException(1, e.getMessage(), e));
				}
			}
		});
	}

	public void getTVPlusEvents(String fsa, String version, final NetworkCallback<BasicCheckoutModels.NMAFTVPlusDataModel> callback) {
		getTVPlusEvents(null, fsa, version, callback);
	}

	/**
	 * Downloads the chapter event file for an asset from the file gateway. The file path is built
	 * from the fsa, the current language and an optional asset version taken from the version
	 * string.
	 */
	public void getTVPlusEvents(final Object owner, String fsa, String version, final NetworkCallback<BasicCheckoutModels.NMAFTVPlusDataModel> callback) {
		final NMAFNetworking net = NMAFNetworking.getSharedInstance();
		String assetVersion = "";
		if(!TextUtils.isEmpty(version)) {
			// Finds the first "_MBTS_<1-3 digits>_<1-3 digits>" in version. Example: "X_MBTS_3_12"
			// matches "_MBTS_3_12", which split("_") turns into ["", "MBTS", "3", "12"]. Index 2
			// gives "3".
			Pattern pVersionNumber = Pattern.compile("_MBTS_[0-9]{1,3}_[0-9]{1,3}");
			Matcher mVersionNumber = pVersionNumber.matcher(version);
			if(mVersionNumber.find()){
				String v = version.substring(mVersionNumber.start(), mVersionNumber.end());
				if(!TextUtils.isEmpty(v)){
					String[] versionPart = v.split("_");
					if(versionPart.length > 2 && TextUtils.isDigitsOnly(versionPart[2])) {
						int v2 = Integer.parseInt( versionPart[2]);
						// A zero, as in "_MBTS_0_5", leaves assetVersion empty, so the file name
						// without a version is used.
						if(v2 > 0) {
                            assetVersion = versionPart[2];
                        }
					}
				}
			}
		}
		Log.d(LOGTAG, "assetVersion:" + assetVersion);
		// fsa must be at least six characters, because its first six form the folder name.
		// Example: fsa "ABCDEF123", language "en" and assetVersion "3" give
		// chapters/vod/ABCDEF/ABCDEF123_en_3.json. With an empty assetVersion the "_3" part is
		// dropped.
		net.getRest(owner,
				TextUtils.isEmpty(assetVersion) ? String.format(net.translatePattern("[prefix_filegateway]/chapters/vod/%s/%s_%s.json", null),
                        fsa.substring(0, 6), fsa, NMAFLanguageUtils.getSharedInstance().getLanguage()) :
                String.format(net.translatePattern("[prefix_filegateway]/chapters/vod/%s/%s_%s_%s.json", null),
                        fsa.substring(0, 6), fsa, NMAFLanguageUtils.getSharedInstance().getLanguage(), assetVersion),
				NMAFTVPlusOutputModel.class, new NetworkCallback<NMAFTVPlusOutputModel>() {
					@Override
					public void restOperationCompleted(final NMAFTVPlusOutputModel response) {
						// Succeeds only when the response has data with a non-null events list,
						// and passes on just that data. Anything else fails with code 3 and an
						// empty message. Transport errors are passed through unwrapped.
						if(response != null && response.data != null && response.data.events != null) {
							callback.restOperationCompleted(response.data);
						}else {
							NMAFNetworking.setLastFailedObjects(null, response);
							callback.operationFailed(new NMAFException(3, ""));
						}
					}

					@Override
					public void operationFailed(Throwable throwable) {
						callback.operationFailed(throwable);
					}
				});
	}

	// Restoration code
	@Override
	protected void _saveSnapshot(Gson gson, JSONObject snapshot) throws JSONException
	{
		// apiVersions is stored as a JSON string inside the snapshot, next to the three last-*
		// values.
		snapshot.put("apiVersions", gson.toJson(apiVersions));
		snapshot.put("lastIP", lastIP);
		snapshot.put("lastSessionId", lastSessionId);
		snapshot.put("lastToken", lastToken);
	}

	@Override
	protected boolean _loadSnapshot(Gson gson, JSONObject snapshot) throws JSONException
	{
		// getString throws a JSONException when apiVersions is missing from the snapshot.
		// optString returns an empty string for a missing key, so last-* values that were null
		// when saved come back as empty strings.
		apiVersions = gson.fromJson(snapshot.getString("apiVersions"), new TypeToken<Map<String, String>>() {}.getType());
		lastIP = snapshot.optString("lastIP");
		lastSessionId = snapshot.optString("lastSessionId");
		lastToken = snapshot.optString("lastToken");

		return true;
	}
}
