/*
 * Declares the account server calls: several ways to log in, password reset, SMS codes, the
 * profile and its counts, articles, and feedback. Every call is marked @NodeJS, takes a
 * DataMinerObserver as its last argument and returns a DataMiner. The three logins and getUserInfo
 * all parse their reply through UserEntity, so any change to the User model reaches every one of
 * them at once.
 */
package com.landanix.findsource.service;

import androidx.collection.ArrayMap;

import com.landanix.findsource.model.mine.Article;
import com.landanix.findsource.model.mine.Feedback;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.MinerFactory;
import com.lansadex.android.framework.data.annotation.GET;
import com.lansadex.android.framework.data.annotation.MapParam;
import com.lansadex.android.framework.data.annotation.NodeJS;
import com.lansadex.android.framework.data.annotation.POST;
import com.lansadex.android.framework.data.annotation.Param;
import com.lansadex.android.framework.data.entity.BaseDataEntity;
import com.lansadex.android.framework.data.entity.BaseListData;
import com.lansadex.textile.common.model.User;

/**
 * 关于用户的所有接口
 *
 */

public interface AccountMiners extends MinerFactory {

    /**
     * 用户登录
     */
    class UserEntity extends BaseDataEntity<User> {
    }

    /**
     * Shares /api/member/login with loginByMobile. This variant sends member_name, password and a
     * logintype string, while the mobile variant sends member_mobile and code instead.
     */
    @POST(uri = "/api/member/login", dataType = UserEntity.class)
    @NodeJS
    DataMiner loginByPassword(
            @Param("member_name") String username,
            @Param("password") String password,
            @Param("logintype") String type,
            DataMiner.DataMinerObserver observer);

    /**
     * 重置密码
     */
    @POST(uri = "/v1/login/forgotpassword", dataType = BaseDataEntity.class)
    @NodeJS
    DataMiner resetPassword(@Param("username") String username,
                            @Param("newpassword") String newpassword,
                            @Param("code") String sms,
                            DataMiner.DataMinerObserver observer);

    /**
     * Sends the WeChat openid, unionid and access_token as named parameters and expects the same
     * User payload as the password login.
     */
    @POST(uri = "/api/member/wx_login", dataType = UserEntity.class)
    @NodeJS
    DataMiner loginByWechat(
            @Param("openid") String openid, @Param("unionid") String unionId,
            @Param("access_token") String accessToken, DataMiner.DataMinerObserver observer);

    /**
     * Same path as loginByPassword but with no logintype. Any further fields go in through the
     * params map next to member_mobile and code.
     */
    @POST(uri = "/api/member/login", dataType = UserEntity.class)
    @NodeJS
    DataMiner loginByMobile(@Param("member_mobile") String mobile,
                            @Param("code") String smsCode,
                            @MapParam ArrayMap<String, String> params,
                            DataMiner.DataMinerObserver observer);

    /**
     * 发送短信验证码
     */
    @POST(uri = "/api/member/sms", dataType = BaseDataEntity.class)
    @NodeJS
    DataMiner sendSms(@Param("type") String type,
                      @Param("mobile") String mobile,
                      DataMiner.DataMinerObserver observer);

    /**
     * 获取用户信息
     */
    @GET(uri = "/api/member/info", dataType = UserEntity.class)
    @NodeJS
    DataMiner getUserInfo(DataMiner.DataMinerObserver observer);

    /**
     * 获取用户中心的数据信息
     */
    class OrderCountEntity extends BaseDataEntity<ArrayMap<String, String>> {
    }

    /**
     * 获取个人中心的一些统计数量
     */
    @GET(uri = "/api/member/order_count", dataType = OrderCountEntity.class)
    @NodeJS
    DataMiner getOrderCount(DataMiner.DataMinerObserver observer);

    /**
     * 获取相关文章
     */
    class ArticleEntity extends BaseDataEntity<Article> {
    }

    /**
     * The article id goes out as the id parameter of a GET, and the reply is one Article, not a
     * list.
     */
    @GET(uri = "/api/wap/get_article_info", dataType = ArticleEntity.class)
    @NodeJS
    DataMiner getArticleInfo(@Param("id") String articleID, DataMiner.DataMinerObserver observer);

    /**
     * 获取反馈列表
     */
    class FeedbackListEntity extends BaseDataEntity<BaseListData<Feedback>> {
    }

    /**
     * Sends no page or limit, unlike getAddresses; the reply is parsed as a BaseListData of
     * Feedback.
     */
    @GET(uri = "/api/member/get_member_desc", dataType = FeedbackListEntity.class)
    @NodeJS
    DataMiner getFeedbackList(DataMiner.DataMinerObserver observer);

    /**
     * 添加反馈意见
     */
    class FeedbackAddEntity extends BaseDataEntity<String> {
    }

    /**
     * type goes out as an int, while body and images go out as single strings. The reply data is
     * typed as a plain String through FeedbackAddEntity.
     */
    @POST(uri = "/api/member/add_member_desc", dataType = FeedbackAddEntity.class)
    @NodeJS
    DataMiner addFeedback(
            @Param("type") int type, @Param("body") String content,
            @Param("images") String images, DataMiner.DataMinerObserver observer);
}
