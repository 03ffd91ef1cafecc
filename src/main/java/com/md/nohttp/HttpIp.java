/*
 * Collects request method aliases, two identity codes and server endpoint addresses as static
 * constants. Each address is BaseIp plus a fixed path, built once when the class initializes.
 * BaseIp is read from the system property yleducation.baseIp and falls back to a built-in default.
 * The property must therefore be set before any code first uses HttpIp, and changing it later does
 * not affect the addresses.
 */
package com.md.nohttp;

import com.yolanda.nohttp.RequestMethod;

/**
 * Fields initialize in the order written, and each address reads BaseIp by its simple name, so
 * BaseIp must stay above them; moving it lower would be an illegal forward reference and fail to
 * compile. CHILD and TEACHER are string literals that the compiler copies into callers, so
 * changing them requires recompiling those callers.
 */
public class HttpIp {
    /**
     * Same enum instance as RequestMethod.POST, so identity comparisons hold; this lets callers
     * take both the method and the address from this class.
     */
    public final static RequestMethod POST = RequestMethod.POST;
    /**
     * Neither alias is a compile-time constant, so reading either one initializes HttpIp and
     * triggers the BaseIp lookup.
     */
    public final static RequestMethod GET = RequestMethod.GET;
    //请求的基础ip地址
    public final static String BaseIp = System.getProperty("yleducation.baseIp", "https://api.example/app");
    //身份学生
    public final static String CHILD = "1";
    //身份老师
    public final static String TEACHER = "2";
    //登录
    public final static String login = BaseIp + "/login/token";
    /**
     * Resolves to BaseIp followed by /common/getSmsCode; for a base X the value is
     * X/common/getSmsCode. No separator is added, so BaseIp must not end with a slash, or every
     * address gets a double slash.
     */
    public final static String getSmsCode = BaseIp + "/common/getSmsCode";
    /**
     * Shares the /common/ prefix with the lines around it and with many entries below, so renaming
     * that segment means editing each of them.
     */
    public final static String resetPwdBySmsCode = BaseIp + "/common/resetPwdBySmsCode";//找回密码
    /**
     * A plain string; nothing here pairs an address with POST or GET, so each caller chooses the
     * request method.
     */
    public final static String getMobile = BaseIp + "/common/getMobile";
    //注册
    public final static String educational_list = BaseIp + "/register/common/educational_list";
    /**
     * This address and the next two share the /register/common/ prefix with educational_list
     * above; each is BaseIp plus that prefix plus a final segment.
     */
    public final static String profession_list = BaseIp + "/register/common/profession_list";
    /**
     * Full value BaseIp + /register/common/certificate_type_list; the string is used exactly as
     * written, so the final segment must match the server route character for character.
     */
    public final static String certificate_type_list = BaseIp + "/register/common/certificate_type_list";
    /**
     * For a base X the value is X/register/common/register. It is a separate address from
     * update_identity and identity under /user.
     */
    public final static String register = BaseIp + "/register/common/register";
    //获取个人信息
    public final static String info = BaseIp + "/user/info";
    //获取孩子的信息
    public final static String childreninfo = BaseIp + "/children/common/info";
    //孩子修改信息
    public final static String update_info = BaseIp + "/user/update_info";
    //孩子修改头像
    public final static String update_loacl = BaseIp + "/user/update_loacl";
    //获取老师的信息
    public final static String teacherp = BaseIp + "/teacher/info";
    //首页影子课程
    public final static String scourse = BaseIp + "/shadow/course";
    //孩子首页信息
    public final static String index_childmess = BaseIp + "/common/information/index";
    //积分明细
    public final static String tool_details = BaseIp + "/shadow/tool_details";
    //积分全部明细
    public final static String tool_total = BaseIp + "/shadow/tool_total";
    //影子课程模板列表
    public final static String standard_list = BaseIp + "/shadow/standard_list";
    //影子课程模版信息
    public final static String templateinfo = BaseIp + "/shadow/template/info";
    //更新学生新的标准信息
    public final static String standard = BaseIp + "/supervise/update/user/standard";
    //添加影子课程评论
    public final static String addshadow = BaseIp + "/shadow/add";
    //添加评论点评
    public final static String addfootnote = BaseIp + "/shadow/add/footnote";
    //影子课程选择列表
    public final static String footnote = BaseIp + "/shadow/footnote/list";
    //某条影子课程详情
    public final static String footnoted = BaseIp + "/shadow/footnote/detalis";
    //删除某条影子课程
    public final static String footnotedelete = BaseIp + "/shadow/footnote/delete";
    //添加干预
    public final static String shadowadd = BaseIp + "/shadow/add/intervene";
    //老师课程干预列表
    public final static String shadowlist = BaseIp + "/shadow/intervene/list";
    //干预详情
    public final static String shadowinfo = BaseIp + "/shadow/intervene/detalis";
    //删除干预
    public final static String shadowdelete = BaseIp + "/shadow/intervene/delete";
    //获取干预课程类型
    public final static String intervene = BaseIp + "/shadow/intervene/type/list";
    //干预类型列表
    public final static String intervenetype = BaseIp + "/shadow/intervenetype/list";
    //增值课程列表
    public final static String courselist = BaseIp + "/course/common/list";
    //增值课程类型
    public final static String type_list = BaseIp + "/course/common/type_list";
    //增值课程详情
    public final static String courseinfo = BaseIp + "/course/common/info";
    //增值课程下单
    public final static String courseorde = BaseIp + "/course/order";
    //课程详情
    public final static String courseoinfo = BaseIp + "/course/detalis";
    //删除增值课程
    public final static String deletec = BaseIp + "/course/delete";
    //增值课程支付
    public final static String coursepqy = BaseIp + "/course/pay";
    //待支付列表
    public final static String unppay = BaseIp + "/course/pay/unppay";
    //我的课程
    public final static String assemble_list = BaseIp + "/course/assemble_list";
    //点播配置
    public final static String vod_config = BaseIp + "/sys/common/vod_config";
    //阅读咨询列表
    public final static String news_List = BaseIp + "/common/information/list";
    //阅读资讯类型
    public final static String news_Type = BaseIp + "/common/information/type";
    //资讯详情
    public final static String NewsDetails = BaseIp + "/common/information/info";
    //成长评测详情
    public final static String GrowUpDetails = BaseIp + "/common/adolesce/info";
    //添加成长评测和阅读资讯评论
    public final static String AddComment = BaseIp + "/add/comment";
    //文件查看
    public final static String filed = BaseIp + "/common/file/view/";
    //文件上传
    public final static String fileupload = BaseIp + "/common/file/upload";
    //孩子添加老师
    public final static String add_apply_teacher = BaseIp + "/children/add_apply_teacher";
    //查询自己家庭已添加的老师
    public final static String my_teacher = BaseIp + "/children/my_teacher";
    //家长同意添加老师
    public final static String update_apply = BaseIp + "/teacher/update_apply";
    //通用课程计划列表接口
    public final static String course_plan_data = BaseIp + "/teacher/common/course_plan_data";
    //添加一周的课程计划
    public final static String add_course_plan = BaseIp + "/teacher/add_course_plan";
    //删除一周课程计划
    public final static String delete_course_plan = BaseIp + "/teacher/delete_course_plan";
    //约课 取消约课
    public final static String appointment = BaseIp + "/teacher/appointment";
    //老师测评列表
    public final static String evaluate = BaseIp + "/teacher/evaluate/list";
    //功能 当前所有家长基本信息
    public final static String family_list = BaseIp + "/children/common/family_list";
    //家长邀请家人
    public final static String save = BaseIp + "/children/save";
    //注销  换手机号  切换角色的一个共同请求
    public final static String logout = BaseIp + "/app/logout/token";
    //家庭列表 所有孩子列表
    public final static String children = BaseIp + "/user/my/children";

    //余额
    public final static String balance = BaseIp + "/user/balance";
    //月交易
    public final static String trade_data = BaseIp + "/recharge/trade_data";

    //请求童伴，家教， 学科课程，艺术课程，体育课程，泛自闭班
    public final static String childrenlist = BaseIp + "/children/common/list";
    /**
     * teacherlist mirrors childrenlist above; /teacher/common/list and /children/common/list
     * differ only in their first segment.
     */
    public final static String teacherlist = BaseIp + "/teacher/common/list";
    /**
     * teacherd resolves to BaseIp + /teacher/detalis, without the common segment; keep the segment
     * as written, since it must match the server route exactly.
     */
    public final static String teacherd = BaseIp + "/teacher/detalis";
    /**
     * teacherx is BaseIp + /teacher/common/info, which differs from teacherp (BaseIp +
     * /teacher/info) only by the common segment, so the two are separate addresses.
     */
    public final static String teacherx = BaseIp + "/teacher/common/info";
    // 更新相关
    public final static String version = BaseIp + "/sys/common/version";
    //查看用户老师的信息
    public final static String other_info = BaseIp + "/user/other_info";
    /**
     * Despite its short name, this path contains the delete segment: BaseIp +
     * /supervise/delete/suggest. suggestupdate and suggestadd below follow the same verb-then-noun
     * order.
     */
    public final static String suggest = BaseIp + "/supervise/delete/suggest";
    /**
     * BaseIp + /supervise/children/list. It shares /supervise/children/ with superviseinfo below,
     * while superviseteacher uses /supervise/teacher/list.
     */
    public final static String supervisechildren = BaseIp + "/supervise/children/list";

    //老师获取影子课程的孩子
    public final static String superviseteacher = BaseIp + "/supervise/teacher/list";

    //查看家庭基本信息
    public final static String superviseinfo = BaseIp + "/supervise/children/info";

    //查看已经发送评论的消息
    public final static String suggestlist = BaseIp + "/supervise/suggest/list";

    //查看单条评论信息，点击评论时查看
    public final static String suggestdetails = BaseIp + "/supervise/suggest/details";

    //修改评论
    public final static String suggestupdate = BaseIp + "/supervise/update/suggest";

    //添加评论
    public final static String suggestadd = BaseIp + "/supervise/add/suggest";
    //系统信息轮播图信息
    public final static String slide_list = BaseIp + "/sys/common/slide_list";
    //轮播图详情
    public final static String slide_details = BaseIp + "/sys/common/slide_details";
    //安全专区列表
    public final static String sys_html_list = BaseIp + "/sys/sys_html_list";

    //专区资讯详情
    public final static String sys_html_info = BaseIp + "/sys/common/sys_html_info";


    //首页3个岗位接口
    public final static String teacherindex = BaseIp + "/teacher/common/index";

    //成长测评  心理咨询   家长教程   子女通告  交易流水  个人信息  修改个人  更改学习成长历程
    public final static String index = BaseIp + "/user/common/index";
    /**
     * Shares the /user/common/ prefix with index just above. Both sit under one comment but are
     * separate addresses, ending in index and save_info.
     */
    public final static String save_info = BaseIp + "/user/common/save_info";
    //消息列表  詳細
    public final static String msg = BaseIp + "/user/msg";
    /**
     * BaseIp + /user/msg_details, next to msg (BaseIp + /user/msg); the underscore is part of the
     * path, not only of the field name.
     */
    public final static String msg_details = BaseIp + "/user/msg_details";
    //VIP設置  列表
    public final static String payvip = BaseIp + "/vip/pay";
    /**
     * vipinfo is BaseIp + /vip/info, whereas vip_info further down is BaseIp + /user/vip_info; the
     * names differ by one underscore but use different prefixes.
     */
    public final static String vipinfo = BaseIp + "/vip/info";
    //學生首次測評vip
    public final static String vip_Firstinfo = BaseIp + "/vip/frist/vip";
    //充值
    public final static String pay = BaseIp + "/recharge/pay";
    //用戶VIP信息
    public final static String vip_info = BaseIp + "/user/vip_info";
    //消息留言
    public final static String add_leavemsg = BaseIp + "/sys/add_leavemsg";
    //成长评测乜评论列表
    public final static String CommentList = BaseIp + "/common/comment/list";
    //孩子评论列表
    public final static String SCommentList = BaseIp + "/common/children/comment/list";
    //删除评论
    public final static String DelComment = BaseIp + "/delete/comment";
    //身份切换
    public final static String identity = BaseIp + "/user/identity";

    //评价老师
    public final static String teacherEvaluate = BaseIp + "/user/add/teacherEvaluate";


    //添加点赞
    public final static String AddPraise = BaseIp + "/add/praise";
    //取消点赞
    public final static String CancelPraise = BaseIp + "/delete/praise";
    // 更新老师专业堂课岗位信息
    public final static String educationa_profession = BaseIp + "/user/educationa_profession";
    // 初次选择身份信息
    public final static String update_identity = BaseIp + "/user/update_identity";
    // 添加证书
    public final static String add_certificate = BaseIp + "/user/add_certificate";
    // 删除证书
    public final static String delete_certificate = BaseIp + "/user/delete_certificate";
    // 证书详情
    public final static String certificate_list = BaseIp + "/user/certificate_list";
    // 老师取消了申请添加课程
    public final static String delete_teacher = BaseIp + "/children/delete_teacher";

    // 聊天好友列表
    public final static String groupchat_user = BaseIp + "/groupchat/groupchat_user";

    //删除聊天好友列表
    public final static String delete_groupchat_user = BaseIp + "/groupchat/delete_groupchat_user";

    //查询群聊列表
    public final static String groupchat_list = BaseIp + "/groupchat/groupchat_list";

    //群聊详情
    public final static String groupchat = BaseIp + "/groupchat/info";

    //创建群聊
    public final static String add_groupchat = BaseIp + "/groupchat/add_groupchat";
    //删除群聊
    public final static String delete_groupchat = BaseIp + "/groupchat/delete_groupchat";

    //查询所属市朋友
    public final static String friend_list = BaseIp + "/groupchat/friend_list";

    //删除好友
    public final static String delete_friend = BaseIp + "/groupchat/delete_friend";
    //添加好友审核列表
    public final static String application_list = BaseIp + "/groupchat/application_list";
    //同意好友信息
    public final static String update_application = BaseIp + "/groupchat/update_application";
    //添加备注
    public final static String add_nickName = BaseIp + "/groupchat/add_nickName";
    //搜索好友
    public final static String find_user = BaseIp + "/groupchat/find_user";
    //搜索城市
    public final static String user_city = BaseIp + "/groupchat/user_city";
    //查询用户
    public final static String friended = BaseIp + "/user/friended";
    // 群聊增加成员
    public final static String add_groupchat_user = BaseIp + "/groupchat/add_groupchat_user";
    //好友申请
    public final static String add_application = BaseIp + "/groupchat/add_application";
    // 修改群聊名称
    public final static String update_groupName = BaseIp + "/groupchat/update_groupName";
    // 修改我在群内的昵称
    public final static String update_gnickname = BaseIp + "/groupchat/update_gnickname";
    //买的测评课程
    public final static String evaluate_list = BaseIp + "/course/evaluate_list";
    //给购买的测评写评论
    public final static String add_evaluate = BaseIp + "/course/add_evaluate";
    //删除测评评论
    public final static String evaluate_delete = BaseIp + "/course/evaluate_delete";
    //老师模拟充值
    public final static String commontest = BaseIp + "/recharge/common/test";
    // 获取融云token
    public final static String rongCloud = BaseIp + "/user/rongCloud/token";

}
