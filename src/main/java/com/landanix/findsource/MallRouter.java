/*
 * Fills Router's table of app route names. registerAppHref binds a name to the activity class it
 * opens, and mapAppHref makes one name stand for another name with a query. registerRoutes is
 * called once, at the end of BaseApplication.onCreate, so the table is filled on each process
 * start after the rest of the startup setup. Every registered name matches its activity's simple
 * class name except Home, launcher and StoreGoodsListActivity.
 */
package com.landanix.findsource;

import com.landanix.findsource.activities.AboutUsActivity;
import com.landanix.findsource.activities.AddressEditActivity;
import com.landanix.findsource.activities.AddressListActivity;
import com.landanix.findsource.activities.AgreementActivity;
import com.landanix.findsource.activities.FavoritesListActivity;
import com.landanix.findsource.activities.FeedBackEditActivity;
import com.landanix.findsource.activities.FeedBackListActivity;
import com.landanix.findsource.activities.GoodsDetailActivity;
import com.landanix.findsource.activities.GoodsImageListActivity;
import com.landanix.findsource.activities.GoodsListActivity;
import com.landanix.findsource.activities.HomeVideoListActivity;
import com.landanix.findsource.activities.LoginActivity;
import com.landanix.findsource.activities.LogisticsDetailActivity;
import com.landanix.findsource.activities.OrderCommitActivity;
import com.landanix.findsource.activities.OrderDetailActivity;
import com.landanix.findsource.activities.OrderListActivity;
import com.landanix.findsource.activities.RefundApplyActivity;
import com.landanix.findsource.activities.RefundDetailActivity;
import com.landanix.findsource.activities.RefundListActivity;
import com.landanix.findsource.activities.RegisterActivity;
import com.landanix.findsource.activities.SearchActivity;
import com.landanix.findsource.activities.SearchResultActivity;
import com.landanix.findsource.activities.SettingActivity;
import com.landanix.findsource.activities.ShoppingCartActivity;
import com.landanix.findsource.activities.StoreDetailActivity;
import com.landanix.findsource.activities.StoreListActivity;
import com.landanix.findsource.activities.UpdatePasswordActivity;
import com.lansadex.textile.common.h5.H5Activity;
import com.lansadex.textile.common.router.Router;

public class MallRouter {
    public static void registerRoutes() {
        // Home opens MainActivity. The Home.Cart and Home.Mine mappings below add an INDEX query,
        // the same key that MainActivity.handleIntent reads as a string extra to choose its tab.
        Router.registerAppHref("Home", MainActivity.class);
        // RouterHelper.launch opens launcher?chainUriForMain=... while MainActivity is not open.
        Router.registerAppHref("launcher", LaunchingActivity.class);

        // 购物车、我的页面映射到首页对应Tab
        Router.mapAppHref("Home.Cart", "Home?INDEX=3");
        // INDEX=3 and INDEX=4 are positions in MainActivity.modules, CartModule and MineModule, so
        // reordering that array changes which tab these two names open.
        Router.mapAppHref("Home.Mine", "Home?INDEX=4");

        // The only route here bound to a class from the shared common package rather than to an
        // activity of this app.
        Router.registerAppHref("H5Activity", H5Activity.class);
        Router.registerAppHref("SettingActivity", SettingActivity.class);

        // 用户登录、注册、忘记密码等相关页面
        Router.registerAppHref("LoginActivity", LoginActivity.class);
        Router.registerAppHref("AgreementActivity", AgreementActivity.class);
        Router.registerAppHref("RegisterActivity", RegisterActivity.class);
        Router.registerAppHref("UpdatePasswordActivity", UpdatePasswordActivity.class);

        // 首页视频列表
        Router.registerAppHref("HomeVideoListActivity", HomeVideoListActivity.class);

        // 搜索页面
        Router.registerAppHref("SearchActivity", SearchActivity.class);
        Router.registerAppHref("SearchResultActivity", SearchResultActivity.class);

        // 商品列表、商品详情、商品图片、收藏等相关页面
        Router.registerAppHref("GoodsListActivity", GoodsListActivity.class);
        Router.registerAppHref("GoodsDetailActivity", GoodsDetailActivity.class);
        Router.registerAppHref("GoodsImageListActivity", GoodsImageListActivity.class);
        Router.registerAppHref("FavoritesListActivity", FavoritesListActivity.class);

        // 购物车、订单相关页面
        Router.registerAppHref("ShoppingCartActivity", ShoppingCartActivity.class);
        Router.registerAppHref("OrderCommitActivity", OrderCommitActivity.class);
        Router.registerAppHref("OrderListActivity", OrderListActivity.class);
        Router.registerAppHref("OrderDetailActivity", OrderDetailActivity.class);
        Router.registerAppHref("LogisticsDetailActivity", LogisticsDetailActivity.class);

        // 售后相关页面
        Router.registerAppHref("RefundApplyActivity", RefundApplyActivity.class);
        Router.registerAppHref("RefundListActivity", RefundListActivity.class);
        Router.registerAppHref("RefundDetailActivity", RefundDetailActivity.class);
        // 商家列表、商家详情
        Router.registerAppHref("StoreListActivity", StoreListActivity.class);
        Router.registerAppHref("StoreDetailActivity", StoreDetailActivity.class);
        // StoreGoodsListActivity has no class of its own: it is a second name for
        // StoreDetailActivity, so links using either name open the same screen.
        Router.registerAppHref("StoreGoodsListActivity", StoreDetailActivity.class);

        // 地址
        Router.registerAppHref("AddressListActivity", AddressListActivity.class);
        Router.registerAppHref("AddressEditActivity", AddressEditActivity.class);

        Router.registerAppHref("AboutUsActivity", AboutUsActivity.class);

        //意见反馈模块
        Router.registerAppHref("FeedBackListActivity", FeedBackListActivity.class);
        Router.registerAppHref("FeedBackEditActivity", FeedBackEditActivity.class);

    }
}
