/*
 * Shows the user's own page: a header with the member's name and id, five badges with order
 * counts, and routes into orders, refunds, favorites, addresses, feedback, settings and about. It
 * binds from the cached LoginManager user at construction, then refreshes from the server each
 * time the page resumes. A UserChangeEvent received through EventBus rebinds the header, clears
 * the badges and reloads. Most routes go through LoginManager.doAfterLogin, so a logged-out user
 * signs in first.
 */
package com.landanix.findsource.view.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.landanix.findsource.R;
import com.landanix.findsource.pay.action.WxPayAction;
import com.landanix.findsource.service.AccountMiners;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.ui.viewpager.Page;
import com.lansadex.android.framework.util.NumberUtil;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.TaskUtil;
import com.lansadex.android.framework.util.ViewUtil;
import com.lansadex.textile.common.eventbus.EventBusHelper;
import com.lansadex.textile.common.model.User;
import com.lansadex.textile.common.router.Router;
import com.lansadex.textile.common.ui.NumberBadge;
import com.lansadex.textile.common.user.LoginManager;
import com.lansadex.textile.common.user.UserChangeEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * “我的”页：会员头部、各状态订单数、订单/售后/收藏/地址/反馈/客服/设置/关于的入口。
 * 页面显示和登录状态变化时重新读取会员信息和订单数。
 */
public class MineView extends FrameLayout implements Page {

    private final TextView tvName;
    private final TextView tvDesc;
    private final NumberBadge badgePay;
    private final NumberBadge badgeSend;
    private final NumberBadge badgeReceive;
    private final NumberBadge badgeDone;
    private final NumberBadge badgeRefund;

    public MineView(Context context) {
        this(context, null);
    }

    public MineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_mine, this);
        tvName = ViewUtil.findView(this, R.id.tv_name);
        tvDesc = ViewUtil.findView(this, R.id.tv_desc);
        badgePay = ViewUtil.findView(this, R.id.badge_pay);
        badgeSend = ViewUtil.findView(this, R.id.badge_send);
        badgeReceive = ViewUtil.findView(this, R.id.badge_receive);
        badgeDone = ViewUtil.findView(this, R.id.badge_done);
        badgeRefund = ViewUtil.findView(this, R.id.badge_refund);

        ViewUtil.findView(this, R.id.ll_user).setOnClickListener(v -> {
            if (!LoginManager.isLoggedIn()) {
                // 登录后由 UserChangeEvent 刷新本页，不用再做别的
                LoginManager.doAfterLogin(getContext(), () -> {
                });
            }
        });
        // 订单页的 tab 下标：0 全部 1 待付款 2 待发货 3 待收货 4 已完成
        bindRoute(R.id.tv_all_order, "OrderListActivity?orderState=0");
        // The orderState query value is the tab index, from 1 for to pay through 4 for done.
        bindRoute(R.id.order_pay, "OrderListActivity?orderState=1");
        bindRoute(R.id.order_send, "OrderListActivity?orderState=2");
        bindRoute(R.id.order_receive, "OrderListActivity?orderState=3");
        bindRoute(R.id.order_done, "OrderListActivity?orderState=4");
        bindRoute(R.id.order_refund, "RefundListActivity");
        bindRoute(R.id.menu_favorites, "FavoritesListActivity");
        bindRoute(R.id.menu_address, "AddressListActivity?type=0");
        bindRoute(R.id.menu_feedback, "FeedBackListActivity");
        // Service, settings and about open without any login check.
        ViewUtil.findView(this, R.id.menu_service).setOnClickListener(v -> WxPayAction.openCustomerService(getContext()));
        ViewUtil.findView(this, R.id.menu_setting).setOnClickListener(v -> Router.navigateAppHref(getContext(), "SettingActivity"));
        ViewUtil.findView(this, R.id.menu_about).setOnClickListener(v -> Router.navigateAppHref(getContext(), "AboutUsActivity"));

        // Registers before the first bind so user changes are received from here on.
        EventBusHelper.register(context, this);
        bindUser(LoginManager.getUser());
    }

    /**
     * 这些入口要先登录
     */
    private void bindRoute(int viewId, String route) {
        ViewUtil.findView(this, viewId).setOnClickListener(v ->
                LoginManager.doAfterLogin(getContext(), () -> Router.navigateAppHref(getContext(), route)));
    }

    @Override
    public void onPageResume() {
        loadUserData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChangedEvent(UserChangeEvent event) {
        bindUser(LoginManager.getUser());
        // Clears all badges to 0 before the reload, so counts from the previous account do not
        // stay on screen.
        bindOrderCount(null);
        loadUserData();
    }

    private void bindUser(User user) {
        // The user object is shown only while logged in as well; otherwise the header offers
        // login.
        if (LoginManager.isLoggedIn() && user != null) {
            String mobile = NumberUtil.maskPhoneNumber(user.getMember_mobile());
            // Falls back to "会员" plus the member id when the masked phone number comes back empty.
            tvName.setText(StringUtil.isEmpty(mobile) ? "会员" + user.getMember_id() : mobile);
            tvDesc.setText("会员ID：" + user.getMember_id());
        } else {
            tvName.setText("登录/注册");
            tvDesc.setText("登录后查看订单和收藏");
        }
    }

    /**
     * 键为订单状态（10 待付款、20 待发货、30 待收货、40 已完成），refund 为处理中的售后
     */
    private void bindOrderCount(ArrayMap<String, String> counts) {
        // Example: counts {"10": "2", "refund": "1"} set pay to 2 and refund to 1; the three
        // missing keys are passed to parseIntOrZero as null.
        badgePay.setNumber(countOf(counts, "10"));
        badgeSend.setNumber(countOf(counts, "20"));
        badgeReceive.setNumber(countOf(counts, "30"));
        badgeDone.setNumber(countOf(counts, "40"));
        badgeRefund.setNumber(countOf(counts, "refund"));
    }

    private static int countOf(ArrayMap<String, String> counts, String key) {
        // A null map, as when clearing on user change, gives 0 for every badge.
        return counts == null ? 0 : NumberUtil.parseIntOrZero(counts.get(key));
    }

    private void loadUserData() {
        // Logged-out users make no requests, so the badges keep their last values.
        if (!LoginManager.isLoggedIn()) {
            return;
        }
        // User info and order counts are two separate requests; each posts its own result to the
        // main thread, in either order.
        DataMiner userMiner = ZData.getMiner(AccountMiners.class).getUserInfo(new DataMiner.DataMinerObserver() {
            @Override
            public void onDataSuccess(DataMiner miner) {
                final User user = ((AccountMiners.UserEntity) miner.getData()).getResponseData();
                TaskUtil.postToMain(() -> bindUser(user));
            }

            @Override
            public boolean onDataError(DataMiner miner, DataMiner.DataMinerError error) {
                return false;
            }
        });
        // Loading and error UI are both off, so a failed refresh leaves the page as it was.
        userMiner.setShowLoading(false);
        userMiner.setShowError(false);
        userMiner.start();

        DataMiner countMiner = ZData.getMiner(AccountMiners.class).getOrderCount(new DataMiner.DataMinerObserver() {
            @Override
            public void onDataSuccess(DataMiner miner) {
                final ArrayMap<String, String> counts = ((AccountMiners.OrderCountEntity) miner.getData()).getResponseData();
                TaskUtil.postToMain(() -> bindOrderCount(counts));
            }

            @Override
            public boolean onDataError(DataMiner miner, DataMiner.DataMinerError error) {
                return false;
            }
        });
        // Same silent settings as the user request, since this runs on every page resume.
        countMiner.setShowLoading(false);
        countMiner.setShowError(false);
        countMiner.start();
    }
}
