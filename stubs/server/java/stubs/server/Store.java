// Stand-in for the app's REST server: its data and business logic (catalogue, accounts and tokens, carts,
// checkout and orders, appointments, loyalty, ...), loaded from seed.json and kept in memory for the run.
// StubServer does the HTTP side. Keys starting with "_" in stored objects are internal and never sent (PaymentMethod's "_default" is an app key).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.stream.Collectors;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

final class Store {
    static final class ApiError extends RuntimeException {
        final int status, code;
        ApiError(int status, int code, String message) { super(message); this.status = status; this.code = code; }
    }

    static final class Part { String name, filename, type; byte[] data; }

    static final class Req {
        String method; Headers headers; byte[] body;
        final Map<String, String> query = new HashMap<>();
        final List<Part> parts = new ArrayList<>();
        JsonObject json;
        String q(String k) { return query.get(k); }
        String h(String k) { String v = headers.getFirst(k); return v == null ? null : v.trim(); }
        JsonObject json() {
            String s = json != null ? null : new String(body, StandardCharsets.UTF_8).trim();
            if (s != null) json = s.startsWith("{") ? JsonParser.parseString(s).getAsJsonObject() : new JsonObject();
            return json;
        }
    }

    static final class User { int id, warehouseId; boolean deleteRequested; String email, mobile, password, first, last, image, created, updated, code; }
    static final class Token { String access, refresh; int userId; long accessExp, refreshExp; }
    static final class Line { int id, productId, unitId, qty; String note; }
    static final class Cart { int id, warehouseId; String number; Integer userId; final Map<Integer, Line> lines = new LinkedHashMap<>(); }

    final String base;
    final JsonObject seed, settings;
    final SecureRandom random = new SecureRandom();
    int nextId = 1000;
    final Map<Integer, JsonObject> units = new HashMap<>(), cats = new HashMap<>(), services = new HashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Token> byAccess = new HashMap<>(), byRefresh = new HashMap<>();
    final Map<Integer, Cart> carts = new LinkedHashMap<>();
    final List<JsonObject> addresses = new ArrayList<>(), favourites = new ArrayList<>(), orders = new ArrayList<>(),
            appointments = new ArrayList<>(), loyalty = new ArrayList<>(), redeems = new ArrayList<>(), notifications = new ArrayList<>(),
            received = new ArrayList<>(); // kept submissions: payments, prescriptions, feedback, forms, device registrations
    final List<Part> uploads = new ArrayList<>();

    Store(JsonObject seedJson, String base) {
        this.base = base; // the seed's image paths ("/images/...") become URLs on this server
        seed = JsonParser.parseString(seedJson.toString().replace("\"/images/", "\"" + base + "/images/")).getAsJsonObject();
        settings = seed.getAsJsonObject("settings");
        for (JsonObject c : objs(seed, "categories")) indexCategory(c, 0, 1, 1);
        for (JsonObject p : objs(seed, "products")) for (JsonObject u : objs(p, "units")) { units.put(i(u, "id"), u); u.addProperty("_productId", i(p, "id")); }
        for (JsonObject sc : objs(seed, "serviceCategories")) for (JsonObject sub : objs(sc, "subcategories")) for (JsonObject s : objs(sub, "services")) {
            services.put(i(s, "id"), s); s.addProperty("serviceCategoryId", i(sc, "id")); s.addProperty("_parent", s(sub, "title"));
            s.addProperty("_position", objs(sub, "services").indexOf(s) + 1);
        }
        for (JsonObject n : objs(seed, "notifications")) notifications.add(o("_ts", parse(s(n, "date")), "title", n.get("title"), "message", n.get("message"),
                "type", n.get("type"), "typeId", n.get("typeId")));
        for (JsonObject su : objs(seed, "users")) {
            User u = new User();
            u.id = i(su, "id"); u.email = s(su, "email"); u.password = s(su, "password"); u.first = s(su, "firstName"); u.last = s(su, "lastName");
            u.mobile = s(su, "mobileNumber"); u.created = u.updated = s(su, "createdAt"); u.warehouseId = toInt(s(su, "warehouseId"), firstWarehouse());
            users.put(u.id, u);
            for (JsonObject a : objs(su, "addresses")) saveAddress(u, a, null);
            for (JsonObject l : objs(su, "loyalty")) addLoyalty(u, s(l, "pointType"), i(l, "points"), null, s(l, "createdAt"));
        }
    }

    void indexCategory(JsonObject c, int parent, int level, int position) {
        cats.put(i(c, "id"), c);
        c.addProperty("_parent", parent); c.addProperty("_level", level); c.addProperty("_position", position);
        int k = 0;
        for (JsonObject ch : objs(c, "subcategories")) indexCategory(ch, i(c, "id"), level + 1, ++k);
    }

    // --- accounts and tokens

    /** The caller; null for a missing/blank token or a non-Bearer value, 401 for a bad or expired Bearer token (or none when required). */
    User auth(Req r, boolean required) {
        String t = r.h("Authorization") == null ? "" : r.h("Authorization");
        boolean bearer = t.regionMatches(true, 0, "Bearer", 0, 6);
        if (bearer) t = t.substring(6).trim();
        Token k = byAccess.get(t);
        if (k != null && k.accessExp > System.currentTimeMillis()) return users.get(k.userId);
        if (required || (bearer && !t.isEmpty())) throw new ApiError(401, 401, "Unauthenticated.");
        return null;
    }

    JsonObject issue(User u) {
        Token k = new Token();
        k.userId = u.id; k.access = randomToken(); k.refresh = randomToken();
        k.accessExp = System.currentTimeMillis() + l(settings, "accessTokenTtl") * 1000;
        k.refreshExp = System.currentTimeMillis() + l(settings, "refreshTokenTtl") * 1000;
        byAccess.put(k.access, k); byRefresh.put(k.refresh, k);
        return o("token_type", "Bearer", "expires_in", l(settings, "accessTokenTtl"), "access_token", k.access, "refresh_token", k.refresh,
                "warehouse_id", u.warehouseId);
    }

    void revoke(Token k) { byAccess.remove(k.access); byRefresh.remove(k.refresh); }

    /** auth/login: grant_type refresh_token renews (the old pair is revoked); anything else is a password login by e-mail or mobile. */
    JsonObject login(Req r) {
        JsonObject b = r.json();
        if ("refresh_token".equals(s(b, "grant_type"))) {
            Token k = byRefresh.get("" + s(b, "refresh_token"));
            if (k == null || k.refreshExp < System.currentTimeMillis()) throw new ApiError(401, 401, "The refresh token is invalid.");
            revoke(k);
            return issue(users.get(k.userId));
        }
        User u = findUser(s(b, "username"));
        if (u == null || !u.password.equals(s(b, "password"))) throw bad("The user credentials were incorrect.");
        return issue(u);
    }

    User findUser(String name) {
        for (User u : users.values()) if (name != null && (name.trim().equalsIgnoreCase(u.email) || name.trim().equals(u.mobile))) return u;
        return null;
    }

    User createUser(JsonObject b, boolean verified) {
        String first = s(b, "first_name"), email = s(b, "email"), mobile = s(b, "mobile_number"), pw = s(b, "password");
        if (empty(first) || empty(mobile) || empty(email) || !email.contains("@")) throw bad("First name, a valid e-mail and a mobile number are required.");
        if (pw == null || pw.length() < 6) throw bad("The password must be at least 6 characters.");
        checkUnique(null, email, mobile);
        User u = new User();
        u.id = Collections.max(users.keySet()) + 1; u.first = first; u.last = s(b, "last_name"); u.email = email.trim(); u.mobile = mobile.trim();
        u.password = pw; u.created = u.updated = now(); u.warehouseId = firstWarehouse();
        if (!verified) System.out.println("[stub server] activation code for " + u.email + ": " + (u.code = "" + (100000 + random.nextInt(900000))));
        users.put(u.id, u);
        return u;
    }

    void checkUnique(User self, String email, String mobile) {
        for (User o : users.values()) {
            if (o != self && email != null && email.trim().equalsIgnoreCase(o.email)) throw bad("The email has already been taken.");
            if (o != self && mobile != null && mobile.trim().equals(o.mobile)) throw bad("The mobile number has already been taken.");
        }
    }

    JsonObject signUp(Req r) { return data(userJson(createUser(r.json(), false))); }

    JsonObject activate(Req r) {
        for (User u : users.values()) if (u.code != null && u.code.equals(s(r.json(), "code"))) { u.code = null; return data(userJson(u)); }
        throw bad("Invalid activation code.");
    }

    /** Quick sign-up from the cart: creates the account, takes over the guest cart (Cart-Number) and logs in. */
    JsonObject guestSignUp(Req r) {
        User u = createUser(r.json(), true);
        Cart guest = guestCart(r.h("Cart-Number"));
        if (guest != null) { guest.userId = u.id; u.warehouseId = guest.warehouseId; }
        return issue(u);
    }

    JsonObject forgotPassword(Req r) {
        User u = findUser(s(r.json(), "email"));
        if (u == null) throw bad("We can't find a user with that email address.");
        System.out.println("[stub server] password reset requested for " + u.email);
        return data(o("email", u.email));
    }

    void logout(Req r) { auth(r, true); revoke(byAccess.get(r.h("Authorization").replaceFirst("(?i)^bearer", "").trim())); }

    JsonObject profile(Req r) { return data(userJson(auth(r, true))); }

    JsonObject updateProfile(Req r) {
        User u = auth(r, true);
        JsonObject b = r.json();
        checkUnique(u, s(b, "email"), s(b, "mobile_number"));
        u.first = or(s(b, "first_name"), u.first); u.last = or(s(b, "last_name"), u.last);
        u.email = or(s(b, "email"), u.email); u.mobile = or(s(b, "mobile_number"), u.mobile); u.updated = now();
        return data(userJson(u));
    }

    JsonObject profileImage(Req r) {
        User u = auth(r, true);
        for (Part p : r.parts) if (p.filename != null) { u.image = upload(p); u.updated = now(); return data(userJson(u)); }
        throw bad("Please choose an image.");
    }

    JsonObject changePassword(Req r) {
        User u = auth(r, true);
        JsonObject b = r.json();
        String nw = s(b, "newPassword");
        if (!u.password.equals(s(b, "oldPassword"))) throw bad("The old password is incorrect.");
        if (nw == null || nw.length() < 6 || !nw.equals(or(s(b, "confirmPassword"), nw))) throw bad("The new password needs 6 characters and a matching confirmation.");
        u.password = nw;
        return data(o("message", "Password changed successfully."));
    }

    JsonObject requestDelete(Req r) {
        auth(r, true).deleteRequested = true;
        return data(o("message", "Your account deletion request has been received."));
    }

    /** SignUpResponse; tiers from the seed's userGroups by lifetime points, current points = lifetime minus redeemed. */
    JsonObject userJson(User u) {
        int total = 0, current = 0;
        for (JsonObject e : mine(loyalty, u)) { current += i(e, "points"); total += Math.max(0, i(e, "points")); }
        JsonObject level = null, next = null;
        for (JsonObject g : objs(seed, "userGroups")) if (i(g, "point") <= total) level = g; else if (next == null) next = g;
        return o("id", u.id, "email", u.email, "username", u.email, "firstName", u.first, "lastName", u.last, "mobileNumber", u.mobile,
                "image", u.image, "createdAt", u.created, "updatedAt", u.updated, "totalLoyaltyPoints", "" + total, "currentLoyaltyPoints", "" + current,
                "userLevel", s(level, "title"), "nextLevel", next == null ? "Max" : s(next, "title"),
                "requiredLoyaltyPointsNext", "" + (next == null ? 0 : i(next, "point") - total));
    }

    // --- config, pages, notifications, submissions

    JsonObject config() {
        return data(o("id", 1, "title", s(settings, "title"), "currency", s(settings, "currency"), "minimumPrice", i(settings, "minimumPrice"),
                "contactlessDelivery", b(settings, "contactlessDelivery"), "warehouse", arr(active(), w -> o("id", w.get("id"), "title", w.get("title"))),
                "orderColor", seed.get("orderColors"),
                "userGroup", arr(objs(seed, "userGroups"), g -> o("title", g.get("title"), "point", s(g, "point"), "color", g.get("color"), "image", g.get("image"))),
                "closingMessage", settings.get("closingMessage"), "aboutUs", base + "/pages/about-us",
                "privacyPolicy", base + "/pages/privacy-policy", "termsAndCondition", base + "/pages/terms-and-conditions"));
    }

    JsonObject paymentMethods() {
        return o("data", arr(objs(seed, "paymentMethods"), m -> o("id", m.get("id"), "title", m.get("title"), "icon", m.get("icon"),
                "merchantId", m.get("merchantId"), "merchantSecret", m.get("merchantSecret"), "live", b(m, "live"), "_default", b(m, "default"))));
    }

    JsonObject closestLocation(Req r) {
        double lat = toDouble(r.q("lat")), lng = toDouble(r.q("lng")), best = Double.MAX_VALUE;
        if (Double.isNaN(lat) || Double.isNaN(lng)) throw bad("The lat and lng fields are required.");
        JsonObject near = null;
        for (JsonObject w : objs(seed, "warehouses")) {
            double dist = Math.hypot(d(w, "latitude") - lat, d(w, "longitude") - lng);
            if (b(w, "active") && dist < best) { best = dist; near = w; }
        }
        return data(o("id", near.get("id"), "warehouseId", near.get("id"), "title", near.get("title")));
    }

    JsonObject page(String slug) { return find(objs(seed, "pages"), "slug", slug); }

    JsonObject staticPage(String slug) {
        if (page(slug) == null) throw notFound("Page not found.");
        return data(o("description", page(slug).get("description")));
    }

    JsonObject list(String key, String... fields) {
        return o("data", arr(objs(seed, key), x -> { JsonObject y = new JsonObject(); for (String f : fields) y.add(f, x.get(f)); return y; }));
    }

    /** General notifications plus the caller's own (orders, appointments), newest first. */
    JsonObject notifications(Req r) {
        User u = auth(r, false);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : notifications) if (!n.has("_userId") || (u != null && i(n, "_userId") == u.id)) list.add(n);
        Collections.sort(list, (x, y) -> Long.compare(l(y, "_ts"), l(x, "_ts")));
        return o("data", arr(list, n -> { JsonObject c = pub(n);
            c.addProperty("sendTime", new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH).format(new Date(l(n, "_ts")))); return c; }));
    }

    void notify(User u, String title, String message, String type, int typeId) {
        notifications.add(o("title", title, "message", message, "type", type, "typeId", "" + typeId, "_userId", u.id, "_ts", System.currentTimeMillis()));
    }

    /** Keeps a submission (device registration, feedback, catering/meal-box/franchise form) as sent. */
    JsonObject keep(Req r, String kind, String required, String answer) {
        JsonObject f = r.json().deepCopy();
        if (required != null && empty(s(f, required))) throw bad("The " + required + " field is required.");
        User u = auth(r, false);
        f.addProperty("_kind", kind); f.addProperty("_userId", u == null ? 0 : u.id); f.addProperty("_warehouseId", r.h("Warehouse-Id"));
        received.add(f);
        return kind.equals("device") ? o("message", answer) : data(o("id", ++nextId, "message", answer));
    }

    JsonObject prescription(Req r) {
        User u = auth(r, true);
        JsonArray images = new JsonArray();
        String remarks = "";
        for (Part p : r.parts) if (p.filename != null) images.add(upload(p)); else if ("remarks".equals(p.name)) remarks = new String(p.data, StandardCharsets.UTF_8);
        if (images.size() == 0) throw bad("Please attach at least one image.");
        JsonObject rx = o("id", ++nextId, "remarks", remarks, "images", images, "createdAt", now(), "_kind", "prescription", "_userId", u.id,
                "_warehouseId", r.h("Warehouse-Id"));
        received.add(rx);
        return data(pub(rx));
    }

    String upload(Part p) { uploads.add(p); return base + "/uploads/" + uploads.size(); }

    Part uploaded(int n) { return n >= 1 && n <= uploads.size() ? uploads.get(n - 1) : null; }

    // --- catalogue

    JsonObject unitJson(JsonObject u) {
        double sell = d(u, u.has("offerPrice") ? "offerPrice" : "price");
        return o("id", u.get("id"), "title", u.get("title"), "size", u.get("size"), "sellingPrice", sell, "oldPrice", d(u, "price"), "newPrice", sell,
                "hasOffer", u.has("offerPrice"), "stock", i(u, "stock"), "alwaysAvailable", b(u, "alwaysAvailable"));
    }

    /** Products; cartQuantity (of the first unit, "" = not in the cart) and the favourite fields follow the caller. */
    JsonObject productJson(JsonObject p, User user) {
        Cart cart = user == null ? null : userCart(user, false);
        String inCart = "";
        if (cart != null) for (Line l : cart.lines.values()) if (l.unitId == i(objs(p, "units").get(0), "id")) inCart = "" + l.qty;
        JsonArray images = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("images")) images.add(o("imageName", e));
        JsonObject fav = user == null ? null : find(mine(favourites, user), "_productId", s(p, "id"));
        return o("id", p.get("id"), "title", p.get("title"), "description", p.get("description"), "icon", image(p), "link", p.get("link"), "images", images,
                "unitPrice", arr(objs(p, "units"), this::unitJson), "cartQuantity", inCart, "favoriteId", fav == null ? null : fav.get("id"),
                "isFavorite", fav != null);
    }

    String image(JsonObject p) { return p.getAsJsonArray("images").get(0).getAsString(); }

    JsonObject product(int id) { return find(objs(seed, "products"), "id", "" + id); }

    JsonObject productOr404(int id) {
        if (product(id) == null) throw notFound("Product not found.");
        return product(id);
    }

    boolean under(int catId, int ancestor) {
        for (int c = catId; c != 0; c = i(cats.get(c), "_parent")) if (c == ancestor) return true;
        return false;
    }

    boolean onOffer(JsonObject p) {
        for (JsonObject u : objs(p, "units")) if (u.has("offerPrice")) return true;
        return false;
    }

    /** Products of a category subtree, a landing section source ("latest", "offer", "category:<id>") or all. */
    List<JsonObject> select(int category, String source) {
        List<JsonObject> list = new ArrayList<>();
        if (source != null && source.startsWith("category:")) category = toInt(source.substring(9), 0);
        for (JsonObject p : objs(seed, "products"))
            if ((category == 0 || under(i(p, "categoryId"), category)) && (!"offer".equals(source) || onOffer(p))) list.add(p);
        if ("latest".equals(source)) Collections.reverse(list);
        return list;
    }

    /** GET product: filters categoryId, brandId, tagId, offer and text query; paged. */
    JsonObject products(Req r) {
        User u = auth(r, false);
        String query = or(r.q("query"), "").trim().toLowerCase(Locale.ROOT);
        int brand = toInt(r.q("brandId"), 0), tag = toInt(r.q("tagId"), 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : select(toInt(r.q("categoryId"), 0), "true".equals(r.q("offer")) ? "offer" : null)) {
            String text = (s(p, "title") + " " + s(p, "description").replaceAll("<[^>]*>", " ") + " " + s(cats.get(i(p, "categoryId")), "title")
                    + " " + or(s(find(objs(seed, "brands"), "id", s(p, "brandId")), "title"), "")).toLowerCase(Locale.ROOT);
            boolean hit = (brand == 0 || i(p, "brandId") == brand) && (tag == 0 || has(p.getAsJsonArray("tagIds"), tag));
            for (String w : query.split("\\s+")) hit &= text.contains(w);
            if (hit) list.add(p);
        }
        return pageOf(list, r, 10, p -> productJson(p, u));
    }

    JsonObject product(Req r, int id) { User u = auth(r, false); return data(productJson(productOr404(id), u)); }

    JsonObject related(Req r, int id) {
        JsonObject p = productOr404(id);
        int parent = i(cats.get(i(p, "categoryId")), "_parent");
        List<JsonObject> list = select(parent == 0 ? i(p, "categoryId") : parent, null);
        list.remove(p);
        return pageOf(list, r, 10, x -> productJson(x, null));
    }

    JsonObject catJson(JsonObject c) {
        return o("id", c.get("id"), "title", c.get("title"), "icon", c.get("icon"), "backgroundImage", s(c, "backgroundImage", "icon"),
                "position", c.get("_position"), "hierarchyLevel", c.get("_level"), "hasProduct", !select(i(c, "id"), null).isEmpty(),
                "subcategories", o("data", arr(objs(c, "subcategories"), this::catJson)));
    }

    JsonObject categories(Req r) { auth(r, false); return pageOf(objs(seed, "categories"), r, 20, this::catJson); }

    JsonObject category(Req r, int id) {
        auth(r, false);
        JsonObject c = cats.get(id);
        if (c == null) throw notFound("Category not found.");
        JsonArray banner = new JsonArray();
        banner.add(o("image", s(c, "backgroundImage", "icon")));
        return data(o("id", id, "title", c.get("title"), "hierarchyLevel", c.get("_level"), "banner", banner, "subcategories", o("data",
                arr(objs(c, "subcategories"), ch -> o("id", ch.get("id"), "title", ch.get("title"), "icon", ch.get("icon"), "hasProduct", !select(i(ch, "id"), null).isEmpty())))));
    }

    /** Banners of a type, as LandingPageDetail (landing page) or BannerHomeModel (banner endpoint). */
    JsonArray banners(String type, boolean landing) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : objs(seed, "banners")) if (type.equals(s(b, "type"))) list.add(b);
        return arr(list, b -> {
            JsonObject cat = b.has("categoryId") ? catJson(cats.get(i(b, "categoryId"))) : null;
            return landing ? o("images", b.get("image"), "linkTo", b.get("linkTo"), "webLink", b.get("webLink"), "product", b.get("productId"), "category", cat)
                    : o("bannerImage", b.get("image"), "linkTo", b.get("linkTo"), "websiteUrl", b.get("webLink"), "type", type, "category", cat,
                    "product", b.has("productId") ? productJson(product(i(b, "productId")), null) : null);
        });
    }

    JsonObject banner(Req r) { return o("data", banners("" + r.q("type"), false)); }

    /** The landing page: the seed's sections filled from the catalogue; the app layout is the warehouse. */
    JsonObject landing(Req r) {
        int wh = warehouseOf(r);
        JsonArray data = arr(objs(seed, "landingSections"), sec -> {
            String title = s(sec, "title"), type = s(sec, "type");
            boolean brand = "brand".equals(type);
            JsonObject details = o("designType", sec.get("designType"), "collectionType", sec.get("collectionType"), "autoScroll", "false", "type", type,
                    "title", sec.get("name"));
            if (sec.has("source")) details.add("products", arr(select(0, s(sec, "source")), p -> productJson(p, null)));
            if (title.equals("Brand/Tags")) details.add(brand ? "brands" : "tags", arr(objs(seed, brand ? "brands" : "tags"), x -> brand
                    ? o("id", x.get("id"), "title", x.get("title"), "iconBrand", x.get("icon")) : o("id", x.get("id"), "title", x.get("title"), "imageLinkTag", x.get("image"))));
            return o("id", sec.get("id"), "title", title, "status", true, "position", objs(seed, "landingSections").indexOf(sec) + 1, "applayout_id", wh,
                    "sectionDetails", details, "details", sec.has("bannerType") ? banners(s(sec, "bannerType"), true) : null,
                    "categories", title.equals("Category") ? arr(objs(seed, "categories"), this::catJson) : null);
        });
        return o("data", data, "meta", o("applayout", o("applayout_id", wh, "applayout_title", warehouse(wh).get("title"))));
    }

    JsonObject appCategory(Req r, int sectionId) {
        JsonObject sec = find(objs(seed, "landingSections"), "id", "" + sectionId);
        if (sec == null || !sec.has("source")) throw notFound("Collection not found.");
        return pageOf(select(0, s(sec, "source")), r, 10, p -> productJson(p, null));
    }

    JsonObject warehouse(int id) { return find(objs(seed, "warehouses"), "id", "" + id); }

    /** The open warehouses: the config lists only these, so an empty list is the app's "all warehouses closed". */
    List<JsonObject> active() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject w : objs(seed, "warehouses")) if (b(w, "active")) list.add(w);
        return list;
    }

    /** The Warehouse-Id header, or the first warehouse when it is missing or unknown (e.g. 0 before one is chosen). */
    int warehouseOf(Req r) { return warehouse(toInt(r.h("Warehouse-Id"), 0)) == null ? firstWarehouse() : toInt(r.h("Warehouse-Id"), 0); }

    // --- favourites

    JsonObject favourites(Req r) {
        User u = auth(r, true);
        return pageOf(mine(favourites, u), r, 10, f -> o("id", f.get("id"), "product", productJson(product(i(f, "_productId")), u)));
    }

    JsonObject addFavourite(Req r) {
        User u = auth(r, true);
        JsonObject p = productOr404(toInt(s(r.json(), "productId"), 0)), f = find(mine(favourites, u), "_productId", s(p, "id"));
        if (f == null) favourites.add(f = o("id", ++nextId, "_userId", u.id, "_productId", p.get("id")));
        return data(o("id", f.get("id"), "product", productJson(p, u)));
    }

    JsonObject deleteFavourite(Req r, int id) {
        favourites.remove(owned(favourites, auth(r, true), id, "Favourite not found."));
        return o("message", "Removed from favourites.");
    }

    JsonObject favouriteProducts(Req r) {
        return o("data", arr(mine(favourites, auth(r, true)), f -> o("id", f.get("id"), "productId", f.get("_productId"))));
    }

    // --- carts

    Cart newCart(Integer userId, int wh) {
        Cart c = new Cart();
        c.id = ++nextId; c.userId = userId; c.warehouseId = wh; c.number = "GC" + c.id + String.format("%04d", random.nextInt(10000));
        carts.put(c.id, c);
        return c;
    }

    Cart userCart(User u, boolean create) {
        for (Cart c : carts.values()) if (c.userId != null && c.userId == u.id) return c;
        return create ? newCart(u.id, u.warehouseId) : null;
    }

    Cart guestCart(String number) {
        for (Cart c : carts.values()) if (c.userId == null && c.number.equals(number)) return c;
        return null;
    }

    Cart callerCart(Req r, User u) {
        Cart c = u != null ? userCart(u, true) : guestCart(r.h("Cart-Number"));
        return c != null ? c : newCart(null, warehouseOf(r));
    }

    /**
     * GET cart: a closed warehouse the app chose answers 400 with code 100; a cart with items in another warehouse answers 206 with that
     * cart (the app's "warehouse change"); flush empties it; otherwise the cart follows the Warehouse-Id it is read in.
     */
    JsonObject cart(Req r) {
        User u = auth(r, false);
        int wh = warehouseOf(r);
        // a warehouse the app named (not the stand-in for "none chosen yet") that is closed
        if (!b(warehouse(wh), "active") && wh == toInt(r.h("Warehouse-Id"), 0)) throw new ApiError(400, 100, s(warehouse(wh), "title") + " is currently closed.");
        Cart c = callerCart(r, u);
        if (r.q("flush") != null) c.lines.clear();
        if (!c.lines.isEmpty() && c.warehouseId != wh) return o("data", cartJson(c, u), "_status", 206);
        c.warehouseId = wh;
        if (u != null) u.warehouseId = wh;
        return data(cartJson(c, u));
    }

    /** orderAmount at regular prices, offerDiscount, subTotal, delivery charge (free above the warehouse's threshold) and total. */
    JsonObject totals(Cart c) {
        double amount = 0, sub = 0;
        for (Line l : c.lines.values()) { amount += d(units.get(l.unitId), "price") * l.qty; sub += d(unitJson(units.get(l.unitId)), "sellingPrice") * l.qty; }
        JsonObject w = warehouse(c.warehouseId);
        double charge = c.lines.isEmpty() ? 0 : d(w, "deliveryCharge"), free = sub >= d(w, "freeDeliveryAbove") ? charge : 0;
        return o("orderAmount", r2(amount), "discount", 0.0, "offerDiscount", r2(amount - sub), "subTotal", r2(sub), "deliveryCharge", charge,
                "deliveryDiscount", free, "total", r2(sub + charge - free));
    }

    JsonObject cartJson(Cart c, User user) {
        JsonObject t = totals(c);
        double missing = d(warehouse(c.warehouseId), "freeDeliveryAbove") - d(t, "subTotal");
        t.addProperty("id", c.id); t.addProperty("cartNumber", c.number); t.addProperty("warehouseId", c.warehouseId);
        for (Line l : c.lines.values())
            if (!b(units.get(l.unitId), "alwaysAvailable") && i(units.get(l.unitId), "stock") < l.qty)
                t.addProperty("message", "Some items in your cart are no longer available in the quantity you chose.");
        if (!c.lines.isEmpty() && missing > 0) t.addProperty("campaignMessage", "Add " + s(settings, "currency") + " " + (long) Math.ceil(missing) + " more to get free delivery.");
        t.add("cartProducts", arr(c.lines.values(), l -> lineJson(l, user)));
        return t;
    }

    JsonObject lineJson(Line l, User u) {
        JsonObject unit = unitJson(units.get(l.unitId));
        unit.addProperty("cartQuantity", "" + l.qty);
        return o("id", l.id, "quantity", l.qty, "price", r2(d(unit, "sellingPrice") * l.qty), "product", productJson(product(l.productId), u), "selectedUnit", unit);
    }

    void checkStock(JsonObject unit, int qty) {
        String name = s(product(i(unit, "_productId")), "title");
        if (!b(unit, "alwaysAvailable") && i(unit, "stock") <= 0) throw new ApiError(400, 101, name + " is out of stock.");
        if (!b(unit, "alwaysAvailable") && qty > i(unit, "stock"))
            throw new ApiError(400, 101, "Only " + i(unit, "stock") + " of " + name + " (" + s(unit, "title") + ") left in stock.");
    }

    /** POST cart-product {productId, unitPriceId, quantity, note}: adds to the line of that unit, within stock. */
    JsonObject addToCart(Req r) {
        User u = auth(r, false);
        JsonObject b = r.json(), p = productOr404(toInt(s(b, "productId"), 0)), unit = units.get(toInt(s(b, "unitPriceId"), 0));
        if (unit == null) unit = objs(p, "units").get(0);
        if (i(unit, "_productId") != i(p, "id")) throw bad("That size does not belong to this product.");
        int qty = toInt(s(b, "quantity"), 1);
        if (qty < 1) throw bad("The quantity must be at least 1.");
        Cart c = callerCart(r, u);
        Line line = null;
        for (Line l : c.lines.values()) if (l.unitId == i(unit, "id")) line = l;
        checkStock(unit, qty + (line == null ? 0 : line.qty));
        if (line == null) {
            line = new Line();
            line.id = ++nextId; line.productId = i(p, "id"); line.unitId = i(unit, "id");
            c.lines.put(line.id, line);
        }
        line.qty += qty; line.note = s(b, "note");
        return data(lineJson(line, u));
    }

    Cart lineCart(Req r, User u, int id) {
        Cart c = u != null ? userCart(u, false) : guestCart(r.h("Cart-Number"));
        if (c == null || !c.lines.containsKey(id)) throw notFound("This item is no longer in your cart.");
        return c;
    }

    /** PATCH cart-product/{line id} {quantity, note}. */
    JsonObject updateCart(Req r, int id) {
        User u = auth(r, false);
        Line l = lineCart(r, u, id).lines.get(id);
        int qty = toInt(s(r.json(), "quantity"), 0);
        if (qty < 1) throw bad("The quantity must be at least 1.");
        checkStock(units.get(l.unitId), qty);
        l.qty = qty; l.note = or(s(r.json(), "note"), l.note);
        return data(lineJson(l, u));
    }

    void deleteCartLine(Req r, int id) { lineCart(r, auth(r, false), id).lines.remove(id); }

    /** Merges the guest cart (Cart-Number) into the user's cart, which moves to the guest cart's warehouse. */
    void associate(Req r) {
        User u = auth(r, true);
        Cart guest = guestCart(r.h("Cart-Number")), mine = userCart(u, true);
        if (guest == null) return;
        for (Line gl : guest.lines.values()) {
            Line same = null;
            for (Line l : mine.lines.values()) if (l.unitId == gl.unitId) same = l;
            if (same == null) mine.lines.put(gl.id, gl); else same.qty += gl.qty;
        }
        if (!guest.lines.isEmpty()) mine.warehouseId = u.warehouseId = guest.warehouseId;
        carts.remove(guest.id);
    }

    // --- coupons, checkout, orders, payments

    /** CouponResponse for a code on the given totals: 400 with code 102 for an unknown, expired or not-yet-reached code. */
    JsonObject couponFor(String code, JsonObject t) {
        JsonObject cp = null;
        for (JsonObject c : objs(seed, "coupons")) if (s(c, "code").equalsIgnoreCase(code.trim())) cp = c;
        if (cp == null) throw new ApiError(400, 102, "Invalid promo code.");
        if (parse(s(cp, "expiry")) < System.currentTimeMillis()) throw new ApiError(400, 102, "This promo code has expired.");
        double sub = d(t, "subTotal"), value = cp.has("percent") ? sub * d(cp, "percent") / 100 : d(cp, "amount");
        if (sub < d(cp, "minOrder")) throw new ApiError(400, 102, "This promo code needs an order of at least " + s(settings, "currency") + " " + s(cp, "minOrder") + ".");
        value = r2(Math.min(Math.min(value, cp.has("maxDiscount") ? d(cp, "maxDiscount") : value), sub));
        return o("code", cp.get("code"), "orderAmount", t.get("orderAmount"), "discount", t.get("discount"), "couponValue", value,
                "subTotal", r2(sub - value), "deliveryCharge", t.get("deliveryCharge"), "total", r2(d(t, "total") - value));
    }

    JsonObject checkCoupon(Req r, String code) {
        User u = auth(r, true);
        Cart c = carts.get(toInt(r.h("Cart-Id"), 0));
        if (c == null || c.userId == null || c.userId != u.id) throw notFound("Cart not found.");
        return data(couponFor(code, totals(c)));
    }

    JsonObject availableCoupons(Req r) {
        Cart c = carts.get(toInt(r.h("Cart-Id"), 0));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject cp : objs(seed, "coupons"))
            if (parse(s(cp, "expiry")) > System.currentTimeMillis() && (c == null || d(totals(c), "subTotal") >= d(cp, "minOrder"))) list.add(cp);
        return o("data", arr(list, cp -> o("code", cp.get("code"), "description", cp.get("description"), "expiryDate", o("date", cp.get("expiry")))));
    }

    /** DELETE cart/checkout: turns the user's cart into an order (headers DeliveryId, PaymentMethodId, optional Code; query note). */
    JsonObject checkout(Req r) {
        User u = auth(r, true);
        Cart c = userCart(u, false);
        if (c == null || c.lines.isEmpty()) throw bad("Cart is empty");
        JsonObject addr = find(mine(addresses, u), "id", r.h("DeliveryId")), pm = find(objs(seed, "paymentMethods"), "id", r.h("PaymentMethodId"));
        if (addr == null) throw bad("Please choose a delivery address.");
        if (pm == null) throw bad("Please choose a payment method.");
        for (Line l : c.lines.values()) checkStock(units.get(l.unitId), l.qty);
        JsonObject t = totals(c), coupon = empty(r.h("Code")) ? null : couponFor(r.h("Code"), t);
        if (d(t, "subTotal") < d(settings, "minimumPrice")) throw bad("The minimum order amount is " + s(settings, "currency") + " " + s(settings, "minimumPrice") + ".");
        double off = coupon == null ? 0 : d(coupon, "couponValue");
        int id = ++nextId;
        String date = now(), number = "ORD" + id, method = s(pm, "title").toLowerCase(Locale.ROOT);
        JsonArray log = new JsonArray();
        for (String step : new String[]{"Pending", "Placed", "Processing", "Ready For Delivery", "Delivering", "Delivered"})
            log.add(o("title", step, "status", step, "date", step.equals("Pending") ? date : ""));
        JsonObject order = o("id", id, "orderNumber", number, "status", "Pending", "orderDate", date, "note", r.q("note"), "paymentStatus", "unpaid",
                "paymentMethod", o("id", pm.get("id"), "title", pm.get("title")),
                "address", o("title", addr.get("title"), "address", addr.getAsJsonObject("detail").get("formattedAddress")),
                "orderproducts", arr(c.lines.values(), l -> lineJson(l, null)),
                "orderAmount", t.get("orderAmount"), "discount", t.get("discount"), "couponDiscount", off, "subTotal", r2(d(t, "subTotal") - off),
                "deliveryCharge", t.get("deliveryCharge"), "total", r2(d(t, "total") - off), "statusLog", log, "_userId", u.id, "_warehouseId", c.warehouseId);
        orders.add(order);
        for (Line l : c.lines.values()) if (!b(units.get(l.unitId), "alwaysAvailable")) units.get(l.unitId).addProperty("stock", i(units.get(l.unitId), "stock") - l.qty);
        c.lines.clear();
        if (d(order, "total") >= d(settings, "amountPerLoyaltyPoint")) addLoyalty(u, "order", (int) (d(order, "total") / d(settings, "amountPerLoyaltyPoint")), id, date);
        notify(u, "Order placed", "Your order <b>" + number + "</b> has been placed.", "order", id);
        return data(o("id", id, "orderNumber", number, "status", "Pending", "url", method.contains("visa") || method.contains("master") ? base + "/pay/" + number : null));
    }

    JsonObject orders(Req r) { return pageOf(newestFirst(mine(orders, auth(r, true))), r, 10, Store::pub); }

    JsonObject order(Req r, int id) { return data(pub(owned(orders, auth(r, true), id, "Order not found."))); }

    /** POST payment {"data": {orderId, type, totalAmount, referenceId}}: records the payment and marks the order paid. */
    JsonObject payment(Req r) {
        User u = auth(r, true);
        JsonObject b = r.json().has("data") ? r.json().getAsJsonObject("data") : r.json(), order = owned(orders, u, toInt(s(b, "orderId"), 0), "Order not found.");
        if (Math.abs(toDouble(s(b, "totalAmount")) - d(order, "total")) > 0.01) throw bad("The amount paid does not match the order total.");
        JsonObject pay = o("id", ++nextId, "orderId", order.get("id"), "type", b.get("type"), "totalAmount", order.get("total"), "referenceId", b.get("referenceId"),
                "createdAt", now(), "_kind", "payment", "_userId", u.id, "_warehouseId", r.h("Warehouse-Id"));
        received.add(pay);
        order.addProperty("paymentStatus", "paid");
        return data(pub(pay));
    }

    // --- delivery addresses

    /** Adds (a == null) or updates an address from {title, customer, contactNo, latitude, longitude, formattedAddress, isDefault}. */
    JsonObject saveAddress(User u, JsonObject b, JsonObject a) {
        if (a == null && empty(s(b, "title"))) throw bad("The title field is required.");
        if (a == null) addresses.add(a = o("id", ++nextId, "_userId", u.id, "detail", new JsonObject(), "isDefault", false));
        for (String f : new String[]{"title", "customer", "contactNo", "latitude", "longitude"}) if (s(b, f) != null) a.addProperty(f, s(b, f));
        if (s(b, "formattedAddress") != null) a.getAsJsonObject("detail").addProperty("formattedAddress", s(b, "formattedAddress"));
        if (b(b, "isDefault") || mine(addresses, u).size() == 1) for (JsonObject x : mine(addresses, u)) x.addProperty("isDefault", x == a);
        return a;
    }

    JsonObject addresses(Req r) { return o("data", arr(mine(addresses, auth(r, true)), Store::pub)); }

    JsonObject addAddress(Req r) { return data(pub(saveAddress(auth(r, true), r.json(), null))); }

    JsonObject updateAddress(Req r, int id) {
        User u = auth(r, true);
        return data(pub(saveAddress(u, r.json(), owned(addresses, u, id, "Delivery address not found."))));
    }

    void deleteAddress(Req r, int id) {
        User u = auth(r, true);
        JsonObject a = owned(addresses, u, id, "Delivery address not found.");
        addresses.remove(a);
        if (b(a, "isDefault") && !mine(addresses, u).isEmpty()) mine(addresses, u).get(0).addProperty("isDefault", true);
    }

    // --- stores, services, appointments

    JsonObject outlet(int id) {
        return find(objs(seed, "stores"), "id", "" + id);
    }

    JsonObject stores(Req r) { return pageOf(objs(seed, "stores"), r, 10, s -> outlet(i(s, "id"))); }

    JsonObject serviceCategories(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject sc : objs(seed, "serviceCategories")) if (has(sc.getAsJsonArray("storeIds"), toInt(r.q("store_locator_id"), 0))) list.add(sc);
        return o("data", arr(list, sc -> o("id", sc.get("id"), "title", sc.get("title"))));
    }

    JsonObject serviceJson(JsonObject s) {
        return o("id", s.get("id"), "title", s.get("title"), "code", s.get("code"), "price", d(s, "price"), "duration", s.get("duration"), "days", s.get("days"),
                "icon", s.get("icon"), "status", 1, "position", s.get("_position"), "serviceCategoryId", s.get("serviceCategoryId"));
    }

    JsonObject services(Req r) {
        JsonObject sc = find(objs(seed, "serviceCategories"), "id", r.q("service_category_id"));
        if (sc == null) throw notFound("Service category not found.");
        List<JsonObject> subs = objs(sc, "subcategories");
        return pageOf(subs, r, 10, sub -> o("id", sub.get("id"), "title", sub.get("title"), "position", subs.indexOf(sub) + 1, "icon", sub.get("icon"),
                "services", arr(objs(sub, "services"), this::serviceJson)));
    }

    /** POST appointment {name, mobileNumber, email, dateTime, storeId, message, services: [{id, quantity}]}; the total comes from the seed prices. */
    JsonObject book(Req r) {
        User u = auth(r, true);
        JsonObject b = r.json();
        int storeId = toInt(s(b, "storeId"), 0);
        String when = s(b, "dateTime");
        if (outlet(storeId) == null) throw bad("Please choose an outlet.");
        if (parse(when) < System.currentTimeMillis() - 86400000L) throw bad("Please choose a date and time from today on (yyyy-MM-dd HH:mm:ss).");
        if (empty(s(b, "name")) || empty(s(b, "mobileNumber"))) throw bad("The name and mobile number are required.");
        JsonArray lines = new JsonArray();
        double total = 0;
        for (JsonElement e : b.has("services") ? b.getAsJsonArray("services") : new JsonArray()) {
            JsonObject s = services.get(toInt(s(e.getAsJsonObject(), "id"), 0));
            if (s == null) throw bad("A chosen service does not exist.");
            int qty = Math.max(1, toInt(s(e.getAsJsonObject(), "quantity"), 1));
            total += d(s, "price") * qty;
            lines.add(o("id", s.get("id"), "quantity", qty));
        }
        if (lines.size() == 0) throw bad("Please choose at least one service.");
        appointments.add(o("id", ++nextId, "storeId", storeId, "name", b.get("name"), "email", b.get("email"), "mobile_number", b.get("mobileNumber"),
                "dateTime", when, "message", b.get("message"), "status", "Pending", "total", r2(total), "services", lines, "_userId", u.id));
        notify(u, "Appointment requested", "Your appointment on " + when + " has been requested.", "appointment", nextId);
        return data(o("id", nextId, "status", "Pending", "total", r2(total)));
    }

    JsonObject appointmentHistory(Req r) {
        return pageOf(newestFirst(mine(appointments, auth(r, true))), r, 10, a -> o("id", a.get("id"), "appointment_date_time", a.get("dateTime"),
                "message", a.get("message"), "total", a.get("total"), "status", a.get("status"), "storeLocator", outlet(i(a, "storeId")),
                "services", arr(objs(a, "services"), l -> { JsonObject s = serviceJson(services.get(i(l, "id"))); s.add("quantity", l.get("quantity")); return s; })));
    }

    JsonObject appointment(Req r, int id) {
        JsonObject a = owned(appointments, auth(r, true), id, "Appointment not found."), store = outlet(i(a, "storeId"));
        return data(o("store", store.get("title"), "appointmentDateTime", a.get("dateTime"), "status", a.get("status"), "name", a.get("name"),
                "email", a.get("email"), "mobile_number", a.get("mobile_number"), "message", a.get("message"), "totalPrice", a.get("total"), "storeLocator", store,
                "services", arr(objs(a, "services"), l -> { JsonObject s = services.get(i(l, "id"));
                    return o("parentName", s.get("_parent"), "title", s.get("title"), "quantity", l.get("quantity"), "unitPrice", d(s, "price")); })));
    }

    // --- loyalty and redeem

    void addLoyalty(User u, String type, int points, Integer orderId, String date) {
        loyalty.add(o("id", ++nextId, "pointType", type, "points", points, "orderId", orderId, "createdAt", date, "_userId", u.id));
    }

    JsonObject loyaltyHistory(Req r) { return pageOf(newestFirst(mine(loyalty, auth(r, true))), r, 10, Store::pub); }

    JsonObject redeemProducts(Req r) {
        auth(r, true);
        return pageOf(objs(seed, "redeemProducts"), r, 20, p -> o("id", p.get("id"), "title", p.get("title"), "image", p.get("image"), "points", p.get("points")));
    }

    /** POST redeemProduct {product_id}: spends current points. */
    JsonObject redeem(Req r) {
        User u = auth(r, true);
        JsonObject p = find(objs(seed, "redeemProducts"), "id", s(r.json(), "product_id"));
        if (p == null) throw notFound("Redeem product not found.");
        int balance = 0;
        for (JsonObject e : mine(loyalty, u)) balance += i(e, "points");
        if (balance < i(p, "points")) throw bad("You do not have enough loyalty points.");
        addLoyalty(u, "redeem", -i(p, "points"), null, now());
        redeems.add(o("id", ++nextId, "productId", p.get("id"), "title", p.get("title"), "image", p.get("image"), "points", p.get("points"),
                "status", "Pending", "createdAt", now(), "_userId", u.id));
        return data(o("id", nextId, "title", p.get("title"), "points", p.get("points"), "remainingPoints", balance - i(p, "points")));
    }

    JsonObject redeemHistory(Req r) { return pageOf(newestFirst(mine(redeems, auth(r, true))), r, 20, Store::pub); }

    // --- helpers

    /** {"data": [one page], "meta": {"pagination": {totalPages, perPage}}}; page from the query, perPage from the query or the header. */
    JsonObject pageOf(List<JsonObject> all, Req r, int defPer, Function<JsonObject, JsonObject> fn) {
        int per = toInt(r.q("perPage"), toInt(r.h("perPage"), defPer));
        per = per > 0 ? per : defPer;
        int from = Math.min(all.size(), (Math.max(1, toInt(r.q("page"), 1)) - 1) * per);
        return o("data", arr(all.subList(from, Math.min(all.size(), from + per)), fn),
                "meta", o("pagination", o("totalPages", Math.max(1, (all.size() + per - 1) / per), "perPage", per)));
    }

    static <T> JsonArray arr(Collection<T> list, Function<T, JsonObject> fn) {
        JsonArray a = new JsonArray();
        for (T x : list) a.add(fn.apply(x));
        return a;
    }

    static List<JsonObject> newestFirst(List<JsonObject> list) { Collections.reverse(list); return list; }

    static List<JsonObject> mine(List<JsonObject> list, User u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : list) if (i(x, "_userId") == u.id) out.add(x);
        return out;
    }

    static JsonObject owned(List<JsonObject> list, User u, int id, String missing) {
        JsonObject x = find(mine(list, u), "id", "" + id);
        if (x == null) throw notFound(missing);
        return x;
    }

    static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject x : list) if (value != null && value.equals(s(x, key))) return x;
        return null;
    }

    static JsonObject pub(JsonObject x) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : x.entrySet()) if (!e.getKey().startsWith("_")) c.add(e.getKey(), e.getValue());
        return c;
    }

    static JsonObject data(JsonElement e) { return o("data", e); }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            if (v != null && !(v instanceof JsonElement && ((JsonElement) v).isJsonNull()))
                o.add((String) kv[k], v instanceof JsonElement ? (JsonElement) v : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                        : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    static List<JsonObject> objs(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (o != null && o.has(key)) for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    static String s(JsonObject o, String... keys) {
        if (o != null) for (String k : keys) if (o.has(k) && !o.get(k).isJsonNull()) return o.get(k).getAsString();
        return null;
    }

    static int i(JsonObject o, String k) { return toInt(s(o, k), 0); }
    static long l(JsonObject o, String k) { return Long.parseLong(s(o, k)); }
    static double d(JsonObject o, String k) { return s(o, k) == null ? 0 : Double.parseDouble(s(o, k)); }
    static boolean b(JsonObject o, String k) { return "true".equals(s(o, k)); }
    static boolean empty(String v) { return v == null || v.trim().isEmpty(); }
    static String or(String v, String def) { return empty(v) ? def : v.trim(); }
    static ApiError bad(String message) { return new ApiError(400, 400, message); }
    static ApiError notFound(String message) { return new ApiError(404, 404, message); }
    static double r2(double v) { return Math.round(v * 100) / 100.0; }
    static boolean has(JsonArray a, int v) { for (JsonElement e : a) if (e.getAsInt() == v) return true; return false; }
    static int toInt(String v, int def) { double d = toDouble(v); return Double.isNaN(d) ? def : (int) d; }

    static double toDouble(String v) {
        try { return v == null ? Double.NaN : Double.parseDouble(v.trim()); } catch (NumberFormatException e) { return Double.NaN; }
    }

    int firstWarehouse() { return i(objs(seed, "warehouses").get(0), "id"); }

    String randomToken() { return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()); }
    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()); }

    static long parse(String date) {
        try { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(date).getTime(); } catch (Exception e) { return 0; }
    }
}
