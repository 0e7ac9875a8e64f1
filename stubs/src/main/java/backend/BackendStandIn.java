// Stand-in for the app's backend server, which is not part of this project: a small HTTP server
// (the JDK's com.sun.net.httpserver) on this machine at ShareData.url_base, with its state in
// memory. It keeps accounts, verification codes, the two cab services' sign-ins and tokens, fares
// computed from distance, and bookings per account. What a real server would mail or text (a new
// password, a verification code) it prints to its log and keeps for lastMailed / lastTexted.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import daltelix.cab.com.dalteLix.sharedata.ShareData;

public final class BackendStandIn {

    private static final class Account {
        String firstName, lastName, password, mobile;
        boolean verified;
    }

    private static final class Driver {
        final int id;
        final String name, number, cabNumber, carModel, rating;

        Driver(int id, String name, String number, String cabNumber, String carModel, String rating) {
            this.id = id;
            this.name = name;
            this.number = number;
            this.cabNumber = cabNumber;
            this.carModel = carModel;
            this.rating = rating;
        }
    }

    private static final class Booking {
        String id, account, category, time, status = "CALL_DRIVER";
        double pickupLat, pickupLng;
        Double dropLat, dropLng;
        Driver driver;
    }

    // Tariff per category: base fare, kilometres the base fare covers, per km, per minute.
    private static final String[] CATEGORIES = {"mini", "micro", "share", "auto", "prime", "suv"};
    private static final double[][] TARIFFS = {
            {50, 2, 10, 1}, {40, 2, 8, 1}, {0, 0, 6, 0}, {25, 2, 8, 0.5}, {80, 4, 14, 1.5}, {100, 4, 18, 2}};
    // The other service's products: name, id, base fare, per km.
    private static final String[][] PRODUCTS = {{"UberGo", "go-001", "40", "9"}, {"UberX", "x-002", "60", "12"}, {"UberXL", "xl-003", "80", "16"}};
    private static final double CITY_SPEED_KMH = 25;
    private static final int FLEET_PER_CATEGORY = 4;

    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, String> mailed = new HashMap<>();
    private static final Map<String, String> cabPasswords = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, Booking> bookings = new LinkedHashMap<>();
    private static final Map<String, List<Driver>> fleet = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static final Gson gson = new Gson();
    private static HttpServer server;

    static {
        String[] names = {"Ravi", "Amit", "Suresh", "Vikram", "Deepak", "Manoj"};
        int id = 0;
        for (int c = 0; c < CATEGORIES.length; c++) {
            List<Driver> drivers = new ArrayList<>();
            for (int j = 0; j < FLEET_PER_CATEGORY; j++, id++) {
                drivers.add(new Driver(id, names[(c + j) % names.length] + " " + (char) ('A' + j), "98100" + (10000 + id),
                        "DL 1C " + (1000 + id), c == 3 ? "Bajaj RE" : c >= 4 ? "Toyota Innova" : "Maruti Dzire",
                        String.valueOf(4.0 + (id % 10) / 10.0)));
            }
            fleet.put(CATEGORIES[c], drivers);
        }
    }

    public static void main(String[] args) throws IOException {
        start();
    }

    // Starts the server once per JVM at the port of ShareData.url_base.
    public static synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(ShareData.url_base).getPort()), 0);
        server.createContext("/", BackendStandIn::handle);
        server.start();
        log("listening at " + ShareData.url_base);
    }

    // The password last mailed to email, or null.
    public static synchronized String lastMailed(String email) {
        return mailed.get(email);
    }

    // The verification code last texted to number, or null.
    public static synchronized String lastTexted(String number) {
        return codes.get(number);
    }

    private static void log(String line) {
        System.out.println("[backend] " + line);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (path.startsWith("driver/")) {
            body = driverPhoto(path);
            type = "image/png";
        } else {
            Map<String, String> form = new HashMap<>();
            String raw = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.ISO_8859_1),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.ISO_8859_1));
                }
            }
            Object reply;
            synchronized (BackendStandIn.class) {
                reply = answer(path, form);
            }
            if (reply == null) {
                status = 404;
                reply = Collections.singletonMap("message", "no such call: " + path);
            }
            body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Object answer(String path, Map<String, String> form) {
        String email = form.getOrDefault("email_id", "");
        Account account = accounts.get(email);
        switch (path) {
            case "registration":
                if (account != null || email.isEmpty()) return response("false");
                account = new Account();
                account.firstName = form.get("f_name");
                account.lastName = form.get("l_name");
                account.password = form.get("password");
                accounts.put(email, account);
                return response("true");
            case "login":
                return response(account != null && account.password.equals(form.get("password")) ? "success" : "false");
            case "forgetpassword":
                if (account == null) return response("false");
                account.password = randomText("abcdefghjkmnpqrstuvwxyz23456789", 8);
                mailed.put(email, account.password);
                log("mail to " + email + ": your new password is " + account.password);
                return response("success");
            case "changepassword":
                if (account == null || !account.password.equals(form.get("old_pswd"))) return response("false");
                account.password = form.get("new_pswd");
                return response("success");
            case "profile": {
                if (account == null) return response("false");
                Map<String, Object> reply = response("success");
                reply.put("f_name", account.firstName);
                reply.put("l_name", account.lastName);
                reply.put("mobile_no", account.mobile == null ? "not available" : account.mobile);
                reply.put("mobile_status", account.verified ? "verified" : "not verified");
                return reply;
            }
            case "updatemobile": {
                String number = form.getOrDefault("mobile_no", "");
                if (account == null || number.isEmpty()) return response("false");
                account.mobile = number;
                account.verified = false;
                codes.put(number, randomText("0123456789", 4));
                log("text to " + number + ": your verification code is " + codes.get(number));
                return response("success");
            }
            case "otp": {
                String number = form.get("mobile_no");
                if (number == null || !form.getOrDefault("code", "").equals(codes.get(number))) return response("false");
                codes.remove(number);
                for (Account each : accounts.values()) {
                    if (number.equals(each.mobile)) each.verified = true;
                }
                return response("success");
            }
            case "ola/login":
            case "uber/login": {
                String user = path.substring(0, path.indexOf('/')) + ":" + form.getOrDefault("user_id", "");
                String password = form.getOrDefault("password", "");
                if (user.endsWith(":") || password.isEmpty()) return response("false");
                if (!password.equals(cabPasswords.computeIfAbsent(user, key -> password))) return response("false");
                String token = randomText("0123456789abcdef", 32);
                tokens.put(token, user);
                Map<String, Object> reply = response("success");
                reply.put("access_token", token);
                return reply;
            }
            case "products":
                return products(number(form, "pickup_lat"), number(form, "pickup_lng"));
            case "rideestimate":
                return estimates(number(form, "pickup_lat"), number(form, "pickup_lng"), number(form, "drop_lat"), number(form, "drop_lng"));
            case "booking":
            case "trackride":
            case "cancelreasons":
            case "cancel":
            case "bookings":
                return rides(path, form);
            default:
                return null;
        }
    }

    // The calls that need a token of the first service.
    private static Object rides(String path, Map<String, String> form) {
        String user = tokens.get(form.getOrDefault("access_token", ""));
        if (user == null || !user.startsWith("ola:")) return error("INVALID_ACCESS_TOKEN", "The access token is not valid");
        Booking booking = bookings.get(form.getOrDefault("booking_id", ""));
        if (booking != null && !booking.account.equals(user)) booking = null;
        switch (path) {
            case "booking":
                return book(user, form);
            case "trackride": {
                if (booking == null) return error("INVALID_BOOKING", "No such booking");
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("status", "SUCCESS");
                reply.put("driver_name", booking.driver.name);
                reply.put("driver_image_url", ShareData.url_base + "driver/" + booking.driver.id + ".png");
                reply.put("driver_rating", booking.driver.rating);
                Map<String, String> cab = new LinkedHashMap<>();
                cab.put("cab_type", booking.category);
                cab.put("cab_number", booking.driver.cabNumber);
                cab.put("car_model", booking.driver.carModel);
                reply.put("cab_details", cab);
                return reply;
            }
            case "cancelreasons": {
                Map<String, List<String>> reasons = new LinkedHashMap<>();
                for (String category : CATEGORIES) {
                    reasons.put(category, new ArrayList<>(Arrays.asList("Driver is late", "Changed my plans", "Booked by mistake")));
                    if (!category.equals("auto")) reasons.get(category).add(0, "Cab is not clean");
                }
                return Collections.singletonMap("cancel_reasons", reasons);
            }
            case "cancel": {
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("request_type", "BOOKING_CANCEL");
                if (booking == null || !booking.status.equals("CALL_DRIVER")) {
                    reply.put("status", "FAILURE");
                    reply.put("message", booking == null ? "No such booking" : "The booking is already " + booking.status);
                } else {
                    booking.status = "BOOKING_CANCELLED";
                    log("booking " + booking.id + " cancelled: " + form.get("reason"));
                    reply.put("status", "SUCCESS");
                    reply.put("message", "Booking cancelled");
                }
                return reply;
            }
            default: {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Booking each : bookings.values()) {
                    if (!each.account.equals(user)) continue;
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("status", "SUCCESS");
                    row.put("booking_id", each.id);
                    row.put("pickup_lat", each.pickupLat);
                    row.put("pickup_lng", each.pickupLng);
                    if (each.dropLat != null) {
                        row.put("drop_lat", each.dropLat);
                        row.put("drop_lng", each.dropLng);
                    }
                    row.put("booking_status", each.status);
                    row.put("booking_time", each.time);
                    row.put("category", each.category);
                    list.add(0, row);
                }
                return Collections.singletonMap("bookings", list);
            }
        }
    }

    private static Object book(String user, Map<String, String> form) {
        String category = form.getOrDefault("category", "");
        if (!fleet.containsKey(category)) return error("INVALID_CATEGORY", "No such category: " + category);
        for (Booking each : bookings.values()) {
            // The app cancels the one ride it stored, so an account has at most one active ride.
            if (each.account.equals(user) && each.status.equals("CALL_DRIVER")) {
                return error("RIDE_IN_PROGRESS", "Booking " + each.id + " is still active");
            }
        }
        double lat = number(form, "pickup_lat"), lng = number(form, "pickup_lng");
        Driver driver = nearestFree(category, lat, lng);
        if (driver == null) return error("NO_CABS_AVAILABLE", "No " + category + " cab is free near you");
        Booking booking = new Booking();
        booking.id = "CRN" + (1000 + bookings.size());
        booking.account = user;
        booking.category = category;
        booking.driver = driver;
        booking.time = new SimpleDateFormat("dd MMM yyyy, hh:mm a").format(new Date());
        booking.pickupLat = lat;
        booking.pickupLng = lng;
        // A booking made without a drop point (the coupon form) is listed without one.
        booking.dropLat = form.containsKey("drop_lat") ? (Double) number(form, "drop_lat") : null;
        booking.dropLng = form.containsKey("drop_lng") ? (Double) number(form, "drop_lng") : null;
        bookings.put(booking.id, booking);
        log("booking " + booking.id + " for " + user + ": " + category + " with " + driver.name);
        double[] position = driverPosition(driver, lat, lng);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("booking_id", booking.id);
        reply.put("crn", booking.id);
        reply.put("driver_name", driver.name);
        reply.put("driver_number", driver.number);
        reply.put("cab_type", category);
        reply.put("car_model", driver.carModel);
        reply.put("cab_number", driver.cabNumber);
        reply.put("eta", etaMinutes(lat, lng, position));
        reply.put("driver_lat", position[0]);
        reply.put("driver_lng", position[1]);
        reply.put("status", "SUCCESS");
        return reply;
    }

    private static Object products(double lat, double lng) {
        List<Map<String, Object>> categories = new ArrayList<>();
        for (int c = 0; c < CATEGORIES.length; c++) {
            Driver driver = nearestFree(CATEGORIES[c], lat, lng);
            if (driver == null) continue;
            double[] tariff = TARIFFS[c];
            Map<String, String> fares = new LinkedHashMap<>();
            if (CATEGORIES[c].equals("share")) {
                fares.put("fare", "₹ " + money(tariff[2]) + " /km");
            } else {
                fares.put("base_fare", money(tariff[0]));
                fares.put("minimum_distance", money(tariff[1]));
                fares.put("cost_per_distance", money(tariff[2]));
                fares.put("ride_cost_per_minute", money(tariff[3]));
            }
            Map<String, Object> category = new LinkedHashMap<>();
            category.put("id", CATEGORIES[c]);
            category.put("eta", etaMinutes(lat, lng, driverPosition(driver, lat, lng)));
            category.put("fare_breakup", fares);
            categories.add(category);
        }
        List<Map<String, Object>> products = new ArrayList<>();
        for (int p = 0; p < PRODUCTS.length; p++) {
            Map<String, Object> product = new LinkedHashMap<>();
            product.put("display_name", PRODUCTS[p][0]);
            product.put("product_id", PRODUCTS[p][1]);
            // The nearest car of the product is a little further away for each larger product.
            product.put("estimate", Math.round(kilometres(lat, lng, lat + 0.004 * (p + 1), lng) / CITY_SPEED_KMH * 3600));
            products.add(product);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("categories", categories);
        reply.put("products", products);
        return reply;
    }

    private static Object estimates(double lat, double lng, double dropLat, double dropLng) {
        double km = kilometres(lat, lng, dropLat, dropLng);
        double minutes = km / CITY_SPEED_KMH * 60;
        List<Map<String, Object>> rideEstimates = new ArrayList<>();
        for (int c = 0; c < CATEGORIES.length; c++) {
            double[] tariff = TARIFFS[c];
            double fare = tariff[0] + Math.max(0, km - tariff[1]) * tariff[2] + minutes * tariff[3];
            Map<String, Object> estimate = new LinkedHashMap<>();
            estimate.put("category", CATEGORIES[c]);
            if (CATEGORIES[c].equals("share")) {
                estimate.put("boarding", Collections.singletonList(Collections.singletonMap("cost", money(Math.round(fare)))));
            } else {
                estimate.put("amount_min", Math.round(fare));
                estimate.put("amount_max", Math.round(fare * 1.15));
            }
            rideEstimates.add(estimate);
        }
        List<Map<String, Object>> prices = new ArrayList<>();
        for (String[] product : PRODUCTS) {
            double fare = Double.parseDouble(product[2]) + km * Double.parseDouble(product[3]);
            Map<String, Object> price = new LinkedHashMap<>();
            price.put("display_name", product[0]);
            price.put("product_id", product[1]);
            price.put("low_estimate", Math.round(fare));
            price.put("high_estimate", Math.round(fare * 1.2));
            prices.add(price);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("ride_estimate", rideEstimates);
        reply.put("prices", prices);
        return reply;
    }

    // The free driver of a category closest to the point, or null when all are on a ride.
    private static Driver nearestFree(String category, double lat, double lng) {
        Driver nearest = null;
        for (Driver driver : fleet.get(category)) {
            boolean busy = false;
            for (Booking booking : bookings.values()) {
                busy |= booking.driver == driver && booking.status.equals("CALL_DRIVER");
            }
            if (!busy && (nearest == null || etaMinutes(lat, lng, driverPosition(driver, lat, lng))
                    < etaMinutes(lat, lng, driverPosition(nearest, lat, lng)))) {
                nearest = driver;
            }
        }
        return nearest;
    }

    // The fleet cruises around whichever point is asked about, each driver at its own offset.
    private static double[] driverPosition(Driver driver, double lat, double lng) {
        return new double[]{lat + 0.002 * (1 + driver.id % FLEET_PER_CATEGORY), lng + 0.001 * (1 + driver.id % CATEGORIES.length)};
    }

    private static long etaMinutes(double lat, double lng, double[] position) {
        return Math.max(1, Math.round(kilometres(lat, lng, position[0], position[1]) / CITY_SPEED_KMH * 60));
    }

    private static double kilometres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static byte[] driverPhoto(String path) throws IOException {
        int id = Integer.parseInt(path.replaceAll("\\D", ""));
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor(id / 18f, 0.6f, 0.8f);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) image.setRGB(x, y, color.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static double number(Map<String, String> form, String key) {
        return Double.parseDouble(form.getOrDefault(key, "0"));
    }

    private static String money(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    private static String randomText(String alphabet, int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) text.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return text.toString();
    }

    private static Map<String, Object> response(String value) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("response", value);
        return reply;
    }

    private static Map<String, Object> error(String code, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("message", message);
        return reply;
    }
}
