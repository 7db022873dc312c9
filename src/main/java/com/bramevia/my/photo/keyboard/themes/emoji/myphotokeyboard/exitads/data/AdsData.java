/*
 * Serializable record for one advertised app: its name, icon server link, store link, local icon
 * path and version number, each reached through a plain getter and setter.
 */
package com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.exitads.data;

import java.io.Serializable;

public class AdsData implements Serializable {
    String appName,appIconServerLink, appPlayStoreLink,phonePathForAppIcon;
    int versionNumber;

    /**
     * Copies the argument's fields, not this instance's, into a fresh object, so the receiver only
     * serves to reach the method. String references are shared, and Strings are immutable.
     */
    public AdsData clone(AdsData data){
        AdsData adsData= new AdsData();
        adsData.setAppName(data.appName);
        adsData.setAppIconServerLink(data.appIconServerLink);
        adsData.setAppPlayStoreLink(data.appPlayStoreLink);
        adsData.setPhonePathForAppIcon(data.phonePathForAppIcon);
        adsData.setVersionNumber(data.versionNumber);

        return adsData;
    }

    public String getAppIconServerLink() {
        return appIconServerLink;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPlayStoreLink() {
        return appPlayStoreLink;
    }

    /**
     * Null unless a local path was set; the grid adapters test the first entry's value for null to
     * choose bundled drawables.
     */
    public String getPhonePathForAppIcon() {
        return phonePathForAppIcon;

    }

    public int getVersionNumber() {
        return versionNumber;
    }

    public void setAppIconServerLink(String appIconServerLink) {
        this.appIconServerLink = appIconServerLink;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPlayStoreLink(String appPlayStoreLink) {
        this.appPlayStoreLink = appPlayStoreLink;
    }

    public void setPhonePathForAppIcon(String phonePathForAppIcon) {
        this.phonePathForAppIcon = phonePathForAppIcon;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

}
