/*
 * Groups a status code, a message, a path, a timestamp, an empty ExtraBean and a list of DataBean
 * records, all read and written through plain getters and setters with no checks or conversions.
 * DataBean is one wide record whose fields are independent: each setter touches only its own
 * field, and any field never set stays null, or 0 for the two int fields. A DataBean can only be
 * built through one of its constructors that take arguments. A DataBean can in turn carry a list
 * of UserIntervenes entries, an inner type that needs a MessageList instance before it can be
 * created.
 */
package com.md.model;

import java.util.ArrayList;

/**
 * 消息集合
 */

public class MessageList {

    /**
     * The code is held as a String, not a number, so comparing it against another value needs
     * String equality such as equals; == compares references.
     */
    private String code;
    private String message;
    private String path;
    private ExtraBean extra;
    private String timestamp;
    /**
     * The list stays null until setData runs, so callers must check for null before iterating it.
     * A null list and an empty list are two different states.
     */
    private ArrayList<DataBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returns the stored list reference itself, not a copy, so adding to or removing from the
     * result changes this object's contents directly.
     */
    public ArrayList<DataBean> getData() {
        return data;
    }

    /**
     * Keeps the given list by reference, so later changes the caller makes through its own
     * reference show up here too. Passing null clears the field.
     */
    public void setData(ArrayList<DataBean> data) {
        this.data = data;
    }

    /**
     * Declares no fields or methods, so an instance carries no data; it only gives the extra field
     * a type.
     */
    public static class ExtraBean {
    }

    /**
     * Which fields of a record carry values depends on the constructor and the setters used. There
     * is no no-argument constructor, so new DataBean() does not compile and callers must pick one
     * of the four constructors below. The overload is chosen by argument count and types: one
     * String, two Strings, three Strings, or String, String, int.
     */
    public static class DataBean {
        private String certificateTypeName;//证书类型
        private String certificateTypeId;//证书类型Id
        private String certificateImg;//证书图片
        private String certificateName;//证书
        private String certificateId;//证书id


        private String bussId; //资讯类型ID
        private String fristName; //名字
        private String educationalName; //学历名称
        private String educationalId; //学历id
        /**
         * Set by the (String, String, int) constructor together with bussId and index. It is
         * separate from the conent field, so setting one leaves the other untouched.
         */
        private String content;
        /**
         * check and index are primitive ints, so unlike the String fields they are never null and
         * read 0 until set.
         */
        private int check;
        /**
         * Set by the (bussId, content, index) constructor. For example, new DataBean("7", "text",
         * 2) gives index 2 and check 0, and every String field other than bussId and content stays
         * null.
         */
        private int index;

        /**
         * These Strings are stored exactly as passed, with no trimming or validation, so an empty
         * string and null stay distinct values.
         */
        private String applicationId;
        private String week;//星期
        private String astatus;//状态
        private String userId;//用户
        private String sex;//性别
        private String nickName;//昵称
        private String avatar;//头像

        private String suggestId;
        private String pass;//通过
        private String standardName;//标准名称


        /**
         * Among the constructors, only the three-String one assigns jumpType; otherwise it stays
         * null until setJumpType is called.
         */
        private String jumpType;
        private String surl;
        private String sliderTitle;
        private String sliderImg;
        private String sliderId;

        private String courseTypeId;
        private String courseTypeName;
        private String templatedId;
        private String toolTotalId;
        private String toolTotalName;

        private String lctn;
        private String title;
        private String interveneInfo;


        private String userInterveneId;
        private String interveneTypeId;
        private String interveneName;
        /**
         * This field is distinct from content; getConent and setConent read and write only this
         * one.
         */
        private String conent;
        private String detailsName;
        private String leadered;

        private String toolDetailsId;
        private String groupOwner;
        private String groupchatId;


        private String professionId;
        private String professionName;

        private String integralMsgId;
        private String msgTitle;
        private String msgType;
        private String rctn;
        private String receiveUserId;   //接收人id
        private String assembleId;
        private String curriculumId;
        private String curriculumName;
        private String moduleId;


        private String study;
        private String intervened;


        /**
         * This createTime belongs to the record itself. UserIntervenes keeps its own createTime,
         * and the two are never linked.
         */
        private String createTime;

        public String getStudy() {
            return study;
        }

        public void setStudy(String study) {
            this.study = study;
        }

        public String getCurriculumName() {
            return curriculumName;
        }

        public void setCurriculumName(String curriculumName) {
            this.curriculumName = curriculumName;
        }

        public String getModuleId() {
            return moduleId;
        }

        public void setModuleId(String moduleId) {
            this.moduleId = moduleId;
        }

        public String getPass() {
            return pass;
        }

        public void setPass(String pass) {
            this.pass = pass;
        }

        public String getIntervened() {
            return intervened;
        }

        public void setIntervened(String intervened) {
            this.intervened = intervened;
        }

        public String getCurriculumId() {
            return curriculumId;
        }

        public void setCurriculumId(String curriculumId) {
            this.curriculumId = curriculumId;
        }

        public String getTemplatedId() {
            return templatedId;
        }

        public void setTemplatedId(String templatedId) {
            this.templatedId = templatedId;
        }

        public String getStandardName() {
            return standardName;
        }

        public void setStandardName(String standardName) {
            this.standardName = standardName;
        }

        public String getToolTotalId() {
            return toolTotalId;
        }

        public void setToolTotalId(String toolTotalId) {
            this.toolTotalId = toolTotalId;
        }

        public String getToolTotalName() {
            return toolTotalName;
        }

        public void setToolTotalName(String toolTotalName) {
            this.toolTotalName = toolTotalName;
        }

        /**
         * Declared among the accessors rather than with the other fields, which changes nothing at
         * run time. It stays null until setUserIntervenes is called, and the getter returns the
         * same list reference that was stored.
         */
        private ArrayList<UserIntervenes> userIntervenes;

        public ArrayList<UserIntervenes> getUserIntervenes() {
            return userIntervenes;
        }

        public void setUserIntervenes(ArrayList<UserIntervenes> userIntervenes) {
            this.userIntervenes = userIntervenes;
        }

        public String getLctn() {
            return lctn;
        }

        public void setLctn(String lctn) {
            this.lctn = lctn;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getInterveneInfo() {
            return interveneInfo;
        }

        public void setInterveneInfo(String interveneInfo) {
            this.interveneInfo = interveneInfo;
        }

        public String getUserInterveneId() {
            return userInterveneId;
        }

        public void setUserInterveneId(String userInterveneId) {
            this.userInterveneId = userInterveneId;
        }

        public String getInterveneTypeId() {
            return interveneTypeId;
        }

        public void setInterveneTypeId(String interveneTypeId) {
            this.interveneTypeId = interveneTypeId;
        }

        public String getInterveneName() {
            return interveneName;
        }

        public void setInterveneName(String interveneName) {
            this.interveneName = interveneName;
        }

        public String getConent() {
            return conent;
        }

        public void setConent(String conent) {
            this.conent = conent;
        }

        public String getDetailsName() {
            return detailsName;
        }

        public void setDetailsName(String detailsName) {
            this.detailsName = detailsName;
        }

        public String getToolDetailsId() {
            return toolDetailsId;
        }

        public void setToolDetailsId(String toolDetailsId) {
            this.toolDetailsId = toolDetailsId;
        }

        public String getGroupOwner() {
            return groupOwner;
        }

        public void setGroupOwner(String groupOwner) {
            this.groupOwner = groupOwner;
        }

        public String getGroupchatId() {
            return groupchatId;
        }

        public void setGroupchatId(String groupchatId) {
            this.groupchatId = groupchatId;
        }

        public String getLeadered() {
            return leadered;
        }

        public void setLeadered(String leadered) {
            this.leadered = leadered;
        }

        public String getAssembleId() {
            return assembleId;
        }

        public void setAssembleId(String assembleId) {
            this.assembleId = assembleId;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        /**
         * Sets only fristName, so all other String fields stay null and check and index stay 0. It
         * is the only one-argument constructor, so new DataBean("x") resolves here.
         */
        public DataBean(String fristName) {
            this.fristName = fristName;
        }

        public String getFristName() {
            return fristName;
        }

        public void setFristName(String fristName) {
            this.fristName = fristName;
        }

        public String getCertificateTypeName() {
            return certificateTypeName;
        }

        public void setCertificateTypeName(String certificateTypeName) {
            this.certificateTypeName = certificateTypeName;
        }

        public String getCertificateTypeId() {
            return certificateTypeId;
        }

        public void setCertificateTypeId(String certificateTypeId) {
            this.certificateTypeId = certificateTypeId;
        }

        public String getCertificateImg() {
            return certificateImg;
        }

        public void setCertificateImg(String certificateImg) {
            this.certificateImg = certificateImg;
        }

        public String getCertificateName() {
            return certificateName;
        }

        public void setCertificateName(String certificateName) {
            this.certificateName = certificateName;
        }

        public String getCertificateId() {
            return certificateId;
        }

        public void setCertificateId(String certificateId) {
            this.certificateId = certificateId;
        }

        /**
         * Returns 0 for a record whose check was never set, which cannot be told apart from an
         * explicit setCheck(0).
         */
        public int getCheck() {
            return check;
        }

        public void setCheck(int check) {
            this.check = check;
        }

        public String getApplicationId() {
            return applicationId;
        }

        public void setApplicationId(String applicationId) {
            this.applicationId = applicationId;
        }

        public String getAstatus() {
            return astatus;
        }

        public void setAstatus(String astatus) {
            this.astatus = astatus;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public String getSuggestId() {
            return suggestId;
        }

        public void setSuggestId(String suggestId) {
            this.suggestId = suggestId;
        }

        /**
         * Cannot clash with the two-String constructor because its third argument is an int. For
         * example, new DataBean("5", "hello", 1) stores bussId "5", content "hello" and index 1.
         */
        public DataBean(String bussId, String content, int index) {
            this.bussId = bussId;
            this.content = content;
            this.index = index;
        }

        /**
         * The two Strings are stored as educationalName first and educationalId second, so
         * swapping the arguments silently swaps the fields. For example, new DataBean("A", "10")
         * gives the name "A" and the id "10".
         */
        public DataBean(String educationalName, String educationalId) {
            this.educationalName = educationalName;
            this.educationalId = educationalId;
        }

        /**
         * Works like the two-String form and also stores the third argument as jumpType; all other
         * fields keep their defaults.
         */
        public DataBean(String educationalName, String educationalId,
                        String jumpType) {
            this.educationalName = educationalName;
            this.educationalId = educationalId;
            this.jumpType = jumpType;
        }


        public String getCourseTypeId() {
            return courseTypeId;
        }

        public void setCourseTypeId(String courseTypeId) {
            this.courseTypeId = courseTypeId;
        }

        public String getCourseTypeName() {
            return courseTypeName;
        }

        public void setCourseTypeName(String courseTypeName) {
            this.courseTypeName = courseTypeName;
        }

        public String getSurl() {
            return surl;
        }

        public void setSurl(String surl) {
            this.surl = surl;
        }

        public String getSliderTitle() {
            return sliderTitle;
        }

        public void setSliderTitle(String sliderTitle) {
            this.sliderTitle = sliderTitle;
        }

        public String getSliderImg() {
            return sliderImg;
        }

        public void setSliderImg(String sliderImg) {
            this.sliderImg = sliderImg;
        }

        public String getSliderId() {
            return sliderId;
        }

        public void setSliderId(String sliderId) {
            this.sliderId = sliderId;
        }

        public String getJumpType() {
            return jumpType;
        }

        public void setJumpType(String jumpType) {
            this.jumpType = jumpType;
        }

        public String getEducationalId() {
            return educationalId;
        }

        public void setEducationalId(String educationalId) {
            this.educationalId = educationalId;
        }

        public String getProfessionId() {
            return professionId;
        }

        public void setProfessionId(String professionId) {
            this.professionId = professionId;
        }

        public String getProfessionName() {
            return professionName;
        }

        public void setProfessionName(String professionName) {
            this.professionName = professionName;
        }

        public String getEducationalName() {
            return educationalName;
        }

        public void setEducationalName(String educationalName) {
            this.educationalName = educationalName;
        }

        public String getBussId() {
            return bussId;
        }

        public void setBussId(String bussId) {
            this.bussId = bussId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getIntegralMsgId() {
            return integralMsgId;
        }

        public void setIntegralMsgId(String integralMsgId) {
            this.integralMsgId = integralMsgId;
        }

        public String getMsgTitle() {
            return msgTitle;
        }

        public void setMsgTitle(String msgTitle) {
            this.msgTitle = msgTitle;
        }

        public String getMsgType() {
            return msgType;
        }

        public void setMsgType(String msgType) {
            this.msgType = msgType;
        }

        public String getRctn() {
            return rctn;
        }

        public void setRctn(String rctn) {
            this.rctn = rctn;
        }

        public String getReceiveUserId() {
            return receiveUserId;
        }

        public void setReceiveUserId(String receiveUserId) {
            this.receiveUserId = receiveUserId;
        }
    }

    /**
     * Unlike DataBean and ExtraBean, this class is not static, so each instance is tied to an
     * enclosing MessageList and is created as outer.new UserIntervenes(). It cannot be
     * instantiated from a static context without such an instance. Declaring no constructor leaves
     * it with the implicit one that takes no arguments.
     */
    public class UserIntervenes {
        /**
         * Holds its own userInterveneId, separate from the DataBean field of the same name;
         * setting one never updates the other.
         */
        private String userInterveneId;

        private String createTime;

        public String getUserInterveneId() {
            return userInterveneId;
        }

        public void setUserInterveneId(String userInterveneId) {
            this.userInterveneId = userInterveneId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }

}
