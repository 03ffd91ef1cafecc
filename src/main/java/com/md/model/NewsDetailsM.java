/*
 * Groups a status code, a message, a path, a timestamp, an empty ExtraBean and a single DataBean
 * record, each reached through plain getters and setters with no checks. DataBean holds String
 * fields and a list of CommentsBean entries. Each CommentsBean places a comment's own author
 * fields beside parallel cover* and new* field groups. Every value is a String or a list passed
 * through unchanged, so counts and prices arrive as text that callers must parse, and any field
 * never set stays null.
 */
package com.md.model;

import java.util.List;

public class NewsDetailsM {

    /**
     * The code is text, so comparing it needs equals rather than ==.
     */
    private String code;
    private String message;
    private String path;
    /**
     * Holds one object, not a list. It stays null until setData is called, so callers must check
     * it before reading its fields.
     */
    private DataBean data;
    private ExtraBean extra;
    private String timestamp;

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

    /**
     * Returns the stored DataBean itself, so changes made through the result alter this object.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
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
     * Every field is a String except comments, so values such as payCtn, seeCtn and praise must be
     * parsed before any arithmetic. For example, Integer.parseInt("12") gives 12, but
     * Integer.parseInt(null) throws NumberFormatException when the field was never set. With no
     * constructor declared, the class gets the implicit one that takes no arguments.
     */
    public static class DataBean {
        private String commentCtn;//评论数
        /**
         * Only a getter is declared for this field, with no setter, so code using this class's
         * methods can read it but has no way to assign it.
         */
        private String onLineState;//在线状态
        private String informationId;
        private String infoCover;
        private String infoTitle;
        private String hrefType;
        private String hrefSynopsis;
        private String hrefImg;
        private String hrefAddress;
        private String hrefTitle;
        /**
         * Kept as text, so no rounding or currency handling happens here; whoever converts it
         * chooses the numeric type.
         */
        private String coursePrice;//课程价格
        private String createTime;
        private String bussId;
        private String infoContent;
        private String payCtn;// 付款人数
        private String seeCtn;// 观看人数
        private String praise;// 点赞
        /**
         * Null until setComments is called; the getter returns the same list reference, so callers
         * that add comments to it change this record.
         */
        private List<CommentsBean> comments;//评论
        private String videoId;// 视频id
        private String videoed;// 视频地址

        public String getOnLineState() {
            return onLineState;
        }

        public String getPraise() {
            return praise;
        }

        public void setPraise(String praise) {
            this.praise = praise;
        }

        public String getCommentCtn() {
            return commentCtn;
        }

        public void setCommentCtn(String commentCtn) {
            this.commentCtn = commentCtn;
        }

        public String getHrefSynopsis() {
            return hrefSynopsis;
        }

        public void setHrefSynopsis(String hrefSynopsis) {
            this.hrefSynopsis = hrefSynopsis;
        }

        public String getHrefTitle() {
            return hrefTitle;
        }

        public void setHrefTitle(String hrefTitle) {
            this.hrefTitle = hrefTitle;
        }

        public String getHrefType() {
            return hrefType;
        }

        public void setHrefType(String hrefType) {
            this.hrefType = hrefType;
        }

        public String getInfoContent() {
            return infoContent;
        }

        public void setInfoContent(String infoContent) {
            this.infoContent = infoContent;
        }

        public String getInfoTitle() {
            return infoTitle;
        }

        public void setInfoTitle(String infoTitle) {
            this.infoTitle = infoTitle;
        }

        public String getInfoCover() {
            return infoCover;
        }

        public void setInfoCover(String infoCover) {
            this.infoCover = infoCover;
        }

        public String getInformationId() {
            return informationId;
        }

        public void setInformationId(String informationId) {
            this.informationId = informationId;
        }

        public String getPayCtn() {
            return payCtn;
        }

        public void setPayCtn(String payCtn) {
            this.payCtn = payCtn;
        }

        public String getSeeCtn() {
            return seeCtn;
        }

        public void setSeeCtn(String seeCtn) {
            this.seeCtn = seeCtn;
        }

        public String getVideoId() {
            return videoId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public String getVideoed() {
            return videoed;
        }

        public void setVideoed(String videoed) {
            this.videoed = videoed;
        }

        public List<CommentsBean> getComments() {
            return comments;
        }

        /**
         * Stores the caller's list by reference, so later edits through either reference are seen
         * by both.
         */
        public void setComments(List<CommentsBean> comments) {
            this.comments = comments;
        }

        public String getBussId() {
            return bussId;
        }

        public void setBussId(String bussId) {
            this.bussId = bussId;
        }

        public String getCoursePrice() {
            return coursePrice;
        }

        public void setCoursePrice(String coursePrice) {
            this.coursePrice = coursePrice;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getHrefAddress() {
            return hrefAddress;
        }

        public void setHrefAddress(String hrefAddress) {
            this.hrefAddress = hrefAddress;
        }

        public String getHrefImg() {
            return hrefImg;
        }

        public void setHrefImg(String hrefImg) {
            this.hrefImg = hrefImg;
        }

        /**
         * A static nested class, so instances need no enclosing DataBean or NewsDetailsM. It keeps
         * three groups of person fields side by side: the comment's own author (nickName, userId,
         * avatar, sex), the cover* group and the new* group. Each group is set independently, and
         * any group left unset reads null.
         */
        public static class CommentsBean {
            private String commentInfo;//评论内容
            private String newCommentInfo;//新评论内容
            private String nickName;
            private String userId;
            private String avatar;//头像
            /**
             * This commentCtn is its own field, separate from DataBean.commentCtn; the two can
             * hold different values, and setting one never changes the other.
             */
            private String commentCtn;//点赞数
            private String createTime;
            private String sex;

            private String coverUserId; //要@的人的userId
            private String coverNickName; //@的人的昵称
            private String coverAvatar; // @的人的头像
            private String coverSex; // @的人的性别
            private String parentId; // 最外层的父id
            private String newCommentId; // 内层嵌套回复者的id
            private String newCommentUser; // 内层嵌套回复者的名字
            private String newAvatar; // 内层嵌套回复者的头像
            private String newSex; // 内层嵌套回复者的性别
            private String newNickName; // 内层嵌套回复者的昵称
            /**
             * Both ids are stored as given; nothing here checks that informationId matches the
             * informationId of the DataBean whose list holds this comment.
             */
            private String informationCommentId;
            private String informationId;

            public String getInformationId() {
                return informationId;
            }

            public void setInformationId(String informationId) {
                this.informationId = informationId;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getNewCommentInfo() {
                return newCommentInfo;
            }

            public void setNewCommentInfo(String newCommentInfo) {
                this.newCommentInfo = newCommentInfo;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getCommentCtn() {
                return commentCtn;
            }

            public void setCommentCtn(String commentCtn) {
                this.commentCtn = commentCtn;
            }

            public String getCommentInfo() {
                return commentInfo;
            }

            public void setCommentInfo(String commentInfo) {
                this.commentInfo = commentInfo;
            }

            public String getCoverAvatar() {
                return coverAvatar;
            }

            public void setCoverAvatar(String coverAvatar) {
                this.coverAvatar = coverAvatar;
            }

            public String getCoverNickName() {
                return coverNickName;
            }

            public void setCoverNickName(String coverNickName) {
                this.coverNickName = coverNickName;
            }

            public String getCoverSex() {
                return coverSex;
            }

            public void setCoverSex(String coverSex) {
                this.coverSex = coverSex;
            }

            public String getCoverUserId() {
                return coverUserId;
            }

            public void setCoverUserId(String coverUserId) {
                this.coverUserId = coverUserId;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getInformationCommentId() {
                return informationCommentId;
            }

            public void setInformationCommentId(String informationCommentId) {
                this.informationCommentId = informationCommentId;
            }

            public String getNewAvatar() {
                return newAvatar;
            }

            public void setNewAvatar(String newAvatar) {
                this.newAvatar = newAvatar;
            }

            public String getNewCommentUser() {
                return newCommentUser;
            }

            public void setNewCommentUser(String newCommentUser) {
                this.newCommentUser = newCommentUser;
            }

            public String getNewCommentId() {
                return newCommentId;
            }

            public void setNewCommentId(String newCommentId) {
                this.newCommentId = newCommentId;
            }

            public String getNewNickName() {
                return newNickName;
            }

            public void setNewNickName(String newNickName) {
                this.newNickName = newNickName;
            }

            public String getNewSex() {
                return newSex;
            }

            public void setNewSex(String newSex) {
                this.newSex = newSex;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getParentId() {
                return parentId;
            }

            public void setParentId(String parentId) {
                this.parentId = parentId;
            }

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }
        }
    }

    /**
     * Declares no fields or methods, so an instance carries no data. It is a distinct type from
     * MessageList.ExtraBean despite the shared name, so neither can be assigned to the other.
     */
    public static class ExtraBean {
    }
}
