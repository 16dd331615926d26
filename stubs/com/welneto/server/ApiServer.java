// Stand-in for the app's REST server: a small in-memory server for local runs and tests, written
// from how com.welneto.utils.ApiRequestTask and its callers use the API, not the real server.
package com.welneto.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welneto.server.ServerData.DriverRec;
import com.welneto.server.ServerData.DropRec;
import com.welneto.server.ServerData.Fav;
import com.welneto.server.ServerData.Notice;
import com.welneto.server.ServerData.Rates;
import com.welneto.server.ServerData.Rating;
import com.welneto.server.ServerData.TripRec;
import com.welneto.server.ServerData.Truck;
import com.welneto.server.ServerData.User;
import com.welneto.server.ServerData.Vehicle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The customers API under {@code /api/v1/customers/<method>} (POST, JSON body, bearer token), the
 * driver's side under {@code /driver/...}, live tracking at {@code /tracking/<tripId>} and invoices
 * at {@code /invoices/<tripId>.pdf}. All state is in memory; requests are served one at a time.
 */
public final class ApiServer {

    private static final String BASE_PATH = "/api/v1/customers/";
    private static final int PAGE_SIZE = 10;
    private static final long OTP_TTL_MS = 10 * 60 * 1000L;
    private static final double NEARBY_RADIUS_KM = 25;

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> usersById = new LinkedHashMap<>();
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<Integer, TripRec> trips = new LinkedHashMap<>();
    private final Map<String, List<Notice>> notices = new HashMap<>();
    private final Map<String, JsonObject> lastPushes = new HashMap<>();
    private final List<Truck> fleet = ServerData.buildFleet();
    private int nextUserId = 101;
    private int nextTripId = 1001;
    private long nextFavId = 1;
    private int nextPushId = 1;

    private ApiServer(HttpServer http) {
        this.http = http;
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public static ApiServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ApiServer server = new ApiServer(http);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        System.out.println(start(port).baseUrl());
    }

    /** The customers base, e.g. http://127.0.0.1:8080/api/v1/customers/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + BASE_PATH;
    }

    public void stop() {
        http.stop(0);
    }

    // ---------------------------------------------------------------- driver side (Java API)

    /**
     * A driver accepts the trip: the nearest free truck of the trip's type is assigned (driver,
     * vehicle, position), leadStatus becomes 1, and the customer gets a notification and a
     * "trip_accepted" push (the trip as JSON under "trip"). Answers {status, message, data:{trip}, push}.
     */
    public synchronized JsonObject acceptTrip(int tripId) {
        TripRec trip = trips.get(tripId);
        if (trip == null) return fail("Trip #" + tripId + " not found", 404);
        if (trip.leadStatus != 0) return fail("Trip #" + tripId + " is not waiting for a driver", 409);
        Truck truck = null;
        double best = Double.MAX_VALUE;
        for (Truck t : fleet) {
            double km = ServerData.haversineKm(t.lat, t.lng, trip.pickupLat, trip.pickupLong);
            if (!t.busy && t.type == trip.pickupType && km < best) {
                best = km;
                truck = t;
            }
        }
        if (truck == null) return fail("No free truck of this type", 409);
        truck.busy = true;
        trip.truck = truck;
        trip.driver = new DriverRec();
        trip.driver.name = truck.driverName;
        trip.driver.contactNo = truck.driverPhone;
        trip.driver.rating = truck.driverRating;
        trip.vehicleInfo = new Vehicle();
        trip.vehicleInfo.regNo = truck.regNo;
        trip.leadStatus = 1;
        trip.pickupStatus = 0;
        trip.startsAt = now();
        trip.driverLat = truck.lat;
        trip.driverLng = truck.lng;
        String text = "Trip #" + trip.id + " accepted: " + truck.driverName + " (" + truck.regNo
                + ") is on the way, about " + ServerData.etaMinutes(best) + " min away.";
        addNotice(trip.userId, text);
        JsonObject push = new JsonObject();
        push.addProperty("title", "Trip accepted");
        push.addProperty("message", text);
        push.addProperty("type", "trip_accepted");
        push.addProperty("push_id", String.valueOf(nextPushId++));
        push.addProperty("trip_id", String.valueOf(trip.id));
        push.addProperty("trip", gson.toJson(trip));
        lastPushes.put(trip.userId, push);
        JsonObject answer = ok(text, data("trip", trip));
        answer.add("push", push);
        return answer;
    }

    /** The driver's latest position on an accepted trip; served at /tracking/<tripId>. */
    public synchronized JsonObject setDriverLocation(int tripId, double lat, double lng) {
        TripRec trip = trips.get(tripId);
        if (trip == null) return fail("Trip #" + tripId + " not found", 404);
        if (trip.leadStatus != 1) return fail("Trip #" + tripId + " is not in progress", 409);
        trip.driverLat = lat;
        trip.driverLng = lng;
        trip.truck.lat = lat;
        trip.truck.lng = lng;
        JsonObject answer = ok("Location updated", null);
        answer.addProperty("lat", lat);
        answer.addProperty("lng", lng);
        return answer;
    }

    /** The driver completes the trip: leadStatus 3, endsAt set, truck freed at the last drop. */
    public synchronized JsonObject closeTrip(int tripId) {
        TripRec trip = trips.get(tripId);
        if (trip == null) return fail("Trip #" + tripId + " not found", 404);
        if (trip.leadStatus != 1) return fail("Trip #" + tripId + " is not in progress", 409);
        trip.leadStatus = 3;
        trip.endsAt = now();
        DropRec last = trip.drops.get(trip.drops.size() - 1);
        trip.truck.lat = last.dropLat;
        trip.truck.lng = last.dropLong;
        trip.truck.busy = false;
        String text = "Trip #" + trip.id + " is complete. Amount: "
                + String.format(Locale.US, "%.2f", trip.costEstimate);
        addNotice(trip.userId, text);
        return ok(text, data("trip", trip));
    }

    /** The current OTP of the user with this number (with or without country code), or null. */
    public synchronized String lastOtp(String contactNo) {
        String digits = contactNo == null ? "" : contactNo.replaceAll("\\D", "");
        User user = usersByPhone.get(digits);
        for (int i = 0; user == null && i < ServerData.COUNTRY_CODES.length; i++) {
            user = usersByPhone.get(normalizePhone(digits, i));
        }
        return user == null ? null : user.otp;
    }

    /** The last push message made for a user (keys of com.welneto.models.PushMessage, "trip"), or null. */
    public synchronized JsonObject lastPush(String userId) {
        return lastPushes.get(userId);
    }

    /** The push token the user's device last sent with updateDeviceToken, or null. */
    public synchronized String deviceToken(String userId) {
        User user = usersById.get(userId);
        return user == null ? null : user.deviceToken;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        String body;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/invoices/") && path.endsWith(".pdf")) {
                String text = invoice(path.substring(10, path.length() - 4));
                code = text == null ? 404 : 200;
                type = "text/plain; charset=utf-8";
                body = text == null ? "Invoice not found\n" : text;
            } else {
                JsonObject in = readJson(ex);
                JsonObject out;
                if (in == null) {
                    out = fail("The request body is not JSON", 400);
                } else if (path.startsWith(BASE_PATH)) {
                    out = customerMethod(path.substring(BASE_PATH.length()), in, query, ex);
                } else if (path.startsWith("/driver/")) {
                    out = driverMethod(path.substring(8), in, query);
                } else if (path.startsWith("/tracking/")) {
                    out = tracking(path.substring(10));
                } else {
                    out = fail("Unknown path " + path, 404);
                }
                if (out.has("errorCode")) {
                    int err = out.get("errorCode").getAsInt();
                    if (err == 401 || (err == 404 && out.has("unknown"))) code = err;
                    out.remove("unknown");
                }
                body = out.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = fail("Server error: " + e, 500).toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private synchronized JsonObject customerMethod(String method, JsonObject in,
                                                   Map<String, String> query, HttpExchange ex) {
        switch (method) {
            case "login": return login(in);
            case "register": return register(in);
            case "verifyOTP": return verifyOtp(in);
            case "resendOTP": return resendOtp(in);
            default: break;
        }
        List<String> signedIn = Arrays.asList("update", "addFavourite", "updateDeviceToken",
                "getNearbyTrucks", "getPickupCost", "createBooking", "myTrips", "notifications",
                "cancelTrip", "reschedulePickup", "leadRating", "downloadInvoice");
        if (!signedIn.contains(method)) {
            JsonObject out = fail("Unknown method " + method, 404);
            out.addProperty("unknown", true);
            return out;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        User user = auth != null && auth.startsWith("Bearer ")
                ? usersByToken.get(auth.substring(7).trim()) : null;
        if (user == null) return fail("Your session has expired. Please sign in again.", 401);
        int page = Math.max(1, (int) num(query.get("page"), 1));
        switch (method) {
            case "update": return update(user, in);
            case "addFavourite": return addFavourite(user, in);
            case "updateDeviceToken": return updateDeviceToken(user, in);
            case "getNearbyTrucks": return nearbyTrucks(in);
            case "getPickupCost": return pickupCost(in);
            case "createBooking": return createBooking(user, in);
            case "myTrips": return myTrips(user, page);
            case "notifications": return notifications(user, page);
            case "cancelTrip": return cancelTrip(user, in);
            case "reschedulePickup": return reschedule(user, in);
            case "leadRating": return leadRating(user, in);
            default: return downloadInvoice(user, in, ex);
        }
    }

    private JsonObject driverMethod(String name, JsonObject in, Map<String, String> query) {
        int tripId = (int) num(in, "tripId", -1);
        switch (name) {
            case "accept": return acceptTrip(tripId);
            case "close": return closeTrip(tripId);
            case "location":
                double lat = num(in, "lat", Double.NaN);
                double lng = num(in, "lng", Double.NaN);
                if (Double.isNaN(lat) || Double.isNaN(lng)) return fail("lat and lng are required", 400);
                return setDriverLocation(tripId, lat, lng);
            case "lastPush":
                JsonObject push = lastPush(query.get("userId"));
                return push != null ? push : fail("No push message for this user", 404);
            default:
                JsonObject out = fail("Unknown driver method " + name, 404);
                out.addProperty("unknown", true);
                return out;
        }
    }

    private synchronized JsonObject tracking(String id) {
        TripRec trip = trips.get((int) num(id, -1));
        if (trip == null || trip.driverLat == null) {
            JsonObject out = fail("No driver position for trip " + id, 404);
            out.addProperty("unknown", true);
            return out;
        }
        JsonObject out = new JsonObject();
        out.addProperty("lat", trip.driverLat);
        out.addProperty("lng", trip.driverLng);
        JsonArray lngLat = new JsonArray();
        lngLat.add(trip.driverLng);
        lngLat.add(trip.driverLat);
        out.add("lnglat", lngLat);
        return out;
    }

    // ---------------------------------------------------------------- sign-in

    private JsonObject login(JsonObject in) {
        String phone = normalizePhone(str(in, "contactNo"), city(in));
        if (phone.isEmpty()) return fail("Enter your mobile number", 400);
        User user = usersByPhone.get(phone);
        if (user == null) return fail("This number is not registered. Please sign up.", 404);
        return ok("OTP sent to +" + phone, otpData(user));
    }

    private JsonObject register(JsonObject in) {
        int city = city(in);
        String phone = normalizePhone(str(in, "contactNo"), city);
        if (phone.isEmpty()) return fail("Enter your mobile number", 400);
        if (city < 0) return fail("Choose UAE or Bahrain", 400);
        if (str(in, "firstName").isEmpty() || str(in, "lastName").isEmpty()) {
            return fail("Enter your first and last name", 400);
        }
        if (usersByPhone.containsKey(phone)) {
            return fail("This number is already registered. Please sign in.", 409);
        }
        User user = new User();
        user.userId = String.valueOf(nextUserId++);
        user.custId = user.userId;
        user.type = (int) num(in, "cust_type", 0) == 1 ? 1 : 0;
        user.contactNo = phone;
        user.country = ServerData.COUNTRIES[city];
        setProfile(user, in);
        usersById.put(user.userId, user);
        usersByPhone.put(phone, user);
        return ok("Registered. OTP sent to +" + phone, otpData(user));
    }

    private JsonObject verifyOtp(JsonObject in) {
        User user = usersById.get(str(in, "userId"));
        if (user == null) return fail("Unknown user", 404);
        String otp = str(in, "otp");
        if (otp.isEmpty()) return fail("Enter the OTP", 400);
        if (!otp.equals(user.otp)) {
            return fail(user.staleOtps.contains(otp)
                    ? "This OTP is no longer valid. Use the latest OTP sent to you."
                    : "Invalid OTP", 400);
        }
        user.staleOtps.add(otp);
        user.otp = null;
        if (System.currentTimeMillis() - user.otpIssuedAt > OTP_TTL_MS) {
            return fail("This OTP has expired. Please request a new one.", 400);
        }
        if (user.token != null) usersByToken.remove(user.token);
        user.token = randomHex(24);
        usersByToken.put(user.token, user);
        JsonObject data = data("user_details", user);
        data.addProperty("token", user.token);
        return ok("Signed in successfully", data);
    }

    private JsonObject resendOtp(JsonObject in) {
        User user = usersById.get(str(in, "userId"));
        if (user == null) return fail("Unknown user", 404);
        return ok("A new OTP has been sent to +" + user.contactNo, otpData(user));
    }

    /** Issues a fresh OTP (the previous one becomes stale), prints it, answers userId + otp. */
    private JsonObject otpData(User user) {
        if (user.otp != null) user.staleOtps.add(user.otp);
        String otp;
        do {
            otp = String.valueOf(100000 + random.nextInt(900000));
        } while (user.staleOtps.contains(otp));
        user.otp = otp;
        user.otpIssuedAt = System.currentTimeMillis();
        System.out.println("OTP for +" + user.contactNo + ": " + otp);
        JsonObject data = new JsonObject();
        data.addProperty("userId", user.userId);
        data.addProperty("otp", otp);
        return data;
    }

    // ---------------------------------------------------------------- profile

    private JsonObject update(User user, JsonObject in) {
        if ((in.has("firstName") && str(in, "firstName").isEmpty())
                || (in.has("lastName") && str(in, "lastName").isEmpty())) {
            return fail("Enter your first and last name", 400);
        }
        setProfile(user, in);
        return ok("Profile updated", data("user_details", user));
    }

    private void setProfile(User user, JsonObject in) {
        if (in.has("firstName")) user.firstName = str(in, "firstName");
        if (in.has("lastName")) user.lastName = str(in, "lastName");
        if (in.has("email")) user.email = str(in, "email");
        if (in.has("companyName")) user.companyName = str(in, "companyName");
        if (in.has("companyAddress")) user.companyAddress = str(in, "companyAddress");
        if (in.has("vatNo")) user.vatNo = str(in, "vatNo");
    }

    private JsonObject addFavourite(User user, JsonObject in) {
        String title = str(in, "title");
        double lat = num(in, "latitude", Double.NaN);
        double lng = num(in, "longitude", Double.NaN);
        if (title.isEmpty()) return fail("Enter a name for this place", 400);
        if (Double.isNaN(lat) || Double.isNaN(lng)) return fail("latitude and longitude are required", 400);
        for (Fav f : user.favourites) {
            if (f.title.equalsIgnoreCase(title)) return fail("A favourite named " + title + " already exists", 409);
        }
        Fav fav = new Fav();
        fav.id = nextFavId++;
        fav.title = title;
        fav.address = str(in, "address");
        fav.region = str(in, "region");
        fav.latitude = lat;
        fav.longitude = lng;
        user.favourites.add(fav);
        return ok("Saved to favourites", data("fav_location", fav));
    }

    private JsonObject updateDeviceToken(User user, JsonObject in) {
        String token = str(in, "token");
        if (token.isEmpty()) return fail("token is required", 400);
        user.deviceToken = token;
        user.deviceType = str(in, "deviceType");
        user.deviceDetails = str(in, "deviceDetails");
        user.appVersion = str(in, "version");
        return ok("Device token updated", null);
    }

    // ---------------------------------------------------------------- trucks and cost

    private JsonObject nearbyTrucks(JsonObject in) {
        int type = (int) num(in, "pickupType", -1);
        double lat = num(in, "pickupLat", Double.NaN);
        double lng = num(in, "pickupLong", Double.NaN);
        if (type < 0 || type > 2) return fail("pickupType must be 0, 1 or 2", 400);
        if (Double.isNaN(lat) || Double.isNaN(lng)) return fail("pickupLat and pickupLong are required", 400);
        List<Truck> near = new ArrayList<>();
        for (Truck t : fleet) {
            if (!t.busy && t.type == type
                    && ServerData.haversineKm(t.lat, t.lng, lat, lng) <= NEARBY_RADIUS_KM) {
                near.add(t);
            }
        }
        near.sort((a, b) -> Double.compare(ServerData.haversineKm(a.lat, a.lng, lat, lng),
                ServerData.haversineKm(b.lat, b.lng, lat, lng)));
        JsonArray movers = new JsonArray();
        for (Truck t : near) {
            JsonArray lnglat = new JsonArray();
            lnglat.add(t.lng);
            lnglat.add(t.lat);
            JsonObject location = new JsonObject();
            location.add("lnglat", lnglat);
            JsonObject mover = new JsonObject();
            mover.add("location", location);
            mover.addProperty("time",
                    ServerData.etaMinutes(ServerData.haversineKm(t.lat, t.lng, lat, lng)) + " min");
            movers.add(mover);
        }
        JsonObject data = new JsonObject();
        data.add("movers", movers);
        return ok(near.isEmpty() ? "No trucks nearby" : near.size() + " trucks nearby", data);
    }

    /** Reads pickupType, pickup point and drops, or answers why not (in a "fail" member). */
    private TripRec readRoute(JsonObject in) {
        TripRec t = new TripRec();
        t.pickupType = (int) num(in, "pickupType", -1);
        t.pickupLat = num(in, "pickupLat", Double.NaN);
        t.pickupLong = num(in, "pickupLong", Double.NaN);
        t.pickupAddress = str(in, "pickupAddress");
        t.pickupLocation = str(in, "pickupLocation");
        if (in.has("drops") && in.get("drops").isJsonArray()) {
            t.drops = new ArrayList<>(Arrays.asList(gson.fromJson(in.get("drops"), DropRec[].class)));
        }
        int id = 1;
        for (DropRec d : t.drops) {
            d.id = id++;
            d.status = 0;
        }
        return t;
    }

    private String routeProblem(TripRec t) {
        if (t.pickupType < 0 || t.pickupType > 2) return "pickupType must be 0, 1 or 2";
        if (Double.isNaN(t.pickupLat) || Double.isNaN(t.pickupLong)) return "Choose a pickup location";
        if (t.drops.isEmpty()) return "Add at least one drop location";
        for (DropRec d : t.drops) {
            if (d.dropLat == 0 && d.dropLong == 0) return "Every drop needs a location";
        }
        return null;
    }

    /** Distance along pickup then each drop in order, km, rounded to 2 decimals. */
    private static float routeKm(TripRec t) {
        double km = 0;
        double lat = t.pickupLat;
        double lng = t.pickupLong;
        for (DropRec d : t.drops) {
            km += ServerData.haversineKm(lat, lng, d.dropLat, d.dropLong);
            lat = d.dropLat;
            lng = d.dropLong;
        }
        return (float) (Math.round(km * 100) / 100.0);
    }

    private JsonObject pickupCost(JsonObject in) {
        TripRec t = readRoute(in);
        String problem = routeProblem(t);
        if (problem != null) return fail(problem, 400);
        Rates r = ServerData.RATES[t.pickupType];
        float km = routeKm(t);
        JsonObject c = new JsonObject();
        c.addProperty("helperCharge", r.helperCharge);
        c.addProperty("installerCharge", r.installerCharge);
        c.addProperty("minRateDistance", r.minRateDistance);
        c.addProperty("helperAboveCharge", r.helperAboveCharge);
        c.addProperty("installerAboveCharge", r.installerAboveCharge);
        c.addProperty("pickupType", t.pickupType);
        c.addProperty("packagingCharge", r.packagingCharge);
        c.addProperty("adLocationCharge", r.adLocationCharge);
        c.addProperty("adInstallerCharge", r.adInstallerCharge);
        c.addProperty("adHelperCharge", r.adHelperCharge);
        c.addProperty("distanceKm", km);
        c.addProperty("movingCostEstimate", r.movingCost(km));
        c.addProperty("discount", 0);
        c.addProperty("pickupLat", t.pickupLat);
        c.addProperty("pickupLong", t.pickupLong);
        c.addProperty("pickupAddress", t.pickupAddress);
        c.addProperty("pickupLocation", t.pickupLocation);
        c.add("drops", gson.toJsonTree(t.drops));
        JsonObject data = new JsonObject();
        data.add("costEstimate", c);
        return ok("Estimated moving cost for " + km + " km", data);
    }

    // ---------------------------------------------------------------- trips

    private JsonObject createBooking(User user, JsonObject in) {
        TripRec t = readRoute(in);
        String problem = routeProblem(t);
        if (problem != null) return fail(problem, 400);
        t.helperCount = (int) num(in, "helperCount", 0);
        if (t.helperCount < 0 || t.helperCount > 2) return fail("helperCount must be 0, 1 or 2", 400);
        t.installer = (int) num(in, "installer", 0) == 1 ? 1 : 0;
        t.packageReq = (int) num(in, "packageReq", 0) == 1 ? 1 : 0;
        t.liftFacility = (int) num(in, "liftFacility", 0) == 1 ? 1 : 0;
        t.paymentMode = (int) num(in, "paymentMode", 0) == 1 ? 1 : 0;
        t.floorNo = str(in, "floorNo");
        t.pickupNotes = str(in, "pickupNotes");
        t.goodsType = str(in, "goodsType");
        t.transRef = str(in, "transRef");
        t.pickupWhen = "LATER".equalsIgnoreCase(str(in, "pickupWhen")) ? "LATER" : "NOW";
        t.pickupDate = str(in, "pickupDate");
        if (t.goodsType.isEmpty()) return fail("Select the type of goods", 400);
        Date when = parseDate(t.pickupDate);
        if ("NOW".equals(t.pickupWhen) && when == null) {
            t.pickupDate = now();
        } else if (when == null) {
            return fail("pickupDate must read yyyy-MM-dd HH:mm:ss (UTC)", 400);
        } else if ("LATER".equals(t.pickupWhen) && when.getTime() < System.currentTimeMillis() - 60000) {
            return fail("The pickup time has passed. Choose a later time.", 400);
        }
        if (t.paymentMode == 1 && t.transRef.isEmpty()) return fail("The payment was not completed", 400);
        price(t);
        t.id = nextTripId++;
        t.custId = Integer.parseInt(user.custId);
        t.userId = user.userId;
        trips.put(t.id, t);
        addNotice(user.userId, "Trip #" + t.id + " booked for " + t.pickupDate
                + " UTC. We are finding a truck for you.");
        return ok("Booking confirmed. Your trip number is #" + t.id, data("trip", t));
    }

    /** Fills the trip's charges the same way BookingFragment.updateTotal adds them up. */
    private static void price(TripRec t) {
        Rates r = ServerData.RATES[t.pickupType];
        t.distance = routeKm(t);
        boolean aboveMin = t.distance > r.minRateDistance;
        t.baseCharge = r.movingCost(t.distance);
        t.helperCharge = t.helperCount * (aboveMin ? r.helperAboveCharge : r.helperCharge);
        t.installerCharge = t.installer == 1 ? (aboveMin ? r.installerAboveCharge : r.installerCharge) : 0;
        t.packageCharge = t.packageReq == 1 ? r.packagingCharge : 0;
        t.additionalCharges = t.drops.size() > 1 ? (t.drops.size() - 1) * (r.adLocationCharge
                + t.helperCount * r.adHelperCharge + t.installer * r.adInstallerCharge) : 0;
        t.discount = 0;
        t.costEstimate = t.baseCharge + t.helperCharge + t.installerCharge + t.packageCharge
                + t.additionalCharges - t.discount;
    }

    private JsonObject myTrips(User user, int page) {
        List<TripRec> mine = new ArrayList<>();
        for (TripRec t : trips.values()) {
            if (t.userId.equals(user.userId)) mine.add(0, t);
        }
        JsonObject data = new JsonObject();
        data.add("trips", gson.toJsonTree(page(mine, page)));
        data.addProperty("total", mine.size());
        return ok(mine.isEmpty() ? "No trips yet" : "", data);
    }

    private JsonObject notifications(User user, int page) {
        List<Notice> mine = notices.getOrDefault(user.userId, new ArrayList<>());
        JsonObject data = new JsonObject();
        data.add("notifications", gson.toJsonTree(page(mine, page)));
        data.addProperty("total", mine.size());
        return ok(mine.isEmpty() ? "No notifications yet" : "", data);
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private TripRec ownTrip(User user, JsonObject in, String key) {
        TripRec t = trips.get((int) num(in, key, -1));
        return t != null && t.userId.equals(user.userId) ? t : null;
    }

    private JsonObject cancelTrip(User user, JsonObject in) {
        TripRec t = ownTrip(user, in, "tripId");
        if (t == null) return fail("Trip not found", 404);
        if (t.leadStatus != 0 && t.leadStatus != 1) return fail("Trip #" + t.id + " can no longer be cancelled", 409);
        if (t.truck != null) t.truck.busy = false;
        t.leadStatus = 2;
        addNotice(user.userId, "Trip #" + t.id + " has been cancelled.");
        return ok("Trip #" + t.id + " cancelled", data("trip", t));
    }

    private JsonObject reschedule(User user, JsonObject in) {
        TripRec t = ownTrip(user, in, "tripId");
        if (t == null) return fail("Trip not found", 404);
        if (t.leadStatus != 0 || !"LATER".equals(t.pickupWhen)) {
            return fail("Only a scheduled trip that is not yet accepted can be rescheduled", 409);
        }
        String date = str(in, "pickupDate");
        Date when = parseDate(date);
        if (when == null) return fail("pickupDate must read yyyy-MM-dd HH:mm:ss (UTC)", 400);
        if (when.getTime() < System.currentTimeMillis()) return fail("Choose a time in the future", 400);
        t.pickupDate = date;
        addNotice(user.userId, "Trip #" + t.id + " rescheduled to " + date + " UTC.");
        return ok("Pickup rescheduled", data("trip", t));
    }

    private JsonObject leadRating(User user, JsonObject in) {
        TripRec t = ownTrip(user, in, in.has("trip_id") ? "trip_id" : "tripId");
        if (t == null) return fail("Trip not found", 404);
        if (t.leadStatus != 3) return fail("Only a completed trip can be rated", 409);
        if (t.userRating != null) return fail("This trip has already been rated", 409);
        int stars = (int) Math.round(num(in, "rating", 0));
        if (stars < 1 || stars > 5) return fail("Choose a rating from 1 to 5", 400);
        t.userRating = new Rating();
        t.userRating.rating = stars;
        t.userRating.review = str(in, "review");
        return ok("Thank you for your feedback", data("user_rating", t.userRating));
    }

    private JsonObject downloadInvoice(User user, JsonObject in, HttpExchange ex) {
        TripRec t = ownTrip(user, in, "tripId");
        if (t == null) return fail("Trip not found", 404);
        if (t.leadStatus != 3) return fail("The invoice is ready once the trip is completed", 409);
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) host = "127.0.0.1:" + http.getAddress().getPort();
        t.invoiceLink = "http://" + host + "/invoices/" + t.id + ".pdf";
        JsonObject data = new JsonObject();
        data.addProperty("invoice_link", t.invoiceLink);
        return ok("Invoice ready", data);
    }

    /** A plain-text invoice for a completed trip, or null. */
    private synchronized String invoice(String id) {
        TripRec t = trips.get((int) num(id, -1));
        if (t == null || t.leadStatus != 3) return null;
        User u = usersById.get(t.userId);
        StringBuilder b = new StringBuilder();
        b.append("INVOICE #").append(t.id).append('\n');
        b.append("Customer: ").append(u.firstName).append(' ').append(u.lastName)
                .append(" (+").append(u.contactNo).append(")\n");
        b.append("Pickup: ").append(t.pickupAddress).append(", ").append(t.pickupDate).append(" UTC\n");
        for (DropRec d : t.drops) b.append("Drop: ").append(d.dropAddress).append('\n');
        b.append("Completed: ").append(t.endsAt).append(" UTC\n");
        b.append("Distance: ").append(t.distance).append(" km\n");
        b.append(String.format(Locale.US, "Moving charge: %.2f%nHelpers: %d%nInstaller: %d%n"
                        + "Packaging: %d%nAdditional drops: %d%nDiscount: %.2f%nTotal: %.2f%n",
                t.baseCharge, t.helperCharge, t.installerCharge, t.packageCharge,
                t.additionalCharges, t.discount, t.costEstimate));
        b.append("Paid by: ").append(t.paymentMode == 0 ? "cash" : "card " + t.transRef).append('\n');
        return b.toString();
    }

    private void addNotice(String userId, String text) {
        Notice n = new Notice();
        n.date = now();
        n.text = text;
        notices.computeIfAbsent(userId, k -> new ArrayList<>()).add(0, n);
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject data(String key, Object value) {
        JsonObject data = new JsonObject();
        data.add(key, gson.toJsonTree(value));
        return data;
    }

    private static JsonObject ok(String message, JsonObject data) {
        JsonObject out = new JsonObject();
        out.addProperty("status", true);
        out.addProperty("error", false);
        out.addProperty("message", message);
        if (data != null) out.add("data", data);
        return out;
    }

    private static JsonObject fail(String message, int errorCode) {
        JsonObject out = new JsonObject();
        out.addProperty("status", false);
        out.addProperty("error", true);
        out.addProperty("errorCode", errorCode);
        out.addProperty("message", message);
        return out;
    }

    /** Digits only, no leading 00; the country code of city (0 UAE, 1 Bahrain) added if missing. */
    private static String normalizePhone(String raw, int city) {
        String digits = raw.replaceAll("\\D", "");
        if (digits.startsWith("00")) digits = digits.substring(2);
        if (city < 0 || digits.isEmpty()) return digits;
        String code = ServerData.COUNTRY_CODES[city];
        if (digits.startsWith(code)) return digits;
        return code + digits.replaceFirst("^0+", "");
    }

    /** city 0|1, or the country name ActReg posts ("UAE", "BAHRAIN"); -1 if neither. */
    private static int city(JsonObject in) {
        if (in.has("city")) {
            int city = (int) num(in, "city", -1);
            return city == 0 || city == 1 ? city : -1;
        }
        return Arrays.asList(ServerData.COUNTRIES).indexOf(str(in, "country").toUpperCase(Locale.US));
    }

    private static String str(JsonObject in, String key) {
        JsonElement e = in.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString().trim() : "";
    }

    private static double num(JsonObject in, String key, double def) {
        JsonElement e = in.get(key);
        return e != null && e.isJsonPrimitive() ? num(e.getAsString(), def) : def;
    }

    private static double num(String s, double def) {
        try {
            return s == null ? def : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static SimpleDateFormat utcFormat() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        f.setLenient(false);
        return f;
    }

    private static String now() {
        return utcFormat().format(new Date());
    }

    private static Date parseDate(String s) {
        try {
            return s.isEmpty() ? null : utcFormat().parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static JsonObject readJson(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream is = ex.getRequestBody()) {
            is.transferTo(buf);
        }
        String text = buf.toString(StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return new JsonObject();
        try {
            JsonElement e = new JsonParser().parse(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(pair.substring(0, i), java.net.URLDecoder.decode(pair.substring(i + 1),
                    StandardCharsets.UTF_8));
        }
        return q;
    }
}
