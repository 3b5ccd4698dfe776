/*
 * Holds the fields of several kinds of server records in one flat object: app version details,
 * payment plans and payment signing parameters, material entries, scene names, user and membership
 * details, contact data and feature switches. It also holds a list of scene and cover pairs and a
 * list of id and name children. Fields that are never set stay null. Besides plain accessors,
 * three methods turn groups of fields into multi-line "key : value" text.
 */
package com.xj.civil_two.tools;

import java.util.ArrayList;

/**
 * Every field is a String except the two lists, so ids, prices, counts, timestamps and switches
 * stay as text and any parsing is left to callers.
 */
public class Bean {

    /**
     * appVersionCode : string
     */

    private String appVersionCode;

    private String appDescription;

    private String appVersionName;

    private String appDownloadUrl;

    private String payBody;

    private String planId;

    private String planDescription;

    /**
     * proposedPrice and actualPrice are separate text values; nothing here compares or computes
     * with them.
     */
    private String proposedPrice;

    private String actualPrice;

    private String planName;

    private String contentId;

    private String scenesAbbreviation;

    private String scenesName;

    private String materialDescription;

    private String materialCover;

    private String materialId;

    private String materialName;

    private String materialPreview;

    /**
     * Click volume and favourite count are kept as strings, not numbers.
     */
    private String materialClickVolume;

    private String materialFavourite;

    private String materialContent;

    /**
     * These five payment parameters have plain accessors and are not used by any of the formatting
     * methods below.
     */
    private String sign;

    private String timestamp;

    private String noncestr;

    private String prepayid;

    private String partnerid;


    /**
     * No java.util.List is imported, so List here resolves to the inner class Bean.List, not the
     * collection interface.
     */
    private ArrayList<List> list;

    private String name;

    /**
     * Read by getChildrenInf, which requires it to be non-null.
     */
    private ArrayList<Children> children;

    private String data;

    private String userName;

    private String memberFlag;

    private String vipExpirationTime;

    private String phonenumber;

    private String app_sso_token;

    private String content;

    private String qq;

    private String wxQr;

    //是否支付开关
    private String paySwitch;
    //广告
    private String advertisingSwitch;

    /**
     * Plain accessors follow; each returns or replaces one field with no checks, and list setters
     * store the given list reference itself.
     */
    public String getWxQr() {
        return wxQr;
    }

    public void setWxQr(String wxQr) {
        this.wxQr = wxQr;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<List> getList() {
        return list;
    }

    public void setList(ArrayList<List> list) {
        this.list = list;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }


    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(String actualPrice) {
        this.actualPrice = actualPrice;
    }

    public String getProposedPrice() {
        return proposedPrice;
    }

    public void setProposedPrice(String proposedPrice) {
        this.proposedPrice = proposedPrice;
    }

    public String getPlanDescription() {
        return planDescription;
    }

    public void setPlanDescription(String planDescription) {
        this.planDescription = planDescription;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPayBody() {
        return payBody;
    }

    public void setPayBody(String payBody) {
        this.payBody = payBody;
    }

    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }

    public void setAppDownloadUrl(String appDownloadUrl) {
        this.appDownloadUrl = appDownloadUrl;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public void setAppDescription(String appDescription) {
        this.appDescription = appDescription;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public ArrayList<Children> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<Children> children) {
        this.children = children;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    /**
     * Joins four user fields as "key : value" lines, each ending in a newline; an unset field
     * prints as "null".
     */
    public String getUserInf() {
        return "userName : " + userName + "\n" +
                "memberFlag : " + memberFlag + "\n" +
                "vipExpirationTime : " + vipExpirationTime + "\n" +
                "phonenumber : " + phonenumber + "\n";
    }

    /**
     * Six material fields in fixed order, one per line; materialFavourite and materialDescription
     * are not included.
     */
    public String getMaterialInf() {
        return "materialId : " + materialId + "\n" +
                "materialName : " + materialName + "\n" +
                "materialPreview : " + materialPreview + "\n" +
                "materialClickVolume : " + materialClickVolume + "\n" +
                "materialCover : " + materialCover + "\n" +
                "materialContent : " + materialContent + "\n";
    }

    /**
     * Writes one line per child in list order. For example, children (1, "A") and (2, "B") give
     * "id : 1     name : A\nid : 2     name : B\n". An empty list gives "", and a null list throws
     * NullPointerException.
     */
    public String getChildrenInf() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < children.size(); i++) {
            buffer.append("id : ");
            buffer.append(children.get(i).getContentId());
            buffer.append("     name : ");
            buffer.append(children.get(i).getName());
            buffer.append("\n");
        }
        return buffer.toString();
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMemberFlag() {
        return memberFlag;
    }

    public void setMemberFlag(String memberFlag) {
        this.memberFlag = memberFlag;
    }

    public String getVipExpirationTime() {
        return vipExpirationTime;
    }

    public void setVipExpirationTime(String vipExpirationTime) {
        this.vipExpirationTime = vipExpirationTime;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getApp_sso_token() {
        return app_sso_token;
    }

    public void setApp_sso_token(String app_sso_token) {
        this.app_sso_token = app_sso_token;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPaySwitch() {
        return paySwitch;
    }

    public void setPaySwitch(String paySwitch) {
        this.paySwitch = paySwitch;
    }

    public String getAdvertisingSwitch() {
        return advertisingSwitch;
    }

    public void setAdvertisingSwitch(String advertisingSwitch) {
        this.advertisingSwitch = advertisingSwitch;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public String getMaterialPreview() {
        return materialPreview;
    }

    public void setMaterialPreview(String materialPreview) {
        this.materialPreview = materialPreview;
    }

    public String getMaterialClickVolume() {
        return materialClickVolume;
    }

    public void setMaterialClickVolume(String materialClickVolume) {
        this.materialClickVolume = materialClickVolume;
    }

    public String getMaterialFavourite() {
        return materialFavourite;
    }

    public void setMaterialFavourite(String materialFavourite) {
        this.materialFavourite = materialFavourite;
    }

    public String getMaterialContent() {
        return materialContent;
    }

    public void setMaterialContent(String materialContent) {
        this.materialContent = materialContent;
    }

    public String getMaterialCover() {
        return materialCover;
    }

    public void setMaterialCover(String materialCover) {
        this.materialCover = materialCover;
    }

    public String getScenesAbbreviation() {
        return scenesAbbreviation;
    }

    public void setScenesAbbreviation(String scenesAbbreviation) {
        this.scenesAbbreviation = scenesAbbreviation;
    }

    public String getScenesName() {
        return scenesName;
    }

    public String getMaterialDescription() {
        return materialDescription;
    }

    public void setMaterialDescription(String materialDescription) {
        this.materialDescription = materialDescription;
    }

    public void setScenesName(String scenesName) {
        this.scenesName = scenesName;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing Bean (bean.new List()).
     */
    public class List {
        private String scenesAbbreviation;

        private String materialCover;

        public String getScenesAbbreviation() {
            return scenesAbbreviation;
        }

        public void setScenesAbbreviation(String scenesAbbreviation) {
            this.scenesAbbreviation = scenesAbbreviation;
        }

        public String getMaterialCover() {
            return materialCover;
        }

        public void setMaterialCover(String materialCover) {
            this.materialCover = materialCover;
        }
    }

    /**
     * Also non-static, so creating a Children requires an enclosing Bean instance, just like
     * Bean.List.
     */
    public class Children {
        private String contentId;
        private String name;

        public String getContentId() {
            return contentId;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
