/*
 * Wraps the CleverTap SDK behind static methods that other code calls to identify the user, push
 * profile attributes and events, manage the notification inbox and request push permission. One
 * eagerly created instance holds the SDK handle and is itself registered with the SDK as the inbox
 * and push-permission listener, so InitializeCRMInActivity must run before the other calls; some
 * methods check the handle for null and do nothing without it, while the rest use it directly.
 * Every profile setter goes through one of the four SetUserAttributeWith helpers, each of which
 * pushes a one-entry map. Inbox deep links open through an ACTION_VIEW intent on the context from
 * CYWUtil, and push-permission answers go back through two native callbacks.
 */
package com.bradaza.cywjavalib;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.clevertap.android.sdk.ActivityLifecycleCallback;
import com.clevertap.android.sdk.CTInboxListener;
import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.InboxMessageListener;
import com.clevertap.android.sdk.PushPermissionResponseListener;
import com.clevertap.android.sdk.inbox.CTInboxMessage;
import com.clevertap.android.sdk.inbox.CTInboxMessageContent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CRMManager implements CTInboxListener,InboxMessageListener, PushPermissionResponseListener
{
    /**
     * Set from getDefaultInstance; null until InitializeCRMInActivity runs, and still null if the
     * SDK returns no default instance.
     */
    public CleverTapAPI clevertapDefaultInstance;
    /**
     * Eager singleton: the static methods reach SDK state through it, and it is the object handed
     * to the SDK as listener, so the callback overrides below run on it.
     */
    private static CRMManager instance = new CRMManager();
    /**
     * Fetches the default instance for the application and, only when one exists, registers this
     * singleton as inbox listener before initializing the inbox, so inboxDidInitialize is
     * delivered to it, then registers it for push permission answers.
     */
    public static void InitializeCRMInActivity(Application application)
    {
        instance.clevertapDefaultInstance = CleverTapAPI.getDefaultInstance(application);
        if(instance.clevertapDefaultInstance != null)
        {
            instance.clevertapDefaultInstance.setCTNotificationInboxListener(instance);
            instance.clevertapDefaultInstance.initializeInbox();
            instance.clevertapDefaultInstance.registerPushPermissionNotificationResponseListener(instance);
        }
    }
    /**
     * Registers the SDK's activity lifecycle callbacks on the application; it does not need or set
     * the SDK handle.
     */
    public static void RegisterCRMInActivity(Application application)
    {
        ActivityLifecycleCallback.register(application);
    }

    /**
     * Detaches the singleton from permission answers; does nothing if the SDK was never
     * initialized.
     */
    public static void UnRegisterPushPermissionListener(){
        if (instance.clevertapDefaultInstance != null) {
            instance.clevertapDefaultInstance.unregisterPushPermissionNotificationResponseListener(instance);
        }
    }

    /**
     * Has an empty body, so calling it has no effect.
     */
    public static void InitializeCRMInApplication(Application application,Context context)
    {

    }
    /**
     * Logs the user in with the same value under both "Identity" and "userId"; skipped entirely
     * when the SDK handle is missing.
     */
    public static void SetUserIdentifier(String value)
    {
        if (instance.clevertapDefaultInstance != null)
        {
            HashMap<String, Object> hashmap = new HashMap<String, Object>();
            hashmap.put("Identity", value);
            hashmap.put("userId", value);
            instance.clevertapDefaultInstance.onUserLogin(hashmap);
        }
    }
    /**
     * Has an empty body; the account id, token, region and sandbox flag are not used.
     */
    public static void Initialize(boolean useSandBox,String clevertapAccountId, String clevertapToken,String region)
    {

    }
    /**
     * Writes the same value under two profile keys, "firstname" and "Name", as two separate
     * profile pushes.
     */
    public static void SetUserFirstName(String value)
    {
        SetUserAttributeWithString("firstname", value);
        SetUserAttributeWithString("Name", value);
    }
    /**
     * Needs the handle set by InitializeCRMInActivity; unlike SetUserIdentifier it has no null
     * check.
     */
    public static void LogCustomEvent(String eventTitle)
    {
         instance.clevertapDefaultInstance.pushEvent(eventTitle);
    }
    /**
     * The untyped HashMap is passed straight through as the event's properties.
     */
    public static void LogCustomEventWithParams(String name, HashMap param)
    {
         instance.clevertapDefaultInstance.pushEvent(name, param);
    }
    /**
     * Has an empty body, so no email reaches the profile.
     */
    public static void SetUserEmail(String value)
    {

    }

    /**
     * The value is in seconds since the epoch and is multiplied by 1000 to get milliseconds, for
     * example 1700000000 becomes 1700000000000. Both formatters use the same pattern and the
     * default time zone, so formatting then parsing gives back the same whole-second instant as a
     * Date; a ParseException goes to the caller.
     */
    public static void SetUserJoiningDate(long value) throws ParseException {

        SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat dateFormatLocal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        java.util.Date uDate = new java.util.Date(value * 1000);
        String strDate = dateFormatGmt.format(uDate);
        Date date = dateFormatLocal.parse(strDate);
        Map<String, Object> profileUpdate = new HashMap<>();
        profileUpdate.put("joiningDate", date);
        instance.clevertapDefaultInstance.pushProfile(profileUpdate);
    }
    /**
     * Same seconds-to-Date conversion as SetUserJoiningDate, stored under "lastLogin".
     */
    public static void SetUserLastLoginDate(long value) throws ParseException {
        SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat dateFormatLocal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        java.util.Date uDate = new java.util.Date(value * 1000);
        String strDate = dateFormatGmt.format(uDate);
        Date date = dateFormatLocal.parse(strDate);
        Map<String, Object> profileUpdate = new HashMap<>();
        profileUpdate.put("lastLogin", date);
        instance.clevertapDefaultInstance.pushProfile(profileUpdate);
    }
    public static void SetFacebookID(String value)
    {
        SetUserAttributeWithString("facebookId", value);
    }
    /**
     * Three separate profile pushes, one per key.
     */
    public static void SetUserAttributesCoinAndXP(long coin, long xp, long level)
    {
        SetUserAttributeWithNumber("coins", coin);
        SetUserAttributeWithNumber("xp", xp);
        SetUserAttributeWithNumber("level", level);
    }
    public static void SetUserAttributeLowOnCoins(boolean value)
    {
        SetUserAttributeWithBool("isLowOnCoins", value);
    }
    public static void SetUserAttributeLowOnEnergy(boolean value)
    {
        SetUserAttributeWithBool("isLowOnEnergy", value);
    }
    public static void SetUserAttributeEnergy(long value)
    {
        SetUserAttributeWithNumber("energy", value);
    }
    public static void SetUserAttributePowerUp(long value)
    {
        SetUserAttributeWithNumber("powerUp", value);
    }
    public static void SetUserAttributeSpend(float value)
    {
        SetUserAttributeWithFloat("spend", value);
    }
    public static void SetIsPushPermissionRequested(boolean value){SetUserAttributeWithBool("isPushPermissionRequested", value);}
    public static void SetNPSBought(boolean value){SetUserAttributeWithBool("isNPSBought", value);}
    public static void SetNPSActive(boolean value){SetUserAttributeWithBool("isNPSActive", value);}
    public static void SetLastPurchaseAmount(float value)
    {
        SetUserAttributeWithFloat("lastPurchaseAmount", value);
    }

    /**
     * vipTierLevel is an int and is widened to long by SetUserAttributeWithNumber.
     */
    public static void SetUserAttributes(boolean isMonetizingUser, boolean isWhaleUser, int vipTierLevel)
    {
        SetUserAttributeWithBool("isMonetizingUser", isMonetizingUser);
        SetUserAttributeWithBool("isWhaleUser", isWhaleUser);
        SetUserAttributeWithNumber("vipTier", vipTierLevel);
    }
    public static void SetLastCancelledPurchaseInfo(String value, float amount)
    {
        SetUserAttributeWithString("lastCancelledInAppPack", value);
        SetUserAttributeWithFloat("lastCancelledDollarAmount", amount);
    }
    /**
     * SetLastPlayedGame and SetLastGamePlayed both write "lastPlayedGame", so the later call of
     * either one wins.
     */
    public static void SetLastPlayedGame(String value)
    {
        SetUserAttributeWithString("lastPlayedGame", value);
    }
    public static void SetTournamentPlayedStatus(boolean value)
    {
        SetUserAttributeWithBool("playsTournament", value);
    }
    public static void SetUserGroup(String value)
    {
        SetUserAttributeWithString("userIdGroup", value);
    }
    public static void SetLastGamePlayed(String value)
    {
        SetUserAttributeWithString("lastPlayedGame", value);
    }
    public static void SetHourlyBonusReady(boolean value)
    {
        SetUserAttributeWithBool("hourlyBonusReady", value);
    }
    public static void SetIsPlayingLatestVersion(boolean value)
    {
        SetUserAttributeWithBool("isPlayingLatestVersion", value);
    }
    public static void SetLastSlotUnlocked(String value)
    {
        SetUserAttributeWithString("lastSlotUnlocked", value);
    }
    public static void SetNextSlotToBeUnlocked(String value)
    {
        SetUserAttributeWithString("nextSlotToBeUnlocked", value);
    }
    public static void SetMostPlayedGame(String value)
    {
        SetUserAttributeWithString("mostPlayedGame", value);
    }
    public static void SetGameWithLastBigWin(String value)
    {
        SetUserAttributeWithString("gameWithLastBigWin", value);
    }
    public static void SetLastRoomUnlocked(String value)
    {
        SetUserAttributeWithString("lastRoomUnlocked", value);
    }
    public static void SetNextQuestRoomToBeUnlocked(String value)
    {
        SetUserAttributeWithString("nextQuestRoomToBeUnlocked", value);
    }
    public static void SetNextLvlRoomToBeUnlocked(String value)
    {
        SetUserAttributeWithString("nextLvlRoomToBeUnlocked", value);
    }
    public static void SetUserAttributeLeaderboardRank(long value)
    {
        SetUserAttributeWithNumber("leaderboardRank", value);
    }
    public static void SetIsSSOLogin(boolean value)
    {
        SetUserAttributeWithBool("isSSOLoggedIn", value);
    }
    public static void SetDailyQuestPoints(long value)
    {
        SetUserAttributeWithNumber("DQRewardPoints", value);
    }
    public static void SetIsPlayerConnected(boolean value)
    {
        SetUserAttributeWithBool("isPlayerConnect", value);
    }
    public static void SetDQRewardPending(boolean value)
    {
        SetUserAttributeWithBool("DQRewardPending", value);
    }
    public static void SetPokerChallengeLevel(long value){SetUserAttributeWithNumber("pokerChallengeLevel",value);}
    /**
     * Count comes from the SDK's local inbox; needs an initialized handle.
     */
    public static int GetUnreadMessageCount()
    {
        return instance.clevertapDefaultInstance.getInboxMessageUnreadCount();
    }
    /**
     * Marks the message read, records a viewed and then a clicked event, and finally calls
     * messageDidSelect with button index -1 so that the message's own action URL, or else its
     * first link, is opened as a deep link.
     */
    public static void ReadMessage(String messageId)
    {
        instance.clevertapDefaultInstance.markReadInboxMessage(messageId);
        instance.clevertapDefaultInstance.pushInboxNotificationViewedEvent(messageId);
        instance.clevertapDefaultInstance.pushInboxNotificationClickedEvent(messageId);
        messageDidSelect(0,-1, messageId);
    }
    /**
     * Returns a JSON array string with one object per inbox message, built from its first content
     * item. A JSONException for one message is printed and that message is left out; with no SDK
     * handle or an empty inbox the result is "[]".
     */
    public static String GetInboxMessages() throws JSONException {
        JSONArray inboxMessageArray = new JSONArray();
        if (instance.clevertapDefaultInstance != null) {
            for (CTInboxMessage inboxMessage: instance.clevertapDefaultInstance.getAllInboxMessages()) {
                try {
                    JSONObject inboxMessageDict = new JSONObject() ;
                    inboxMessageDict.put("messageId",inboxMessage.getMessageId());
                    Log.d("Clevertap" ,inboxMessage.getMessageId());
                    // Only the first content item is read; any further content items of a message
                    // are ignored.
                    inboxMessageDict.put("title",inboxMessage.getInboxMessageContents().get(0).getTitle());
                    Log.d("Clevertap" , inboxMessage.getInboxMessageContents().get(0).getTitle());
                    // The content's message text is exported under the key "subtitle".
                    inboxMessageDict.put("subtitle",inboxMessage.getInboxMessageContents().get(0).getMessage());
                    Log.d("Clevertap" ,inboxMessage.getInboxMessageContents().get(0).getMessage());
                    inboxMessageDict.put("imageFilePath",inboxMessage.getInboxMessageContents().get(0).getMedia().toString());
                    Log.d("Clevertap" , inboxMessage.getInboxMessageContents().get(0).getMedia());

                    inboxMessageDict.put("isRead",inboxMessage.isRead());
                    inboxMessageDict.put("deliveryTimestamp",inboxMessage.getDate());
                    inboxMessageArray.put(inboxMessageDict);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return inboxMessageArray.toString();
        }

    /**
     * Walks every inbox message and deletes each one whose expiry time has passed; messages whose
     * expiry is 0 are kept.
     */
    public static void RemoveInboxMessage(String messageId)
    {
        if (instance.clevertapDefaultInstance != null)
        {
            for (CTInboxMessage inboxMessage : instance.clevertapDefaultInstance.getAllInboxMessages())
            {
                if(inboxMessage.getExpires() == 0)
                {
                    //Expires = 0 implies message will not expire
                }
                else
                {
                    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    fmt.setTimeZone(TimeZone.getDefault());
                    // The expiry is in epoch seconds; it is written in the pattern so that it parses.
                    String strExpires = fmt.format(new Date(inboxMessage.getExpires() * 1000));
                    Date expires = null;
                    try
                    {
                        // Parsing the text just formatted in the same zone gives back the expiry
                        // instant; on a ParseException the trace is printed and the message is
                        // kept.
                        expires = fmt.parse(strExpires);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(expires);
                        // Example: an expiry of 1000 seconds becomes 1000000 ms, far below the
                        // current time, so that message is deleted; an expiry still in the future
                        // keeps it.
                        if( cal.getTimeInMillis() <  System.currentTimeMillis() )
                        {
                             instance.clevertapDefaultInstance.deleteInboxMessage(inboxMessage.getMessageId());
                        }
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                }

            }

        }
    }

    /**
     * Only logs when the SDK reports the inbox ready.
     */
    @Override
    public void inboxDidInitialize() {
        Log.d("clevertap" , "inboxDidInitialize");
    }

    @Override
    public void inboxMessagesDidUpdate() {
        Log.d("clevertap" , "inboxMessagesDidUpdate");
    }

    /**
     * Called by the SDK when an item in its inbox UI is tapped. A negative buttonIndex means the
     * body was tapped: the action URL of the first content item is used, or else the URL of its
     * first link, with any Throwable while reading links swallowed so the link stays null. Button
     * taps open nothing here, and failures to start the activity are ignored.
     */
    @Override
    public void onInboxItemClicked(CTInboxMessage message, int contentPageIndex, int buttonIndex) {
        String deepLink = null;
        if (buttonIndex < 0) {
            deepLink = message.getInboxMessageContents().get(0).getActionUrl();
            if (deepLink ==null && message.getInboxMessageContents().get(0).getLinks() != null)
            {
                try {
                    JSONObject link = (JSONObject) message.getInboxMessageContents().get(0).getLinks().get(0);
                    deepLink = message.getInboxMessageContents().get(0).getLinkUrl(link);
                } catch (Throwable t) {


                }
            }
        }
        if (deepLink != null)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
            try {
                CYWUtil.GetInstance().GetContext().startActivity(intent);
            } catch (Exception t) {

            }
        }
    }
    /**
     * Static counterpart of onInboxItemClicked that finds messages by id: it scans all messages
     * and, for each match, picks a URL by the same rules and opens it. No match opens nothing;
     * position is not read.
     */
    public static void messageDidSelect(int position,int buttonClick, String messageId)
    {
        for(CTInboxMessage inboxMessage :instance.clevertapDefaultInstance.getAllInboxMessages())
        {
            String deepLink = null;
            // equals is called on messageId, so it must not be null.
            if(messageId.equals(inboxMessage.getMessageId()))
            {

                if(buttonClick < 0) {
                    deepLink = inboxMessage.getInboxMessageContents().get(0).getActionUrl();
                    if (deepLink ==null && inboxMessage.getInboxMessageContents().get(0).getLinks() != null)
                    {
                        try {
                            JSONObject link = (JSONObject) inboxMessage.getInboxMessageContents().get(0).getLinks().get(0);
                            deepLink = inboxMessage.getInboxMessageContents().get(0).getLinkUrl(link);
                        } catch (Throwable t) {


                        }
                    }

                }
                if (deepLink != null)
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
                    try {
                        CYWUtil.GetInstance().GetContext().startActivity(intent);
                    } catch (Exception t) {

                    }
                }
            }
        }
    }


    public static void ForceContentUpdate()
    {
    }
    /**
     * The answer arrives later through onPushPermissionResponse; needs an initialized handle.
     */
    public static void ShowPushPermission()
    {
        // Use this method to prompt for push notification permission.
        // Pass true for fallback to settings,
        // and false otherwise.
        instance.clevertapDefaultInstance.promptForPushPermission(true);
    }

    /**
     * Turns the SDK's answer into one of the two native callbacks.
     */
    @Override
    public void onPushPermissionResponse(boolean accepted) {
        if (accepted){
            pushPermissionAllowedCallback();
        } else {
            pushPermissionDeniedCallback();
        }
    }

    /**
     * Each of the four helpers wraps one key and value in a new map and pushes it as a profile
     * update; all need the handle from InitializeCRMInActivity.
     */
    public static void SetUserAttributeWithString(String key,String value)
    {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        instance.clevertapDefaultInstance.pushProfile(map);
    }
    /**
     * int arguments arrive widened to long and are stored boxed as Long.
     */
    public static void SetUserAttributeWithNumber(String key,long value)
    {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        instance.clevertapDefaultInstance.pushProfile(map);
    }
    public static void SetUserAttributeWithBool(String key,boolean value)
    {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        instance.clevertapDefaultInstance.pushProfile(map);
    }
    public static void SetUserAttributeWithFloat(String key,float value)
    {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        instance.clevertapDefaultInstance.pushProfile(map);
    }

    /**
     * Declared native, so its body must come from a native library bound through JNI and loaded
     * before a permission answer comes in.
     */
    public static native void pushPermissionAllowedCallback();

    public static native void pushPermissionDeniedCallback();
}
