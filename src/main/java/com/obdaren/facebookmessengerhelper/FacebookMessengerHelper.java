/*
 * Builds a Messenger generic-template share from five strings and shows it through one cached
 * MessageDialog, reporting results back to Unity. ShareToMessengerNormal assembles a button, a
 * single element and the content, then shows it if canShow allows. It returns at once whether the
 * dialog could be shown. The actual outcome reaches Unity later as a string sent to OnShareResult
 * on the receiver object. The page id and callbackManager are static and are read only when
 * content is built or callbacks are registered, so later changes affect only later calls.
 */
package com.obdaren.facebookmessengerhelper;

import android.net.Uri;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareMessengerGenericTemplateContent;
import com.facebook.share.model.ShareMessengerGenericTemplateElement;
import com.facebook.share.model.ShareMessengerURLActionButton;
import com.facebook.share.widget.MessageDialog;
import com.unity3d.player.UnityPlayer;

public class FacebookMessengerHelper {
    /**
     * Read here, not created: each registerCallback call passes whatever manager this holds at
     * that moment.
     */
    public static CallbackManager callbackManager;
    private static FacebookMessengerHelper	_instance = null; // shared instance, created lazily by instance()
    /**
     * Bound to the activity that was current when the shared instance was constructed.
     */
    public MessageDialog dialog;
    public FacebookMessengerHelper.ShareToMessengerNormalCallback shareToMessengerCallback;
    /**
     * Read each time a share is built, so a new id set through setFacebookMessengerPageId applies
     * from the next ShareToMessengerNormal call.
     */
    public static String _fbMessengerPageId = "YOUR_MESSENGER_PAGE_ID";

    // public parameter
    public static final String RESULT_TRUE = "true";
    /**
     * Result strings sent to Unity and returned to the caller: "true" for success or a shown
     * dialog, "false" for cancel, error or the initial value, and "uninstalled" when canShow
     * rejects the content.
     */
    public static final String RESULT_FALSE = "false";
    public static final String RESULT_UNINSTALLED = "uninstalled";
    /**
     * Unity delivers each result string to the method of this name on the game object of this
     * name, so both must match the Unity scene.
     */
    public static final String RECEIVER_OBJECT_NAME = "_FacebookMessengerMessageReceiver";
    public static final String RECEIVER_METHOD_NAME = "OnShareResult";

    public static void setFacebookMessengerPageId(String pageId){
        _fbMessengerPageId = pageId;
    }

    public static String getFacebookMessengerPageId(){
        return _fbMessengerPageId;
    }

	/**
	 * Captures UnityPlayer.currentActivity once, so it must run while that activity exists. Only
	 * instance() also registers a callback on the dialog.
	 */
	public FacebookMessengerHelper() {
        shareToMessengerCallback = new ShareToMessengerNormalCallback();
        dialog = new MessageDialog(UnityPlayer.currentActivity);
    }

    /**
     * Creates the shared helper on first use and registers its ShareToMessengerNormalCallback
     * under request code 1001. Later calls return the same object without registering again.
     */
    public static FacebookMessengerHelper instance() {
        if (_instance == null) {
            _instance = new FacebookMessengerHelper();
            _instance.dialog.registerCallback(callbackManager, _instance.shareToMessengerCallback, 1001);
        }
        return _instance;
    }

    /**
     * Maps each dialog outcome to a Unity result: success sends "true", while cancel and error
     * both send "false".
     */
    public class ShareToMessengerNormalCallback implements FacebookCallback<Sharer.Result> {
        @Override
        public void onSuccess(Sharer.Result result) {
            UnityPlayer.UnitySendMessage(RECEIVER_OBJECT_NAME, RECEIVER_METHOD_NAME, RESULT_TRUE);
            Log.d("MessengerUnity", "ShareToMessengerNormalCallback: onSuccess : postId=" + result.getPostId());
        }

        @Override
        public void onCancel() {
            Log.d("MessengerUnity", "ShareToMessengerNormalCallback: onCancel");
            // Don't treat cancel as OK here.
            UnityPlayer.UnitySendMessage(RECEIVER_OBJECT_NAME, RECEIVER_METHOD_NAME, RESULT_FALSE);
        }

        @Override
        public void onError(FacebookException e) {
            Log.d("MessengerUnity", "ShareToMessengerNormalCallback: onError:" + e.toString());
            UnityPlayer.UnitySendMessage(RECEIVER_OBJECT_NAME, RECEIVER_METHOD_NAME, RESULT_FALSE);
        }
    }

    /**
     * The return value says only whether the dialog could be shown, not whether the share
     * succeeded. For example, a user who cancels gets "true" here and "false" later through the
     * callback.
     */
    public static String ShareToMessengerNormal(String mainTitle, String subTitle, String mainImageUrl, String buttonTitle, String buttonUrl) {
        Log.d("MessengerUnity", "ShareToMessengerNormal: Start");
        ShareMessengerGenericTemplateContent genericTemplateContent;
        ShareMessengerURLActionButton actionButton;
        ShareMessengerGenericTemplateElement genericTemplateElement;
        String result = RESULT_FALSE;

        // construct the object
        actionButton = new ShareMessengerURLActionButton.Builder().setTitle(buttonTitle).setUrl(Uri.parse(buttonUrl)).build();
        // The same URL button serves as the visible button and as the default action when the
        // element itself is tapped.
        genericTemplateElement = new ShareMessengerGenericTemplateElement.Builder().setTitle(mainTitle).setSubtitle(subTitle).setImageUrl(Uri.parse(mainImageUrl)).setButton(actionButton).setDefaultAction(actionButton).build();
        genericTemplateContent = new ShareMessengerGenericTemplateContent.Builder().setPageId(_fbMessengerPageId).setGenericTemplateElement(genericTemplateElement).build();

        Log.d("MessengerUnity", "MessageDialog genericTemplateContent class " + genericTemplateContent.getClass());
        Log.d("MessengerUnity", "MessageDialog canShow  " + MessageDialog.canShow(genericTemplateContent.getClass()));
        Log.d("MessengerUnity", "MessageDialog messengerpageid  " + getFacebookMessengerPageId());

        if (MessageDialog.canShow(genericTemplateContent.getClass())) {
            Log.d("MessengerUnity", "ShareToMessengerNormal: MessageDialog.canShow = true");
            result = RESULT_TRUE;

            instance();
            Log.d("MessengerUnity", "instance().callbackManager = " + callbackManager);
            Log.d("MessengerUnity", "instance().callbackManager _fbMessengerPageId = " + _fbMessengerPageId);
            Log.d("MessengerUnity", "instance().shareToMessengerCallback = " + instance().shareToMessengerCallback);

            // Registered before every show and sends the same results as
            // ShareToMessengerNormalCallback.
            instance().dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    UnityPlayer.UnitySendMessage(RECEIVER_OBJECT_NAME, RECEIVER_METHOD_NAME, RESULT_TRUE);
                    Log.d("MessengerUnity", "ShareToMessengerNormalCallback: onSuccess : postId=" + result.getPostId());
                }

                @Override
                public void onCancel() {
                    Log.d("MessengerUnity", "ShareToMessengerNormalCallback: onCancel");
                    // Don't treat cancel as OK here.
                    UnityPlayer.UnitySendMessage(RECEIVER_OBJECT_NAME, RECEIVER_METHOD_NAME, RESULT_FALSE);
                }

                @Override
                public void onError(FacebookException e) {
                    Log.d("MessengerUnity", "ShareToMessengerNormalCallback: onError:" + e.toString());
                    UnityPlayer.UnitySendMessage(RECEIVER_OBJECT_NAME, RECEIVER_METHOD_NAME, RESULT_FALSE);
                }
            });

            instance().dialog.show(genericTemplateContent);
        } else {
            // Unity gets "uninstalled" immediately, yet show is still attempted. Any exception it
            // throws is logged and swallowed, and the method returns "false".
            UnityPlayer.UnitySendMessage(RECEIVER_OBJECT_NAME, RECEIVER_METHOD_NAME, RESULT_UNINSTALLED);
            Log.e("MessengerUnity", "ShareToMessengerNormal: MessageDialog.canShow = false");
            try {
                instance().dialog.show(genericTemplateContent);
            }catch (Exception e){
                Log.e("MessengerUnity",e.getMessage(), e);

            }


        }
        return result;
    }
}
