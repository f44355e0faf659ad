// Stand-in for the Tencent IM SDK's TIMUserProfile: a user's profile as the IM service keeps it.
package com.tencent.imsdk;

public class TIMUserProfile {

    String identifier = "";
    String nickName = "";
    String faceUrl = "";
    int gender;
    long birthday;
    String location = "";
    String selfSignature = "";

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public int getGender() {
        return gender;
    }

    public long getBirthday() {
        return birthday;
    }

    public String getLocation() {
        return location;
    }

    public String getSelfSignature() {
        return selfSignature;
    }
}
