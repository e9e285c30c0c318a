/*
 * Collects the optional fields of a push notification publish request, each set through a setter
 * that returns this for chaining. String fields need no extra state, since null already marks them
 * as never given. Each primitive field (badge, vibrate, vibrate duration, auto cancel, big style)
 * is paired with a boolean that its setter turns on, because 0 or false alone cannot tell an
 * explicit value from the default. The matching isXxxSet methods let the code building the request
 * send only fields that were set.
 */
package com.torberia.socialidapi.models.marketing.push_notifications;

public class PublishAttributes {
    private String mMessage;

    private long mBadge;
    /**
     * Stays false until setBadge runs, so setBadge(0) gives getBadge 0 with isBadgeSet true, while
     * never calling it gives 0 with false.
     */
    private boolean mBadgeSet;

    private String mSound;

    private String mTitle;

    private String mSmallIcon;

    private boolean mVibrate;
    /**
     * setVibrate(false) makes isVibrate false and isVibrateSet true; without the call both are
     * false.
     */
    private boolean mVibrateSet;

    private long mVibrateDuration;
    /**
     * Flipped by setVibrateDuration only; it does not depend on whether vibrate was set.
     */
    private boolean mVibrateDurationSet;

    private boolean mAutoCancel;
    private boolean mAutoCancelSet;

    private boolean mBigStyle;
    private boolean mBigStyleSet;

    private String mActivityClass;

    public String getMessage() {
        return mMessage;
    }

    public PublishAttributes setMessage(String message) {
        this.mMessage = message;
        return this;
    }

    public long getBadge() {
        return mBadge;
    }

    public PublishAttributes setBadge(long badge) {
        this.mBadgeSet = true;
        this.mBadge = badge;
        return this;
    }

    public String getSound() {
        return mSound;
    }

    public PublishAttributes setSound(String sound) {
        this.mSound = sound;
        return this;
    }

    public String getTitle() {
        return mTitle;
    }

    public PublishAttributes setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public String getSmallIcon() {
        return mSmallIcon;
    }

    public PublishAttributes setSmallIcon(String smallIcon) {
        this.mSmallIcon = smallIcon;
        return this;
    }

    public boolean isVibrate() {
        return mVibrate;
    }

    public PublishAttributes setVibrate(boolean vibrate) {
        this.mVibrateSet = true;
        this.mVibrate = vibrate;
        return this;
    }

    public long getVibrateDuration() {
        return mVibrateDuration;
    }

    public PublishAttributes setVibrateDuration(long vibrateDuration) {
        this.mVibrateDurationSet = true;
        this.mVibrateDuration = vibrateDuration;
        return this;
    }

    public boolean isAutoCancel() {
        return mAutoCancel;
    }

    public PublishAttributes setAutoCancel(boolean autoCancel) {
        this.mAutoCancelSet = true;
        this.mAutoCancel = autoCancel;
        return this;
    }

    public boolean isBigStyle() {
        return mBigStyle;
    }

    public PublishAttributes setBigStyle(boolean bigStyle) {
        this.mBigStyleSet = true;
        this.mBigStyle = bigStyle;
        return this;
    }

    public String getActivityClass() {
        return mActivityClass;
    }

    public PublishAttributes setActivityClass(String activityClass) {
        this.mActivityClass = activityClass;
        return this;
    }

    /**
     * These flags never go back to false once a setter has run, so an object reused for a second
     * request keeps them.
     */
    public boolean isBadgeSet() {
        return mBadgeSet;
    }

    public boolean isVibrateSet() {
        return mVibrateSet;
    }

    public boolean isVibrateDurationSet() {
        return mVibrateDurationSet;
    }

    public boolean isAutoCancelSet() {
        return mAutoCancelSet;
    }

    public boolean isBigStyleSet() {
        return mBigStyleSet;
    }
}
