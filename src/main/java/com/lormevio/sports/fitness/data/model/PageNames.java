/*
 * Chinese page names used as analytics labels. Screens return one of these from getPageName, and
 * AbsMVVMBaseActivity passes it to MobclickAgent in onResume and onPause. The value, not the
 * constant name, is what analytics records, so two constants with equal text count as one page.
 */
package com.lormevio.sports.fitness.data.model;

/**
 * 页面名称常量
 */

public class PageNames {

    /**
     * The splash screens: plain and video.
     */
    public static final String SPLASH = "闪屏页";
    public static final String SPLASH_VIDEO = "闪屏视频页";

    /**
     * Account entry screens: login, phone registration, registration and password recovery.
     */
    public static final String LOGIN = "登录页";
    public static final String REGISTER_PHONE = "注册获取手机号页";
    public static final String REGISTER = "注册页";
    public static final String FORGET_PASSWORD = "忘记密码页";

    /**
     * First onboarding guide steps. GUIDE_BASIC_INFO and the later guide constants form a second
     * set with different text.
     */
    public static final String GUIDE_GENDER_AGE = "引导-性别年龄页";
    public static final String GUIDE_HEIGHT_WEIGHT = "引导-身高体重页";
    public static final String GUIDE_SPORT_RELATED = "引导-运动相关页";
    public static final String GUIDE_FITNESS_NEED = "引导-健身需求页";
    public static final String GUIDE_DETAIL_FITNESS_NEED = "引导-细节健身需求页";
    public static final String GUIDE_INJURY = "引导-伤病情况页";

    /**
     * Summary of the generated plan.
     */
    public static final String PLAN_OVERVIEW = "方案概述页";

    /**
     * Tabs and sections of the home screen.
     */
    public static final String HOME_TRAIN = "首页训练页";
    public static final String HOME_COURSE_TAG = "首页课程标签页";
    public static final String HOME_MINE = "首页我的页";
    public static final String HOME_DISCOVER = "首页发现页";
    public static final String HOME_FEATURED = "首页精选页";
    public static final String HOME_FOLLOW = "首页关注页";

    /**
     * Course list and course detail.
     */
    public static final String COURSE_LIST = "课程列表页";
    public static final String COURSE_DETAIL = "课程详情页";

    /**
     * Plan, plan editing, data center and training records.
     */
    public static final String PLAN = "方案页";
    public static final String MODIFY_PLAN = "修改方案页";
    public static final String DATA_CENTER = "数据中心页";
    public static final String TRAIN_RECORD = "训练记录页";

    /**
     * Settings and profile editing screens, including account and phone binding.
     */
    public static final String SETTINGS = "设置页";
    public static final String PUSH_SETTINGS = "推送设置页";
    public static final String ABOUT_US = "关于我们页";
    public static final String PERSONAL_CENTER = "个人中心页";
    public static final String MODIFY_NICKNAME = "修改昵称页";
    public static final String NICKNAME_DUPLICATE = "昵称重复页";
    public static final String BIND_PHONE = "绑定手机号页";
    public static final String BIND_ACCOUNT = "绑定账号页";
    public static final String MODIFY_AVATAR = "修改头像页";

    /**
     * Password change, timer, and post-training feedback and sharing.
     */
    public static final String MODIFY_PASSWORD = "修改密码页";
    public static final String TIMER = "计时器页";
    public static final String TRAIN_FEEDBACK = "训练反馈页";
    public static final String TRAIN_SHARE = "训练分享页";

    /**
     * Achievements, photos, music, feedback and moment (feed) screens.
     */
    public static final String MY_ACHIEVEMENT = "我的成就页";
    public static final String PHOTO_PREVIEW = "照片预览页";
    public static final String BACKGROUND_MUSIC_SOUND = "背景音乐和声音控制页";
    public static final String DOWNLOAD_MUSIC = "下载音乐页";
    /**
     * Unlike most values, this one has no trailing 页 character.
     */
    public static final String FEEDBACK = "意见反馈";
    public static final String BODY_SHARE = "身材分享页";
    public static final String MY_MOMENTS = "我的动态页";
    public static final String MOMENT_DETAIL = "动态详情页";
    public static final String IMAGE_ZOOM = "图片放大页";
    /**
     * Same text as FEED_SHARE, so analytics cannot tell these two pages apart.
     */
    public static final String MOMENT_SHARE = "动态分享页";
    public static final String MOMENT_PUBLISH = "动态发布页";
    public static final String MOMENT_ALBUM = "动态相册页";
    public static final String WEB_LINK = "Web链接页";

    /**
     * Signature editing, fans and followings, image crop, experience posts, comments and the three
     * message center tabs.
     */
    public static final String MODIFY_SIGNATURE = "签名修改页面";
    public static final String MY_FANS = "我的粉丝页";
    public static final String MY_FOLLOWING = "我的关注页";
    public static final String IMAGE_CROP = "图片裁剪页";
    public static final String EXPERIENCE_DETAIL = "心得详情页";
    public static final String ARTICLE_COMMENT = "文章评论页";
    public static final String MESSAGE_INTERACTION = "消息中心-互动页";
    public static final String MESSAGE_COMMENT = "消息中心-评论页";
    public static final String MESSAGE_SYSTEM = "消息中心-系统页";

    /**
     * Another user's home page.
     */
    public static final String USER_HOME = "用户主页";


    /**
     * Publishing, stickers and experience editing and tagging.
     */
    public static final String SHARE_TO_TRY_PUBLISH = "分享到Try-发布页";
    public static final String STICKER = "贴纸页面";
    public static final String EXPERIENCE_EDIT = "心得添加/编辑页";
    public static final String EXPERIENCE_TAG = "心得标签页";

    /**
     * Discovery lists, achievements, likes, and the running screens from start to record detail.
     */
    public static final String DISCOVER_EXPERIENCE_LIST = "发现-心得列表页";
    public static final String MY_EXPERIENCE_LIST = "我的心得列表页";
    public static final String ACHIEVEMENT_LIST = "成就列表页";
    public static final String LIKE_LIST = "点赞列表页";
    public static final String RUNNING = "跑步中页面";
    public static final String RUN_HOME = "跑步主页";
    public static final String RUN_START = "跑步开始页";
    public static final String RUN_FINISH = "跑步完成页";
    public static final String RUN_MOMENT_SHARE = "跑步动态分享页";
    public static final String RUN_MOMENT_EDIT = "跑步动态编辑页";
    public static final String RUN_MOMENT_DETAIL = "跑步动态详情页";
    public static final String RUN_RECORD_DETAIL = "跑步记录详情页";
    public static final String SEARCH = "搜索页";
    /**
     * Global search result tabs for users, experiences, moments and courses.
     */
    public static final String GLOBAL_SEARCH_USER = "全局搜索-用户";
    public static final String GLOBAL_SEARCH_EXPERIENCE = "全局搜索-心得";
    public static final String GLOBAL_SEARCH_MOMENT = "全局搜索-动态";
    public static final String GLOBAL_SEARCH_COURSE = "全局搜索-课程";
    public static final String ANTI_EXIT_SETTINGS = "防退出设置页";
    /**
     * Second set of onboarding guide steps. Their text differs from the first set, so they are
     * reported as separate pages.
     */
    public static final String GUIDE_BASIC_INFO = "引导-基本信息页";
    public static final String GUIDE_BODY_FITNESS = "引导-体型体能";
    public static final String GUIDE_SPORT = "引导-运动相关";
    public static final String GUIDE_FITNESS = "引导-健身需求";
    public static final String GUIDE_SHAPING = "引导-塑形需求";
    public static final String GUIDE_HABIT_INJURY = "引导-恶习&伤病";
    /**
     * Same text as MOMENT_SHARE.
     */
    public static final String FEED_SHARE = "动态分享页";
    public static final String QUICK_PASS_TRAIN = "快速通过训练页";
}
