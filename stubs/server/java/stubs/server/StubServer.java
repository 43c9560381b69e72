// Stand-in for the app's REST server (the real one can't be had): a small HTTP server on 127.0.0.1 that
// serves, under /api/v1/, the endpoints of network/ApiService.kt that the app's jobs call, working from
// seed.json with its state kept in memory (Store) for the run.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Serves the app's API from in-memory state: handle turns each exchange into a Store.Req (decoded
 * query, raw body, and multipart parts cut on the boundary) and calls api for paths under BASE or
 * web for the rest, holding the Store's lock so calls never overlap. api builds a "METHOD
 * segment/{id}" key, where an all-digit second segment becomes {id} and coupon or page segments
 * become {x}, and each key maps to one Store method. handle picks the reply from the result's
 * type: null gives 204 with no body, a JsonObject's "_status" field is removed and used as the
 * status, a String is sent as HTML, and a Store.Part is sent as its own bytes and type. A
 * Store.ApiError becomes its status with a code/message JSON body, and any other RuntimeException
 * becomes 500. start reads the Store's base URL from the bound port, so port 0 takes a free port.
 */
public final class StubServer {
    public static final int DEFAULT_PORT = 18080;
    public static final String BASE = "/api/v1/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final Store store;

    private StubServer(HttpServer http, Store store) { this.http = http; this.store = store; }

    /** Args: [port (default 18080)] [seed file (default: classpath resource stubs/server/seed.json)]. */
    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT, args.length > 1 ? args[1] : null);
        System.out.println("Stub server listening on http://127.0.0.1:" + s.port() + BASE);
    }

    public static StubServer start(int port) throws IOException { return start(port, null); }

    public static StubServer start(int port, String seedPath) throws IOException {
        try (Reader in = seedPath != null ? Files.newBufferedReader(Paths.get(seedPath), StandardCharsets.UTF_8)
                : new InputStreamReader(StubServer.class.getClassLoader().getResourceAsStream("stubs/server/seed.json"), StandardCharsets.UTF_8)) {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            StubServer s = new StubServer(http, new Store(JsonParser.parseReader(in).getAsJsonObject(), "http://127.0.0.1:" + http.getAddress().getPort()));
            http.createContext("/", s::handle);
            http.start();
            return s;
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8", path = ex.getRequestURI().getRawPath();
        Object res;
        try {
            Store.Req r = request(ex);
            synchronized (store) { res = path.startsWith(BASE) ? api(r, path.substring(BASE.length())) : web(path); }
            if (res == null) status = 204;
            if (res instanceof com.google.gson.JsonObject && ((com.google.gson.JsonObject) res).has("_status")) status = ((com.google.gson.JsonObject) res).remove("_status").getAsInt();
            if (res instanceof String) type = "text/html; charset=utf-8";
            if (res instanceof Store.Part) { type = ((Store.Part) res).type; res = ((Store.Part) res).data; }
        } catch (Store.ApiError e) {
            status = e.status;
            res = Store.o("code", e.code, "message", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            res = Store.o("code", 500, "message", "Server error.");
        }
        byte[] out = res == null ? null : res instanceof byte[] ? (byte[]) res : (res instanceof String ? (String) res : GSON.toJson(res)).getBytes(StandardCharsets.UTF_8);
        if (out != null) ex.getResponseHeaders().set("Content-Type", type);
        // no kept-alive connections: a client's pooled one would outlive a restarted server
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, out == null ? -1 : out.length);
        if (out != null) ex.getResponseBody().write(out);
        ex.close();
    }

    /** Routes on "METHOD path" with a numeric second segment written {id} (a coupon code or page slug {x}); null answers 204. */
    private Object api(Store.Req r, String path) {
        String[] seg = path.split("/");
        String x = seg.length > 1 ? decode(seg[1]) : null, key = seg.length < 2 ? seg[0]
                : seg[0] + "/" + (seg[0].matches("coupon|page") ? "{x}" : x.matches("\\d+") ? "{id}" : x) + (seg.length > 2 ? "/" + seg[2] : "");
        int id = Store.toInt(x, 0);
        Store s = store;
        switch (r.method + " " + key) {
            case "GET config": return s.config();
            case "GET closest-location": return s.closestLocation(r);
            case "GET newhome": return s.landing(r);
            case "GET banner": return s.banner(r);
            case "GET new-app-category/{id}": return s.appCategory(r, id);
            case "GET category": return s.categories(r);
            case "GET category/{id}": return s.category(r, id);
            case "GET product": return s.products(r);
            case "GET product/{id}": return s.product(r, id);
            case "GET product/{id}/related": return s.related(r, id);
            case "GET favourite": return s.favourites(r);
            case "POST favourite": return s.addFavourite(r);
            case "DELETE favourite/{id}": return s.deleteFavourite(r, id);
            case "GET favourite/products": return s.favouriteProducts(r);
            case "GET cart": return s.cart(r);
            case "POST cart-product": return s.addToCart(r);
            case "PATCH cart-product/{id}": return s.updateCart(r, id);
            case "DELETE cart-product/{id}": s.deleteCartLine(r, id); return null;
            case "GET cart/associate": s.associate(r); return null;
            case "GET coupon": return s.availableCoupons(r);
            case "GET coupon/{x}": return s.checkCoupon(r, x);
            case "DELETE cart/checkout": return s.checkout(r);
            case "GET payment-method": return s.paymentMethods();
            case "POST payment": return s.payment(r);
            case "GET order": return s.orders(r);
            case "GET order/{id}": return s.order(r, id);
            case "GET delivery-address": return s.addresses(r);
            case "POST delivery-address": return s.addAddress(r);
            case "PATCH delivery-address/{id}": return s.updateAddress(r, id);
            case "DELETE delivery-address/{id}": s.deleteAddress(r, id); return null;
            case "POST auth/login": return s.login(r);
            case "POST auth/signup": return s.signUp(r);
            case "POST activate/code": return s.activate(r);
            case "POST guest/auth/signup": return s.guestSignUp(r);
            case "POST auth/forgot-password": return s.forgotPassword(r);
            case "GET auth/logout": s.logout(r); return null;
            case "GET profile": case "GET profile/show": return s.profile(r);
            case "PATCH profile": return s.updateProfile(r);
            case "POST profile/image": return s.profileImage(r);
            case "POST profile/change-password": return s.changePassword(r);
            case "POST request-account-delete": return s.requestDelete(r);
            case "POST store-firebase-detail": return s.keep(r, "device", "device_id", "Device details saved.");
            case "GET pushnotifications": return s.notifications(r);
            case "GET stores": return s.stores(r);
            case "GET service-category": return s.serviceCategories(r);
            case "GET services": return s.services(r);
            case "POST appointment": return s.book(r);
            case "GET user/appointment/history": return s.appointmentHistory(r);
            case "GET appointment-history/{id}": return s.appointment(r, id);
            case "GET loyalty/history": return s.loyaltyHistory(r);
            case "GET redeemProduct": return s.redeemProducts(r);
            case "POST redeemProduct": return s.redeem(r);
            case "GET redeemHistory": return s.redeemHistory(r);
            case "POST prescription/uploads": return s.prescription(r);
            case "GET page/{x}": return s.staticPage(x);
            case "GET faq": return s.list("faq", "question", "answer");
            case "GET feedback-section": return s.list("feedbackSections", "id", "title");
            case "POST feedback": return s.keep(r, "feedback", null, "Thank you for your feedback.");
            case "POST meal-box": case "POST franchise": case "POST catering-form":
                return s.keep(r, seg[0], "firstName", "Your request has been received. We will contact you soon.");
            default: throw new Store.ApiError(404, 404, "Not found.");
        }
    }

    /** Pages the app opens in a WebView (the config page URLs, the card payment URL) and uploaded files. */
    private Object web(String path) {
        String[] seg = path.split("/");
        String name = seg.length == 3 ? seg[2] : "";
        if (seg.length == 3 && seg[1].equals("pages") && store.page(name) != null) return "<html><body>" + Store.s(store.page(name), "description") + "</body></html>";
        if (seg.length == 3 && seg[1].equals("pay")) return "<html><body><p>Card payment for " + name + " is not available on this test server; the order stays unpaid.</p></body></html>";
        if (seg.length == 3 && seg[1].equals("uploads") && store.uploaded(Store.toInt(name, 0)) != null) return store.uploaded(Store.toInt(name, 0));
        throw new Store.ApiError(404, 404, "Not found.");
    }

    private static Store.Req request(HttpExchange ex) throws IOException {
        Store.Req r = new Store.Req();
        r.method = ex.getRequestMethod().toUpperCase();
        r.headers = ex.getRequestHeaders();
        String q = ex.getRequestURI().getRawQuery(), ct = r.h("Content-Type");
        if (q != null) for (String kv : q.split("&")) if (!kv.isEmpty()) r.query.put(decode(kv.split("=", 2)[0]), kv.contains("=") ? decode(kv.split("=", 2)[1]) : "");
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) { byte[] b = new byte[8192]; for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n); }
        r.body = buf.toByteArray();
        if (ct != null && ct.startsWith("multipart/") && ct.contains("boundary=")) {
            // ISO-8859-1 maps bytes 1:1, so the parts keep their exact bytes.
            String body = new String(r.body, StandardCharsets.ISO_8859_1), boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
            for (String chunk : body.split(java.util.regex.Pattern.quote(boundary))) {
                int end = chunk.indexOf("\r\n\r\n");
                if (end < 0 || !chunk.endsWith("\r\n")) continue;
                Store.Part p = new Store.Part();
                p.name = param(chunk.substring(0, end), "name"); p.filename = param(chunk.substring(0, end), "filename");
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(chunk.substring(0, end));
                p.type = m.find() ? m.group(1) : "application/octet-stream";
                p.data = chunk.substring(end + 4, chunk.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                r.parts.add(p);
            }
        }
        return r;
    }

    private static String param(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[;\\s]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (java.io.UnsupportedEncodingException e) { throw new IllegalStateException(e); }
    }
}
