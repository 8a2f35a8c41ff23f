// Stand-in for the app's backend: the seed and the catalog built from it (categories, goods, stores, videos, areas).
package mallserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import mallserver.MallServer.Req;
import mallserver.Members.Member;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Catalog {
    /** Spec classes in the order the app joins spec ids: colour, style, spec. */
    static final String[] CLASS_ORDER = {"2", "3", "1"};
    static final String[] CLASS_NAMES = {"颜色", "款式", "规格"};

    final JSONObject seed;
    Members members;
    final Map<Integer, JSONObject> cats = new LinkedHashMap<>();
    final Map<Integer, Integer> catParent = new LinkedHashMap<>();
    final Map<String, JSONObject> stores = new LinkedHashMap<>(), commons = new LinkedHashMap<>(), skus = new LinkedHashMap<>(),
            skuCommon = new LinkedHashMap<>(), videos = new LinkedHashMap<>(), transports = new LinkedHashMap<>(),
            areas = new LinkedHashMap<>();
    final Map<String, String> areaParent = new LinkedHashMap<>();

    Catalog(JSONObject seed) {
        this.seed = seed;
        indexCats(seed.getJSONArray("categories"), 0);
        for (JSONObject s : objs(seed.getJSONArray("stores"))) stores.put(s.getString("store_id"), s);
        for (JSONObject g : objs(seed.getJSONArray("goods"))) {
            commons.put(g.getString("goods_common_id"), g);
            for (JSONObject k : objs(g.getJSONArray("skus"))) { skus.put(k.getString("goods_id"), k); skuCommon.put(k.getString("goods_id"), g); }
        }
        for (JSONObject v : objs(seed.getJSONArray("videos"))) videos.put(v.getString("video_id"), v);
        for (JSONObject t : objs(seed.getJSONArray("transports"))) transports.put(t.getString("transport_id"), t);
        indexAreas(seed.getJSONArray("areas"), null);
    }

    private void indexCats(JSONArray list, int parent) {
        for (JSONObject c : objs(list)) {
            cats.put(c.getIntValue("gc_id"), c);
            catParent.put(c.getIntValue("gc_id"), parent);
            indexCats(c.getJSONArray("subs"), c.getIntValue("gc_id"));
        }
    }

    private void indexAreas(JSONArray list, String parent) {
        for (JSONObject a : objs(list)) {
            areas.put(a.getString("area_id"), a);
            areaParent.put(a.getString("area_id"), parent);
            indexAreas(a.getJSONArray("children"), a.getString("area_id"));
        }
    }

    // ---- small helpers ----

    static JSONObject o(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static List<JSONObject> objs(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        if (a != null) for (int i = 0; i < a.size(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    static MallServer.Biz biz(String msg) { return new MallServer.Biz(1, msg); }
    static double money(double x) { return Math.round(x * 100) / 100.0; }
    static String fmt(double x) { return String.format("%.2f", x); }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date());
    }

    static JSONObject page(List<?> all, Req r, int defLimit) {
        int page = Math.max(1, r.i("page", 1)), limit = Math.max(1, r.i("limit", defLimit));
        int from = Math.min(all.size(), (page - 1) * limit), to = Math.min(all.size(), from + limit);
        return o("lists", new ArrayList<>(all.subList(from, to)), "total", all.size(), "page", page, "limit", limit);
    }

    static boolean has(String text, String word) { return text != null && text.toLowerCase().contains(word.toLowerCase()); }

    // ---- categories ----

    JSONArray categories() { return catTree(seed.getJSONArray("categories"), 0); }

    private JSONArray catTree(JSONArray list, int parent) {
        JSONArray out = new JSONArray();
        for (JSONObject c : objs(list))
            out.add(o("gc_id", c.getIntValue("gc_id"), "gc_name", c.getString("gc_name"), "gc_img", c.getString("gc_img"),
                    "gc_parent_id", parent, "subs", catTree(c.getJSONArray("subs"), c.getIntValue("gc_id"))));
        return out;
    }

    Set<Integer> catAndSubs(int id) {
        Set<Integer> out = new LinkedHashSet<>();
        out.add(id);
        for (boolean grew = true; grew; ) {
            grew = false;
            for (Map.Entry<Integer, Integer> e : catParent.entrySet())
                if (out.contains(e.getValue()) && out.add(e.getKey())) grew = true;
        }
        return out;
    }

    List<Integer> catPath(int id) {
        List<Integer> path = new ArrayList<>();
        for (Integer c = id; c != null && c != 0 && cats.containsKey(c); c = catParent.get(c)) path.add(0, c);
        return path;
    }

    // ---- goods ----

    static boolean onSale(JSONObject common) { return !common.containsKey("state") || common.getIntValue("state") == 1; }

    JSONObject sku(String id) {
        JSONObject k = skus.get(id);
        if (k == null) throw biz("商品不存在");
        return k;
    }

    JSONObject store(String id) {
        JSONObject s = stores.get(id);
        if (s == null) throw biz("店铺不存在");
        return s;
    }

    String storeName(String id) { JSONObject s = stores.get(id); return s == null ? "" : s.getString("store_name"); }

    static String firstImage(JSONObject common) {
        JSONArray a = common.getJSONArray("images");
        return a == null || a.isEmpty() ? "" : a.getString(0);
    }

    /** The spec option (with its class id) of this id in the goods. */
    static JSONObject specOption(JSONObject common, String specId) {
        JSONObject specs = common.getJSONObject("specs");
        if (specs != null) for (String cls : specs.keySet())
            for (JSONObject opt : objs(specs.getJSONArray(cls)))
                if (opt.getString("spec_id").equals(specId)) return o("spec_class_id", cls, "spec_id", specId, "spec_name", opt.getString("spec_name"));
        return null;
    }

    static List<String> specIds(JSONObject sku) {
        List<String> l = new ArrayList<>();
        JSONArray a = sku.getJSONArray("spec");
        if (a != null) for (int i = 0; i < a.size(); i++) l.add(a.getString(i));
        return l;
    }

    static String specKey(JSONObject sku) { List<String> ids = specIds(sku); return ids.isEmpty() ? "0" : String.join(":", ids); }

    static String specText(JSONObject common, JSONObject sku) {
        StringBuilder b = new StringBuilder();
        for (String id : specIds(sku)) { JSONObject s = specOption(common, id); if (s != null) b.append(b.length() > 0 ? " " : "").append(s.getString("spec_name")); }
        return b.toString();
    }

    static String colorId(JSONObject common, JSONObject sku) {
        for (String id : specIds(sku)) { JSONObject s = specOption(common, id); if (s != null && "2".equals(s.getString("spec_class_id"))) return id; }
        return "";
    }

    static JSONObject defaultSku(JSONObject common) {
        for (JSONObject k : objs(common.getJSONArray("skus"))) if (k.getIntValue("storage") > 0) return k;
        return common.getJSONArray("skus").getJSONObject(0);
    }

    static double minPrice(JSONObject common) {
        double min = Double.MAX_VALUE;
        for (JSONObject k : objs(common.getJSONArray("skus"))) min = Math.min(min, k.getDoubleValue("price"));
        return min;
    }

    static int classSize(JSONObject common, String cls) {
        JSONObject specs = common.getJSONObject("specs");
        return specs == null || specs.getJSONArray(cls) == null ? 0 : specs.getJSONArray(cls).size();
    }

    static String specListText(JSONObject common) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < CLASS_ORDER.length; i++) {
            JSONObject specs = common.getJSONObject("specs");
            if (specs == null || !specs.containsKey(CLASS_ORDER[i])) continue;
            List<String> names = new ArrayList<>();
            for (JSONObject opt : objs(specs.getJSONArray(CLASS_ORDER[i]))) names.add(opt.getString("spec_name"));
            b.append(b.length() > 0 ? ";" : "").append(CLASS_NAMES[i]).append(':').append(String.join(",", names));
        }
        return b.toString();
    }

    /** GoodsInfo: one SKU. */
    JSONObject goodsInfo(JSONObject common, JSONObject sku, Member m) {
        JSONObject specMap = new JSONObject(true);
        for (String id : specIds(sku)) { JSONObject s = specOption(common, id); if (s != null) specMap.put(s.getString("spec_class_id"), s); }
        String img = firstImage(common);
        return o("goods_id", sku.getString("goods_id"), "goods_common_id", common.getString("goods_common_id"),
                "color_id", colorId(common, sku), "goods_name", common.getString("goods_name"), "store_id", common.getString("store_id"),
                "goods_images", img, "images", img, "goods_price", sku.getDoubleValue("price"), "goods_vip_price", sku.getDoubleValue("vip_price"),
                "goods_storage", sku.getIntValue("storage"), "goods_click", common.getIntValue("click"), "goods_volume", common.getIntValue("volume"),
                "goods_trans_v", 0, "goods_weight", common.getDoubleValue("weight"), "goods_spec", specMap,
                "is_collection", m != null && m.favGoods.containsKey(sku.getString("goods_id")) ? 1 : 0);
    }

    /** GoodsModel: one list item per goods (SPU). */
    JSONObject goodsModel(JSONObject common) {
        JSONObject sku = defaultSku(common);
        String img = firstImage(common);
        JSONArray colourImages = new JSONArray();
        Set<String> seen = new LinkedHashSet<>();
        for (JSONObject k : objs(common.getJSONArray("skus"))) {
            String c = colorId(common, k);
            if (!c.isEmpty() && seen.add(c))
                colourImages.add(o("color_id", c, "goods_common_id", common.getString("goods_common_id"), "goods_id", k.getString("goods_id"), "images", img));
        }
        int storage = 0;
        for (JSONObject k : objs(common.getJSONArray("skus"))) storage += k.getIntValue("storage");
        return o("goods_id", sku.getString("goods_id"), "goods_common_id", common.getString("goods_common_id"),
                "goods_name", common.getString("goods_name"), "goods_desc", common.getString("goods_desc"),
                "goods_price", minPrice(common), "goods_click", common.getIntValue("click"), "goods_volume", common.getIntValue("volume"),
                "goods_storage", storage, "store_id", common.getString("store_id"), "store_name", storeName(common.getString("store_id")),
                "create_time", common.getString("create_time"), "color_id", colorId(common, sku), "goods_image", img, "images", img,
                "goods_images", colourImages, "goods_spec", specText(common, sku), "spec_list", specListText(common),
                "ys_count", classSize(common, "2"), "cm_count", classSize(common, "1"), "gc_id", common.getString("gc_id"));
    }

    JSONObject goodsDetail(String goodsId, Member m) {
        JSONObject common = skuCommon.get(goodsId), sku = skus.get(goodsId);
        if (common == null && commons.containsKey(goodsId)) { common = commons.get(goodsId); sku = defaultSku(common); }
        if (common == null) throw biz("商品不存在");
        if (!onSale(common)) throw biz("商品已下架");
        common.put("click", common.getIntValue("click") + 1);
        JSONObject specList = new JSONObject(true);
        for (JSONObject k : objs(common.getJSONArray("skus"))) specList.put(specKey(k), goodsInfo(common, k, m));
        JSONObject specs = common.getJSONObject("specs"), classes = new JSONObject(true);
        for (String cls : CLASS_ORDER) {
            if (specs == null || !specs.containsKey(cls)) continue;
            JSONArray opts = new JSONArray();
            for (JSONObject opt : objs(specs.getJSONArray(cls)))
                opts.add(o("spec_class_id", cls, "spec_id", opt.getString("spec_id"), "spec_name", opt.getString("spec_name"),
                        "list", o("spec_id", opt.getString("spec_id"), "spec_name", opt.getString("spec_name"))));
            classes.put(cls, opts);
        }
        List<Integer> path = catPath(common.getIntValue("gc_id"));
        JSONObject gc = o("goods_common_id", common.getString("goods_common_id"), "goods_name", common.getString("goods_name"),
                "goods_body", common.getString("goods_body"), "goods_images", firstImage(common), "goods_video", common.getString("video"),
                "goods_attr", com.alibaba.fastjson.JSON.toJSONString(common.getJSONArray("attrs")), "goods_spec_text", specListText(common),
                "create_time", common.getString("create_time"), "update_time", common.getString("create_time"), "spec_list", classes);
        for (int i = 0; i < 3; i++) {
            Integer c = i < path.size() ? path.get(i) : null;
            gc.put("gc_id_" + (i + 1), c == null ? "0" : String.valueOf(c));
            gc.put("gc_id_" + (i + 1) + "_name", c == null ? "" : cats.get(c).getString("gc_name"));
        }
        return o("goods_info", goodsInfo(common, sku, m), "goods_common_info", gc,
                "goods_images", common.getJSONArray("images"), "spec_list", specList);
    }

    JSONObject imagesVideo(String commonId) {
        JSONObject common = commons.containsKey(commonId) ? commons.get(commonId) : skuCommon.get(commonId);
        if (common == null) throw biz("商品不存在");
        JSONArray video = new JSONArray(), body = new JSONArray();
        if (common.getString("video") != null && !common.getString("video").isEmpty())
            video.add(o("video_logo", firstImage(common), "video_url", common.getString("video")));
        for (JSONObject v : videos.values())
            for (Object gid : v.getJSONArray("goods_ids"))
                if (common.equals(skuCommon.get(String.valueOf(gid)))) { video.add(o("video_logo", v.getString("video_logo"), "video_url", v.getString("video_url"))); break; }
        Matcher mt = Pattern.compile("<img[^>]*src=\"([^\"]+)\"").matcher(common.getString("goods_body"));
        while (mt.find()) body.add(mt.group(1));
        return o("images_list", common.getJSONArray("images"), "video", video, "body", body);
    }

    JSONObject search(Req r) {
        List<JSONObject> list = new ArrayList<>();
        Set<Integer> gcs = r.s("gc_id").isEmpty() || r.s("gc_id").equals("0") ? null : catAndSubs(r.i("gc_id", -1));
        Set<String> classes = r.s("store_class_id").isEmpty() || r.s("store_class_id").equals("0") ? null : storeClassAndSubs(r.s("store_class_id"));
        double min = r.d("min_price", -1), max = r.d("max_price", -1);
        for (JSONObject g : commons.values()) {
            if (!onSale(g)) continue;
            boolean ok = true;
            for (String w : r.s("keywords").split("\\s+"))
                if (!w.isEmpty() && !has(g.getString("goods_name"), w) && !has(g.getString("goods_desc"), w) && !has(storeName(g.getString("store_id")), w)) ok = false;
            if (gcs != null && !gcs.contains(g.getIntValue("gc_id"))) ok = false;
            if (!r.s("store_id").isEmpty() && !r.s("store_id").equals(g.getString("store_id"))) ok = false;
            if (classes != null && !classes.contains(g.getString("store_class_id"))) ok = false;
            if (min >= 0 && minPrice(g) < min || max > 0 && minPrice(g) > max) ok = false;
            if (ok) list.add(g);
        }
        sortGoods(list, r.s("order"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : list) out.add(goodsModel(g));
        return page(out, r, 10);
    }

    /** order: 1|new newest, 2|sales best selling, 3|price_asc, 4|price_desc, 5|click|hot most viewed; else seed order. */
    static void sortGoods(List<JSONObject> list, String order) {
        Comparator<JSONObject> c = null;
        switch (order) {
            case "1": case "new": c = Comparator.comparing((JSONObject g) -> g.getString("create_time")).reversed(); break;
            case "2": case "sales": c = Comparator.comparing((JSONObject g) -> -g.getIntValue("volume")); break;
            case "3": case "price_asc": case "price": c = Comparator.comparing(Catalog::minPrice); break;
            case "4": case "price_desc": c = Comparator.comparing((JSONObject g) -> -minPrice(g)); break;
            case "5": case "click": case "hot": c = Comparator.comparing((JSONObject g) -> -g.getIntValue("click")); break;
        }
        if (c != null) list.sort(c);
    }

    Set<String> storeClassAndSubs(String id) {
        Set<String> out = new LinkedHashSet<>();
        for (JSONObject s : stores.values()) collectClass(s.getJSONArray("classes"), id, false, out);
        return out;
    }

    private void collectClass(JSONArray list, String id, boolean inside, Set<String> out) {
        for (JSONObject c : objs(list)) {
            boolean in = inside || id.equals(c.getString("class_id"));
            if (in) out.add(c.getString("class_id"));
            collectClass(c.getJSONArray("subs"), id, in, out);
        }
    }

    JSONObject searchByImage(Predicate<String> sameImage) {
        JSONArray list = new JSONArray();
        for (JSONObject g : commons.values()) {
            if (!onSale(g)) continue;
            for (Object img : g.getJSONArray("images")) if (sameImage.test(String.valueOf(img))) { list.add(goodsModel(g)); break; }
        }
        return o("goods_list", list, "total", list.size());
    }

    // ---- stores ----

    List<JSONObject> storeGoodsList(String storeId) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject g : commons.values()) if (onSale(g) && g.getString("store_id").equals(storeId)) l.add(g);
        return l;
    }

    int followers(String storeId) {
        int n = stores.get(storeId).getIntValue("followers");
        for (Member m : members.all) if (m.favStores.containsKey(storeId)) n++;
        return n;
    }

    JSONObject storeView(JSONObject s, Member m, boolean full) {
        String id = s.getString("store_id");
        List<JSONObject> goods = storeGoodsList(id);
        int clicks = 0, volume = 0, zan = 0;
        for (JSONObject g : goods) { clicks += g.getIntValue("click"); volume += g.getIntValue("volume"); }
        for (JSONObject v : videos.values()) if (v.getString("store_id").equals(id)) zan += zanCount(v);
        sortGoods(goods, "sales");
        JSONArray mg = new JSONArray(), shops = new JSONArray();
        for (JSONObject g : goods.subList(0, Math.min(goods.size(), full ? 6 : 3)))
            mg.add(o("goods_id", defaultSku(g).getIntValue("goods_id"), "goods_name", g.getString("goods_name"),
                    "goods_images", firstImage(g), "goods_price", minPrice(g), "goods_click_count", g.getIntValue("click")));
        for (JSONObject sh : objs(s.getJSONArray("shops")))
            shops.add(o("ss_id", sh.getIntValue("ss_id"), "store_id", s.getIntValue("store_id"), "shop_name", sh.getString("shop_name"),
                    "longitude", sh.getDoubleValue("longitude"), "latitude", sh.getDoubleValue("latitude")));
        JSONObject out = new JSONObject(true);
        for (String k : new String[]{"store_id", "store_name", "store_avatar", "store_logo", "store_code", "store_mobile", "store_profile",
                "store_domain", "qq", "address", "area_info", "create_time", "goods_time", "ac_id", "video_click"}) out.put(k, s.get(k));
        out.putAll(o("goods_count", goods.size(), "sum_goods_volume", volume, "sum_goods_click", clicks, "sum_zan_count", zan,
                "store_count", followers(id), "follow", m != null && m.favStores.containsKey(id) ? 1 : 0,
                "goods_list", mg, "store_shop", shops));
        return out;
    }

    JSONObject stores(Req r) {
        List<JSONObject> list = new ArrayList<>();
        String w = r.s("store_name"), ac = r.s("ac_id");
        for (JSONObject s : stores.values()) {
            if (!w.isEmpty() && !has(s.getString("store_name"), w) && !has(s.getString("area_info"), w)
                    && !has(s.getString("address"), w) && !has(s.getString("store_profile"), w)) continue;
            if (!ac.isEmpty() && !ac.equals("0") && !ac.equals(s.getString("ac_id"))) continue;
            list.add(storeView(s, r.member, false));
        }
        Comparator<JSONObject> c = null;
        switch (r.s("order")) {
            case "1": case "click": case "hot": c = Comparator.comparing((JSONObject s) -> -s.getIntValue("sum_goods_click")); break;
            case "2": case "sales": c = Comparator.comparing((JSONObject s) -> -s.getIntValue("sum_goods_volume")); break;
            case "3": case "follow": c = Comparator.comparing((JSONObject s) -> -s.getIntValue("store_count")); break;
            case "4": case "new": c = Comparator.comparing((JSONObject s) -> s.getString("create_time")).reversed(); break;
            case "goods": c = Comparator.comparing((JSONObject s) -> -s.getIntValue("goods_count")); break;
        }
        if (c != null) list.sort(c);
        return page(list, r, 10);
    }

    JSONObject storeGoods(String storeId) {
        store(storeId);
        List<JSONObject> goods = storeGoodsList(storeId);
        goods.sort(Comparator.comparing((JSONObject g) -> g.getBooleanValue("recommend") ? 0 : 1).thenComparing(g -> -g.getIntValue("volume")));
        JSONArray out = new JSONArray();
        for (JSONObject g : goods) out.add(goodsModel(g));
        return o("lists", out, "total", out.size());
    }

    // ---- videos ----

    int zanCount(JSONObject v) {
        int n = v.getIntValue("zan");
        JSONArray g = v.getJSONArray("goods_ids");
        if (g != null && !g.isEmpty()) for (Member m : members.all) if (m.favGoods.containsKey(g.getString(0))) n++;
        return n;
    }

    JSONObject videoView(JSONObject v, Member m) {
        JSONObject s = stores.get(v.getString("store_id"));
        String cls = "";
        for (JSONObject c : objs(s.getJSONArray("video_classes"))) if (c.getString("vc_id").equals(v.getString("vc_id"))) cls = c.getString("class_name");
        JSONArray goods = new JSONArray();
        for (Object gid : v.getJSONArray("goods_ids")) {
            JSONObject k = skus.get(String.valueOf(gid)), g = skuCommon.get(String.valueOf(gid));
            if (k == null || !onSale(g)) continue;
            goods.add(o("vg_id", v.getString("video_id") + "_" + gid, "video_id", v.getString("video_id"), "goods_id", String.valueOf(gid),
                    "goods_name", g.getString("goods_name"), "goods_images", firstImage(g), "goods_price", (int) Math.round(k.getDoubleValue("price")),
                    "create_time", v.getString("create_time")));
        }
        JSONArray gids = v.getJSONArray("goods_ids");
        boolean liked = m != null && !gids.isEmpty() && m.favGoods.containsKey(gids.getString(0));
        return o("video_id", v.getString("video_id"), "video_name", v.getString("video_name"), "video_desc", v.getString("video_desc"),
                "video_logo", v.getString("video_logo"), "video_url", v.getString("video_url"), "video_dowload_url", v.getString("video_url"),
                "duration", v.getString("duration"), "store_id", s.getString("store_id"), "store_name", s.getString("store_name"),
                "store_avatar", s.getString("store_avatar"), "class_name", cls, "create_time", v.getString("create_time"),
                "comment", 0, "share", v.getIntValue("share"), "zan_count", zanCount(v), "is_like", liked ? 1 : 0,
                "is_collect", m != null && m.favStores.containsKey(s.getString("store_id")) ? 1 : 0,
                "goods_list", goods, "uuid", "video-" + v.getString("video_id"));
    }

    /** recommend: 1 recommended, 2 followed stores (member), 3 newest; ac_id > 0 narrows to that market. */
    JSONObject videos(Req r) {
        int ac = r.i("ac_id", 0), rec = r.i("recommend", 0);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject v : videos.values()) {
            JSONObject s = stores.get(v.getString("store_id"));
            if (ac > 0 && s.getIntValue("ac_id") != ac) continue;
            if (rec == 1 && !v.getBooleanValue("recommend")) continue;
            if (rec == 2 && (r.member == null || !r.member.favStores.containsKey(s.getString("store_id")))) continue;
            list.add(v);
        }
        if (rec == 3) list.sort(Comparator.comparing((JSONObject v) -> v.getString("create_time")).reversed());
        else if (rec == 1) list.sort(Comparator.comparing(v -> -zanCount(v)));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : list) out.add(videoView(v, r.member));
        return page(out, r, 10);
    }

    JSONObject storeVideos(Req r) {
        store(r.s("store_id"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : videos.values())
            if (v.getString("store_id").equals(r.s("store_id")) && (r.s("vc_id").isEmpty() || r.s("vc_id").equals(v.getString("vc_id"))))
                out.add(videoView(v, r.member));
        out.sort(Comparator.comparing((JSONObject v) -> v.getString("create_time")).reversed());
        return page(out, r, 12);
    }

    Object shareVideo(String id) {
        JSONObject v = videos.get(id);
        if (v == null) throw biz("视频不存在");
        v.put("share", v.getIntValue("share") + 1);
        return new MallServer.Ok("分享成功", null);
    }

    // ---- areas, transports, articles ----

    JSONArray areas() { return seed.getJSONArray("areas"); }

    String areaName(String id) { JSONObject a = areas.get(id); return a == null ? "" : a.getString("area_name"); }

    /** [province, city, district] ids from the deepest valid id given. */
    String[] areaIds(String province, String city, String district) {
        String deepest = areas.containsKey(district) ? district : areas.containsKey(city) ? city : areas.containsKey(province) ? province : null;
        if (deepest == null) throw biz("请选择所在地区");
        List<String> chain = new ArrayList<>();
        for (String a = deepest; a != null; a = areaParent.get(a)) chain.add(0, a);
        String[] ids = {"0", "0", "0"};
        for (int i = 0; i < chain.size() && i < 3; i++) ids[i] = chain.get(i);
        return ids;
    }

    String areaInfo(String[] ids) {
        List<String> names = new ArrayList<>();
        for (String id : ids) if (areas.containsKey(id)) names.add(areaName(id));
        return String.join(" ", names);
    }

    double freight(JSONObject t, double weight, int num) {
        double w = weight > 0 ? weight : num;
        return money(t.getDoubleValue("first_fee") + Math.ceil(Math.max(0, w - t.getDoubleValue("first_weight")) - 1e-9) * t.getDoubleValue("extra_fee"));
    }

    JSONObject article(String id) {
        for (JSONObject a : objs(seed.getJSONArray("articles")))
            if (a.getString("id").equals(id)) return o("id", a.getString("id"), "title", a.getString("title"), "content", a.getString("content"));
        throw biz("文章不存在");
    }

    /** Splits a pasted address into name, 11-digit phone, province/city/district and street. */
    JSONObject autoAddress(String text) {
        String t = text.replaceAll("(收货人|收件人|联系人|姓名|手机号码|手机号|手机|电话|所在地区|详细地址|地址)\\s*[:：]", " ");
        String phone = "";
        Matcher pm = Pattern.compile("(?<!\\d)(1\\d{2})[- ]?(\\d{4})[- ]?(\\d{4})(?!\\d)").matcher(t);
        if (pm.find()) { phone = pm.group(1) + pm.group(2) + pm.group(3); t = t.substring(0, pm.start()) + " " + t.substring(pm.end()); }
        List<JSONObject> provinces = objs(seed.getJSONArray("areas")), cities = new ArrayList<>(), districts;
        String p = null, c = null, d = null;
        int start = -1, end = 0;
        int[] m = earliest(t, provinces, 0);
        if (m != null) { p = provinces.get(m[2]).getString("area_id"); start = m[0]; end = m[1]; }
        for (JSONObject pr : provinces) if (p == null || p.equals(pr.getString("area_id"))) cities.addAll(objs(pr.getJSONArray("children")));
        m = earliest(t, cities, end);
        if (m != null) { c = cities.get(m[2]).getString("area_id"); start = start < 0 ? m[0] : start; end = m[1]; }
        districts = new ArrayList<>();
        for (JSONObject ci : cities) if (c == null || c.equals(ci.getString("area_id"))) districts.addAll(objs(ci.getJSONArray("children")));
        m = earliest(t, districts, end);
        if (m != null) { d = districts.get(m[2]).getString("area_id"); start = start < 0 ? m[0] : start; end = m[1]; }
        if (d != null) c = areaParent.get(d);
        if (c != null) p = areaParent.get(c);
        List<String> before = tokens(start < 0 ? t : t.substring(0, start)), after = tokens(start < 0 ? "" : t.substring(end));
        String name = "";
        for (String tok : before) if (tok.matches("[\\u4e00-\\u9fa5A-Za-z·]{2,5}")) { name = tok; break; }
        if (name.isEmpty()) {
            for (int i = after.size() - 1; i >= 1; i--) if (after.get(i).matches("[\\u4e00-\\u9fa5A-Za-z·]{2,5}")) { name = after.remove(i); break; }
        } else before.remove(name);
        JSONArray areaId = new JSONArray();
        List<String> names = new ArrayList<>();
        for (String id : new String[]{p, c, d}) { areaId.add(id == null ? 0 : Integer.parseInt(id)); if (id != null) names.add(areaName(id)); }
        return o("area_id", areaId, "area_info", String.join(" ", names), "reciver_info", String.join(" ", start < 0 ? before : after),
                "reciver_name", name, "reciver_phone", phone);
    }

    private static List<String> tokens(String s) {
        List<String> l = new ArrayList<>();
        for (String tok : s.split("[\\s,，;；、]+")) if (!tok.isEmpty()) l.add(tok);
        return l;
    }

    /** The earliest area of the list named in t at or after from: {start, end, index}. */
    private static int[] earliest(String t, List<JSONObject> list, int from) {
        int[] best = null;
        for (int i = 0; i < list.size(); i++) {
            int[] m = findName(t, list.get(i).getString("area_name"), from);
            if (m != null && (best == null || m[0] < best[0])) best = new int[]{m[0], m[1], i};
        }
        return best;
    }

    /** Finds an area name (full, or without its 省/市/区/县 suffix) at or after from; {start, end}. */
    private static int[] findName(String t, String name, int from) {
        int i = t.indexOf(name, from);
        if (i >= 0) return new int[]{i, i + name.length()};
        String shortName = name.replaceAll("(省|市|区|县|自治区)$", "");
        if (shortName.length() < 2 || shortName.equals(name)) return null;
        i = t.indexOf(shortName, from);
        return i < 0 ? null : new int[]{i, i + shortName.length()};
    }
}
