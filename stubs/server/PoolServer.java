/*
 * Stand-in for the pool REST server at Constants.serverHost, which cannot be had. It answers every
 * path the app calls (../shared/API.md) from its own state in memory: users, OTPs, route groups
 * and their members, rides, seat requests, chats, document images and device tokens. Routes are
 * set up by the real server's operators, so they come from a small JSON data file given at the
 * start. The OTPs that the real server sends by SMS and mail are printed (and kept in sent)
 * instead.
 *
 * Run: PoolServer PORT DATAFILE; it listens on 127.0.0.1 under /rapidpool.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PoolServer implements HttpHandler {
    private static final String BASE = "/rapidpool";

    private final HttpServer http;
    private final Random random = new Random();
    private final Map<Long, JSONObject> routes = new LinkedHashMap<Long, JSONObject>();
    private final Map<Long, JSONObject> users = new LinkedHashMap<Long, JSONObject>();
    private final List<JSONObject> members = new ArrayList<JSONObject>();
    private final Map<Long, JSONObject> rides = new LinkedHashMap<Long, JSONObject>();
    private final Map<Long, JSONObject> requests = new LinkedHashMap<Long, JSONObject>();
    private final List<JSONObject> rideChat = new ArrayList<JSONObject>();
    private final List<JSONObject> groupChat = new ArrayList<JSONObject>();
    private final List<JSONObject> images = new ArrayList<JSONObject>();
    private final Map<String, JSONObject> devices = new LinkedHashMap<String, JSONObject>();
    /** What the SMS and mail gateway sent: one line a message. */
    public final List<String> sent = new ArrayList<String>();

    public PoolServer(int port, String dataFile) throws IOException, JSONException {
        JSONArray list = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), "UTF-8")).getJSONArray("routes");
        for (int i = 0; i < list.length(); i++) {
            routes.put(list.getJSONObject(i).getLong("id"), list.getJSONObject(i));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(BASE + "/", this);
        http.start();
    }

    public static void main(String[] args) throws Exception {
        PoolServer server = new PoolServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("Pool server on " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + BASE;
    }

    public void stop() {
        http.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String reply;
        try {
            String body = read(exchange.getRequestBody()).trim();
            JSONObject in = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            JSONObject out = answer(exchange.getRequestURI().getPath().substring(BASE.length()), in);
            if (out == null) {
                code = 404;
                reply = "{\"message\":\"no such path\"}";
            } else {
                reply = out.toString();
            }
        } catch (JSONException e) {
            code = 400;
            reply = "{\"message\":\"bad JSON\"}";
        }
        byte[] bytes = reply.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private synchronized JSONObject answer(String path, JSONObject in) throws JSONException {
        switch (path) {
            case "/rest/user/validatemobile": return validateMobile(in);
            case "/rest/otp/optvalidation": return validateOtp(in);
            case "/rest/user/saveuser": return saveUser(in);
            case "/rest/user/getUserProfile": return userProfile(in);
            case "/rest/rides/getRides/latestRide": return latestRide(in);
            case "/rest/rides/updateRideStatus": return updateRideStatus(in);
            case "/rest/Routes/getallroutes": return routeList(in);
            case "/rest/Routes/joinroute": return joinRoute(in);
            case "/rest/user/getallusers": return userList(in);
            case "/rest/user/accept": return acceptUser(in);
            case "/rest/rides/postRide": return postRide(in);
            case "/rest/rides/getRides/editRide": return editRide(in);
            case "/rest/rides/getRides": return rideList(in);
            case "/rest/rides/getRides/userid": return postedRides(in);
            case "/rest/riderequest/request": return requestSeat(in);
            case "/rest/riderequest/requestlist": return requestList(in);
            case "/rest/riderequest/cancelrequest": return cancelRequest(in);
            case "/rest/getmyseekers/list": return seekerList(in);
            case "/rest/rides/approveride": return acceptSeeker(in);
            case "/rest/Chat/chatrequest": return chatSend(in, rideChat, "rideid");
            case "/rest/Chat/getchatlist": return chatList(in, rideChat, "rideid");
            case "/rest/Chat/groupchatrequest": return chatSend(in, groupChat, "routeId");
            case "/rest/Chat/getgroupchatlist": return chatList(in, groupChat, "routeId");
            case "/rest/image/addimage": return addImage(in);
            case "/rest/image/getImage": return getImage(in);
            case "/rest/postservice/addDeviceToken": return addDeviceToken(in);
            default: return null;
        }
    }

    // ---- users and OTPs

    private JSONObject validateMobile(JSONObject in) throws JSONException {
        String mobile = in.optString("mobile");
        if (!mobile.matches("\\d{10}")) {
            return new JSONObject().put("result", "failure").put("message", "Invalid mobile number");
        }
        JSONObject user = userByMobile(mobile);
        if (user == null) {
            long id = users.size() + 1;
            user = new JSONObject().put("id", id).put("mobile", mobile).put("profileSaved", false).put("routeId", 0L);
            users.put(id, user);
        }
        user.put("username", in.optString("username")).put("email", in.optString("email"));
        user.put("otpMobile", otp()).put("otpMail", otp());
        send("SMS to " + mobile + ": your OTP is " + user.getString("otpMobile"));
        send("Mail to " + user.getString("email") + ": your OTP is " + user.getString("otpMail"));
        return new JSONObject().put("result", "success");
    }

    private JSONObject validateOtp(JSONObject in) throws JSONException {
        JSONObject user = userByMobile(in.optString("phoneNo"));
        boolean mail = "true".equals(in.optString("validateMail"));
        if (user == null || !user.optString("otpMobile").equals(in.optString("tokenmbl"))
                || mail && !user.optString("otpMail").equals(in.optString("tokeneml"))) {
            return new JSONObject().put("result", "failure").put("message", "invalid OTP");
        }
        user.put("token", in.optString("token")).put("deviceId", in.optString("deviceId"));
        JSONObject member = member(user.getLong("id"), user.getLong("routeId"));
        return new JSONObject().put("result", "success")
                .put("UserId", user.getLong("id"))
                .put("newUser", user.getBoolean("profileSaved") ? "N" : "Y")
                .put("DeviceId", user.getString("deviceId"))
                .put("mobileno", user.getString("mobile"))
                .put("UserName", user.getString("username"))
                .put("admintype", member == null ? "" : member.getString("adminType"))
                .put("devcode", user.getString("token"));
    }

    private static final String[] PROFILE = {"user_type", "fromadd", "toadd", "destination", "via", "vehicleno", "carmake",
            "companyname", "walletType", "walletAccount", "password"};

    private JSONObject saveUser(JSONObject in) throws JSONException {
        JSONObject user = users.get(in.optLong("id"));
        if (user == null) {
            return new JSONObject().put("result", "failure");
        }
        for (String key : PROFILE) {
            user.put(key, in.optString(key));
        }
        if (!in.optString("username").isEmpty()) {
            user.put("username", in.optString("username"));
        }
        if (!in.optString("email").isEmpty()) {
            user.put("email", in.optString("email"));
        }
        user.put("profileSaved", true);
        return new JSONObject().put("result", "success");
    }

    private JSONObject userProfile(JSONObject in) throws JSONException {
        JSONObject user = users.get(in.optLong("userid"));
        JSONArray profile = new JSONArray();
        if (user == null) {
            return new JSONObject().put("result", "failure").put("errorCode", 1).put("userProfile", profile);
        }
        JSONObject row = new JSONObject().put("username", user.getString("username")).put("mobile", user.getString("mobile"))
                .put("email", user.getString("email"));
        for (String key : PROFILE) {
            row.put(key, user.optString(key));
        }
        return new JSONObject().put("result", "updated").put("errorCode", 0).put("userProfile", profile.put(row));
    }

    // ---- route groups

    private JSONObject routeList(JSONObject in) throws JSONException {
        long userId = in.optLong("userid");
        JSONArray result = new JSONArray();
        for (JSONObject route : routes.values()) {
            int count = 0;
            for (JSONObject m : members) {
                if (m.getLong("routeId") == route.getLong("id") && "accepted".equals(m.getString("status"))) {
                    count++;
                }
            }
            result.put(new JSONObject(route.toString()).put("userCount", count));
        }
        JSONArray mine = new JSONArray();
        for (JSONObject m : members) {
            if (m.getLong("userId") == userId) {
                mine.put(new JSONObject().put("routeId", m.getLong("routeId")).put("status", m.getString("status")));
            }
        }
        return new JSONObject().put("resultroutes", result).put("userroutes", mine);
    }

    private JSONObject joinRoute(JSONObject in) throws JSONException {
        JSONObject user = users.get(in.optLong("userid"));
        JSONObject route = routes.get(in.optLong("routeId"));
        if (user == null || route == null) {
            return new JSONObject().put("errorCode", 1).put("message", "No such user or group");
        }
        long routeId = route.getLong("id");
        JSONObject member = member(user.getLong("id"), routeId);
        String message;
        if (member != null && "accepted".equals(member.getString("status"))) {
            message = "Your current group is now " + route.getString("name");
        } else {
            boolean first = true;
            for (JSONObject m : members) {
                first &= !(m.getLong("routeId") == routeId && "accepted".equals(m.getString("status")));
            }
            if (member == null) {
                member = new JSONObject().put("userId", user.getLong("id")).put("routeId", routeId);
                members.add(member);
            }
            member.put("status", first ? "accepted" : "requested").put("adminType", first ? "Admin" : "");
            message = first ? "You are the admin of " + route.getString("name")
                    : "Your request to join " + route.getString("name") + " waits for the admin's approval";
        }
        user.put("routeId", routeId);
        return new JSONObject().put("errorCode", 0).put("message", message);
    }

    private JSONObject userList(JSONObject in) throws JSONException {
        String mobile = in.optString("mobileNumber");
        JSONArray result = new JSONArray();
        for (JSONObject m : members) {
            JSONObject user = users.get(m.getLong("userId"));
            if (m.getLong("routeId") == in.optLong("routeId") && m.getString("status").equalsIgnoreCase(in.optString("status"))
                    && (mobile.isEmpty() || user.getString("mobile").contains(mobile))) {
                result.put(new JSONObject().put("userid", user.getLong("id")).put("route_id", m.getLong("routeId"))
                        .put("username", user.getString("username")).put("destination", user.optString("destination"))
                        .put("via", user.optString("via")).put("companyname", user.optString("companyname"))
                        .put("user_type", user.optString("user_type")).put("status", m.getString("status"))
                        .put("mobile", user.getString("mobile")).put("adminType", m.getString("adminType")));
            }
        }
        return new JSONObject().put("resultusers", result);
    }

    private JSONObject acceptUser(JSONObject in) throws JSONException {
        JSONObject member = member(in.optLong("userid"), in.optLong("routeId"));
        String status = in.optString("status");
        if (member == null || !("accepted".equals(status) || "rejected".equals(status))) {
            return new JSONObject().put("errorCode", 1).put("result", "no such member");
        }
        member.put("status", status);
        return new JSONObject().put("errorCode", 0).put("result", status);
    }

    private JSONObject latestRide(JSONObject in) throws JSONException {
        JSONObject user = users.get(in.optLong("userid"));
        JSONArray list = new JSONArray();
        JSONObject out = new JSONObject().put("rides", list);
        if (user == null) {
            return out.put("GroupName", "").put("GROUPID", 0).put("UserStatus", "").put("USERTYPE", "").put("ADMINTYPE", "").put("errorCode", 1);
        }
        long userId = user.getLong("id");
        JSONObject route = routes.get(user.getLong("routeId"));
        JSONObject member = member(userId, user.getLong("routeId"));
        JSONObject latest = null;
        if ("Rider".equals(user.optString("user_type"))) {
            for (JSONObject ride : rides.values()) {
                if (ride.getLong("userId") == userId) {
                    latest = ride;
                }
            }
        } else {
            for (JSONObject request : requests.values()) {
                if (request.getLong("seekerId") == userId && isLive(request.getString("status"))) {
                    latest = rides.get(request.getLong("rideId"));
                }
            }
        }
        if (latest != null) {
            list.put(new JSONObject().put("id", latest.getLong("id")).put("start", latest.getString("start"))
                    .put("stop", latest.getString("stop")).put("via", latest.getString("via")).put("seats", latest.getLong("seats"))
                    .put("startTime", latest.getLong("startTime")).put("status", latest.getString("status"))
                    .put("userId", latest.getLong("userId")));
        }
        return out.put("GroupName", route == null ? "" : route.getString("name"))
                .put("GROUPID", route == null ? 0 : route.getLong("id"))
                .put("UserStatus", member == null ? "" : member.getString("status"))
                .put("USERTYPE", user.optString("user_type"))
                .put("ADMINTYPE", member == null ? "" : member.getString("adminType"))
                .put("errorCode", 0);
    }

    // ---- rides

    private JSONObject postRide(JSONObject in) throws JSONException {
        long id = in.optLong("id");
        if (!rides.containsKey(id)) {
            id = rides.size() + 1;
        }
        JSONObject ride = new JSONObject().put("id", id).put("userId", in.optLong("userId")).put("routeId", in.optLong("routeId"))
                .put("startTime", in.optLong("startTime")).put("endTime", in.optLong("endTime")).put("seats", in.optLong("seats"))
                .put("price", in.optDouble("price", 0)).put("lastUpdated", in.optLong("lastUpdated"))
                .put("repeatDaily", in.optString("repeatDaily")).put("status", in.optString("status", "new"))
                .put("start", in.optString("start")).put("stop", in.optString("stop")).put("via", in.optString("via"));
        rides.put(id, ride);
        return new JSONObject().put("result", "success").put("id", id);
    }

    private JSONObject updateRideStatus(JSONObject in) throws JSONException {
        JSONObject ride = rides.get(in.optLong("id"));
        String status = in.optString("status");
        if (ride == null || !status.matches("new|Start|Stop|Restart")) {
            return new JSONObject().put("Result", "not updated").put("errorCode", "1");
        }
        ride.put("status", status);
        return new JSONObject().put("Result", "updated").put("errorCode", "0");
    }

    private JSONObject editRide(JSONObject in) throws JSONException {
        JSONArray list = new JSONArray();
        JSONObject ride = rides.get(in.optLong("id"));
        if (ride != null) {
            list.put(new JSONObject().put("id", ride.getLong("id")).put("start", ride.getString("start"))
                    .put("stop", ride.getString("stop")).put("via", ride.getString("via"))
                    .put("price", String.valueOf(ride.getDouble("price"))).put("seats", ride.getLong("seats"))
                    .put("startTime", ride.getLong("startTime")));
        }
        return new JSONObject().put("rides", list);
    }

    private JSONObject rideList(JSONObject in) throws JSONException {
        String status = in.optString("status", "All");
        long from = time(in.optString("start"), Long.MIN_VALUE);
        long to = time(in.optString("stop"), Long.MAX_VALUE);
        JSONArray list = new JSONArray();
        for (JSONObject ride : rides.values()) {
            String rideStatus = ride.getString("status");
            boolean statusMatches = "All".equals(status)
                    || "Not Started".equals(status) && "new".equals(rideStatus)
                    || "Started".equals(status) && ("Start".equals(rideStatus) || "Restart".equals(rideStatus))
                    || "Stopped".equals(status) && "Stop".equals(rideStatus);
            long start = ride.getLong("startTime");
            if ((!in.has("routeId") || ride.getLong("routeId") == in.optLong("routeId")) && statusMatches && start >= from && start <= to) {
                list.put(rideRow(ride).put("vacancies", ride.getLong("seats") - accepted(ride.getLong("id"))));
            }
        }
        return new JSONObject().put("errorCode", "0").put("rides", list);
    }

    private JSONObject postedRides(JSONObject in) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject ride : rides.values()) {
            if (ride.getLong("userId") == in.optLong("userid")) {
                list.put(rideRow(ride));
            }
        }
        return new JSONObject().put("rides", list);
    }

    private JSONObject rideRow(JSONObject ride) throws JSONException {
        JSONObject rider = users.get(ride.getLong("userId"));
        return new JSONObject(ride.toString()).put("username", rider == null ? "" : rider.getString("username"))
                .put("companyNmae", rider == null ? "" : rider.optString("companyname"))
                .put("mailId", rider == null ? "" : rider.getString("email"));
    }

    // ---- seat requests

    private JSONObject requestSeat(JSONObject in) throws JSONException {
        JSONObject ride = rides.get(in.optLong("rider_id"));
        JSONObject seeker = users.get(in.optLong("seeker_userId"));
        if (ride == null || seeker == null) {
            return new JSONObject().put("errorCode", 1).put("message", "No such ride or user");
        }
        long id = requests.size() + 1;
        requests.put(id, new JSONObject().put("id", id).put("rideId", ride.getLong("id")).put("seekerId", seeker.getLong("id"))
                .put("status", "Requested"));
        return new JSONObject().put("errorCode", 0).put("requestId", id);
    }

    private JSONObject requestList(JSONObject in) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject request : requests.values()) {
            if (request.getLong("seekerId") == in.optLong("seeker_userId")) {
                JSONObject ride = rides.get(request.getLong("rideId"));
                JSONObject rider = users.get(ride.getLong("userId"));
                list.put(new JSONObject().put("id", request.getLong("id")).put("userId", ride.getLong("userId"))
                        .put("routeId", ride.getLong("routeId")).put("rideId", ride.getLong("id"))
                        .put("startTime", ride.getLong("startTime")).put("source", ride.getString("start"))
                        .put("via", ride.getString("via")).put("destination", ride.getString("stop"))
                        .put("name", rider.getString("username")).put("status", request.getString("status"))
                        .put("seats", ride.getLong("seats")).put("price", ride.getDouble("price"))
                        .put("companyName", rider.optString("companyname")).put("mailId", rider.getString("email")));
            }
        }
        return new JSONObject().put("rides", list);
    }

    private JSONObject cancelRequest(JSONObject in) throws JSONException {
        return setRequestStatus(in, "Cancelled", "Result");
    }

    private JSONObject acceptSeeker(JSONObject in) throws JSONException {
        return setRequestStatus(in, "accepted|rejected", "result");
    }

    private JSONObject setRequestStatus(JSONObject in, String allowed, String resultKey) throws JSONException {
        JSONObject request = requests.get(in.optLong("id"));
        String status = in.optString("status");
        if (request == null || !status.matches(allowed)) {
            return new JSONObject().put(resultKey, "not updated").put("errorCode", "1");
        }
        request.put("status", status);
        return new JSONObject().put(resultKey, status).put("errorCode", "0");
    }

    private JSONObject seekerList(JSONObject in) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject request : requests.values()) {
            JSONObject ride = rides.get(request.getLong("rideId"));
            if (ride.getLong("id") == in.optLong("rideId")) {
                JSONObject seeker = users.get(request.getLong("seekerId"));
                list.put(new JSONObject().put("id", request.getLong("id")).put("mobileno", seeker.getString("mobile"))
                        .put("userId", seeker.getLong("id")).put("source", seeker.optString("fromadd"))
                        .put("destination", seeker.optString("toadd")).put("via", seeker.optString("via")).put("seats", 1)
                        .put("status", request.getString("status")).put("price", ride.getDouble("price"))
                        .put("name", seeker.getString("username")).put("rideId", ride.getLong("id"))
                        .put("routeId", ride.getLong("routeId")).put("companyName", seeker.optString("companyname"))
                        .put("mailId", seeker.getString("email")));
            }
        }
        return new JSONObject().put("seekers", list);
    }

    // ---- chat and images

    private JSONObject chatSend(JSONObject in, List<JSONObject> chat, String key) throws JSONException {
        JSONObject sender = users.get(in.optLong("userid"));
        chat.add(new JSONObject().put(key, in.optLong(key)).put("msg", in.optString("msg")).put("username", in.optString("username"))
                .put("msgType", sender == null ? "" : sender.optString("user_type")));
        return new JSONObject().put("errorCode", "0");
    }

    private JSONObject chatList(JSONObject in, List<JSONObject> chat, String key) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject message : chat) {
            if (message.getLong(key) == in.optLong(key)) {
                list.put(message);
            }
        }
        return new JSONObject().put("errorCode", "0").put("Result", list);
    }

    private JSONObject addImage(JSONObject in) throws JSONException {
        if (!users.containsKey(in.optLong("userid")) || in.optString("type").isEmpty() || in.optString("image").isEmpty()) {
            return new JSONObject().put("result", "failure");
        }
        JSONObject old = image(in.optLong("userid"), in.optString("type"));
        images.remove(old);
        images.add(new JSONObject().put("userid", in.optLong("userid")).put("type", in.optString("type"))
                .put("imageName", in.optString("imageName")).put("image", in.optString("image")));
        return new JSONObject().put("result", "success");
    }

    private JSONObject getImage(JSONObject in) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject image : images) {
            if (image.getLong("userid") == in.optLong("userid")
                    && (in.optString("type").isEmpty() || image.getString("type").equals(in.optString("type")))) {
                list.put(image);
            }
        }
        return list.length() == 0 ? new JSONObject().put("result", "noimage")
                : new JSONObject().put("result", "loaded").put("loadimage", list);
    }

    private JSONObject addDeviceToken(JSONObject in) throws JSONException {
        if (in.optString("token").isEmpty()) {
            return new JSONObject().put("result", "failure");
        }
        JSONObject device = devices.get(in.optString("deviceId"));
        if (device == null) {
            device = new JSONObject().put("id", devices.size() + 1);
            devices.put(in.optString("deviceId"), device);
        }
        device.put("token", in.optString("token")).put("model", in.optString("model"));
        return new JSONObject().put("result", "success").put("subscriberId", device.getLong("id"));
    }

    // ---- helpers

    private JSONObject userByMobile(String mobile) throws JSONException {
        for (JSONObject user : users.values()) {
            if (user.getString("mobile").equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    private JSONObject member(long userId, long routeId) throws JSONException {
        for (JSONObject m : members) {
            if (m.getLong("userId") == userId && m.getLong("routeId") == routeId) {
                return m;
            }
        }
        return null;
    }

    private JSONObject image(long userId, String type) throws JSONException {
        for (JSONObject image : images) {
            if (image.getLong("userid") == userId && image.getString("type").equals(type)) {
                return image;
            }
        }
        return null;
    }

    private int accepted(long rideId) throws JSONException {
        int count = 0;
        for (JSONObject request : requests.values()) {
            if (request.getLong("rideId") == rideId && "accepted".equals(request.getString("status"))) {
                count++;
            }
        }
        return count;
    }

    private static boolean isLive(String status) {
        return !("Cancelled".equals(status) || "rejected".equals(status));
    }

    private static long time(String text, long none) {
        try {
            return text.isEmpty() ? none : new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").parse(text).getTime();
        } catch (ParseException e) {
            return none;
        }
    }

    private String otp() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    private void send(String message) {
        sent.add(message);
        System.out.println(message);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
