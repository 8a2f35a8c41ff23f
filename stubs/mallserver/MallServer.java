// Stand-in for the app's backend: the HTTP server, its routes and the hooks tests use (no real backend exists).
package mallserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mallserver.Members.Member;

/**
 * A small working replacement of the mall backend. Every answer is {"code","msg","data"};
 * code 0 = success, 1 = business error (HTTP 200), 401 = not logged in (HTTP 401).
 * Start: {@code MallServer s = MallServer.start(0);} then {@code s.baseUrl()}, {@code s.stop()}.
 */
public final class MallServer {
    public static final String DEFAULT_SEED = "stubs/mallserver/seed.json";

    /** A business error; code 401 is answered with HTTP 401. */
    static final class Biz extends RuntimeException {
        final int code;
        Biz(int code, String msg) { super(msg); this.code = code; }
    }

    /** A success answer with its own message (it is toasted by the app). */
    static final class Ok {
        final String msg; final Object data;
        Ok(String msg, Object data) { this.msg = msg; this.data = data; }
    }

    /** One uploaded file part. */
    static final class Part {
        final String name, type; final byte[] data;
        Part(String name, String type, byte[] data) { this.name = name; this.type = type; this.data = data; }
    }

    /** One request: all fields (query, form, multipart) and the member its key names. */
    static final class Req {
        final Map<String, String> fields = new LinkedHashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();
        Member member;
        String s(String k) { String v = fields.get(k); return v == null ? "" : v.trim(); }
        int i(String k, int def) { try { return Integer.parseInt(s(k)); } catch (NumberFormatException e) { return def; } }
        double d(String k, double def) { try { return Double.parseDouble(s(k)); } catch (NumberFormatException e) { return def; } }
        Member need() { if (member == null) throw new Biz(401, "请先登录"); return member; }
    }

    interface Route { Object run(Req r); }

    private final HttpServer http;
    private final ExecutorService pool;
    final Catalog cat;
    final Members mem;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Route> memberRoutes = new HashMap<>();
    private final Map<String, Part> uploads = new HashMap<>();
    private int uploadSeq;

    private MallServer(int port, String seedJson) throws IOException {
        cat = new Catalog(JSON.parseObject(seedJson, com.alibaba.fastjson.parser.Feature.OrderedField));
        mem = new Members(cat);
        cat.members = mem;
        routes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "mallserver"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.start();
    }

    public static MallServer start(int port) { return start(port, DEFAULT_SEED); }

    public static MallServer start(int port, String seedPath) {
        try {
            String json;
            if (Files.exists(Paths.get(seedPath))) {
                json = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
            } else {
                InputStream in = MallServer.class.getResourceAsStream("/mallserver/seed.json");
                if (in == null) throw new IOException("seed not found: " + seedPath);
                json = new String(readAll(in), StandardCharsets.UTF_8);
            }
            return new MallServer(port, json);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** java mallserver.MallServer [port (0 = any free port)] [seed.json]; runs until killed. */
    public static void main(String[] args) throws InterruptedException {
        MallServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : DEFAULT_SEED);
        System.out.println("mallserver listening on " + s.baseUrl());
        Thread.currentThread().join();
    }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }
    public int port() { return http.getAddress().getPort(); }
    public void stop() { http.stop(0); pool.shutdownNow(); }

    // ---- test hooks: the user's phone, bank and the sellers ----

    /** The last SMS code sent to this mobile, or null. */
    public synchronized String smsCode(String mobile) { return mem.smsCode(mobile); }
    /** Pays every unpaid order of this pay_sn (the bank's notify). Returns how many orders were paid. */
    public synchronized int markPaid(String paySn) { return mem.markPaid(paySn); }
    /** The seller ships a paid order (state 20 → 30); returns the express number. */
    public synchronized String shipOrder(String orderId) { return mem.shipOrder(orderId); }
    /** The seller agrees to or refuses a refund. */
    public synchronized void reviewRefund(String refundId, boolean agree, String msg) { mem.reviewRefund(refundId, agree, msg); }
    /** The seller receives the returned goods of an agreed return; the refund completes. */
    public synchronized void receiveReturn(String refundId) { mem.receiveReturn(refundId); }

    // ---- routes ----

    private void on(String path, Route r) { routes.put(path, r); }
    private void member(String path, Route r) { memberRoutes.put(path, r); }

    private void routes() {
        Catalog c = cat; Members m = mem;
        on("/api/member/login", m::login);
        on("/api/member/wx_login", m::wxLogin);
        on("/api/member/sms_login", m::smsLogin);
        on("/api/member/sms", m::sendSms);
        on("/v1/login/forgotpassword", m::resetPassword);
        member("/api/member/info", r -> m.user(r.member));
        member("/api/member/order_count", m::orderCount);
        on("/api/wap/get_article_info", r -> c.article(r.s("id")));
        member("/api/member/get_member_desc", m::feedbackList);
        member("/api/member/add_member_desc", m::addFeedback);
        member("/api/member/get_address", r -> m.addresses(r, false));
        member("/api/member/add_address", r -> m.saveAddress(r, false, false));
        member("/api/member/save_address", r -> m.saveAddress(r, false, true));
        member("/api/member/del_address", r -> m.delAddress(r, false));
        member("/api/member/get_sender", r -> m.addresses(r, true));
        member("/api/member/add_sender", r -> m.saveAddress(r, true, false));
        member("/api/member/save_sender", r -> m.saveAddress(r, true, true));
        member("/api/member/del_sender", r -> m.delAddress(r, true));
        member("/api/member/get_address_info", r -> m.defaultAddress(r.member, false));
        member("/api/member/get_sender_info", r -> m.defaultAddress(r.member, true));
        on("/api/common/area", r -> c.areas());
        on("/api/common/area_auto", r -> c.autoAddress(r.s("address")));
        on("/api/wap/goods_class", r -> c.categories());
        on("/api/wap/search_goods", r -> c.search(r));
        member("/api/member/add_cart", m::setCart);
        member("/api/member/add_all_cart", m::addAllCart);
        member("/api/member/del_cart", m::delCart);
        member("/api/member/save_cart", m::checkCart);
        member("/api/member/get_cart", m::cart);
        on("/api/wap/goods_details", r -> c.goodsDetail(r.s("goods_id"), r.member));
        on("/api/wap/goods_images_video", r -> c.imagesVideo(r.s("goods_common_id")));
        on("/api/member/search_img_goods", this::searchByImage);
        on("/api/wap/upload_code", r -> c.seed.getJSONArray("upload_codes"));
        member("/api/member/get_favorites", m::favorites);
        on("/api/wap/mall_setting", r -> c.seed.getJSONObject("settings"));
        on("/api/wap/get_video", r -> c.videos(r));
        member("/api/member/video_share", r -> c.shareVideo(r.s("video_id")));
        on("/api/wap/store", r -> c.stores(r));
        member("/api/member/add_favorites", r -> m.favorite(r, true));
        member("/api/member/del_favorites", r -> m.favorite(r, false));
        on("/api/wap/store_class", r -> c.store(r.s("store_id")).getJSONArray("classes"));
        on("/api/wap/store_info", r -> c.storeView(c.store(r.s("store_id")), r.member, true));
        on("/api/wap/store_video_class", r -> c.store(r.s("store_id")).getJSONArray("video_classes"));
        on("/api/wap/store_goods", r -> c.storeGoods(r.s("store_id")));
        on("/api/wap/store_video", r -> c.storeVideos(r));
        on("/api/fileupload", r -> upload(r, "file", true));
        on("/daifa/goods", r -> upload(r, "imgupload", false));
        on("/api/wap/store_transport", m::transports);
        on("/api/wap/express", r -> c.seed.getJSONArray("express"));
        member("/api/member/order", m::orders);
        member("/api/member/order_info", m::orderDetail);
        member("/api/member/all_order_pay", m::payOrders);
        member("/api/member/order_cancel", m::cancelOrder);
        member("/api/member/order_confirm", m::confirmOrder);
        member("/api/member/order_del", m::deleteOrder);
        member("/api/member/order_express", m::logistics);
        member("/api/member/get_buy", m::getBuy);
        member("/api/member/add_buy", m::addBuy);
        on("/api/wap/add_all_pay", m::payInfo);
        on("/v1/payment/passwordpay/:pay_sn", m::passwordPay);
        on("/api/state/addorder", m::h5Pay);
        member("/api/member/get_refund", m::refunds);
        member("/api/member/add_refund", m::addRefund);
        member("/api/member/get_refund_goods", m::refundGoods);
        member("/api/member/save_refund", m::saveRefund);
        member("/api/member/get_refund_info", m::refundDetail);
        member("/api/member/get_return_address", m::returnAddress);
    }

    private Object upload(Req r, String field, boolean asObjects) {
        Part f = r.files.get(field);
        if (f == null || f.data.length == 0) throw new Biz(1, "请选择要上传的文件");
        String name = f.name == null ? "" : f.name;
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 && name.length() - dot <= 5 ? name.substring(dot).toLowerCase() : ".jpg";
        String path = "/files/up/" + (++uploadSeq) + ext;
        uploads.put(path, f);
        java.util.List<Object> out = new java.util.ArrayList<>();
        out.add(asObjects ? Catalog.o("url", path, "name", name, "size", f.data.length) : path);
        return out;
    }

    /** Image search: goods whose images are byte-identical to the uploaded picture. */
    private Object searchByImage(Req r) {
        Part f = r.files.get("image");
        if (f == null || f.data.length == 0) throw new Biz(1, "请选择图片");
        return cat.searchByImage(path -> java.util.Arrays.equals(fileBytes(path), f.data));
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host == null ? baseUrl() : "http://" + host;
            if (path.startsWith("/files/")) {
                Part up;
                byte[] b;
                synchronized (this) { up = uploads.get(path); b = fileBytes(path); }
                send(ex, 200, up != null && up.type != null ? up.type : "image/png", b);
                return;
            }
            Req r = parse(ex);
            if (path.startsWith("/api/wap/article_info")) {
                Object a;
                synchronized (this) { a = cat.article(r.s("id")); }
                String html = "<html><head><meta charset=\"utf-8\"></head><body>"
                        + ((com.alibaba.fastjson.JSONObject) a).getString("content") + "</body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/v1/payment/passwordpay/")) {
                r.fields.put(":pay_sn", path.substring(path.lastIndexOf('/') + 1));
                path = "/v1/payment/passwordpay/:pay_sn";
            }
            Route route = routes.get(path);
            Route mroute = memberRoutes.get(path);
            if (route == null && mroute == null) {
                reply(ex, 404, 404, "接口不存在", null, base);
                return;
            }
            Object data;
            synchronized (this) {
                String key = r.s("key").isEmpty() ? nz(ex.getRequestHeaders().getFirst("key"), ex.getRequestHeaders().getFirst("token")) : r.s("key");
                r.member = mem.byKey(key);
                if (mroute != null) r.need();
                data = (route != null ? route : mroute).run(r);
            }
            if (data instanceof Ok) reply(ex, 200, 0, ((Ok) data).msg, ((Ok) data).data, base);
            else reply(ex, 200, 0, "ok", data, base);
        } catch (Biz b) {
            reply(ex, b.code == 401 ? 401 : 200, b.code, b.getMessage(), null, null);
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, 500, "服务器错误：" + e, null, null);
        } finally {
            ex.close();
        }
    }

    private static String nz(String a, String b) { return a != null ? a : b == null ? "" : b; }

    private void reply(HttpExchange ex, int status, int code, String msg, Object data, String base) throws IOException {
        String json = "{\"code\":" + code + ",\"msg\":" + JSON.toJSONString(msg)
                + (code == 0 ? ",\"data\":" + JSON.toJSONString(data, SerializerFeature.DisableCircularReferenceDetect) : "") + "}";
        if (base != null) json = json.replace("\"/files/", "\"" + base + "/files/");
        send(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private byte[] fileBytes(String path) {
        Part up = uploads.get(path);
        return up != null ? up.data : placeholderPng(path);
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        form(ex.getRequestURI().getRawQuery(), r.fields);
        byte[] body = readAll(ex.getRequestBody());
        String type = nz(ex.getRequestHeaders().getFirst("Content-Type"), "");
        if (body.length == 0) return r;
        if (type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else {
            form(new String(body, StandardCharsets.UTF_8), r.fields);
        }
        return r;
    }

    private static void form(String s, Map<String, String> out) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
            out.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name"), file = attr(head, "filename"), ctype = null;
            for (String line : head.split("\r\n"))
                if (line.toLowerCase().startsWith("content-type:")) ctype = line.substring(13).trim();
            if (file != null) r.files.put(name, new Part(file, ctype, data));
            else if (name != null) r.fields.put(name, new String(data, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static String attr(String head, String a) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A 16x16 PNG whose colour depends on the path, so different images differ. */
    static byte[] placeholderPng(String path) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) img.setRGB(x, y, path.hashCode() & 0xffffff);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { javax.imageio.ImageIO.write(img, "png", out); } catch (IOException e) { throw new UncheckedIOException(e); }
        return out.toByteArray();
    }
}
