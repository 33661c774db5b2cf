/*
 * Bridges a Unity game to Google Play in-app billing, and also sets up the Facebook Messenger
 * helper and Bugly crash reporting and offers small device helpers that Unity can call. Billing
 * work is posted to a background HandlerThread and handled by a GoogleBillingManager. The inner
 * GoogleBillingDataAdapter receives the billing callbacks, caches SKU details and purchases, and
 * reports results to the Unity object "Native" through UnitySendMessage. When loadProductList,
 * makePurchase or consume runs before billing is ready, it calls setup and records the request on
 * the adapter. The next successful onPurchasesUpdated replays that request. init disposes all
 * billing state, and setup must run again before billing calls do any work.
 */
package com.obdaren.baseapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.obdaren.baseapp.billing.GoogleBillingManager;
import com.obdaren.facebookmessengerhelper.FacebookMessengerHelper;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.google.firebase.MessagingUnityPlayerActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PiggyTravelBaseActivity extends MessagingUnityPlayerActivity {

    private static final int REQUEST_CODE = 541121520;
    private static final int REQUEST_CODE_ASK_PERMISSION = 101;

    /**
     * Filled from getLogTag in onCreate, so log calls made before onCreate use an empty tag.
     */
    String TAG = "";

    // The name of the class that receives unity messages
    String UNITY_OBJECT_NAME = "Native";

    /**
     * Set to true only by an OK onPurchasesUpdated, and set back to false by disposeRunnable.
     */
    private boolean isSetupComplete = false;
    private boolean isSupported = false;
    private boolean isPurchasing = false;

    /**
     * Created together in setup and nulled together by disposeRunnable. Code that finds the
     * manager non-null therefore assumes the adapter is non-null as well.
     */
    GoogleBillingManager mGoogleBillingManager = null;
    GoogleBillingDataAdapter mGoogleBillingDataAdapter = null;

    /**
     * Holds the most recently created instance, assigned in onCreate.
     */
    public static PiggyTravelBaseActivity currentActivity;

    public NetworkConnectChangedReceiver netReceiver;

    /**
     * Bound to handlerThread's looper. Every runnable posted through runOnBGThread runs on that
     * single thread in posting order, so billing requests never overlap each other.
     */
    protected Handler bgThreadHandler;

    protected HandlerThread handlerThread;

    private boolean isDebug;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.TAG = this.getLogTag();
        currentActivity = this;
        netReceiver = new NetworkConnectChangedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        // The receiver stays registered until onDestroy unregisters it, so the two calls must stay
        // paired.
        this.registerReceiver(netReceiver, filter);

        FacebookMessengerHelper.setFacebookMessengerPageId(this.getMessengerPageId());
        Log.i(this.TAG,"FacebookMessenger.PageId=" + FacebookMessengerHelper.getFacebookMessengerPageId());

        //以下为进行异步操作所用，使用单独的线程防止主线程阻塞
        handlerThread = new HandlerThread(getClass().getName() + ".handlerThread") {
            // Thread.setDefaultUncaughtExceptionHandler is process-wide. The handler installed
            // here logs a crash from any thread and then passes it to the handler that was
            // installed before, so existing crash handling still runs.
            @Override
            public void run() {
                Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread t, Throwable ex) {
                        Log.e(TAG, "thread(" + t.getId() + ")[" + t.getName() + "] uncaught error:" + ex.getMessage(), ex);
                        if (handler != null) {
                            handler.uncaughtException(t, ex);
                        }
                    }
                });
                super.run();
            }
        };

        // The thread must be started before getLooper, because getLooper waits until the thread's
        // looper exists.
        handlerThread.start();

        bgThreadHandler = new Handler(handlerThread.getLooper());

        // Logs the background thread id once, to confirm the posted work lands on the new thread.
        bgThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "bgThreadHandler " + Thread.currentThread().getId());
            }
        });

        // The SDK is initialised before the callback manager is created. onActivityResult
        // dereferences FacebookMessengerHelper.callbackManager, so it must be set by the end of
        // onCreate.
        FacebookSdk.sdkInitialize(this);
        FacebookMessengerHelper.callbackManager = CallbackManager.Factory.create();
        FacebookMessengerHelper.instance();


        // Bugly's initCrashReport takes the app id from the subclass and a debug flag, which is
        // off here.
        CrashReport.initCrashReport(getApplicationContext(), this.getBuglyAppId(), false);
    }

    /**
     * Default tag; subclasses may override it. The value is also passed to GoogleBillingManager as
     * that class's tag.
     */
    public String getLogTag(){
        return "[PiggyTravel]";
    }

    /**
     * 派生类必须返回的GooglePlay的公钥
     */
    public abstract String getGooglePlayPublicKey();

    /**
     * 派生类返回的MessengerPageId
     */
    public abstract String getMessengerPageId();

    /**
     * 派生类返回的BuglyAppId
     */
    public abstract String getBuglyAppId();

    /**
     * Shared by init and onDestroy. It clears all three flags and destroys the manager and the
     * adapter, so after it runs every billing entry point takes its "not set up" branch until
     * setup is called again.
     */
    private Runnable disposeRunnable = new Runnable() {
        @Override
        public void run() {
            isSetupComplete = false;
            isPurchasing = false;
            isSupported = false;
            if (mGoogleBillingManager != null) {
                mGoogleBillingManager.destroy();
                mGoogleBillingManager = null;
            }

            if (mGoogleBillingDataAdapter != null) {
                mGoogleBillingDataAdapter.destroy();
                mGoogleBillingDataAdapter = null;
            }    
        }
    };
    
    /**
     * Starts from a clean billing state by disposing anything left from an earlier init or setup.
     */
    public void init(boolean isDebug) {
        Log.i(TAG, "[Android init]");
        this.isDebug = isDebug;
        disposeRunnable.run();
    }
    
    public boolean isSetupComplete() {
        return this.isSetupComplete;
    }
    
    public boolean isSupported() {
        return this.isSupported;
    }
    
    /**
     * Does nothing after the first call until the next dispose, because creation is guarded by the
     * adapter being null. The adapter is passed to the manager as its update listener, so it must
     * exist first.
     */
    public void setup() {
        Log.i(TAG, "[Android setup]");        
        if (mGoogleBillingDataAdapter == null) {
            mGoogleBillingDataAdapter = new GoogleBillingDataAdapter(this);

            mGoogleBillingManager
                    = new GoogleBillingManager(this, this.getGooglePlayPublicKey(), this.getLogTag(), mGoogleBillingDataAdapter, false);
        }

        Log.i(TAG, "setup mGoogleBillingManager ------" + (mGoogleBillingManager == null));
    }

    /**
     * Schedules a single retry 5000 ms later on a new Timer. The retry hops to the UI thread, and
     * loadProductList then reposts to the background thread. Every failed response schedules
     * another retry, with no cap on the number of attempts.
     */
    private void delayReloadProductList(final String skusList) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask(){
            public void run(){
                Log.i(TAG, "reloading ProductList");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadProductList(skusList);
                    }
                });
            }
        }, 5000);
    }

    /**
     * Splits skusList on commas without trimming: "a,b" gives ["a","b"], while "a, b" gives ["a","
     * b"]. When billing is connected it queries in-app details, then subscription details for the
     * same list, then asks the adapter to send the combined list. A non-OK response at either step
     * schedules delayReloadProductList. The product list reaches Unity only if a purchase list has
     * already arrived when the subscription response comes in.
     */
    public void loadProductList(final String skusList) {        
        Log.i(TAG, "[Android loadProductList]");        
        Log.i(TAG, skusList);
        
        runOnBGThread(new Runnable() {
            @Override
            public void run() {
                final String[] skus = skusList.split(",");
                Log.i(TAG, "sku length:" + skus.length);
                 
                if (mGoogleBillingManager != null) {
                    if (mGoogleBillingManager.getBillingClientResponseCode() == BillingResponse.OK) {


                        // Arrays.asList gives a fixed-size view of skus. The same list is kept on
                        // the adapter and reused for the subscription query.
                        final List<String> destList = Arrays.asList(skus);
                        mGoogleBillingDataAdapter.SetSkuList(destList);
                        mGoogleBillingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, destList,
                                new SkuDetailsResponseListener() {
                                    @Override
                                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                                        Log.i(TAG, "inapp onSkuDetailsResponse,responseCode=" + responseCode);
                                        Log.i(TAG, "inapp mGoogleBillingDataAdapter.getSkuList()=" + mGoogleBillingDataAdapter.getSkuList());
                                        if (responseCode == BillingResponse.OK) {
                                            mGoogleBillingDataAdapter.SetSkuDetailListInApp(skuDetailsList);

                                            mGoogleBillingManager.querySkuDetailsAsync(BillingClient.SkuType.SUBS, mGoogleBillingDataAdapter.getSkuList(),
                                                    new SkuDetailsResponseListener() {
                                                        @Override
                                                        public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                                                            Log.i(TAG, "subs onSkuDetailsResponse,responseCode=" + responseCode);
                                                            Log.i(TAG, "subs mGoogleBillingDataAdapter.getSkuList()=" + mGoogleBillingDataAdapter.getSkuList());
                                                            if (responseCode == BillingResponse.OK) {
                                                                mGoogleBillingDataAdapter.SetSkuDetailListSubs(skuDetailsList);
                                                                mGoogleBillingDataAdapter.CheckProductListCallback();
                                                            } else {
                                                                delayReloadProductList(skusList);
                                                            }
                                                        }
                                                    });
                                        } else {
                                            delayReloadProductList(skusList);
                                        }
                                    }

                                });
                        // Refreshes the purchase list, which CheckProductListCallback needs before
                        // it will emit anything.
                        mGoogleBillingManager.queryPurchases();
                    }
                    else {
                        // Billing is not connected, so the request is parked on the adapter and
                        // queryPurchases is issued. An OK onPurchasesUpdated then calls
                        // loadProductList again with the same string.
                        Log.i(TAG, "mGoogleBillingManager.getBillingClientResponseCode() != BillingClient.BillingResponse.OK .....");
                        mGoogleBillingDataAdapter.setNeedRequestDetailAfterPurchaseGot(true,skusList);
                        mGoogleBillingManager.queryPurchases();
                    }
                }
                else {
                    // setup creates the adapter that the next line uses. This branch issues no
                    // queryPurchases, so the parked request waits for the next OK
                    // onPurchasesUpdated.
                    setup();
                    mGoogleBillingDataAdapter.setNeedRequestDetailAfterPurchaseGot(true,skusList);
                    Log.i(TAG, "loadProductList failed, setup .....");
                }
            }
        });
    }
    
    /**
     * orderId and channel appear only in the log and in the parked request; initiatePurchaseFlow
     * receives sku, skuType and uid. The purchase result arrives through the adapter's
     * onPurchasesUpdated, not as a return value.
     */
    public void makePurchase(final String orderId, final String sku, final String uid, final String channel, final String skuType) {
        Log.i(TAG, "[Android makePurchase]orderid:" + orderId + ",sku:" + sku + ",uid:" + uid +",channel:" + channel);

        runOnBGThread(new Runnable() {
           @Override
           public void run() {
               Log.i(TAG, "[Android makePurchase]mGoogleBillingManager:" + (mGoogleBillingManager != null));

               if (mGoogleBillingManager != null) {
                   try {
                    // An exception from starting the flow is only logged, and isPurchasing is
                    // still set below.
                    mGoogleBillingManager.initiatePurchaseFlow(sku,skuType, uid);
                   } catch (Exception e) {
                       Log.e(TAG, e.getMessage());
                   }

                   isPurchasing = true;
               } else {
                   Log.i(TAG, "makePurchase failed, setup .....");
                   setup();
                   mGoogleBillingDataAdapter.setNeedMakePurchaseAfterPurchaseGot(true, orderId, sku, uid, channel, skuType);
               }
           }
        });
    }

    /**
     * Runs on the calling thread, not the background thread. The token is recorded on the adapter
     * so a later purchase list does not deliver it again. Then the token's remaining attempts are
     * decremented: a new token reads 4 and stores 3, and onConsumeFinished retries while the
     * stored value is above 0. That gives four attempts, leaving 3, 2, 1 and 0 stored. Because the
     * counter is kept in a Hashtable, a null token throws NullPointerException.
     */
    public void consume(final String token) {
        Log.i(TAG, "[Android consume]token:" + token);
        Log.i(TAG,"[Android consume]");
        if (mGoogleBillingManager != null) {
            try {
                Log.i(TAG, "[Android consume]consumeAsync token:"+token);
                mGoogleBillingManager.consumeAsync(token);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
            isPurchasing = true;
            mGoogleBillingDataAdapter.AddConsumeToken(token);

        } else {
            Log.i(TAG, "makePurchase failed, setup .....");
            setup();
            // setup has just created the adapter. The consume is replayed by the next OK
            // onPurchasesUpdated.
            mGoogleBillingDataAdapter.setNeedConsumeAfterPurchaseGot(true, token);
        }

        // Retry 4 times
        int retryLimit = mGoogleBillingDataAdapter.getConsumeRetryLimit(token);
        mGoogleBillingDataAdapter.setConsumeRetryLimit(token,retryLimit - 1 );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Billing is disposed before the receiver is unregistered and the thread stops. quit
        // discards any runnables still queued on the background looper.
        disposeRunnable.run();
        this.unregisterReceiver(netReceiver);
        handlerThread.quit();
    }

    /**
     * Each time the activity returns to the foreground, purchases are re-queried, but only if the
     * billing client reports OK. This can deliver purchases that changed in the meantime and
     * replay parked requests.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(this.TAG, "onResume...");
        if (mGoogleBillingManager != null) {
            if (mGoogleBillingManager.getBillingClientResponseCode() == BillingResponse.OK) {
                Log.d(this.TAG, "onResume queryPurchases...");
                mGoogleBillingManager.queryPurchases();
            }
        }
    }

    /**
     * Calls setup first, so it also works when called before setup. The query runs on the caller's
     * thread.
     */
    public void queryPurchases() {
        setup();
        if(mGoogleBillingManager != null)
        {
            Log.d(this.TAG, " queryPurchases........");
            mGoogleBillingManager.queryPurchases();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(this.TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Forwards every result to the Facebook callback manager so Facebook dialogs launched from
        // this activity receive their outcome.
        FacebookMessengerHelper.callbackManager.onActivityResult(requestCode, resultCode, data);

    }

    public Handler getBackgroundThreadHandler() {
        return this.bgThreadHandler;
    }

    /**
     * Posts are queued in order. After onDestroy has quit the thread, the post is dropped and the
     * runnable never runs.
     */
    private void runOnBGThread(final Runnable runnable) {
        getBackgroundThreadHandler().post(runnable);
    }
    
    /**
     * Always returns an empty string unless a subclass overrides it. The same holds for GetMacAddr
     * below.
     */
    public String getDiveceInfo(){
        return "";
    }
    
	public String GetMacAddr(){
		return "";
	}
	
	/**
	 * Wraps an ACTION_SEND plain-text intent in a chooser, so the user picks the target app.
	 */
	public void shareText(String subject,String body){		
	    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);

	    sharingIntent.setType("text/plain");

	    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

	    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);

	    startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}
	
	/**
	 * Asking the package manager for the package's info serves as the test. NameNotFoundException
	 * means the package is not installed and yields false; any returned info yields true.
	 */
	public boolean isAppInstalled(String packagename) {
	
		Log.e(TAG, "isAppInstalled。。。。。" + packagename); 
		PackageInfo packageInfo = null; 
		try { 
	
			packageInfo = getApplicationContext().getPackageManager() 
	
					.getPackageInfo(packagename, 0); 
	
		} catch (PackageManager.NameNotFoundException e) { 
	
			packageInfo = null; 
	
			e.printStackTrace(); 
	
		} 
	
		if (packageInfo == null) { 
	
			Log.e(TAG, "isAppInstalled。。。。。packageInfo == null   " + packageInfo); 
	
			return false; 
	
		} else { 
	
			Log.e(TAG, "isAppInstalled。。。。。packageInfo == true   " + packageInfo); 
	
			return true; 
	
		} 
	
	} 
	
	public void copyTextToClipboard(String text){
		ClipboardTools.copyTextToClipboard(this,text);
	}
		
	public String getTextFromClipboard(){
		return ClipboardTools.getTextFromClipboard();
	}
	
	public boolean isNotificationEnabled(){
		return NotificationsUtils.isNotification(this);
	}
	
	/**
	 * Does not show a runtime permission dialog. It opens the system "app details" settings screen
	 * for this package, where the user grants permissions by hand.
	 */
	protected void requestPermission() {
	    Intent intent = new Intent();
	    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
	    Uri uri = Uri.fromParts("package", getPackageName(), null);
	    intent.setData(uri);
	    startActivity(intent);
	}
	
	/**
	 * Non-positive inputs are replaced: a duration of 0 becomes 30 ms and an amplitude of -5
	 * becomes 1. Below Android O only the duration is used and the amplitude is ignored.
	 */
	public void vibratorFeedback(int timeInMilliseconds,int amplitude)
	{
		if (timeInMilliseconds <= 0) {
			timeInMilliseconds = 30;
		}
		
		if (amplitude <= 0) {
			amplitude = 1;
		}
		
    	Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null && v.hasVibrator()) {
        	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
        		VibrationEffect vibrationEffect = VibrationEffect.createOneShot(timeInMilliseconds, amplitude);
        		if (vibrationEffect != null) {
        			v.vibrate(vibrationEffect);
        		}	
        		
        	}else{
        		v.vibrate(timeInMilliseconds);
        	}
    	}
	}

    /**
     * Opens the store page through a market: URI, limited to marketPkg when it is non-empty. If no
     * activity handles that intent, it falls back to the web URL for any browser. The fallback's
     * startActivity is outside the try block.
     */
    public void toPlayStore(@NonNull String packageName, String marketPkg) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW);
            goToMarket.setData(uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                goToMarket.setPackage(marketPkg);
            }

            this.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "navigateToMarket: no market app installed", e);
            Uri uri = Uri.parse("http://play.google.com/store/apps/details?id="+packageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW);
            goToMarket.setData(uri);

            this.startActivity(goToMarket);
        }
    }

    /**
     * Listener for GoogleBillingManager that holds all billing state between callbacks. It turns
     * results into UnitySendMessage calls: OnSetupComplete, OnTransactionComplete and
     * OnProductInfoBack.
     */
    private class GoogleBillingDataAdapter implements GoogleBillingManager.BillingUpdatesListener {
        private PiggyTravelBaseActivity mainActivity;
        private List<SkuDetails> skuDetailsList;

        /**
         * The latest purchase snapshot. It is null until the first onPurchasesUpdated, and
         * CheckProductListCallback stays silent while it is null.
         */
        private List<Purchase> purchaseList;
        private List<SkuDetails> skuDetailsListInApp = null;
        private List<SkuDetails> skuDetailsListSubs = null;
        private List<String> skuList;
        /**
         * Order ids from the previous snapshot, used to detect whether a new purchase list differs
         * from the last one.
         */
        private List<String> purchaseOrderIdList = new ArrayList<String>();

        /**
         * Maps each token to its remaining consume attempts. An entry is removed on success or
         * once the count reaches zero.
         */
        private Hashtable<String,Integer> consumeRetryLimit = new Hashtable<String,Integer>();

        /**
         * Tokens passed to consume. Purchases carrying these tokens are removed from every later
         * purchase list.
         */
        private List<String> consumedTokenList = new ArrayList<String>();

        final int CONSUME_RETRY_LIMIT = 4;

        public void setConsumeRetryLimit(String token,int retryLimit) {
            this.consumeRetryLimit.put(token,retryLimit);
        }

        public int getConsumeRetryLimit(String token) {
            // A token with no entry starts at CONSUME_RETRY_LIMIT.
            return this.consumeRetryLimit.containsKey(token) ? this.consumeRetryLimit.get(token) : CONSUME_RETRY_LIMIT;
        }

        /**
         * Each parked request has a single slot, so parking a second request of the same kind
         * overwrites the first before it is replayed.
         */
        boolean needRequestDetailAfterPurchaseGot = false;
        String skusListParam;
        public void setNeedRequestDetailAfterPurchaseGot(boolean needRequest, String skusListParam) {
            this.needRequestDetailAfterPurchaseGot = needRequest;
            this.skusListParam = skusListParam;
        }

        boolean needMakePurchaseAfterPurchaseGot = false;
        String makePurchase_orderId;
        String makePurchase_sku;
        String makePurchase_uid;
        String makePurchase_channel;
        String makePurchase_skuType;
        public void setNeedMakePurchaseAfterPurchaseGot(boolean needRequest,String orderId, String sku, String uid, String channel, String skuType) {
            this.needMakePurchaseAfterPurchaseGot = needRequest;
            this.makePurchase_orderId = orderId;
            this.makePurchase_uid = uid;
            this.makePurchase_sku = sku;
            this.makePurchase_channel = channel;
            this.makePurchase_skuType = skuType;
        }

        boolean needConsumeAfterPurchaseGot = false;

        String consume_token;

        public void setNeedConsumeAfterPurchaseGot(boolean needRequest,String token) {
            this.needConsumeAfterPurchaseGot = needRequest;
            this.consume_token = token;
        }

        public List<String> getSkuList() {
            return this.skuList;
        }
        public GoogleBillingDataAdapter(PiggyTravelBaseActivity mainActivity) {
            this.mainActivity = mainActivity;
        }

        /**
         * Only an OK result is forwarded, with the code as a string. Other results are only
         * logged.
         */
        @Override
        public void onBillingClientSetupFinished(int resultCode) {
            Log.d(TAG, "onBillingClientSetupFinished.");

            if (resultCode == BillingResponse.OK) {
                UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, "OnSetupComplete", String.valueOf(resultCode));
            }
        }

        public void AddConsumeToken(String token) {
            this.consumedTokenList.add(token);
        }

        /**
         * On OK the token's counter is dropped. On failure it calls the outer consume again while
         * the stored count is above 0, and that call decrements the count again. Tokens never
         * passed through consume have no entry and are not retried.
         */
        @Override
        public void onConsumeFinished(String token, @BillingResponse int result) {
            Log.d(TAG, "Consumption finished. result: " + result);
            if (result == BillingResponse.OK) {
                Log.d(TAG, "Consumption successful. Provisioning.");
                if (this.consumeRetryLimit.containsKey(token)) {
                    this.consumeRetryLimit.remove(token);
                }
            }
            else {
                Log.d(TAG, "onConsumeFinished Error:" + result);
                if (this.consumeRetryLimit.containsKey(token)) {
                    int timeLimit = this.consumeRetryLimit.get(token);
                    if (timeLimit > 0) {
                        Log.d(TAG, "Retry consume, timeLimit=" + String.valueOf(this.consumeRetryLimit.get(token)));
                        consume(token);
                    }
                    else  {
                        this.consumeRetryLimit.remove(token);
                    }
                }
            }
            Log.d(TAG, "End consumption flow.");
        }

        /**
         * Returns true when both lists have the same size and every old order id appears among the
         * new purchases. For example, old [A,B] against new purchases B,A gives true. Two empty
         * lists also match, and a null list never matches.
         */
        private boolean comparePurchaseList(List<String> oldOrderIdList,List<Purchase> purchaseList) {
            if (oldOrderIdList == null || purchaseList == null) {
                return false;
            }

            Log.d(TAG,"comparePurchaseList, size=" + oldOrderIdList.size() + "," + purchaseList.size());

            if (oldOrderIdList.size() == purchaseList.size()) {
                for(int i=0;i < oldOrderIdList.size();i++) {
                    String orderId = oldOrderIdList.get(i);
                    boolean foundInPurchaseList = false;
                    for(int j=0;j<purchaseList.size();j++) {
                        if (orderId.equals(purchaseList.get(j).getOrderId())) {
                            foundInPurchaseList = true;
                        }
                    }
                    if (!foundInPurchaseList) {
                        return false;
                    }
                }
                return true;
            }

            return false;
        }
        /**
         * Drops purchases already consumed, compares the rest with the previous snapshot, and
         * stores them. On OK it marks setup complete, replays parked requests in order (product
         * list, purchase, consume) and sends every purchase to Unity only if the list changed. Any
         * other result sends a failure to Unity.
         */
        @Override
        public void onPurchasesUpdated(List<Purchase> purchaseList, @BillingClient.BillingResponse int  resultCode) {
            if (purchaseList != null) {
                for(int i=0;i < purchaseList.size();i++) {
                    Log.d(TAG, "onPurchasesUpdated purchaseList purchaseList." + i + "=" + purchaseList.get(i).getOrderId());
                }
                Log.d(TAG, "onPurchasesUpdated purchaseList.length=" + purchaseList.size());
            }


            // prevent consume item which just consumed.
            if (purchaseList != null) {
                // The index advances only when nothing is removed, so the element shifted into
                // place is still checked. For tokens [t1,t2] with t1 consumed, t1 is removed at
                // index 0 and t2 is then checked at index 0. The caller's list is modified in
                // place.
                for (int i = 0; i < purchaseList.size();) {
                    if (this.consumedTokenList.indexOf(purchaseList.get(i).getPurchaseToken())>=0) {
                        Log.d(TAG, "onPurchasesUpdated remove consumed:" + i);
                        purchaseList.remove(i);
                    }
                    else {
                        i++;
                    }
                }
            }



            // The comparison must run before purchaseOrderIdList is rebuilt, since it compares
            // against the previous snapshot.
            boolean isSame = comparePurchaseList(this.purchaseOrderIdList, purchaseList);
            if (isSame) {
                Log.d(TAG, "onPurchasesUpdated comparePurchaseList is same, skip.");
            }

            // The snapshot is replaced even when resultCode is not OK. A null list leaves an empty
            // snapshot.
            this.purchaseList = new ArrayList<Purchase>();
            this.purchaseOrderIdList.clear();

            if (purchaseList != null) {
                this.purchaseList.addAll(purchaseList);
                
                for (Purchase purchase:purchaseList) {
                    this.purchaseOrderIdList.add(purchase.getOrderId());
                }
            }

            if (resultCode == BillingClient.BillingResponse.OK) {
                Log.i(TAG,"purchaseList got, Setup successful.");
                isSetupComplete = true;
                isSupported = true;
                if (isSetupComplete) {
                    UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, "OnSetupComplete", String.valueOf(resultCode));
                }

                if (needRequestDetailAfterPurchaseGot) {
                    needRequestDetailAfterPurchaseGot = false;
                    this.mainActivity.loadProductList(this.skusListParam);
                    this.skusListParam = null;
                }

                if (needMakePurchaseAfterPurchaseGot) {
                    needMakePurchaseAfterPurchaseGot = false;
                    // makePurchase posts to the background thread, so the stored fields can be
                    // cleared straight after the call.
                    this.mainActivity.makePurchase(this.makePurchase_orderId, this.makePurchase_sku, this.makePurchase_uid, this.makePurchase_channel, this.makePurchase_skuType);
                    this.makePurchase_orderId = null;
                    this.makePurchase_sku = null;
                    this.makePurchase_uid = null;
                    this.makePurchase_channel = null;
                }

                if (needConsumeAfterPurchaseGot) {
                   needConsumeAfterPurchaseGot = false;
                   // consume runs immediately on this callback's thread.
                   consume(this.consume_token);
                }


                // Suppresses resending the same purchases on every refresh, for example each
                // onResume. A changed list resends all of them, including ones already sent.
                if (!isSame) {
                    if (this.purchaseList != null) {
                        EnsureCallPurchaseListInGame();
                    }
                }
            } else {
                // USER_CANCELED maps to 2 and any other failure to -1, so Unity receives
                // {"ret":"2"} or {"ret":"-1"}.
                int resultCodeToGame = -1;
                if (resultCode == BillingClient.BillingResponse.USER_CANCELED) {
                    resultCodeToGame = 2;
                }

                Log.i(TAG,"onPurchasesUpdated resultCode=" + resultCode + ",resultCodeToGame=" + resultCodeToGame);
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("ret",String.valueOf(resultCodeToGame));
                    UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, "OnTransactionComplete", ret.toString());
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }

        /**
         * Sends one OnTransactionComplete message per stored purchase, carrying its time, order
         * id, raw JSON, package, signature, sku and token. If building the JSON fails partway, the
         * partly filled object is still sent.
         */
        public void EnsureCallPurchaseListInGame() {
            Log.d(TAG,"EnsureCallPurchaseListInGame");
            if (this.purchaseList != null) {
                for (Purchase purchase:this.purchaseList){
                    Log.d(TAG,"found purchased item -> " + purchase.getOrderId());

                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("purchaseTime",purchase.getPurchaseTime());
                        ret.put("orderId",purchase.getOrderId());
                        ret.put("originalJson",purchase.getOriginalJson());
                        ret.put("packageName",purchase.getPackageName());
                        ret.put("signature",purchase.getSignature());
                        ret.put("sku",purchase.getSku());

                        ret.put("token",purchase.getPurchaseToken());

                    } catch (JSONException e) {
                        Log.e(TAG,e.getMessage(),e);
                    }

                    Log.d(TAG, "OnTransactionComplete:" + purchase.getOrderId());
                    UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, "OnTransactionComplete", ret.toString());
                }
            }
        }

        public void SetSkuList(List<String> skuList) {
            this.skuList = skuList;
        }

        public void SetSkuDetailListInApp(List<SkuDetails> skuDetailsList) {
            this.skuDetailsListInApp = skuDetailsList;
        }

        public void SetSkuDetailListSubs(List<SkuDetails> skuDetailsList) {
            this.skuDetailsListSubs = skuDetailsList;
        }

        /**
         * Emits only when in-app details, subscription details and purchases are all present.
         * In-app entries come first, then subscription entries, each as a JSON object with
         * description, price, sku, title and type.
         */
        public void CheckProductListCallback() {
            Log.d(TAG,"CheckProductListCallback");
            if (this.skuDetailsListInApp != null && this.skuDetailsListSubs != null && this.purchaseList != null )
            {
                Log.d(TAG,"this.skuDetailsListInApp != null && this.skuDetailsListSubs != null && this.purchaseList != null");
                List<SkuDetails> combinedList = new ArrayList();
                combinedList.addAll(this.skuDetailsListInApp);
                combinedList.addAll(this.skuDetailsListSubs);
                Log.d(TAG,"CheckProductListCallback combinedList.size=" + combinedList.size());
                JSONArray array = new JSONArray();
                for (int i = 0; i < combinedList.size(); ++i) {
                    SkuDetails detail = combinedList.get(i);
                    Log.d(TAG,"skuDetailsListInApp Detail:" + detail.toString());
                    JSONObject item = new JSONObject();
                    try {
                        item.put("description",detail.getDescription());
                        item.put("price",detail.getPrice());
                        item.put("sku",detail.getSku());
                        item.put("title",detail.getTitle());
                        item.put("type",detail.getType());
                        array.put(item);
                    } catch (JSONException e) {
                        Log.e(TAG,e.getMessage(),e);
                    }
                }
                UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, "OnProductInfoBack", array.toString());
                Log.d(TAG,"query products return -> " + array.toString());
            }
        }

        /**
         * Releases references while the adapter is being discarded by disposeRunnable. The
         * purchase and token lists are not cleared here.
         */
        public void destroy() {
            this.mainActivity = null;
            this.skuList = null;
            this.skuDetailsListInApp = null;
            this.skusListParam = null;
        }
    }
}
