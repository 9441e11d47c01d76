/*
 * Stand-in for the app's company backend and for Google's Geocoding and Directions web APIs.
 * Neither can be had here: the backend's hosts in the code are placeholders, and the Google
 * calls need a key and the network. This small HTTP server (JDK HttpServer, Gson) does the real
 * work on what the app sends: it keeps users, clients, meetings, direct visits, attendance,
 * claims, leaves, leads, complaints, coordinates and meter readings in memory, seeded from
 * seed.json, and answers every list from what it holds. PostExpiryCheck (the app's subscription
 * check) always refuses: it answers the stored user with EnableStatus "0".
 *
 * The endpoint is the last path segment, whatever the prefix (/premiumplusbetaclient/api/user/,
 * /client/api/user/, /ComplaintSystem/api/user/) and host. Bodies may be form-encoded or JSON.
 * Start: java -cp <classes>:<gson.jar> backendstub.BackendServer 8080
 */
package backendstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
    private static final String[] DATE_PATTERNS = {"dd/MM/yyyy", "d/M/yyyy", "dd-MM-yyyy", "d-M-yyyy", "yyyy-MM-dd", "yyyy/MM/dd", "dd/MM/yy"};
    /** Speed assumed for the straight-line routes, in km/h. */
    private static final double ROUTE_SPEED_KMH = 30.0;

    private final HttpServer server;
    private final ExecutorService executor;

    // Reference lists and stored records; each record is a JsonObject whose keys are the ones the
    // app reads. Keys starting with "_" are kept by the server only and never sent.
    private final JsonObject seed;
    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> clients = new ArrayList<>();
    private final List<JsonObject> meetings = new ArrayList<>();
    private final List<JsonObject> visits = new ArrayList<>();
    private final List<JsonObject> business = new ArrayList<>();
    private final List<JsonObject> attendance = new ArrayList<>();
    private final List<JsonObject> claims = new ArrayList<>();
    private final List<JsonObject> leaves = new ArrayList<>();
    private final List<JsonObject> leads = new ArrayList<>();
    private final List<JsonObject> leadHistory = new ArrayList<>();
    private final List<JsonObject> complaints = new ArrayList<>();
    private final List<JsonObject> coordinates = new ArrayList<>();
    private final List<JsonObject> gpsStatus = new ArrayList<>();
    private final List<JsonObject> meterReadings = new ArrayList<>();
    private final List<JsonObject> errorReports = new ArrayList<>();
    private final Map<String, Integer> lastIds = new TreeMap<>();

    private BackendServer(int port) throws IOException {
        seed = loadSeed();
        for (JsonElement e : seed.getAsJsonArray("users")) users.add(e.getAsJsonObject().deepCopy());
        for (JsonElement e : seed.getAsJsonArray("clients")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("_sub", s(users.get(0), "SubscriptionId"));
            c.addProperty("_created", 0L);
            clients.add(c);
        }
        server = HttpServer.create(new InetSocketAddress(port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backendstub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::exchange);
        server.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("backendstub could not start on port " + port + ": " + e, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0].trim()) : 8080);
        System.out.println("backendstub listening on http://127.0.0.1:" + s.port() + "/");
    }

    private static JsonObject loadSeed() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/backendstub/seed.json");
        String text;
        if (in != null) {
            try (InputStream is = in) {
                text = new String(readAll(is), StandardCharsets.UTF_8);
            }
        } else {
            Path p = Paths.get(System.getProperty("backendstub.seed", "stubs/backendstub/seed.json"));
            if (!Files.exists(p)) p = Paths.get("seed.json");
            text = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
        }
        return GSON.fromJson(text, JsonObject.class);
    }

    // ------------------------------------------------------------------ request plumbing

    /** One request: flat parameters (query, form fields, top-level JSON values) and the JSON body. */
    private static class Req {
        final Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        JsonElement json;
        String path;

        String get(String... keys) {
            for (String k : keys) {
                String v = p.get(k);
                if (v != null && !v.trim().isEmpty()) return v.trim();
            }
            return "";
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        int code = 200;
        String body;
        try {
            Req r = parse(ex);
            Object answer;
            synchronized (this) {
                answer = dispatch(r);
            }
            if (answer == null) {
                code = 404;
                answer = result(0, "Unknown endpoint: " + r.path);
            }
            body = answer instanceof String ? (String) answer : GSON.toJson(answer);
        } catch (RuntimeException e) {
            code = 500;
            body = GSON.toJson(result(0, "Server error: " + e));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        String raw = ex.getRequestURI().getRawPath();
        r.path = URLDecoder.decode(raw == null ? "" : raw, StandardCharsets.UTF_8).trim();
        putForm(r.p, ex.getRequestURI().getRawQuery());
        String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        if (text.startsWith("{") || text.startsWith("[")) {
            r.json = GSON.fromJson(text, JsonElement.class);
            if (r.json != null && r.json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : r.json.getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonPrimitive()) r.p.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } else {
            putForm(r.p, text);
        }
        return r;
    }

    private static void putForm(Map<String, String> into, String form) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8).trim(), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Maps the endpoint name (last path segment) to its handler; null for an unknown one. */
    private Object dispatch(Req r) {
        // Requests for the Geocoding and Directions paths are answered whatever the host, and the
        // key parameter is never read; the real web APIs refuse a request that carries no valid
        // key.
        if (r.path.contains("/maps/api/geocode/")) return geocode(r);
        if (r.path.contains("/maps/api/directions/")) return directions(r);
        String[] parts = r.path.split("/");
        String name = "";
        for (String part : parts) if (!part.trim().isEmpty()) name = part.trim();
        System.out.println("backendstub: " + name + " " + r.p.keySet());
        switch (name) {
            // session
            case "PostValidateMobileNo": return validateMobileNo(r);
            case "PostExpiryCheck": return expiryCheck(r);
            case "PostLogout": return logout(r);
            case "PostExceptionDetails": return store(errorReports, r, "Error report saved");
            // reference lists
            case "PostPurposeList": return listAnswer("PurposeList", seed.getAsJsonArray("purposes"));
            case "PostTravelByList": return listAnswer("data", seed.getAsJsonArray("modesOfTravel"));
            case "GetClaimMOT": return listAnswer("OutSourceMOP", seed.getAsJsonArray("claimModesOfTravel"));
            case "PostLeaveTypeList": return listAnswer("data", seed.getAsJsonArray("leaveTypes"));
            case "PostLeadStatus": return listAnswer("StatusList", seed.getAsJsonArray("leadStatuses"));
            case "PostComplaintTypeList": return listAnswer("ComplaintTypeList", seed.getAsJsonArray("complaintTypes"));
            case "PostProductList": return listAnswer("data", seed.getAsJsonArray("products"));
            // clients
            case "PostActiveClientsCount": return clientCount(r);
            case "PostClientDetails": return clientList(r, false);
            case "PostUpdatedAddedClientList": return clientList(r, true);
            case "PostAddClients": return addClient(r);
            case "PostTagClient": return tagClient(r);
            case "PostClientVisitList": return clientVisitList(r);
            // meetings and routes
            case "PostScheduleMeeting": return scheduleMeeting(r);
            case "PostMeetingCount": return meetingList(r);
            case "PostUpdateExpenseNStatus": return meetingStatus(r);
            case "PostUserGetCordinates": return coordinate(r);
            case "PostSaveOfflineCords": return offlineCoordinates(r);
            case "PostUpdateGPSStatus": return store(gpsStatus, r, "GPS status updated");
            case "PostMeetingCheckIn": return meetingArrival(r, "InTime", "Meeting check-in saved");
            case "PostMeetingCheckOut": return meetingArrival(r, "OutTime", "Meeting check-out saved");
            case "PostUpdateDistance": return updateDistance(r);
            case "PostManualUpdateDistance": return manualUpdateDistance(r);
            // visits, business, attendance
            case "PostDirectVisit": return directVisit(r);
            case "PostAddBusiness": return store(business, r, "Business saved successfully");
            case "PostCheckIn": return checkIn(r);
            case "PostCheckOut": return checkOut(r);
            case "PostAttendanceList": return attendanceList(r);
            // claims
            case "PostKmsPerDay": return kmsPerDay(r);
            case "PostMeetingDetailsForClaims": return meetingDetailsForClaims(r);
            case "PostAddClaims": return addClaim(r);
            case "PostClaimDetails": return claimList(r);
            // leaves
            case "PostAddLeaves": return addLeave(r);
            case "PostLeaveList": return leaveList(r);
            case "PostCancelLeave": return cancelLeave(r);
            // leads
            case "PostAddLeadDetails": return addLeads(r);
            case "PostUpdateLeadStatus": return updateLeads(r);
            case "PostLeadDetails": return leadList(r);
            case "PostLeadHistoryDetails": return leadHistoryList(r);
            // complaints and meter readings
            case "PostComplaints": return addComplaints(r);
            case "PostComplaintList": return complaintList(r);
            case "PostMeterReading": return addMeterReadings(r);
            case "PostMeterReadingList": return meterReadingList(r);
            default: return null;
        }
    }

    // ------------------------------------------------------------------ session

    private Object validateMobileNo(Req r) {
        String mobile = digits(r.get("MobileNo"));
        for (JsonObject u : users) {
            String stored = digits(s(u, "MobileNo"));
            if (!mobile.isEmpty() && (stored.endsWith(mobile) || mobile.endsWith(stored)) && Math.min(stored.length(), mobile.length()) >= 10) {
                u.addProperty("AppSession", UUID.randomUUID().toString());
                u.addProperty("_otp", r.get("OTP"));
                u.addProperty("_loggedIn", true);
                JsonObject a = out(u);
                a.addProperty("Success", 1);
                a.addProperty("Msg", "Valid user");
                return a;
            }
        }
        return result(0, "This mobile number is not registered");
    }

    /** The subscription check: always refused (EnableStatus "0"), in the list shape the app reads; an unknown user's refusal carries no details. */
    private Object expiryCheck(Req r) {
        JsonObject u = user(r.get("UserId"));
        JsonObject a = new JsonObject();
        a.addProperty("UserId", s(u, "UserId"));
        a.addProperty("AppSession", s(u, "AppSession"));
        a.addProperty("EnableStatus", "0");
        a.addProperty("AppVersion", s(u, "AppVersion"));
        a.addProperty("DaysLeft", 0);
        a.addProperty("ExpiryDate", s(u, "ExpiryDate"));
        a.addProperty("Success", 1);
        a.addProperty("Msg", u == null ? "User not found" : "Subscription is not enabled for this account");
        JsonArray list = new JsonArray();
        list.add(a);
        return list;
    }

    private Object logout(Req r) {
        JsonObject u = user(r.get("UserId"));
        if (u == null) return result(0, "User not found");
        u.addProperty("_loggedIn", false);
        return result(1, "Logged out successfully");
    }

    // ------------------------------------------------------------------ clients

    private List<JsonObject> clientsOf(Req r) {
        String sub = r.get("SubscriptionID");
        if (sub.isEmpty()) {
            JsonObject u = user(r.get("UserId"));
            sub = u == null ? "" : s(u, "SubscriptionId");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : clients) if (sub.isEmpty() || sub.equals(s(c, "_sub"))) list.add(c);
        return list;
    }

    private Object clientCount(Req r) {
        int n = 0;
        for (JsonObject c : clientsOf(r)) if ("1".equals(s(c, "Status"))) n++;
        return result(1, String.valueOf(n));
    }

    /**
     * The full list (active clients), or the refresh list: every client of the subscription, the
     * ones added since this user's last download or refresh flagged "NewClient", the others
     * "UpdatedClient" (Status "0" ones are removed by the app).
     */
    private Object clientList(Req r, boolean refresh) {
        JsonObject u = user(r.get("UserId"));
        long last = u == null || !u.has("_clientSync") ? -1 : u.get("_clientSync").getAsLong();
        JsonArray data = new JsonArray();
        for (JsonObject c : clientsOf(r)) {
            if (!refresh && !"1".equals(s(c, "Status"))) continue;
            JsonObject o = out(c);
            o.addProperty("Flag", refresh ? (c.get("_created").getAsLong() > last ? "NewClient" : "UpdatedClient") : "NA");
            data.add(o);
        }
        if (u != null) u.addProperty("_clientSync", System.currentTimeMillis());
        JsonObject a = result(1, data.size() == 0 ? "No clients have been mapped for you" : "Clients found");
        a.addProperty("Success", "1");
        a.add("data", data);
        return a;
    }

    private Object addClient(Req r) {
        String name = r.get("FullName");
        if (name.isEmpty()) return result(0, "Client name is required");
        JsonObject u = user(r.get("UserId"));
        JsonObject c = new JsonObject();
        int id = 1;
        for (JsonObject o : clients) id = Math.max(id, o.get("CustomerID").getAsInt() + 1);
        c.addProperty("CustomerID", id);
        c.addProperty("CustomerName", name);
        c.addProperty("ContactPersonName", orNA(r.get("ContactPerson")));
        c.addProperty("Mobile", orNA(r.get("Phone")));
        c.addProperty("Landline", orNA(r.get("Landline")));
        c.addProperty("Location", orNA(r.get("Location")));
        c.addProperty("EmailID", "NA");
        c.addProperty("Longitude", coord(r.get("Longitude")));
        c.addProperty("Latitude", coord(r.get("Latitude")));
        c.addProperty("Status", r.get("Status").isEmpty() ? "1" : r.get("Status"));
        c.addProperty("AddedBy", r.get("UserId"));
        c.addProperty("_sub", u == null ? s(users.get(0), "SubscriptionId") : s(u, "SubscriptionId"));
        c.addProperty("_created", System.currentTimeMillis());
        clients.add(c);
        return result(1, String.valueOf(id));
    }

    private Object tagClient(Req r) {
        JsonObject c = client(r.get("ClientID"));
        if (c == null) return result(0, "Client not found");
        if ("0".equals(s(c, "Status"))) return result(0, "This client is no longer active");
        String lat = r.get("Latitude"), lng = r.get("Longitude");
        if (parseD(lat) == null || parseD(lng) == null) return result(0, "Latitude and longitude are required");
        c.addProperty("Latitude", lat);
        c.addProperty("Longitude", lng);
        if (!r.get("Location").isEmpty()) c.addProperty("Location", r.get("Location"));
        // the client's pending meetings go to the new place too
        for (JsonObject m : meetings) {
            if (s(m, "ClientID").equals(s(c, "CustomerID")) && s(m, "Status").equalsIgnoreCase("Pending")) {
                m.addProperty("Latitude", lat);
                m.addProperty("Longitude", lng);
                m.addProperty("Location", s(c, "Location"));
            }
        }
        return result(1, "Client location tagged successfully");
    }

    private Object clientVisitList(Req r) {
        String clientId = r.get("ClientID");
        LocalDate[] range = range(r.get("FromDate"), r.get("ToDate"));
        JsonObject c = client(clientId);
        String userId = r.get("UserId");
        JsonArray data = new JsonArray();
        for (JsonObject row : dayRows(userId, null)) {
            if (!clientId.equals(s(row, "_clientId")) || !inRange(date(s(row, "OnDate")), range)) continue;
            JsonObject u = user(s(row, "UserId"));
            JsonObject h = new JsonObject();
            h.addProperty("UserId", s(row, "UserId"));
            h.addProperty("UserName", u == null ? "" : s(u, "FullName"));
            h.addProperty("OnDate", s(row, "OnDate"));
            h.addProperty("OnTime", s(row, "_onTime"));
            h.addProperty("InTime", s(row, "InTime"));
            h.addProperty("OutTime", s(row, "OutTime"));
            h.addProperty("Location", s(row, "_location"));
            h.addProperty("Remarks", s(row, "_remarks"));
            h.addProperty("MotName", s(row, "ModeOfTravel"));
            h.addProperty("DistanceTravelled", s(row, "DistanceTravelled"));
            h.addProperty("MeetingType", s(row, "MeetingType"));
            h.addProperty("StartLocation", s(row, "StartLocation"));
            h.addProperty("EndLocation", s(row, "EndLocation"));
            h.addProperty("Status", s(row, "Status"));
            h.addProperty("Attachment", s(row, "_attachment"));
            h.addProperty("CompanyName", s(row, "CompanyName"));
            h.addProperty("ContactPerson", c == null ? "" : s(c, "ContactPersonName"));
            h.addProperty("Phone", c == null ? "" : s(c, "Mobile"));
            h.addProperty("Email", c == null ? "" : s(c, "EmailID"));
            data.add(h);
        }
        return listResult("data", data, "No visits found for this client in the dates given");
    }

    // ------------------------------------------------------------------ meetings and routes

    private Object scheduleMeeting(Req r) {
        String userId = r.get("UserId");
        if (user(userId) == null) return result(0, "User not found");
        String name = r.get("FullName");
        if (name.isEmpty()) return result(0, "Client name is required");
        LocalDate on = date(r.get("OnDate"));
        if (on == null) return result(0, "Meeting date is not valid");
        JsonObject c = null;
        for (JsonObject o : clients) if (s(o, "CustomerName").equalsIgnoreCase(name)) c = o;
        JsonObject m = new JsonObject();
        m.addProperty("MeetingID", nextId("meeting"));
        m.addProperty("UserId", userId);
        m.addProperty("ClientID", c == null ? "" : s(c, "CustomerID"));
        m.addProperty("FullName", name);
        m.addProperty("Phone", r.get("Phone"));
        m.addProperty("Location", r.get("Location"));
        m.addProperty("Latitude", coord(r.get("Latitude")));
        m.addProperty("Longitude", coord(r.get("Longitude")));
        m.addProperty("PurposeID", r.get("PurposeID"));
        m.addProperty("Purpose", purposeName(r.get("PurposeID")));
        m.addProperty("OnDate", on.format(DMY));
        m.addProperty("OnTime", r.get("OnTime"));
        m.addProperty("Status", r.get("Status").isEmpty() ? "Pending" : r.get("Status"));
        meetings.add(m);
        return result(1, "Meeting scheduled successfully");
    }

    /** The meetings of a user, filtered by status (blank or "All" for every status), by date and time. */
    private Object meetingList(Req r) {
        String userId = r.get("UserId"), status = r.get("Status");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : meetings) {
            if (!userId.equals(s(m, "UserId"))) continue;
            if (!status.isEmpty() && !status.equalsIgnoreCase("All") && !status.equalsIgnoreCase(s(m, "Status"))) continue;
            list.add(m);
        }
        list.sort(Comparator.comparing((JsonObject m) -> date(s(m, "OnDate")), Comparator.nullsLast(Comparator.naturalOrder()))
                .thenComparing(m -> time(s(m, "OnTime"))));
        JsonArray a = new JsonArray();
        for (JsonObject m : list) {
            JsonObject o = out(m);
            o.addProperty("Success", 1);
            o.addProperty("Msg", "Meetings found");
            a.add(o);
        }
        if (a.size() == 0) {
            JsonObject none = result(0, status.isEmpty() ? "No meetings found" : "No " + status.toLowerCase(Locale.US) + " meetings found");
            a.add(none);
        }
        return a;
    }

    /** Meeting status (Completed, Follow up, Cancelled) with remarks, expense and times; form or ScheduleMeetingList. */
    private Object meetingStatus(Req r) {
        List<JsonObject> rows = rows(r, "ScheduleMeetingList");
        if (rows.isEmpty()) return result(0, "No meeting status sent");
        String msg = "";
        for (JsonObject row : rows) {
            JsonObject m = meeting(g(row, "MeetingID"));
            if (m == null) return result(0, "Meeting not found: " + g(row, "MeetingID"));
            String status = g(row, "Status");
            if (status.isEmpty()) return result(0, "Meeting status is required");
            m.addProperty("Status", status);
            for (String k : new String[]{"Remarks", "Attachment", "ModeOfTravel", "MotID", "DistanceVariation", "InTime", "OutTime"}) {
                String v = g(row, k);
                if (!v.isEmpty() && !v.equals("NA")) m.addProperty(k, v);
            }
            LocalDate d = date(g(row, "Date"));
            m.addProperty("StatusDate", d == null ? LocalDate.now().format(DMY) : d.format(DMY));
            LocalDate next = date(g(row, "OnDate"));
            if (status.equalsIgnoreCase("Follow up") && next != null) {
                JsonObject f = new JsonObject();
                for (String k : new String[]{"UserId", "ClientID", "FullName", "Phone", "Location", "Latitude", "Longitude", "PurposeID", "Purpose"}) {
                    f.add(k, m.get(k));
                }
                f.addProperty("MeetingID", nextId("meeting"));
                f.addProperty("OnDate", next.format(DMY));
                f.addProperty("OnTime", g(row, "OnTime"));
                f.addProperty("Status", "Pending");
                f.addProperty("FollowUpOf", s(m, "MeetingID"));
                meetings.add(f);
            }
            msg = status.equalsIgnoreCase("Cancelled") ? "Meeting cancelled successfully" : "Meeting status updated successfully";
        }
        return result(1, msg);
    }

    private Object coordinate(Req r) {
        JsonObject row = new JsonObject();
        for (Map.Entry<String, String> e : r.p.entrySet()) row.addProperty(e.getKey(), e.getValue());
        return result(1, applyCoordinate(row));
    }

    /** Stores one position; a route start or end point of a meeting also updates that meeting. */
    private String applyCoordinate(JsonObject row) {
        if (!row.has("ReceivedAt")) row.addProperty("ReceivedAt", System.currentTimeMillis());
        coordinates.add(row);
        JsonObject m = meeting(g(row, "MeetingID"));
        if (m == null) return "Location saved";
        String lat = g(row, "Latitude"), lng = g(row, "Longitude"), loc = g(row, "Location");
        String now = LocalTime.now().format(TIME);
        if (g(row, "EndPoint").equalsIgnoreCase("Yes")) {
            m.addProperty("EndLatitude", lat);
            m.addProperty("EndLongitude", lng);
            m.addProperty("EndLocation", loc);
            m.addProperty("RouteEndTime", now);
            m.addProperty("RouteStatus", "Ended");
            return "Route ended successfully";
        }
        if (g(row, "StartPoint").equalsIgnoreCase("Yes") || g(row, "Status").equalsIgnoreCase("Started")) {
            m.addProperty("StartLatitude", lat);
            m.addProperty("StartLongitude", lng);
            m.addProperty("StartLocation", loc);
            m.addProperty("RouteStartTime", now);
            m.addProperty("RouteDate", LocalDate.now().format(DMY));
            m.addProperty("RouteStatus", "Started");
            return "Route started successfully";
        }
        return "Location saved";
    }

    private Object offlineCoordinates(Req r) {
        String userId = r.get("UserId");
        JsonElement list = parseJson(r.get("OfflineCords"));
        if (list == null && r.json != null && r.json.isJsonObject()) list = r.json.getAsJsonObject().get("OfflineCords");
        if (list == null || !list.isJsonArray()) return result(0, "OfflineCords must be a JSON list");
        int n = 0;
        for (JsonElement e : list.getAsJsonArray()) {
            if (!e.isJsonObject()) continue;
            JsonObject row = e.getAsJsonObject();
            if (g(row, "UserId").isEmpty()) row.addProperty("UserId", userId);
            applyCoordinate(row);
            n++;
        }
        return result(1, n + " locations saved");
    }

    private Object meetingArrival(Req r, String field, String msg) {
        JsonObject m = meeting(r.get("MeetingID"));
        if (m == null) {
            JsonObject a = result(0, "Meeting not found");
            a.addProperty("Message", "Meeting not found");
            return a;
        }
        m.addProperty(field, LocalTime.now().format(TIME));
        JsonObject a = result(1, msg);
        a.addProperty("Message", msg);
        return a;
    }

    /** Distance and time from the last submitted point to the current one (straight line). */
    private Object updateDistance(Req r) {
        Double lat1 = parseD(r.get("Latitude")), lng1 = parseD(r.get("Longitude"));
        Double lat2 = parseD(r.get("EndLatitude")), lng2 = parseD(r.get("EndLongitude"));
        if (lat1 == null || lng1 == null || lat2 == null || lng2 == null) return result(0, "Both positions are required");
        double metres = haversine(lat1, lng1, lat2, lng2);
        JsonObject a = result(1, "Distance calculated");
        a.addProperty("DistanceTravelled", fmt2(metres / 1000));
        a.addProperty("TimeTaken", durationText(travelSeconds(metres)));
        return a;
    }

    /** Replaces the start and end of one claim row (meeting, direct visit or check-out). */
    private Object manualUpdateDistance(Req r) {
        String id = r.get("MeetingAttId");
        JsonObject target = meeting(id);
        if (target == null && id.startsWith("DV")) target = byId(visits, "_id", id);
        if (target == null && id.startsWith("CO")) target = byId(attendance, "_id", id);
        if (target == null) return result(0, "No visit found for " + id);
        Double lat1 = parseD(r.get("Latitude")), lng1 = parseD(r.get("Longitude"));
        Double lat2 = parseD(r.get("EndLatitude")), lng2 = parseD(r.get("EndLongitude"));
        if (lat1 == null || lng1 == null || lat2 == null || lng2 == null) return result(0, "Start and end positions are required");
        target.addProperty("_startLat", r.get("Latitude"));
        target.addProperty("_startLng", r.get("Longitude"));
        target.addProperty("_startLoc", r.get("Location"));
        target.addProperty("_endLat", r.get("EndLatitude"));
        target.addProperty("_endLng", r.get("EndLongitude"));
        target.addProperty("_endLoc", r.get("EndLocation"));
        return result(1, "Distance updated: " + fmt2(haversine(lat1, lng1, lat2, lng2) / 1000) + " km");
    }

    // ------------------------------------------------------------------ visits and attendance

    private Object directVisit(Req r) {
        List<JsonObject> rows = rows(r, "DirectVisitList");
        if (rows.isEmpty()) return result(0, "No visit sent");
        for (JsonObject row : rows) {
            if (g(row, "UserId").isEmpty()) return result(0, "UserId is required");
            LocalDate on = date(g(row, "MeetingDateRefNo"));
            row.addProperty("_id", "DV" + nextId("visit"));
            row.addProperty("_date", (on == null ? LocalDate.now() : on).format(DMY));
            row.addProperty("_order", millis(g(row, "MeetingDateRefNo")));
            // an upload sent again (same user and visit time) replaces the earlier copy
            visits.removeIf(v -> g(v, "UserId").equals(g(row, "UserId")) && !g(row, "MeetingDateRefNo").isEmpty()
                    && g(v, "MeetingDateRefNo").equals(g(row, "MeetingDateRefNo")));
            visits.add(row);
            LocalDate follow = date(g(row, "FollowupDateRefNo"));
            if (follow != null) {
                JsonObject f = new JsonObject();
                f.addProperty("MeetingID", nextId("meeting"));
                f.addProperty("UserId", g(row, "UserId"));
                f.addProperty("ClientID", g(row, "ClientID"));
                f.addProperty("FullName", g(row, "FullName"));
                f.addProperty("Phone", g(row, "Phone"));
                f.addProperty("Location", g(row, "ClientLocation"));
                f.addProperty("Latitude", coord(g(row, "ClientLat")));
                f.addProperty("Longitude", coord(g(row, "ClientLng")));
                f.addProperty("PurposeID", g(row, "PurposeID"));
                f.addProperty("Purpose", purposeName(g(row, "PurposeID")));
                f.addProperty("OnDate", follow.format(DMY));
                f.addProperty("OnTime", g(row, "FollowUpTime"));
                f.addProperty("Status", "Pending");
                meetings.add(f);
            }
        }
        return result(1, rows.size() == 1 ? "Visit saved successfully" : rows.size() + " visits saved successfully");
    }

    private Object checkIn(Req r) {
        List<JsonObject> rows = rows(r, "CheckInList");
        if (rows.isEmpty()) return result(0, "No check-in sent");
        for (JsonObject row : rows) {
            if (user(g(row, "UserId")) == null) return result(0, "User not found");
            boolean again = false;
            for (JsonObject o : attendance) {
                again |= s(o, "UserId").equals(g(row, "UserId")) && s(o, "CheckInRefNo").equals(g(row, "CheckInRefNo"));
            }
            if (again) continue; // an upload sent again: that check-in is already stored
            long ts = millis(g(row, "CheckInRefNo"));
            JsonObject a = new JsonObject();
            a.addProperty("AttendanceID", nextId("attendance"));
            a.addProperty("_id", "CO" + s(a, "AttendanceID"));
            a.addProperty("UserId", g(row, "UserId"));
            a.addProperty("CheckInRefNo", g(row, "CheckInRefNo"));
            a.addProperty("_order", ts);
            a.addProperty("Date", localDateTime(ts).toLocalDate().format(DMY));
            a.addProperty("CheckInTime", localDateTime(ts).toLocalTime().format(TIME));
            a.addProperty("CheckInLatitude", g(row, "Latitude"));
            a.addProperty("CheckInLongitude", g(row, "Longitude"));
            a.addProperty("CheckInLocation", g(row, "Location"));
            a.addProperty("CheckInMockLocation", g(row, "MockLocation"));
            for (String k : new String[]{"CheckOutTime", "CheckOutLatitude", "CheckOutLongitude", "CheckOutLocation", "CheckOutRefNo", "CheckOutMockLocation", "CheckoutMot"}) {
                a.addProperty(k, "");
            }
            attendance.add(a);
        }
        return result(1, "Checked in successfully");
    }

    private Object checkOut(Req r) {
        List<JsonObject> rows = rows(r, "CheckOutList");
        if (rows.isEmpty()) return result(0, "No check-out sent");
        for (JsonObject row : rows) {
            String userId = g(row, "UserId");
            if (user(userId) == null) return result(0, "User not found");
            JsonObject a = null;
            for (JsonObject o : attendance) {
                if (!userId.equals(s(o, "UserId"))) continue;
                if (s(o, "CheckInRefNo").equals(g(row, "CheckInRefNo")) && !g(row, "CheckInRefNo").isEmpty()) a = o;
            }
            if (a == null) {
                for (JsonObject o : attendance) if (userId.equals(s(o, "UserId")) && s(o, "CheckOutRefNo").isEmpty()) a = o;
            }
            if (a == null) return result(0, "No check-in found to check out from");
            long ts = millis(g(row, "CheckOutRefNo"));
            a.addProperty("CheckOutRefNo", g(row, "CheckOutRefNo"));
            a.addProperty("CheckOutTime", localDateTime(ts).toLocalTime().format(TIME));
            a.addProperty("CheckOutDate", localDateTime(ts).toLocalDate().format(DMY));
            a.addProperty("CheckOutLatitude", g(row, "Latitude"));
            a.addProperty("CheckOutLongitude", g(row, "Longitude"));
            a.addProperty("CheckOutLocation", g(row, "Location"));
            a.addProperty("CheckOutMockLocation", g(row, "MockLocation"));
            a.addProperty("CheckoutMot", g(row, "CheckoutMot"));
            a.addProperty("_checkOutOrder", ts);
        }
        return result(1, "Checked out successfully");
    }

    private Object attendanceList(Req r) {
        String userId = r.get("UserId");
        LocalDate[] range = range(r.get("FromDate"), r.get("ToDate"));
        JsonArray data = new JsonArray();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : attendance) {
            if (userId.equals(s(a, "UserId")) && inRange(date(s(a, "Date")), range)) list.add(a);
        }
        list.sort(Comparator.comparingLong((JsonObject a) -> a.get("_order").getAsLong()).reversed());
        for (JsonObject a : list) {
            JsonObject o = out(a);
            String km = "";
            if (!s(a, "CheckOutRefNo").isEmpty()) {
                double total = 0;
                for (JsonObject row : dayRows(userId, date(s(a, "Date")))) total += parseD0(s(row, "DistanceTravelled"));
                km = fmt2(total);
            }
            o.addProperty("DistanceTravelled", km);
            o.addProperty("Status", s(a, "CheckOutRefNo").isEmpty() ? "Checked in" : "Checked out");
            data.add(o);
        }
        JsonObject a = listResult("data", data, "No attendance found for the dates given");
        a.addProperty("Success", "1");
        return a;
    }

    // ------------------------------------------------------------------ claims

    /**
     * One user's claim rows: meetings with a route or a status, direct visits and check-outs,
     * for one date (or every date when day is null), in time order. A row's distance is the
     * straight line from its start to its end. A meeting runs from its route start to its route
     * end; a visit or a check-out starts where the user last was that day (the check-in, or the
     * end of the row before).
     */
    private List<JsonObject> dayRows(String userId, LocalDate day) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : meetings) {
            boolean held = s(e, "Status").equalsIgnoreCase("Pending") || s(e, "Status").equalsIgnoreCase("Cancelled");
            if (!userId.equals(s(e, "UserId")) || (s(e, "RouteStatus").isEmpty() && held)) continue;
            LocalDate d = date(!s(e, "RouteDate").isEmpty() ? s(e, "RouteDate") : !s(e, "StatusDate").isEmpty() ? s(e, "StatusDate") : s(e, "OnDate"));
            String at = s(e, "RouteStartTime").isEmpty() ? s(e, "OnTime") : s(e, "RouteStartTime");
            JsonObject row = row(userId, d == null ? "" : d.format(DMY), s(e, "MeetingID"), "Scheduled Meeting", s(e, "FullName"), s(e, "Status"),
                    s(e, "InTime"), s(e, "OutTime"), s(e, "MotID"), s(e, "ModeOfTravel"), d == null ? 0 : epochMillis(d.atTime(time(at))));
            row.addProperty("_phone", s(e, "Phone"));
            row.addProperty("_clientId", s(e, "ClientID"));
            row.addProperty("_onTime", s(e, "OnTime"));
            row.addProperty("_location", s(e, "Location"));
            row.addProperty("_remarks", s(e, "Remarks"));
            row.addProperty("_attachment", s(e, "Attachment"));
            setEnds(row, e, s(e, "StartLatitude"), s(e, "StartLongitude"), s(e, "StartLocation"), s(e, "EndLatitude"), s(e, "EndLongitude"), s(e, "EndLocation"));
            rows.add(row);
        }
        for (JsonObject e : visits) {
            if (!userId.equals(g(e, "UserId"))) continue;
            JsonObject row = row(userId, s(e, "_date"), s(e, "_id"), "Direct Visit", g(e, "FullName"), g(e, "Status"),
                    g(e, "InTime"), g(e, "OutTime"), g(e, "MotID"), g(e, "ModeOfTravel"), e.get("_order").getAsLong());
            row.addProperty("_phone", g(e, "Phone"));
            row.addProperty("_clientId", g(e, "ClientID"));
            row.addProperty("_onTime", g(e, "OnTime"));
            row.addProperty("_location", g(e, "ClientLocation"));
            row.addProperty("_remarks", g(e, "Remarks"));
            row.addProperty("_attachment", g(e, "Attachment"));
            row.addProperty("_chain", true);
            // the app sends a visit's start as Latitude/Longitude/Location and the visit's place as EndLatitude/...
            setEnds(row, e, "", "", "", g(e, "EndLatitude"), g(e, "EndLongitude"), g(e, "EndLocation"));
            rows.add(row);
        }
        for (JsonObject e : attendance) {
            if (!userId.equals(s(e, "UserId"))) continue;
            JsonObject in = row(userId, s(e, "Date"), "", "CheckIn", null, "", "", "", "", "", e.get("_order").getAsLong());
            setEnds(in, new JsonObject(), "", "", "", s(e, "CheckInLatitude"), s(e, "CheckInLongitude"), s(e, "CheckInLocation"));
            in.addProperty("_anchorOnly", true);
            rows.add(in);
            if (s(e, "CheckOutRefNo").isEmpty()) continue;
            JsonObject row = row(userId, s(e, "Date"), s(e, "_id"), "CheckOut", null, "Checked out", s(e, "CheckInTime"), s(e, "CheckOutTime"),
                    s(e, "CheckoutMot"), motName(s(e, "CheckoutMot")), e.get("_checkOutOrder").getAsLong());
            row.addProperty("_chain", true);
            setEnds(row, e, "", "", "", s(e, "CheckOutLatitude"), s(e, "CheckOutLongitude"), s(e, "CheckOutLocation"));
            rows.add(row);
        }
        rows.removeIf(row -> day != null && !day.equals(date(s(row, "OnDate"))));
        rows.sort(Comparator.comparingLong(o -> o.get("_order").getAsLong()));
        String[] last = {"", "", ""};
        String lastDay = "";
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject row : rows) {
            if (!s(row, "OnDate").equals(lastDay)) {
                last = new String[]{"", "", ""};
                lastDay = s(row, "OnDate");
            }
            if (row.has("_chain") && !row.has("_manualStart")) {
                row.addProperty("StartLatitude", last[0]);
                row.addProperty("StartLongitude", last[1]);
                row.addProperty("StartLocation", last[2]);
            }
            if (parseD(s(row, "EndLatitude")) != null) last = new String[]{s(row, "EndLatitude"), s(row, "EndLongitude"), s(row, "EndLocation")};
            if (row.has("_anchorOnly")) continue;
            Double a = parseD(s(row, "StartLatitude")), b = parseD(s(row, "StartLongitude")), c = parseD(s(row, "EndLatitude")), d = parseD(s(row, "EndLongitude"));
            row.addProperty("DistanceTravelled", a == null || b == null || c == null || d == null ? "" : fmt2(haversine(a, b, c, d) / 1000));
            row.addProperty("TimeSpent", timeSpent(s(row, "InTime"), s(row, "OutTime")));
            row.addProperty("BaseFare", baseFare(s(row, "MotID")));
            String phone = digits(s(row, "_phone"));
            if (!phone.isEmpty()) row.addProperty("Phone", new BigInteger(phone));
            Double mot = parseD(s(row, "MotID"));
            if (mot == null) row.remove("MotID");
            else row.addProperty("MotID", (int) Math.round(mot));
            for (JsonObject cl : claims) {
                boolean forRow = s(cl, "MeetingID").isEmpty() || s(cl, "MeetingID").equals(s(row, "MeetingID"));
                if (userId.equals(s(cl, "UserId")) && s(cl, "ClaimDate").equals(s(row, "OnDate")) && forRow) row.addProperty("ClaimFlag", "Claimed");
            }
            result.add(row);
        }
        return result;
    }

    /** The fields every claim row has (companyName null for a check-out: the app hides the visit fields then). */
    private static JsonObject row(String userId, String onDate, String id, String type, String companyName, String status,
                                  String inTime, String outTime, String motId, String mot, long order) {
        JsonObject row = new JsonObject();
        row.addProperty("UserId", userId);
        row.addProperty("OnDate", onDate);
        row.addProperty("MeetingID", id);
        row.addProperty("MeetingType", type);
        row.addProperty("CompanyName", companyName);
        row.addProperty("Status", status);
        row.addProperty("InTime", inTime);
        row.addProperty("OutTime", outTime);
        row.addProperty("MotID", motId);
        row.addProperty("ModeOfTravel", mot);
        row.addProperty("ClaimFlag", "Not Claimed");
        row.addProperty("_order", order);
        return row;
    }

    /** Sets a row's start and end, a manual correction (PostManualUpdateDistance) taking precedence. */
    private static void setEnds(JsonObject row, JsonObject e, String sLat, String sLng, String sLoc, String eLat, String eLng, String eLoc) {
        boolean manual = e.has("_startLat");
        if (manual) row.addProperty("_manualStart", true);
        row.addProperty("StartLatitude", manual ? s(e, "_startLat") : sLat);
        row.addProperty("StartLongitude", manual ? s(e, "_startLng") : sLng);
        row.addProperty("StartLocation", manual ? s(e, "_startLoc") : sLoc);
        row.addProperty("EndLatitude", manual ? s(e, "_endLat") : eLat);
        row.addProperty("EndLongitude", manual ? s(e, "_endLng") : eLng);
        row.addProperty("EndLocation", manual ? s(e, "_endLoc") : eLoc);
    }

    private Object meetingDetailsForClaims(Req r) {
        String userId = r.get("UserId");
        LocalDate day = date(r.get("FromDate"));
        if (day == null) return result(0, "Date is not valid");
        JsonArray details = new JsonArray();
        double total = 0;
        String fareMot = "";
        for (JsonObject row : dayRows(userId, day)) {
            total += parseD0(s(row, "DistanceTravelled"));
            if (s(row, "MeetingType").equals("CheckOut")) fareMot = row.has("MotID") ? s(row, "MotID") : fareMot;
            details.add(out(row));
        }
        if (details.size() == 0) return result(0, "No visits found on " + day.format(DMY));
        JsonObject att = new JsonObject();
        att.addProperty("UserId", userId);
        att.addProperty("OnDate", day.format(DMY));
        att.addProperty("DistanceTravelled", fmt2(total));
        att.addProperty("BaseFare", baseFare(fareMot));
        // "Manual": the app sums the day's unclaimed rows itself (distance times each row's base fare)
        att.addProperty("Type", "Manual");
        JsonArray attList = new JsonArray();
        attList.add(att);
        JsonObject a = result(1, "Visits found");
        a.add("MeetingDetails", details);
        a.add("AttendanceList", attList);
        return a;
    }

    private Object kmsPerDay(Req r) {
        String userId = r.get("UserId");
        int month = (int) parseD0(r.get("Month")), year = (int) parseD0(r.get("Year"));
        TreeMap<LocalDate, Double> days = new TreeMap<>();
        for (JsonObject row : dayRows(userId, null)) {
            LocalDate d = date(s(row, "OnDate"));
            if (d == null || d.getMonthValue() != month || d.getYear() != year) continue;
            days.merge(d, parseD0(s(row, "DistanceTravelled")), Double::sum);
        }
        for (JsonObject a : attendance) {
            LocalDate d = date(s(a, "Date"));
            if (userId.equals(s(a, "UserId")) && d != null && d.getMonthValue() == month && d.getYear() == year) days.putIfAbsent(d, 0.0);
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<LocalDate, Double> e : days.descendingMap().entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("OnDate", e.getKey().format(DMY));
            o.addProperty("Distance", fmt2(e.getValue()));
            data.add(o);
        }
        return listResult("VisitDetails", data, "No visits in this month");
    }

    private Object addClaim(Req r) {
        String userId = r.get("UserId");
        if (user(userId) == null) return result(0, "User not found");
        LocalDate d = date(r.get("ClaimDate"));
        if (d == null) return result(0, "Claim date is not valid");
        String rowId = r.get("MeetingID");
        for (JsonObject c : claims) {
            if (!userId.equals(s(c, "UserId")) || !d.format(DMY).equals(s(c, "ClaimDate"))) continue;
            if (s(c, "MeetingID").isEmpty() || s(c, "MeetingID").equals(rowId)) {
                return result(0, rowId.isEmpty() ? "A claim for " + d.format(DMY) + " has already been submitted" : "This visit has already been claimed");
            }
        }
        JsonObject c = new JsonObject();
        for (Map.Entry<String, String> e : r.p.entrySet()) c.addProperty(e.getKey(), e.getValue());
        double total = 0;
        for (String k : new String[]{"LocalClaimAmount", "OSClaimAmount", "FoodClaimAmount", "HotelClaimAmount", "OthersClaimAmount"}) total += parseD0(r.get(k));
        c.addProperty("ClaimID", nextId("claim"));
        c.addProperty("MeetingID", rowId);
        c.addProperty("UserId", userId);
        c.addProperty("ClaimDate", d.format(DMY));
        c.addProperty("KMsTravelled", r.get("KMsTravelled").isEmpty() ? "0" : r.get("KMsTravelled"));
        c.addProperty("TotalClaimAmount", fmt2(total));
        c.addProperty("ApprovedClaimAmount", "0.00");
        c.addProperty("Status", "Pending");
        c.addProperty("SubmittedOn", LocalDate.now().format(DMY));
        claims.add(c);
        return result(1, "Claim submitted successfully");
    }

    private Object claimList(Req r) {
        String userId = r.get("UserId");
        LocalDate[] range = range(r.get("FromDate"), r.get("ToDate"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : claims) if (userId.equals(s(c, "UserId")) && inRange(date(s(c, "ClaimDate")), range)) list.add(c);
        list.sort(Comparator.comparing((JsonObject c) -> date(s(c, "ClaimDate")), Comparator.nullsLast(Comparator.naturalOrder())).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject c : list) {
            JsonObject o = out(c);
            for (String k : new String[]{"LocalClaimAttachment", "OSClaimAttachment", "FoodClaimAttachment", "HotelClaimAttachment", "OthersClaimAttachment"}) {
                o.addProperty(k, s(c, k).isEmpty() ? "" : "attached");
            }
            data.add(o);
        }
        // an empty range is refused with its message: the Claims tab shows it as its no-claims text
        if (data.size() == 0) return result(0, "No claims found for the dates given");
        return listResult("Claims", data, "");
    }

    // ------------------------------------------------------------------ leaves

    private Object addLeave(Req r) {
        String userId = r.get("UserId");
        if (user(userId) == null) return result(0, "User not found");
        LocalDate from = date(r.get("FromDate")), to = date(r.get("ToDate"));
        if (from == null || to == null) return result(0, "From and to dates are required");
        if (to.isBefore(from)) return result(0, "The to date is before the from date");
        JsonObject type = byId(seed.getAsJsonArray("leaveTypes"), "LeaveTypeID", r.get("TypeID"));
        if (type == null) return result(0, "Leave type not found");
        JsonObject l = new JsonObject();
        l.addProperty("LeaveID", nextId("leave"));
        l.addProperty("UserId", userId);
        l.addProperty("TypeID", s(type, "LeaveTypeID"));
        l.addProperty("Type", s(type, "LeaveType"));
        l.addProperty("FromDate", from.format(DMY));
        l.addProperty("ToDate", to.format(DMY));
        l.addProperty("DaysOnLeave", ChronoUnit.DAYS.between(from, to) + 1);
        l.addProperty("Remarks", r.get("Remarks"));
        l.addProperty("Status", r.get("Status").isEmpty() ? "Requested" : r.get("Status"));
        l.addProperty("AppliedOn", LocalDate.now().format(DMY));
        leaves.add(l);
        return result(1, "Leave applied successfully");
    }

    private Object leaveList(Req r) {
        String userId = r.get("UserId");
        JsonArray data = new JsonArray();
        for (int i = leaves.size() - 1; i >= 0; i--) if (userId.equals(s(leaves.get(i), "UserId"))) data.add(out(leaves.get(i)));
        return listResult("data", data, "No leaves applied");
    }

    private Object cancelLeave(Req r) {
        JsonObject l = byId(leaves, "LeaveID", r.get("LeaveID"));
        if (l == null) return result(0, "Leave not found");
        if (s(l, "Status").equalsIgnoreCase("Cancelled")) return result(0, "This leave is already cancelled");
        l.addProperty("Status", "Cancelled");
        return result(1, "Leave cancelled successfully");
    }

    // ------------------------------------------------------------------ leads

    private Object addLeads(Req r) {
        List<JsonObject> rows = rows(r, "LeadList");
        if (rows.isEmpty()) return result(0, "No lead sent");
        for (JsonObject row : rows) {
            if (g(row, "LeadName").isEmpty()) return result(0, "Lead name is required");
            row.addProperty("LeadID", nextId("lead"));
            row.addProperty("Status", statusName(g(row, "StatusID")));
            row.addProperty("CreatedOn", LocalDate.now().format(DMY));
            leads.add(row);
            addHistory(row, g(row, "StatusID"), "", g(row, "UserID"), "", "Lead added");
        }
        return result(1, "Lead added successfully");
    }

    private Object updateLeads(Req r) {
        List<JsonObject> rows = rows(r, "LeadHistoryList");
        if (rows.isEmpty()) return result(0, "No lead update sent");
        for (JsonObject row : rows) {
            JsonObject lead = byId(leads, "LeadID", g(row, "LeadID"));
            if (lead == null) return result(0, "Lead not found: " + g(row, "LeadID"));
            String statusId = g(row, "LeadStatusID");
            if (!statusId.isEmpty()) {
                lead.addProperty("StatusID", statusId);
                lead.addProperty("Status", statusName(statusId));
            }
            if (!g(row, "FollowUpDate").isEmpty()) lead.addProperty("FollowUpDate", g(row, "FollowUpDate"));
            lead.addProperty("LeadUpdatedBy", g(row, "LeadHistoryByID"));
            addHistory(lead, statusId, g(row, "FollowUpDate"), g(row, "LeadHistoryByID"), g(row, "Attachment"), g(row, "Remarks"));
        }
        return result(1, "Lead updated successfully");
    }

    private void addHistory(JsonObject lead, String statusId, String followUp, String byId, String attachment, String remarks) {
        JsonObject u = user(byId);
        JsonObject h = new JsonObject();
        h.addProperty("LeadHistoryID", nextId("leadHistory"));
        h.addProperty("LeadID", s(lead, "LeadID"));
        h.addProperty("LeadName", g(lead, "LeadName"));
        h.addProperty("LeadStatusID", statusId);
        h.addProperty("Status", statusName(statusId));
        h.addProperty("FollowUpDate", followUp);
        h.addProperty("LeadHistoryByID", byId);
        h.addProperty("UpdatedBy", u == null ? "" : s(u, "FullName"));
        h.addProperty("Attachment", attachment);
        h.addProperty("Remarks", remarks);
        h.addProperty("OnDate", LocalDate.now().format(DMY));
        h.addProperty("OnTime", LocalTime.now().format(TIME));
        leadHistory.add(h);
    }

    /** A manager (role "2") sees every lead of the subscription, others their own. */
    private Object leadList(Req r) {
        String userId = r.get("UserId");
        JsonObject u = user(userId);
        boolean manager = r.get("RoleID").equals("2");
        JsonArray data = new JsonArray();
        for (int i = leads.size() - 1; i >= 0; i--) {
            JsonObject l = leads.get(i);
            JsonObject owner = user(g(l, "UserID"));
            boolean mine = userId.equals(g(l, "UserID"));
            boolean sameSub = u != null && owner != null && s(u, "SubscriptionId").equals(s(owner, "SubscriptionId"));
            if (mine || (manager && sameSub)) data.add(out(l));
        }
        return listResult("data", data, "No leads found");
    }

    private Object leadHistoryList(Req r) {
        String leadId = r.get("LeadID");
        JsonArray data = new JsonArray();
        for (int i = leadHistory.size() - 1; i >= 0; i--) if (leadId.equals(s(leadHistory.get(i), "LeadID"))) data.add(out(leadHistory.get(i)));
        return listResult("data", data, "No history for this lead");
    }

    // ------------------------------------------------------------------ complaints and meter readings

    private Object addComplaints(Req r) {
        List<JsonObject> rows = rows(r, "ComplaintList");
        if (rows.isEmpty()) return result(0, "No complaint sent");
        for (JsonObject row : rows) {
            if (g(row, "Description").isEmpty()) return result(0, "Complaint description is required");
            JsonObject type = byId(seed.getAsJsonArray("complaintTypes"), "ComplaintTypeID", g(row, "ComplaintTypeID"));
            row.addProperty("ComplaintID", nextId("complaint"));
            row.addProperty("ComplaintType", type == null ? "Other" : s(type, "ComplaintType"));
            row.addProperty("RaisedOn", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy hh:mm a", Locale.US)));
            row.addProperty("Status", "Open");
            complaints.add(row);
        }
        return result(1, rows.size() == 1 ? "Complaint raised successfully" : rows.size() + " complaints raised successfully");
    }

    private Object complaintList(Req r) {
        String userId = r.get("UserId"), sub = r.get("SubscriptionID");
        LocalDate[] range = range(r.get("FromDate"), r.get("ToDate"));
        JsonArray data = new JsonArray();
        for (int i = complaints.size() - 1; i >= 0; i--) {
            JsonObject c = complaints.get(i);
            if (!userId.equals(g(c, "UserId")) || (!sub.isEmpty() && !sub.equals(g(c, "SubscriptionID")))) continue;
            if (!inRange(date(s(c, "RaisedOn")), range)) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"ComplaintID", "SubscriptionID", "ClientName", "UserId", "FullName", "Mobile", "ComplaintType", "Description", "Attachment", "RaisedOn", "Status", "ReferenceNo"}) {
                o.addProperty(k, g(c, k));
            }
            data.add(o);
        }
        JsonObject a = listResult("ComplaintList", data, "No complaints found for the dates given");
        a.addProperty("Success", "1");
        return a;
    }

    private Object addMeterReadings(Req r) {
        List<JsonObject> rows = rows(r, "MeterReadingList");
        if (rows.isEmpty()) return result(0, "No meter reading sent");
        for (JsonObject row : rows) {
            if (parseD(g(row, "KMsTravelled")) == null) return result(0, "Meter reading must be a number");
            LocalDate d = date(g(row, "OnDate"));
            row.addProperty("_date", (d == null ? LocalDate.now() : d).format(DMY));
            // one reading of each type a day: a later one replaces it
            meterReadings.removeIf(m -> g(m, "UserId").equals(g(row, "UserId")) && g(m, "Type").equalsIgnoreCase(g(row, "Type"))
                    && s(m, "_date").equals(s(row, "_date")));
            meterReadings.add(row);
        }
        return result(1, "Meter reading saved successfully");
    }

    private Object meterReadingList(Req r) {
        String userId = r.get("UserId");
        LocalDate[] range = range(r.get("FromDate"), r.get("ToDate"));
        TreeMap<LocalDate, String[]> days = new TreeMap<>();
        for (JsonObject m : meterReadings) {
            LocalDate d = date(s(m, "_date"));
            if (!userId.equals(g(m, "UserId")) || !inRange(d, range)) continue;
            String[] v = days.computeIfAbsent(d, k -> new String[]{"", ""});
            v[g(m, "Type").equalsIgnoreCase("CheckOut") ? 1 : 0] = g(m, "KMsTravelled");
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<LocalDate, String[]> e : days.descendingMap().entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("UserId", userId);
            o.addProperty("Date", e.getKey().format(DMY));
            o.addProperty("CheckInReading", e.getValue()[0]);
            o.addProperty("CheckOutReading", e.getValue()[1]);
            Double in = parseD(e.getValue()[0]), outR = parseD(e.getValue()[1]);
            o.addProperty("TotalDistance", in == null || outR == null ? "" : fmt2(outR - in));
            data.add(o);
        }
        return listResult("data", data, "No meter readings found for the dates given");
    }

    // ------------------------------------------------------------------ Google web APIs

    private Object geocode(Req r) {
        // Unlike the Geocoding API, which returns real addresses with their components, this
        // always returns one result whose formatted_address is the coordinate itself. For example,
        // latlng 12.9352,77.6245 gives "Lat 12.935200 N, Lng 77.624500 E", with empty
        // address_components and type plus_code. Only the latlng parameter is read, so an address
        // lookup gets INVALID_REQUEST instead of a result.
        double[] ll = latLng(r.get("latlng"));
        JsonObject a = new JsonObject();
        JsonArray results = new JsonArray();
        if (ll == null) {
            a.addProperty("status", "INVALID_REQUEST");
            a.addProperty("error_message", "latlng must be given as LAT,LNG");
        } else {
            JsonObject res = new JsonObject();
            res.addProperty("formatted_address", String.format(Locale.US, "Lat %.6f %s, Lng %.6f %s",
                    Math.abs(ll[0]), ll[0] < 0 ? "S" : "N", Math.abs(ll[1]), ll[1] < 0 ? "W" : "E"));
            JsonObject geometry = new JsonObject();
            geometry.add("location", point(ll[0], ll[1]));
            geometry.addProperty("location_type", "APPROXIMATE");
            res.add("geometry", geometry);
            res.add("address_components", new JsonArray());
            JsonArray types = new JsonArray();
            types.add("plus_code");
            res.add("types", types);
            results.add(res);
            a.addProperty("status", "OK");
        }
        a.add("results", results);
        return a;
    }

    /** A straight-line route between origin and destination ("lat,lng" each). */
    private Object directions(Req r) {
        // Unlike the Directions API, which routes along roads and accepts place names, this
        // accepts only "lat,lng" for origin and destination, and anything else gets NOT_FOUND. It
        // returns one route of one leg and one step straight between the two points. The distance
        // is the great-circle length, and the duration assumes 30 km/h: 1500 m gives 1500 / 8.33 =
        // 180 s, shown as "3 mins".
        double[] from = latLng(r.get("origin")), to = latLng(r.get("destination"));
        JsonObject a = new JsonObject();
        a.add("geocoded_waypoints", new JsonArray());
        JsonArray routes = new JsonArray();
        if (from == null || to == null) {
            a.addProperty("status", "NOT_FOUND");
            a.addProperty("error_message", "origin and destination must be given as LAT,LNG");
            a.add("routes", routes);
            return a;
        }
        double metres = haversine(from[0], from[1], to[0], to[1]);
        long seconds = travelSeconds(metres);
        String poly = encodePolyline(new double[][]{from, to});
        JsonObject distance = new JsonObject();
        distance.addProperty("text", metres < 1000 ? Math.round(metres) + " m" : String.format(Locale.US, "%.1f km", metres / 1000));
        distance.addProperty("value", Math.round(metres));
        JsonObject duration = new JsonObject();
        duration.addProperty("text", durationText(seconds));
        duration.addProperty("value", seconds);
        JsonObject polyline = new JsonObject();
        polyline.addProperty("points", poly);
        JsonObject step = new JsonObject();
        step.add("distance", distance);
        step.add("duration", duration);
        step.add("start_location", point(from[0], from[1]));
        step.add("end_location", point(to[0], to[1]));
        step.add("polyline", polyline);
        step.addProperty("html_instructions", "Head straight to the destination");
        // The mode parameter is ignored: every step reports DRIVING, and no alternatives or
        // waypoints are ever returned.
        step.addProperty("travel_mode", "DRIVING");
        JsonArray steps = new JsonArray();
        steps.add(step);
        JsonObject leg = new JsonObject();
        leg.add("distance", distance);
        leg.add("duration", duration);
        leg.addProperty("start_address", String.format(Locale.US, "%.6f,%.6f", from[0], from[1]));
        leg.addProperty("end_address", String.format(Locale.US, "%.6f,%.6f", to[0], to[1]));
        leg.add("start_location", point(from[0], from[1]));
        leg.add("end_location", point(to[0], to[1]));
        leg.add("steps", steps);
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonObject bounds = new JsonObject();
        bounds.add("northeast", point(Math.max(from[0], to[0]), Math.max(from[1], to[1])));
        bounds.add("southwest", point(Math.min(from[0], to[0]), Math.min(from[1], to[1])));
        JsonObject route = new JsonObject();
        route.add("bounds", bounds);
        route.addProperty("copyrights", "Straight-line route (stand-in)");
        route.add("legs", legs);
        route.add("overview_polyline", polyline);
        route.addProperty("summary", "Straight line");
        route.add("warnings", new JsonArray());
        route.add("waypoint_order", new JsonArray());
        routes.add(route);
        a.add("routes", routes);
        a.addProperty("status", "OK");
        return a;
    }

    private static JsonObject point(double lat, double lng) {
        JsonObject p = new JsonObject();
        p.addProperty("lat", lat);
        p.addProperty("lng", lng);
        return p;
    }

    /** Google's encoded polyline format: each delta times 1e5, zig-zag, 5-bit chunks plus 63. */
    static String encodePolyline(double[][] points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, sb);
            encodeValue(lng - lastLng, sb);
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    private static void encodeValue(long v, StringBuilder sb) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject result(int success, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("Success", success);
        o.addProperty("Msg", msg);
        return o;
    }

    private static JsonObject listResult(String key, JsonArray data, String emptyMsg) {
        JsonObject o = result(1, data.size() == 0 ? emptyMsg : data.size() + " found");
        o.add(key, data);
        return o;
    }

    private static JsonObject listAnswer(String key, JsonArray list) {
        return listResult(key, list.deepCopy(), "No records found");
    }

    /** Stores the parameters of a request as one record. */
    private Object store(List<JsonObject> into, Req r, String msg) {
        JsonObject row = new JsonObject();
        for (Map.Entry<String, String> e : r.p.entrySet()) row.addProperty(e.getKey(), e.getValue());
        if (r.json != null && r.json.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : r.json.getAsJsonObject().entrySet()) row.add(e.getKey(), e.getValue());
        }
        if (row.size() == 0) return result(0, "Nothing was sent");
        row.addProperty("ReceivedAt", System.currentTimeMillis());
        into.add(row);
        return result(1, msg);
    }

    /** The records of a request: the objects of body[listKey] (or a JSON list body), else the form fields as one. */
    private static List<JsonObject> rows(Req r, String listKey) {
        List<JsonObject> rows = new ArrayList<>();
        JsonElement list = null;
        if (r.json != null && r.json.isJsonObject()) list = r.json.getAsJsonObject().get(listKey);
        if (r.json != null && r.json.isJsonArray()) list = r.json;
        if (list == null) list = parseJson(r.get(listKey));
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) if (e.isJsonObject()) rows.add(e.getAsJsonObject().deepCopy());
        } else if (!r.p.isEmpty()) {
            JsonObject row = new JsonObject();
            for (Map.Entry<String, String> e : r.p.entrySet()) row.addProperty(e.getKey(), e.getValue());
            rows.add(row);
        }
        return rows;
    }

    private static JsonElement parseJson(String text) {
        if (text == null || !(text.startsWith("[") || text.startsWith("{"))) return null;
        try {
            return GSON.fromJson(text, JsonElement.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A copy without the server's own "_" keys. */
    private static JsonObject out(JsonObject o) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) if (!e.getKey().startsWith("_")) c.add(e.getKey(), e.getValue());
        return c;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A value of a sent record, the key matched without regard to case. */
    private static String g(JsonObject o, String key) {
        String v = s(o, key);
        if (v.isEmpty()) {
            for (String have : o.keySet()) if (have.equalsIgnoreCase(key)) v = s(o, have);
        }
        return v.trim();
    }

    /** The next id of a kind of record: 1, 2, 3... */
    private String nextId(String kind) {
        return String.valueOf(lastIds.merge(kind, 1, Integer::sum));
    }

    private JsonObject user(String id) {
        for (JsonObject u : users) if (!id.isEmpty() && id.equals(s(u, "UserId"))) return u;
        return null;
    }

    private JsonObject client(String id) {
        return byId(clients, "CustomerID", id);
    }

    private JsonObject meeting(String id) {
        return byId(meetings, "MeetingID", id);
    }

    private static JsonObject byId(Iterable<? extends JsonElement> list, String key, String id) {
        if (id == null || id.isEmpty()) return null;
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (id.trim().equals(s(o, key))) return o;
        }
        return null;
    }

    private String purposeName(String id) {
        JsonObject p = byId(seed.getAsJsonArray("purposes"), "PurposeID", id);
        return p == null ? "" : s(p, "Purpose");
    }

    private String statusName(String id) {
        JsonObject p = byId(seed.getAsJsonArray("leadStatuses"), "StatusID", id);
        return p == null ? "" : s(p, "Status");
    }

    private String motName(String id) {
        JsonObject p = byId(seed.getAsJsonArray("modesOfTravel"), "MotID", id);
        return p == null ? "" : s(p, "ModeOfTravel");
    }

    /** The per-km fare of a mode of travel, else the first one's. */
    private double baseFare(String motId) {
        JsonObject p = byId(seed.getAsJsonArray("modesOfTravel"), "MotID", motId);
        if (p == null) p = seed.getAsJsonArray("modesOfTravel").get(0).getAsJsonObject();
        return p.get("BaseFare").getAsDouble();
    }

    private static String digits(String v) {
        return v.replaceAll("[^0-9]", "");
    }

    private static String orNA(String v) {
        return v.isEmpty() ? "NA" : v;
    }

    /** A coordinate as sent, or "0.0" (the app's mark of an untagged client) when there is none. */
    private static String coord(String v) {
        return parseD(v) == null ? "0.0" : v;
    }

    private static Double parseD(String v) {
        try {
            return v == null || v.trim().isEmpty() ? null : Double.valueOf(v.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double parseD0(String v) {
        Double d = parseD(v);
        return d == null ? 0 : d;
    }

    private static String fmt2(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static double[] latLng(String v) {
        String[] parts = v.split(",");
        if (parts.length != 2) return null;
        Double lat = parseD(parts[0]), lng = parseD(parts[1]);
        return lat == null || lng == null || Math.abs(lat) > 90 || Math.abs(lng) > 180 ? null : new double[]{lat, lng};
    }

    /** Great-circle distance in metres. */
    static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static long travelSeconds(double metres) {
        return Math.round(metres / (ROUTE_SPEED_KMH * 1000 / 3600));
    }

    private static String durationText(long seconds) {
        long mins = Math.max(1, Math.round(seconds / 60.0));
        if (mins < 60) return mins + (mins == 1 ? " min" : " mins");
        long h = mins / 60, m = mins % 60;
        return h + (h == 1 ? " hour " : " hours ") + m + (m == 1 ? " min" : " mins");
    }

    private static String timeSpent(String in, String outT) {
        if (in.isEmpty() || outT.isEmpty()) return "";
        long mins = ChronoUnit.MINUTES.between(time(in), time(outT));
        if (mins < 0) mins += 24 * 60;
        return String.format(Locale.US, "%02d:%02d", mins / 60, mins % 60);
    }

    /** A date from "dd/MM/yyyy" and the other usual forms (a time after it ignored), or a timestamp. */
    static LocalDate date(String v) {
        if (v == null || v.trim().isEmpty()) return null;
        v = v.trim();
        if (v.matches("\\d{9,}")) return localDateTime(millis(v)).toLocalDate();
        String d = v.split("[ T]")[0];
        for (String p : DATE_PATTERNS) {
            try {
                return LocalDate.parse(d, DateTimeFormatter.ofPattern(p));
            } catch (RuntimeException ignored) {
                // next form
            }
        }
        return null;
    }

    private static LocalTime time(String v) {
        for (String p : new String[]{"hh:mm a", "h:mm a", "HH:mm", "H:mm", "HH:mm:ss"}) {
            try {
                return LocalTime.parse(v.trim().toUpperCase(Locale.US), DateTimeFormatter.ofPattern(p, Locale.US));
            } catch (RuntimeException ignored) {
                // next form
            }
        }
        return LocalTime.MIDNIGHT;
    }

    /** A timestamp in ms (or s) as sent, else now. */
    private static long millis(String v) {
        Double d = parseD(v);
        if (d == null) return System.currentTimeMillis();
        return d < 1e11 ? (long) (d * 1000) : d.longValue();
    }

    private static long epochMillis(LocalDateTime t) {
        return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static LocalDateTime localDateTime(long ms) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault());
    }

    /** [from, to] inclusive; a missing end is open, reversed ends are swapped. */
    private static LocalDate[] range(String from, String to) {
        LocalDate a = date(from), b = date(to);
        if (a != null && b != null && b.isBefore(a)) return new LocalDate[]{b, a};
        return new LocalDate[]{a, b};
    }

    private static boolean inRange(LocalDate d, LocalDate[] range) {
        if (d == null) return false;
        return (range[0] == null || !d.isBefore(range[0])) && (range[1] == null || !d.isAfter(range[1]));
    }
}
