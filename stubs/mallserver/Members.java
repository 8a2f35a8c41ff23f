// Stand-in for the app's backend: what members change (accounts, SMS, addresses, favorites, cart, orders, pay, refunds, feedback).
package mallserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import mallserver.MallServer.Ok;
import mallserver.MallServer.Req;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static mallserver.Catalog.biz;
import static mallserver.Catalog.fmt;
import static mallserver.Catalog.money;
import static mallserver.Catalog.now;
import static mallserver.Catalog.o;
import static mallserver.Catalog.objs;

/**
 * Keeps members and their addresses, senders, favorites, cart rows and feedback, plus all orders
 * and refunds, in in-memory lists and maps, with ids drawn from per-kind counters in seq; the
 * member counter starts at the highest seeded member id. Buying runs through line, which checks
 * stock via buyable, and plan, which groups lines by store and adds freight; addBuy then creates
 * one unpaid order (state 10) per store under a shared pay_sn, takes stock and drops the used cart
 * rows. The payment entry points total the unpaid orders of a pay_sn; passwordPay then calls
 * markPaid to move them to 20. Seller-side shipOrder moves a paid order to 30 and confirmOrder
 * moves it to 40. A refund locks its order until reviewRefund or finish clears the lock, and a
 * full refund closes the order. Business errors are raised through biz.
 */
final class Members {
    static final class Member {
        int id;
        String name, mobile = "", password = "", avatar = "", key;
        double predeposit, card;
        final List<JSONObject> addresses = new ArrayList<>(), senders = new ArrayList<>(), cart = new ArrayList<>(), feedback = new ArrayList<>();
        final Map<String, JSONObject> favGoods = new LinkedHashMap<>(), favStores = new LinkedHashMap<>();
    }

    static final String WX_APPID = "wx5t4nd1n0000001", WX_MCH = "1900000109", ALI_APPID = "2021000000000001";

    final Catalog cat;
    final List<Member> all = new ArrayList<>();
    final List<JSONObject> orders = new ArrayList<>(), refunds = new ArrayList<>();
    private final Map<String, String[]> sms = new HashMap<>();   // mobile -> {code, type, millis}
    private final Map<String, Integer> seq = new HashMap<>();
    private final SecureRandom rnd = new SecureRandom();

    Members(Catalog cat) {
        this.cat = cat;
        for (JSONObject j : objs(cat.seed.getJSONArray("members"))) {
            Member m = new Member();
            m.id = j.getIntValue("member_id");
            seq.put("member", Math.max(m.id, seq.getOrDefault("member", 0)));
            m.name = j.getString("member_name");
            m.mobile = j.getString("member_mobile");
            m.password = j.getString("password");
            m.avatar = j.getString("member_avatar");
            m.predeposit = j.getDoubleValue("available_predeposit");
            m.card = j.getDoubleValue("card_balance");
            m.key = hex(16);
            for (JSONObject a : objs(j.getJSONArray("addresses"))) storeAddress(m, a, false, null);
            for (JSONObject a : objs(j.getJSONArray("senders"))) storeAddress(m, a, true, null);
            all.add(m);
        }
    }

    private int next(String kind) { int n = seq.getOrDefault(kind, 0) + 1; seq.put(kind, n); return n; }
    private String hex(int bytes) { byte[] b = new byte[bytes]; rnd.nextBytes(b); return String.format("%0" + bytes * 2 + "x", new BigInteger(1, b)); }
    private String digits(int n) { StringBuilder b = new StringBuilder(); for (int i = 0; i < n; i++) b.append(rnd.nextInt(10)); return b.toString(); }
    private static long secs() { return System.currentTimeMillis() / 1000; }
    private static JSONObject json(String s) { return s.isEmpty() ? new JSONObject() : JSON.parseObject(s); }

    Member byKey(String key) {
        for (Member m : all) if (m.key.equals(key)) return m;
        return null;
    }

    private Member byMobile(String mobile) {
        for (Member m : all) if (mobile.equals(m.mobile)) return m;
        return null;
    }

    private Member orCreate(String mobile) {
        Member m = mobile.isEmpty() ? null : byMobile(mobile);
        if (m != null) return m;
        m = new Member();
        m.id = next("member");
        m.mobile = mobile;
        m.name = mobile.isEmpty() ? "wx_user" + m.id : "u" + mobile;
        m.key = hex(16);
        all.add(m);
        return m;
    }

    JSONObject user(Member m) {
        return o("member_id", m.id, "member_name", m.name, "member_mobile", m.mobile, "member_mobile_bind", m.mobile.isEmpty() ? 0 : 1,
                "member_avatar", m.avatar, "available_predeposit", fmt(m.predeposit), "key", m.key, "token", m.key);
    }

    // ---- accounts and SMS ----

    String smsCode(String mobile) { String[] s = sms.get(mobile); return s == null ? null : s[0]; }

    Object sendSms(Req r) {
        String mobile = r.s("mobile"), type = r.s("type");
        if (!mobile.matches("1[3-9]\\d{9}")) throw biz("请输入正确的手机号码");
        if ("forgetpwd".equals(type) && byMobile(mobile) == null) throw biz("该手机号尚未注册");
        String code = digits(4);
        sms.put(mobile, new String[]{code, type, String.valueOf(System.currentTimeMillis())});
        System.out.println("[SMS gateway] to " + mobile + " (type " + type + "): 您的验证码是" + code + "，10分钟内有效。");
        return new Ok("验证码已发送", null);
    }

    /** The code must be the last one sent to the mobile (a reset-password code only resets); it is used up. */
    private void checkCode(String mobile, String code, boolean reset) {
        String[] s = sms.get(mobile);
        if (s == null || !s[0].equals(code) || reset != "forgetpwd".equals(s[1])) throw biz("验证码错误");
        if (System.currentTimeMillis() - Long.parseLong(s[2]) > 600_000) throw biz("验证码已过期，请重新获取");
        sms.remove(mobile);
    }

    /** Password login (member_name, password) or SMS login (member_mobile, code), which registers a new mobile with its password. */
    Object login(Req r) {
        if (!r.s("member_mobile").isEmpty()) {
            checkCode(r.s("member_mobile"), r.s("code"), false);
            boolean created = byMobile(r.s("member_mobile")) == null;
            Member m = orCreate(r.s("member_mobile"));
            // a registration's password is kept for the member it creates
            if (created) m.password = r.s("password");
            return new Ok("登录成功", user(m));
        }
        String name = r.s("member_name");
        for (Member m : all)
            if ((name.equals(m.name) || name.equals(m.mobile)) && !m.password.isEmpty() && m.password.equals(r.s("password")))
                return new Ok("登录成功", user(m));
        throw biz("账号或密码错误");
    }

    // WeChat and carrier one-click sign-in are outside services that cannot be had here: they never sign in.
    Object wxLogin(Req r) {
        throw biz("微信登录不可用，请使用手机号登录");
    }

    Object smsLogin(Req r) {
        throw biz("本机号码校验失败，请使用验证码登录");
    }

    Object resetPassword(Req r) {
        String mobile = r.s("username"), pw = r.s("newpassword");
        if (pw.length() < 6) throw biz("密码长度不能少于6位");
        Member m = byMobile(mobile);
        if (m == null) throw biz("该手机号尚未注册");
        checkCode(mobile, r.s("code"), true);
        m.password = pw;
        m.key = hex(16);
        return new Ok("密码修改成功，请重新登录", null);
    }

    // ---- addresses (receivers and senders) ----

    private static String idKey(boolean sender) { return sender ? "sender_id" : "address_id"; }

    private static JSONObject find(List<JSONObject> list, String key, String id) {
        for (JSONObject a : list) if (a.getString(key).equals(id)) return a;
        return null;
    }

    /** Validates the fields and stores them into a (a new entry when null); area_info comes from the area tree. */
    private JSONObject storeAddress(Member m, JSONObject f, boolean sender, JSONObject a) {
        List<JSONObject> list = sender ? m.senders : m.addresses;
        String name = f.getString(sender ? "sender_name" : "reciver_name"), phone = f.getString("mob_phone"), addr = f.getString("address");
        if (name == null || name.trim().isEmpty()) throw biz(sender ? "请填写寄件人姓名" : "请填写收货人姓名");
        if (phone == null || !phone.trim().matches("1\\d{10}")) throw biz("请填写正确的手机号码");
        String[] ids = cat.areaIds(f.getString("province_id"), f.getString("city_id"), f.getString("area_id"));
        if (addr == null || addr.trim().isEmpty()) throw biz("请填写详细地址");
        if (a == null) list.add(a = o(idKey(sender), String.valueOf(next(idKey(sender)))));
        a.putAll(o(sender ? "sender_name" : "reciver_name", name.trim(), "mob_phone", phone.trim(), "province_id", ids[0], "city_id", ids[1],
                "area_id", ids[2], "area_info", cat.areaInfo(ids), "address", addr.trim(), "member_name", m.name, "mmeber_id", String.valueOf(m.id)));
        boolean def = "1".equals(f.getString("is_default")) || list.size() == 1;
        for (JSONObject x : list) if (def || x == a) x.put("is_default", def && x == a ? 1 : 0);
        return a;
    }

    Object addresses(Req r, boolean sender) {
        List<JSONObject> list = new ArrayList<>(sender ? r.member.senders : r.member.addresses);
        list.sort((x, y) -> y.getIntValue("is_default") - x.getIntValue("is_default"));
        return Catalog.page(list, r, 20);
    }

    Object saveAddress(Req r, boolean sender, boolean edit) {
        JSONObject a = edit ? find(sender ? r.member.senders : r.member.addresses, idKey(sender), r.s(idKey(sender))) : null;
        if (edit && a == null) throw biz("地址不存在");
        JSONObject f = new JSONObject();
        f.putAll(r.fields);
        return new Ok("保存成功", storeAddress(r.member, f, sender, a));
    }

    Object delAddress(Req r, boolean sender) {
        List<JSONObject> list = sender ? r.member.senders : r.member.addresses;
        JSONObject a = find(list, idKey(sender), r.s(idKey(sender)));
        if (a == null) throw biz("地址不存在");
        list.remove(a);
        if (a.getIntValue("is_default") == 1 && !list.isEmpty()) list.get(0).put("is_default", 1);
        return new Ok("删除成功", null);
    }

    JSONObject defaultAddress(Member m, boolean sender) {
        List<JSONObject> list = sender ? m.senders : m.addresses;
        for (JSONObject a : list) if (a.getIntValue("is_default") == 1) return a;
        return list.isEmpty() ? null : list.get(0);
    }

    // ---- favorites ----

    /** store_id set: follow/unfollow the store; else goods_id: collect/uncollect the goods. */
    Object favorite(Req r, boolean add) {
        Member m = r.member;
        String storeId = r.s("store_id"), goodsId = r.s("goods_id");
        if (!storeId.isEmpty()) {
            cat.store(storeId);
            if (add) m.favStores.putIfAbsent(storeId, o("create_time", now()));
            else m.favStores.remove(storeId);
            return new Ok(add ? "关注成功" : "已取消关注", null);
        }
        JSONObject sku = cat.sku(goodsId);
        if (add) m.favGoods.putIfAbsent(goodsId, o("log_id", String.valueOf(next("fav")), "log_price", sku.getDoubleValue("price"), "create_time", now()));
        else m.favGoods.remove(goodsId);
        return new Ok(add ? "收藏成功" : "已取消收藏", null);
    }

    Object favorites(Req r) {
        Member m = r.member;
        String w = r.s("goods_name");
        List<JSONObject> out = new ArrayList<>();
        boolean stores = r.i("type", 1) == 2;
        for (Map.Entry<String, JSONObject> e : (stores ? m.favStores : m.favGoods).entrySet()) {
            JSONObject row;
            if (stores) {
                JSONObject s = cat.stores.get(e.getKey()), v = cat.storeView(s, m, false);
                JSONArray goods = new JSONArray();
                for (JSONObject g : cat.storeGoodsList(e.getKey())) if (goods.size() < 4) goods.add(cat.goodsInfo(g, Catalog.defaultSku(g), m));
                row = o("fav_id", e.getKey(), "store_url", "/store?store_id=" + e.getKey(), "goods_list", goods);
                for (String k : new String[]{"store_id", "store_name", "store_avatar", "store_mobile", "store_profile", "address", "area_info", "goods_count", "sum_goods_volume"})
                    row.put(k, v.get(k));
            } else {
                JSONObject g = cat.skuCommon.get(e.getKey()), k = cat.skus.get(e.getKey());
                row = o("fav_id", e.getKey(), "goods_id", e.getKey(), "goods_name", g.getString("goods_name"), "goods_image", Catalog.firstImage(g),
                        "gc_id", g.getString("gc_id"), "goods_price", k.getDoubleValue("price"), "goods_spec", Catalog.specText(g, k),
                        "store_id", g.getString("store_id"), "store_name", cat.storeName(g.getString("store_id")), "goods_state", Catalog.onSale(g) ? 1 : 0);
            }
            row.putAll(e.getValue());
            if (w.isEmpty() || Catalog.has(row.getString(stores ? "store_name" : "goods_name"), w)) out.add(0, row);
        }
        return Catalog.page(out, r, 10);
    }

    // ---- cart ----

    private JSONObject cartRow(Member m, String goodsId) {
        for (JSONObject c : m.cart) if (c.getString("goods_id").equals(goodsId)) return c;
        return null;
    }

    /** The SKU if num of it can be bought now. */
    private JSONObject buyable(String goodsId, int num) {
        JSONObject k = cat.sku(goodsId), g = cat.skuCommon.get(goodsId);
        if (!Catalog.onSale(g)) throw biz(g.getString("goods_name") + " 已下架");
        if (num < 1) throw biz("购买数量至少为1件");
        if (num > k.getIntValue("storage")) throw biz(g.getString("goods_name") + " " + Catalog.specText(g, k) + " 库存不足，仅剩" + k.getIntValue("storage") + "件");
        return k;
    }

    private void putCart(Member m, String goodsId, int num, boolean add) {
        JSONObject row = cartRow(m, goodsId);
        if (row == null) m.cart.add(o("cart_id", String.valueOf(next("cart")), "goods_id", goodsId, "goods_num", num, "is_check", 1));
        else row.put("goods_num", add ? row.getIntValue("goods_num") + num : num);
    }

    /** add_cart sets the quantity of the goods' cart row. */
    Object setCart(Req r) {
        buyable(r.s("goods_id"), r.i("goods_num", 1));
        putCart(r.member, r.s("goods_id"), r.i("goods_num", 1), false);
        return new Ok("购物车已更新", null);
    }

    /** add_all_cart adds goods_num {"id":n} of each id in goods_id to the cart. */
    Object addAllCart(Req r) {
        JSONObject nums = json(r.s("goods_num"));
        Map<String, Integer> add = new LinkedHashMap<>();
        for (String id : r.s("goods_id").split(",")) {
            int n = nums.containsKey(id.trim()) ? nums.getIntValue(id.trim()) : 1;
            if (id.trim().isEmpty() || n <= 0) continue;
            JSONObject row = cartRow(r.member, id.trim());
            buyable(id.trim(), n + (row == null ? 0 : row.getIntValue("goods_num")));
            add.put(id.trim(), n);
        }
        if (add.isEmpty()) throw biz("请选择商品规格和数量");
        for (Map.Entry<String, Integer> e : add.entrySet()) putCart(r.member, e.getKey(), e.getValue(), true);
        return new Ok("已加入购物车", null);
    }

    private List<JSONObject> cartRows(Member m, String ids) {
        Set<String> want = new LinkedHashSet<>();
        for (String s : ids.split(",")) want.add(s.trim().split(":")[0]);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : m.cart) if (want.contains(c.getString("cart_id"))) rows.add(c);
        if (rows.isEmpty()) throw biz("购物车中没有这些商品");
        return rows;
    }

    Object delCart(Req r) {
        r.member.cart.removeAll(cartRows(r.member, r.s("cart_ids")));
        return new Ok("删除成功", null);
    }

    /** save_cart: cart_ids is "12,15" (is_check applies) or "cartId:goodsNum:isCheck,...". */
    Object checkCart(Req r) {
        List<JSONObject> rows = cartRows(r.member, r.s("cart_ids"));
        for (String part : r.s("cart_ids").split(",")) {
            String[] f = part.trim().split(":");
            for (JSONObject c : rows) {
                if (!c.getString("cart_id").equals(f[0])) continue;
                if (f.length >= 3 && f[1].matches("[1-9]\\d*")) c.put("goods_num", Integer.parseInt(f[1]));
                c.put("is_check", (f.length >= 3 ? "1".equals(f[2]) : r.i("is_check", 1) == 1) ? 1 : 0);
            }
        }
        return new Ok("操作成功", null);
    }

    Object cart(Req r) {
        Map<String, JSONObject> byStore = new LinkedHashMap<>();
        for (JSONObject c : r.member.cart) {
            JSONObject k = cat.skus.get(c.getString("goods_id")), g = cat.skuCommon.get(c.getString("goods_id"));
            JSONObject s = cat.stores.get(g.getString("store_id"));
            byStore.computeIfAbsent(s.getString("store_id"), id -> o("store_id", id, "store_name", s.getString("store_name"),
                    "store_avatar", s.getString("store_avatar"), "goods_list", new JSONArray()))
                    .getJSONArray("goods_list").add(o("cart_id", c.getString("cart_id"), "goods_id", k.getString("goods_id"),
                    "goods_commond_id", g.getString("goods_common_id"), "color_id", Catalog.colorId(g, k), "goods_name", g.getString("goods_name"),
                    "goods_image", Catalog.firstImage(g), "goods_num", c.getIntValue("goods_num"), "goods_price", k.getDoubleValue("price"),
                    "goods_spec", Catalog.specText(g, k), "goods_storage", k.getIntValue("storage"), "goods_weight", g.getDoubleValue("weight"),
                    "is_check", c.getIntValue("is_check"), "is_delete", 0, "goods_state", Catalog.onSale(g) ? 1 : 0));
        }
        return o("lists", new ArrayList<>(byStore.values()));
    }

    // ---- buying ----

    /** One order line (OrderGoods) of num of the SKU. */
    private JSONObject line(String goodsId, int num) {
        JSONObject k = buyable(goodsId, num), g = cat.skuCommon.get(goodsId);
        return o("goods_id", goodsId, "goods_common_id", g.getString("goods_common_id"), "goods_name", g.getString("goods_name"),
                "goods_image", Catalog.firstImage(g), "goods_spec", Catalog.specText(g, k), "goods_price", k.getDoubleValue("price"),
                "goods_vip_price", fmt(k.getDoubleValue("price")), "goods_num", num, "goods_weight", g.getDoubleValue("weight"),
                "store_id", g.getString("store_id"));
    }

    private JSONObject transport(String storeId, String transportId) {
        return cat.store(storeId).getJSONArray("transport_ids").contains(transportId) ? cat.transports.get(transportId) : null;
    }

    /** store_transport: the store's couriers with the freight for this weight and quantity. */
    Object transports(Req r) {
        JSONArray out = new JSONArray();
        for (Object id : cat.store(r.s("store_id")).getJSONArray("transport_ids")) {
            JSONObject t = cat.transports.get(String.valueOf(id));
            out.add(o("transport_id", t.getString("transport_id"), "title", t.getString("title"),
                    "freight", cat.freight(t, r.d("goods_weight", 0), r.i("goods_num", 1)), "description", t.getString("description")));
        }
        return out;
    }

    /** Groups the lines by store (OrderStore), with each store's freight for its courier in transportIds {storeId: transportId}. */
    private JSONObject plan(List<JSONObject> lines, JSONObject transportIds, boolean needTransport) {
        if (lines.isEmpty()) throw biz("请选择要购买的商品");
        Map<String, Integer> demand = new HashMap<>();
        JSONObject stores = new JSONObject(true);
        for (JSONObject l : lines) {
            buyable(l.getString("goods_id"), demand.merge(l.getString("goods_id"), l.getIntValue("goods_num"), Integer::sum));
            JSONObject s = cat.store(l.getString("store_id"));
            JSONObject st = stores.getJSONObject(s.getString("store_id"));
            if (st == null) stores.put(s.getString("store_id"), st = o("store_id", s.getString("store_id"), "store_name", s.getString("store_name"),
                    "store_avatar", s.getString("store_avatar"), "goods_list", new JSONArray()));
            st.getJSONArray("goods_list").add(l);
        }
        double goods = 0, shipping = 0;
        int count = 0;
        for (String sid : stores.keySet()) {
            JSONObject st = stores.getJSONObject(sid), t = transport(sid, transportIds.getString(sid));
            if (t == null && needTransport) throw biz("请为 " + st.getString("store_name") + " 选择快递");
            double w = 0, a = 0;
            int n = 0;
            for (JSONObject l : objs(st.getJSONArray("goods_list"))) {
                int k = l.getIntValue("goods_num");
                w += l.getDoubleValue("goods_weight") * k;
                a += l.getDoubleValue("goods_price") * k;
                n += k;
            }
            double fee = t == null ? 0 : cat.freight(t, w, n);
            st.putAll(o("shipping_fee", fmt(fee), "transport_id", t == null ? "" : t.getString("transport_id"), "goods_amount", money(a), "weight", w));
            goods += a;
            shipping += fee;
            count += n;
        }
        return o("goods_list", stores, "goods_amount", money(goods), "shipping_fee", money(shipping), "order_amount", fmt(goods + shipping), "goods_num", count);
    }

    /** get_buy: the order form from cart_ids, or goods_ids + goods_num {"id":"n"}; transport_ids {storeId: transportId}. */
    Object getBuy(Req r) {
        List<JSONObject> lines = new ArrayList<>();
        if (!r.s("cart_ids").isEmpty()) {
            for (JSONObject c : cartRows(r.member, r.s("cart_ids"))) lines.add(line(c.getString("goods_id"), c.getIntValue("goods_num")));
        } else {
            JSONObject nums = json(r.s("goods_num"));
            for (String id : r.s("goods_ids").split(","))
                if (!id.trim().isEmpty()) lines.add(line(id.trim(), nums.containsKey(id.trim()) ? nums.getIntValue(id.trim()) : 1));
        }
        return plan(lines, json(r.s("transport_ids")), false);
    }

    private String newPaySn() {
        String sn;
        do sn = new java.text.SimpleDateFormat("yyMMddHHmmss").format(new java.util.Date()) + digits(6);
        while (!ordersOfPay(sn, false).isEmpty());
        return sn;
    }

    /** add_buy: one order per store of store_list, all under one new pay_sn; stock is taken, the cart rows are removed. */
    Object addBuy(Req r) {
        Member m = r.member;
        JSONObject addr = find(m.addresses, "address_id", r.s("address_id"));
        if (addr == null) throw biz("请选择收货地址");
        JSONObject sender = find(m.senders, "sender_id", r.s("sender_id"));
        if (!r.s("sender_id").isEmpty() && sender == null) throw biz("寄件人不存在");
        List<JSONObject> cartRows = r.s("cart_ids").isEmpty() ? new ArrayList<>() : cartRows(m, r.s("cart_ids"));
        Set<String> inCart = new LinkedHashSet<>();
        for (JSONObject c : cartRows) inCart.add(c.getString("goods_id"));
        List<JSONObject> lines = new ArrayList<>();
        JSONObject tids = new JSONObject();
        for (JSONObject st : objs(r.s("store_list").isEmpty() ? null : JSON.parseArray(r.s("store_list")))) {
            tids.put(st.getString("store_id"), st.getString("transport_id"));
            for (JSONObject gl : objs(st.getJSONArray("goods_list"))) {
                JSONObject l = line(gl.getString("goods_id"), gl.getIntValue("goods_num"));
                if (!l.getString("store_id").equals(st.getString("store_id"))) throw biz("商品与店铺不符");
                if (!cartRows.isEmpty() && !inCart.contains(l.getString("goods_id"))) throw biz("购物车已变化，请返回重新结算");
                lines.add(l);
            }
        }
        JSONObject plan = plan(lines, tids, true).getJSONObject("goods_list");
        String paySn = newPaySn(), payTime = String.valueOf(secs());
        for (String sid : plan.keySet()) {
            JSONObject st = plan.getJSONObject(sid);
            for (JSONObject l : objs(st.getJSONArray("goods_list"))) {
                JSONObject k = cat.skus.get(l.getString("goods_id"));
                k.put("storage", k.getIntValue("storage") - l.getIntValue("goods_num"));
                l.remove("store_id");
                l.putAll(o("rec_id", String.valueOf(next("rec")), "refund_num", 0));
            }
            int id = next("order");
            double fee = Double.parseDouble(st.getString("shipping_fee"));
            JSONObject order = o("order_id", String.valueOf(id), "order_sn", "8" + paySn.substring(0, 6) + String.format("%06d", id), "pay_sn", paySn,
                    "store_id", sid, "store_name", st.getString("store_name"), "store_avatar", st.getString("store_avatar"),
                    "create_time", now(), "order_time", (int) secs(), "order_state", 10, "pay_state", 0, "pay_time", 0, "pay_state_time", "",
                    "goods_amount", st.getDoubleValue("goods_amount"), "shipping_fee", fee, "order_amount", money(st.getDoubleValue("goods_amount") + fee),
                    "order_weight", (int) Math.round(st.getDoubleValue("weight")), "transport_id", st.getString("transport_id"),
                    "express_name", "", "express_no", "", "print_time", "",
                    "reciver_name", addr.getString("reciver_name"), "reciver_phone", addr.getString("mob_phone"),
                    "reciver_info", addr.getString("area_info") + " " + addr.getString("address"),
                    "send_name", sender == null ? "" : sender.getString("sender_name"), "send_phone", sender == null ? "" : sender.getString("mob_phone"),
                    "send_info", sender == null ? "" : sender.getString("area_info") + " " + sender.getString("address"),
                    "order_lock", 0, "refund_state", 0, "refund_id", "", "refund_sn", "", "refund_amount", 0.0,
                    "member_id", m.id, "deleted", false, "goods", st.getJSONArray("goods_list"), "log", new JSONArray());
            log(order, "订单已提交，等待付款");
            orders.add(order);
        }
        m.cart.removeAll(cartRows);
        return o("pay_sn", paySn, "pay_time", payTime);
    }

    /** Adds a line to the order's trace (newest first); it is what order_express shows. */
    private static void log(JSONObject order, String text) { order.getJSONArray("log").add(0, o("name", text, "time", now(), "state", 1)); }

    // ---- orders ----

    private JSONObject order(Member m, String id) {
        for (JSONObject o : orders)
            if (o.getString("order_id").equals(id) && (m == null || o.getIntValue("member_id") == m.id && !o.getBooleanValue("deleted"))) return o;
        throw biz("订单不存在");
    }

    private static JSONObject pick(JSONObject src, String keys) {
        JSONObject out = new JSONObject(true);
        for (String k : keys.split(",")) out.put(k, src.get(k));
        return out;
    }

    private static JSONObject orderStore(JSONObject o) {
        JSONObject s = pick(o, "store_id,store_name,store_avatar");
        return s.fluentPut("shipping_fee", fmt(o.getDoubleValue("shipping_fee"))).fluentPut("goods_list", o.getJSONArray("goods"));
    }

    Object orders(Req r) {
        int state = r.i("order_state", 0);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : orders)
            if (o.getIntValue("member_id") == r.member.id && !o.getBooleanValue("deleted") && (state == 0 || o.getIntValue("order_state") == state))
                out.add(0, pick(o, "order_id,order_sn,pay_sn,store_id,store_name,store_avatar,create_time,order_amount,shipping_fee,goods_amount,"
                        + "order_state,order_lock,refund_id,refund_state,reciver_name,reciver_phone,reciver_info,express_name,express_no,pay_time")
                        .fluentPut("order_goods", o.getJSONArray("goods"))
                        .fluentPut("order_common", pick(o, "order_id,reciver_name,reciver_phone,reciver_info,send_name,send_phone,send_info,transport_id")));
        return Catalog.page(out, r, 10);
    }

    /** Counts of the member's orders by state ("0","10","20","30","40"), "all", and "refund" (refunds in progress). */
    Object orderCount(Req r) {
        Map<String, Integer> c = new LinkedHashMap<>();
        for (String k : "all,0,10,20,30,40,refund".split(",")) c.put(k, 0);
        for (JSONObject o : orders)
            if (o.getIntValue("member_id") == r.member.id && !o.getBooleanValue("deleted")) {
                c.merge(o.getString("order_state"), 1, Integer::sum);
                c.merge("all", 1, Integer::sum);
            }
        for (JSONObject f : refunds) if (f.getIntValue("member_id") == r.member.id && f.getIntValue("refund_state") == 1) c.merge("refund", 1, Integer::sum);
        JSONObject s = new JSONObject(true);
        for (String k : c.keySet()) s.put(k, String.valueOf(c.get(k)));
        return s;
    }

    Object orderDetail(Req r) {
        JSONObject o = order(r.member, r.s("order_id"));
        return o("order_info", pick(o, "order_id,order_sn,pay_sn,create_time,order_state,order_lock,order_time,order_weight,pay_state,pay_state_time,"
                        + "pay_time,goods_amount,order_amount,shipping_fee,refund_amount,refund_id,refund_sn,reciver_name,reciver_phone,reciver_info,"
                        + "send_name,send_phone,send_info,express_name,express_no,store_id,store_name"),
                "order_goods", o(o.getString("store_id"), orderStore(o)));
    }

    private List<JSONObject> ordersOfPay(String paySn, boolean unpaidOnly) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : orders)
            if (o.getString("pay_sn").equals(paySn) && !o.getBooleanValue("deleted") && (!unpaidOnly || o.getIntValue("order_state") == 10)) l.add(o);
        return l;
    }

    /** all_order_pay: a new pay_sn for these unpaid orders. */
    Object payOrders(Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (String id : r.s("order_ids").split(",")) {
            JSONObject o = order(r.member, id.trim());
            if (o.getIntValue("order_state") != 10) throw biz("订单 " + o.getString("order_sn") + " 不是待付款状态");
            list.add(o);
        }
        String paySn = newPaySn();
        for (JSONObject o : list) o.put("pay_sn", paySn);
        return o("pay_sn", paySn, "pay_time", String.valueOf(secs()));
    }

    Object cancelOrder(Req r) {
        JSONObject o = order(r.member, r.s("order_id"));
        int st = o.getIntValue("order_state");
        if (o.getIntValue("order_lock") == 1) throw biz("订单售后处理中，不能取消");
        if (st != 10 && st != 20) throw biz("当前订单状态不能取消");
        if (st == 20) o.putAll(o("refund_amount", o.getDoubleValue("order_amount"), "refund_state", 3));
        o.put("order_state", 0);
        for (JSONObject g : objs(o.getJSONArray("goods"))) {
            JSONObject k = cat.skus.get(g.getString("goods_id"));
            k.put("storage", k.getIntValue("storage") + g.getIntValue("goods_num"));
        }
        log(o, st == 20 ? "买家取消订单，款项已原路退回" : "买家取消订单");
        return new Ok("订单已取消", null);
    }

    Object confirmOrder(Req r) {
        JSONObject o = order(r.member, r.s("order_id"));
        if (o.getIntValue("order_lock") == 1) throw biz("订单售后处理中，暂不能确认收货");
        if (o.getIntValue("order_state") != 30) throw biz("当前订单状态不能确认收货");
        o.put("order_state", 40);
        log(o, "已签收，签收人：" + o.getString("reciver_name"));
        return new Ok("已确认收货", null);
    }

    Object deleteOrder(Req r) {
        JSONObject o = order(r.member, r.s("order_id"));
        int st = o.getIntValue("order_state");
        if (st != 0 && st != 40 || o.getIntValue("order_lock") == 1) throw biz("只能删除已取消或已完成的订单");
        o.put("deleted", true);
        return new Ok("订单已删除", null);
    }

    Object logistics(Req r) {
        JSONObject o = order(r.member, r.s("order_id"));
        if (o.getString("express_no").isEmpty()) throw biz("订单尚未发货，暂无物流信息");
        return pick(o, "express_name,express_no,print_time").fluentPut("goods_list", o.getJSONArray("goods")).fluentPut("data", o.getJSONArray("log"));
    }

    /** Seller side: ships a paid order (20 → 30) with the courier's express company. */
    String shipOrder(String orderId) {
        JSONObject o = order(null, orderId);
        if (o.getIntValue("order_state") != 20 || o.getIntValue("order_lock") == 1) throw biz("只能发货已付款且无售后的订单");
        String expressId = cat.transports.get(o.getString("transport_id")).getString("express_id");
        JSONObject e = null;
        for (JSONObject x : objs(cat.seed.getJSONArray("express"))) if (x.getString("express_id").equals(expressId)) e = x;
        String no = e.getString("code") + digits(12), area = cat.stores.get(o.getString("store_id")).getString("area_info");
        o.putAll(o("order_state", 30, "express_name", e.getString("express_name"), "express_no", no, "print_time", now()));
        log(o, "【" + area.split(" ")[Math.min(1, area.split(" ").length - 1)] + "】" + e.getString("express_name") + " 已揽收，运单号 " + no);
        return no;
    }

    // ---- payment ----

    int markPaid(String paySn) {
        List<JSONObject> list = ordersOfPay(paySn, true);
        for (JSONObject o : list) {
            o.putAll(o("order_state", 20, "pay_state", 1, "pay_time", secs(), "pay_state_time", now()));
            log(o, "买家已付款，等待商家发货");
        }
        System.out.println("[pay notify] pay_sn " + paySn + ": " + list.size() + " order(s) paid");
        return list.size();
    }

    /** The unpaid total of the pay_sn; an error if nothing is left to pay. */
    private double unpaid(String paySn, Member m) {
        List<JSONObject> list = ordersOfPay(paySn, true);
        double a = 0;
        for (JSONObject o : list) {
            if (m != null && o.getIntValue("member_id") != m.id) throw biz("支付单不存在");
            a += o.getDoubleValue("order_amount");
        }
        if (list.isEmpty()) throw biz(ordersOfPay(paySn, false).isEmpty() ? "支付单不存在" : "订单已支付或已取消");
        return money(a);
    }

    private static String md5(String s) {
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    /** A WeChat app-pay request for this pay_sn: appid, partnerid, prepayid, noncestr, timestamp, sign. */
    private JSONObject wxPay() {
        // The prepayid is built locally from the time and random hex; with WeChat Pay, the prepay
        // id comes back from WeChat's order-creation call, so the WeChat client would not open a
        // payment for this one.
        String nonce = hex(16), ts = String.valueOf(secs()), prepay = "wx" + ts + hex(8);
        return o("appid", WX_APPID, "partnerid", WX_MCH, "prepayid", prepay, "noncestr", nonce, "timestamp", ts,
                "sign", md5("appid=" + WX_APPID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + WX_MCH + "&prepayid=" + prepay + "&timestamp=" + ts + "&key=standin"));
    }

    /** An Alipay app-pay order string for this pay_sn and amount. */
    private String aliPay(String paySn, double amount) {
        try {
            String biz = JSON.toJSONString(o("out_trade_no", paySn, "total_amount", fmt(amount), "subject", "找源头订单" + paySn, "product_code", "QUICK_MSECURITY_PAY"));
            String s = "app_id=" + ALI_APPID + "&biz_content=" + URLEncoder.encode(biz, "UTF-8") + "&charset=utf-8&method=alipay.trade.app.pay"
                    + "&sign_type=RSA2&timestamp=" + URLEncoder.encode(now(), "UTF-8") + "&version=1.0";
            // The string declares sign_type=RSA2, but the sign is an MD5 hex of the string plus
            // random bytes; Alipay expects an RSA-SHA256 signature made with the app's private key
            // and Base64-encoded, so it would reject this order string.
            return s + "&sign=" + md5(s + hex(8));
        } catch (java.io.UnsupportedEncodingException e) { throw new IllegalStateException(e); }
    }

    /** add_all_pay: the WeChat pay fields; pay_sign is the Alipay order string instead when paytype=alipay is sent. */
    Object payInfo(Req r) {
        double amount = unpaid(r.s("pay_sn"), null);
        JSONObject wx = wxPay();
        return o("appid", WX_APPID, "mch_id", WX_MCH, "prepay_id", wx.get("prepayid"), "nonce_str", wx.get("noncestr"), "timestamp", wx.get("timestamp"),
                "package", "Sign=WXPay", "pay_sign", r.s("paytype").contains("ali") ? aliPay(r.s("pay_sn"), amount) : wx.get("sign"),
                "pay_sn", r.s("pay_sn"), "pay_amount", fmt(amount));
    }

    /** Balance ("predeposit") or stored-value card pay: pays only if the member's balance covers the amount. */
    Object passwordPay(Req r) {
        Member m = r.need();
        double amount = unpaid(r.s(":pay_sn"), m);
        boolean card = "card".equals(r.s("paytype"));
        if (!card && !"predeposit".equals(r.s("paytype"))) throw biz("不支持的支付方式");
        double balance = card ? m.card : m.predeposit;
        if (balance < amount) throw biz((card ? "储值卡" : "账户") + "余额不足：需支付" + fmt(amount) + "元，可用余额" + fmt(balance) + "元");
        if (card) m.card = money(m.card - amount);
        else m.predeposit = money(m.predeposit - amount);
        markPaid(r.s(":pay_sn"));
        return new Ok("支付成功", null);
    }

    /** H5 pay (/api/state/addorder): pay_sn or order_sn, paytype wxpay|alipay|outpay. */
    Object h5Pay(Req r) {
        String paySn = r.s("pay_sn"), type = r.s("paytype");
        for (JSONObject o : orders) if (paySn.isEmpty() && o.getString("order_sn").equals(r.s("order_sn"))) paySn = o.getString("pay_sn");
        double amount = unpaid(paySn, null);
        String code = type.equals("alipay") ? aliPay(paySn, amount) : type.equals("outpay")
                ? "https://pay.example/cashier?pay_sn=" + paySn + "&amount=" + fmt(amount) : wxPay().toJSONString();
        return o("paymentcode", code, "paytype", type.equals("alipay") || type.equals("outpay") ? type : "wxpay", "status", 0);
    }

    // ---- refunds ----

    private JSONObject refund(Member m, String id) {
        for (JSONObject f : refunds) if (f.getString("refund_id").equals(id) && (m == null || f.getIntValue("member_id") == m.id)) return f;
        throw biz("售后单不存在");
    }

    private static JSONObject refundView(JSONObject f) {
        JSONObject v = new JSONObject(true);
        v.putAll(f);
        return v.fluentPut("refund_goods", f.get("goods_list"));
    }

    private static void note(JSONObject f, String text) { f.getJSONArray("refund_info_log").add(now() + " " + text); }

    private static void check(boolean ok, String msg) { if (!ok) throw biz(msg); }

    Object refundGoods(Req r) {
        JSONObject o = order(r.member, r.s("order_id"));
        check(o.getIntValue("order_state") >= 20 && o.getIntValue("order_lock") == 0, "当前订单状态不能申请售后");
        return orderStore(o);
    }

    /** add_refund: rec_id "a,b", goods_num {"a":"n"} (0 or missing = all that is left), refund_type 1 money only | 2 return goods. */
    Object addRefund(Req r) {
        JSONObject o = order(r.member, r.s("order_id")), nums = json(r.s("goods_num"));
        int st = o.getIntValue("order_state"), type = r.i("refund_type", 0);
        check(st >= 20 && o.getIntValue("order_lock") == 0, "当前订单状态不能申请售后");
        check(type == 1 || type == 2, "请选择售后类型");
        check(type == 1 || st != 20, "商家尚未发货，请申请仅退款");
        JSONArray goods = new JSONArray();
        double amount = 0;
        int asked = 0, left = 0;
        for (JSONObject g : objs(o.getJSONArray("goods"))) {
            int can = g.getIntValue("goods_num") - g.getIntValue("refund_num"), n = nums.getIntValue(g.getString("rec_id"));
            left += can;
            if (!("," + r.s("rec_id") + ",").contains("," + g.getString("rec_id") + ",")) continue;
            n = n <= 0 ? can : n;
            check(n <= can && n > 0, g.getString("goods_name") + " 最多可退" + can + "件");
            double a = money(g.getDoubleValue("goods_price") * n);
            amount += a;
            asked += n;
            goods.add(o("rec_id", g.getString("rec_id"), "goods_id", g.getString("goods_id"), "goods_name", g.getString("goods_name"),
                    "goods_image", g.getString("goods_image"), "goods_images", g.getString("goods_image"), "goods_spec", g.getString("goods_spec"),
                    "goods_num", n, "goods_amount", a, "goods_state", 1, "goods_msg", ""));
        }
        check(!goods.isEmpty(), "请选择要退款的商品");
        boolean withFee = st == 20 && asked == left; // everything before shipping: the freight is refunded too
        double fee = withFee ? o.getDoubleValue("shipping_fee") : 0;
        int id = next("refund");
        JSONObject f = pick(o, "order_id,order_sn,store_id,store_name,store_avatar").fluentPutAll(o("refund_id", String.valueOf(id),
                "refund_sn", "R" + o.getString("order_sn") + id, "member_id", String.valueOf(r.member.id), "member_name", r.member.name,
                "create_time", now(), "refund_type", type, "refund_state", 1, "seller_state", 1, "seller_state_msg", "",
                "refund_amount", fmt(amount), "shipping_fee", fee, "shipping_fee_type", withFee ? 1 : 0,
                "express_id", "", "express_name", "", "express_no", "", "refund_info_log", new JSONArray(), "goods_list", goods));
        note(f, "买家提交了" + (type == 1 ? "仅退款" : "退货退款") + "申请，金额" + fmt(amount + fee) + "元");
        refunds.add(f);
        o.putAll(o("order_lock", 1, "refund_id", f.getString("refund_id"), "refund_sn", f.getString("refund_sn")));
        return new Ok("售后申请已提交，等待商家处理", null);
    }

    Object refunds(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : refunds)
            if (f.getIntValue("member_id") == r.member.id && (r.s("refund_type").isEmpty() || r.s("refund_type").equals(f.getString("refund_type"))))
                out.add(0, refundView(f));
        return Catalog.page(out, r, 10);
    }

    Object refundDetail(Req r) { return refundView(refund(r.member, r.s("refund_id"))); }

    /** The store's return address once the seller agreed to a return; empty before. */
    Object returnAddress(Req r) {
        JSONObject f = refund(r.member, r.s("refund_id"));
        if (f.getIntValue("refund_type") != 2 || f.getIntValue("seller_state") != 2) return new JSONObject();
        return cat.stores.get(f.getString("store_id")).getJSONObject("return");
    }

    /** save_refund: the buyer sends the goods back (express_id / express_name, express_no). */
    Object saveRefund(Req r) {
        JSONObject f = refund(r.member, r.s("refund_id"));
        check(f.getIntValue("refund_type") == 2 && f.getIntValue("seller_state") == 2 && f.getIntValue("refund_state") == 1, "商家同意退货后才能填写退货物流");
        String name = r.s("express_name");
        for (JSONObject e : objs(cat.seed.getJSONArray("express"))) if (e.getString("express_id").equals(r.s("express_id"))) name = e.getString("express_name");
        check(!name.isEmpty(), "请选择快递公司");
        check(r.s("express_no").length() >= 6, "请填写正确的快递单号");
        f.putAll(o("express_id", r.s("express_id"), "express_name", name, "express_no", r.s("express_no")));
        note(f, "买家已寄回商品：" + name + " " + r.s("express_no"));
        return new Ok("退货物流已提交", null);
    }

    /** Seller side: agree (money-only refunds complete at once) or refuse. */
    void reviewRefund(String id, boolean agree, String msg) {
        JSONObject f = refund(null, id);
        check(f.getIntValue("refund_state") == 1 && f.getIntValue("seller_state") == 1, "该售后单已处理");
        f.putAll(o("seller_state", agree ? 2 : 3, "seller_state_msg", msg == null ? "" : msg));
        note(f, agree ? "商家同意了申请" : "商家拒绝了申请：" + msg);
        if (!agree) {
            f.put("refund_state", 2);
            order(null, f.getString("order_id")).put("order_lock", 0);
        } else if (f.getIntValue("refund_type") == 1) finish(f);
    }

    /** Seller side: the returned goods arrived; the refund completes. */
    void receiveReturn(String id) {
        JSONObject f = refund(null, id);
        check(f.getIntValue("seller_state") == 2 && f.getIntValue("refund_state") == 1 && !f.getString("express_no").isEmpty(), "买家尚未寄回商品");
        finish(f);
    }

    private void finish(JSONObject f) {
        JSONObject o = order(null, f.getString("order_id"));
        boolean allBack = true;
        for (JSONObject x : objs(o.getJSONArray("goods"))) {
            for (JSONObject g : objs(f.getJSONArray("goods_list")))
                if (x.getString("rec_id").equals(g.getString("rec_id"))) x.put("refund_num", x.getIntValue("refund_num") + g.getIntValue("goods_num"));
            allBack &= x.getIntValue("refund_num") >= x.getIntValue("goods_num");
        }
        f.put("refund_state", 2);
        double total = f.getDoubleValue("refund_amount") + f.getDoubleValue("shipping_fee"); // refund_amount is the goods part, as the app shows it
        note(f, "退款完成，" + fmt(total) + "元已原路退回");
        o.putAll(o("order_lock", 0, "refund_state", allBack ? 3 : 2, "refund_amount", money(o.getDoubleValue("refund_amount") + total)));
        if (allBack) {
            o.put("order_state", 0);
            log(o, "商品已全部退款，订单关闭");
        }
    }

    // ---- feedback ----

    Object feedbackList(Req r) {
        List<JSONObject> out = new ArrayList<>(r.member.feedback);
        Collections.reverse(out);
        return o("lists", out, "total", out.size());
    }

    /** add_member_desc: type (1..), body, images = JSON array of uploaded URLs. */
    Object addFeedback(Req r) {
        check(r.i("type", 0) >= 1, "请选择反馈类型");
        check(!r.s("body").isEmpty(), "请填写反馈内容");
        JSONArray images;
        try {
            images = r.s("images").isEmpty() ? new JSONArray() : JSON.parseArray(r.s("images"));
        } catch (RuntimeException e) {
            throw biz("图片参数格式错误");
        }
        check(images.size() <= 9, "最多上传9张图片");
        String id = String.valueOf(next("feedback"));
        r.member.feedback.add(o("id", id, "type", r.i("type", 1), "body", r.s("body"), "images", images.toJSONString(),
                "create_time", now(), "state", 0, "reply", ""));
        return new Ok("感谢您的反馈", id);
    }
}
