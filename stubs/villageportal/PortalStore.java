// Stand-in for the data side of the app's backend (what actions.php answers from its database
// and upload folder). It is not the real server: seed rows come from the plain-text files in the
// data directory, and every change (accounts, OTPs, posts, likes, comments, uploads) is kept in
// memory only, until the process stops.
package villageportal;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PortalStore {

    /** One [table] of a data file: its keys in order and its rows (every key present). */
    static final class Table {
        final List<String> keys = new ArrayList<>();
        final List<Map<String, String>> rows = new ArrayList<>();
    }

    // Lists whose rows are filtered on a parent id; the parent must exist (else "false").
    private static final Map<String, String> FILTERS = new HashMap<>();
    static {
        for (String a : new String[] {"get_all_cities", "get_state_cabinet_ministers", "get_state_ministers",
                "get_state_secretariat", "get_govt_rules"}) {
            FILTERS.put(a, "state_id");
        }
        for (String a : new String[] {"get_all_talukas", "get_all_collectors"}) {
            FILTERS.put(a, "city_id");
        }
        for (String a : new String[] {"get_all_gaons", "get_all_tahasildars", "get_all_khaasdars", "get_all_aamdars"}) {
            FILTERS.put(a, "taluka_id");
        }
        for (String a : new String[] {"get_all_offices", "get_all_grampanchayat", "get_all_udghatan"}) {
            FILTERS.put(a, "gaon_id");
        }
    }
    private static final Map<String, String> PARENT_TABLE = Map.of("state_id", "get_all_states",
            "city_id", "get_all_cities", "taluka_id", "get_all_talukas", "gaon_id", "get_all_gaons");
    // The registration spinners fire these with an empty parent id: answer an empty list.
    private static final Set<String> EMPTY_PARENT_OK = Set.of("get_all_cities", "get_all_talukas", "get_all_gaons");

    private static final List<String> KINDS = List.of("gramsabha", "achivement", "bhumipujan");
    // action -> {operation, kind}
    private static final Map<String, String[]> POST_ACTIONS = new HashMap<>();
    static {
        String[][] names = {
            {"get_all_gramsabhas", "add_gramsabha", "delete_gramsabha", "like_gramsabha",
                "get_gramsabha_comments", "save_comments", "delete_comments"},
            {"get_all_achivement", "add_achivement", "delete_achivement", "like_achivement",
                "get_achivement_comments", "save_achivement_comments", "delete_achivement_comments"},
            {"get_all_bhumipujan", "add_bhumipujan", "delete_bhumipujan", "like_bhumipujan",
                "get_bhumipujan_comments", "save_bhumipujan_comments", "delete_bhumipujan_comments"}};
        String[] ops = {"list", "add", "delete", "like", "comments", "save", "delete_comment"};
        for (int k = 0; k < KINDS.size(); k++) {
            for (int o = 0; o < ops.length; o++) {
                POST_ACTIONS.put(names[k][o], new String[] {ops[o], KINDS.get(k)});
            }
        }
    }

    static final List<String> USER_KEYS = List.of("user_id", "user_name", "user_mobile", "user_password",
            "user_email", "user_address", "user_pincode", "user_photo");
    static final List<String> MINISTER_LOGIN_KEYS = List.of("minister_id", "minister_name", "minister_mobile",
            "minister_password", "minister_role", "minister_email", "minister_address", "minister_pincode",
            "state_id", "city_id", "taluka_id", "gaon_id", "minister_photo", "McardNo");
    static final List<String> MINISTER_ITEM_KEYS = List.of("minister_id", "minister_name", "minister_name_marathi",
            "minister_mobile", "minister_email", "minister_address", "minister_address_marathi",
            "minister_pincode", "minister_role", "minister_role_marathi");
    static final List<String> PROFILE_KEYS = List.of("minister_from_date", "minister_to_date", "minister_dob",
            "minister_marriage_date", "minister_language", "minister_email");
    private static final List<String> MINISTER_FIELDS = List.of("minister_id", "minister_name",
            "minister_name_marathi", "minister_mobile", "minister_email", "minister_address",
            "minister_address_marathi", "minister_pincode", "minister_role", "minister_role_marathi",
            "minister_password", "minister_photo", "McardNo", "state_id", "city_id", "taluka_id", "gaon_id",
            "minister_from_date", "minister_to_date", "minister_dob", "minister_marriage_date",
            "minister_language", "minister_contact", "reference_no", "minister_photo2");
    private static final List<String> POST_FIELDS = List.of("gramsabha_id", "gaon_id", "sarpanch_id", "state_id",
            "city_id", "taluka_id", "gramsabha_title", "gramsabha_date", "gramsabha_image");
    private static final Pattern FILE_NAME = Pattern.compile("(?i)(?:.*/)?([A-Za-z0-9._-]+\\.(?:png|jpe?g|gif|pdf))");
    private static final DateTimeFormatter COMMENT_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter POST_DATE = DateTimeFormatter.ofPattern("d/M/yyyy");

    private final Map<String, Table> tables = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> ministers = new LinkedHashMap<>();
    private final Map<String, Map<String, Map<String, String>>> posts = new HashMap<>();    // kind -> id -> post
    private final Map<String, Map<String, Map<String, String>>> comments = new HashMap<>(); // kind -> id -> comment
    private final Map<String, Set<String>> likes = new HashMap<>();   // kind|postId -> {userId|User or minister}
    private final Map<String, String> otps = new HashMap<>();         // User|mobile or Sarpanch|mobile -> code
    private final Map<String, byte[]> uploads = new HashMap<>();      // file name -> bytes
    private final Set<String> seededFiles = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 1001;
    private int nextMinisterId = 5001;
    private int nextPostId = 1;
    private int nextCommentId = 1;
    private int uploadSeq = 0;

    // ------------------------------------------------------------------ loading

    static PortalStore load(File dir) throws IOException {
        File[] files = dir.listFiles((d, n) -> n.endsWith(".txt"));
        if (files == null) {
            throw new IOException("data directory not found: " + dir.getAbsolutePath());
        }
        Arrays.sort(files);
        PortalStore store = new PortalStore();
        for (File f : files) {
            store.parse(f);
        }
        store.seedState();
        return store;
    }

    private void parse(File f) throws IOException {
        List<String> lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
        Table table = null;
        List<String> keys = null;
        String name = null;
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).replace("\uFEFF", "").trim();
            String where = f.getName() + ":" + (i + 1) + ": ";
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                name = line.substring(1, line.length() - 1).trim();
                table = tables.computeIfAbsent(name, n -> new Table());
                keys = null;
                continue;
            }
            if (table == null) {
                throw new IOException(where + "line outside a [table]");
            }
            String[] cells = line.split("\\|", -1);
            for (int c = 0; c < cells.length; c++) {
                cells[c] = cells[c].trim();
            }
            if (keys == null) {
                keys = Arrays.asList(cells);
                if (table.keys.isEmpty()) {
                    table.keys.addAll(keys);
                } else if (!table.keys.equals(keys)) {
                    throw new IOException(where + "[" + name + "] was declared before with other keys");
                }
                continue;
            }
            if (cells.length > keys.size()) {
                throw new IOException(where + "more cells than keys in [" + name + "]");
            }
            Map<String, String> row = new LinkedHashMap<>();
            for (int c = 0; c < keys.size(); c++) {
                String v = c < cells.length ? cells[c] : "";
                row.put(keys.get(c), v);
                Matcher m = FILE_NAME.matcher(v);
                if (m.matches()) {
                    seededFiles.add(m.group(1));
                }
            }
            table.rows.add(row);
        }
    }

    private void seedState() throws IOException {
        for (String k : KINDS) {
            posts.put(k, new LinkedHashMap<>());
            comments.put(k, new LinkedHashMap<>());
        }
        for (Map<String, String> r : rows("users")) {
            Map<String, String> u = new LinkedHashMap<>();
            for (String k : USER_KEYS) {
                u.put(k, r.getOrDefault(k, ""));
            }
            users.put(u.get("user_id"), u);
            nextUserId = Math.max(nextUserId, num(u.get("user_id")) + 1);
        }
        for (Map<String, String> r : rows("officials")) {
            Map<String, String> m = new LinkedHashMap<>();
            for (String k : MINISTER_FIELDS) {
                m.put(k, r.getOrDefault(k, ""));
            }
            fillBlank(m, "minister_name_marathi", m.get("minister_name"));
            fillBlank(m, "minister_address_marathi", m.get("minister_address"));
            fillBlank(m, "minister_role_marathi", m.get("minister_role"));
            fillBlank(m, "McardNo", "MS" + m.get("minister_id"));
            ministers.put(m.get("minister_id"), m);
            nextMinisterId = Math.max(nextMinisterId, num(m.get("minister_id")) + 1);
        }
        for (Map<String, String> r : rows("posts")) {
            Map<String, String> p = new LinkedHashMap<>();
            for (String k : POST_FIELDS) {
                p.put(k, r.getOrDefault(k, ""));
            }
            kindMap(posts, r.get("kind")).put(p.get("gramsabha_id"), p);
            nextPostId = Math.max(nextPostId, num(p.get("gramsabha_id")) + 1);
        }
        for (Map<String, String> r : rows("comments")) {
            Map<String, String> c = new LinkedHashMap<>(r);
            c.remove("kind");
            kindMap(comments, r.get("kind")).put(c.get("comment_id"), c);
            nextCommentId = Math.max(nextCommentId, num(c.get("comment_id")) + 1);
        }
        for (Map<String, String> r : rows("likes")) {
            kindMap(posts, r.get("kind"));
            likes.computeIfAbsent(r.get("kind") + "|" + r.get("gramsabha_id"), k -> new LinkedHashSet<>())
                    .add(likeKey(r.get("user_id"), r.get("user_type")));
        }
    }

    private List<Map<String, String>> rows(String table) {
        Table t = tables.get(table);
        return t == null ? List.of() : t.rows;
    }

    private static Map<String, Map<String, String>> kindMap(Map<String, Map<String, Map<String, String>>> m,
            String kind) throws IOException {
        Map<String, Map<String, String>> r = m.get(kind);
        if (r == null) {
            throw new IOException("unknown post kind '" + kind + "' (use gramsabha, achivement or bhumipujan)");
        }
        return r;
    }

    private static void fillBlank(Map<String, String> m, String k, String v) {
        if (m.get(k) == null || m.get(k).isEmpty()) {
            m.put(k, v);
        }
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ files

    synchronized byte[] upload(String name) {
        return uploads.get(name);
    }

    synchronized boolean isSeededFile(String name) {
        return seededFiles.contains(name);
    }

    private String saveUpload(String prefix, byte[] bytes) {
        String name = prefix + "_" + (++uploadSeq) + "." + extensionOf(bytes);
        uploads.put(name, bytes);
        return name;
    }

    static String extensionOf(byte[] b) {
        if (b.length >= 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "png";
        }
        if (b.length >= 4 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return "gif";
        }
        if (b.length >= 4 && b[0] == '%' && b[1] == 'P' && b[2] == 'D' && b[3] == 'F') {
            return "pdf";
        }
        return "jpg";
    }

    /** Base64 as the app may post it: newlines and spaces (from '+') mixed in. Null when unusable. */
    static byte[] decodeBase64(String s) {
        if (s == null) {
            return null;
        }
        String t = s.trim();
        if (t.startsWith("data:") && t.indexOf(',') > 0) {
            t = t.substring(t.indexOf(',') + 1);
        }
        t = t.replace(' ', '+').replaceAll("[\\r\\n\\t]", "");
        if (t.isEmpty()) {
            return null;
        }
        try {
            byte[] b = Base64.getMimeDecoder().decode(t);
            return b.length == 0 ? null : b;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ actions

    private static Map<String, Object> ok() {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("result", "true");
        return r;
    }

    static Map<String, Object> fail() {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("result", "false");
        return r;
    }

    private static Map<String, Object> okList(List<Map<String, String>> data) {
        Map<String, Object> r = ok();
        r.put("data", data);
        return r;
    }

    private static String str(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    private static Map<String, String> pick(Map<String, String> row, List<String> keys) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String k : keys) {
            out.put(k, row.getOrDefault(k, ""));
        }
        return out;
    }

    /** Handles one actions.php call; params are the merged query and body fields. */
    synchronized Map<String, Object> call(String action, Map<String, String> p) {
        String[] post = POST_ACTIONS.get(action);
        if (post != null) {
            return postAction(post[0], post[1], p);
        }
        switch (action) {
            case "send_user_otp":
                return sendOtp(true, str(p, "mobile"));
            case "send_sarpanch_otp":
                return sendOtp(false, str(p, "mobile"));
            case "login":
                return login(p);
            case "register_member":
                return registerMember(p);
            case "register_user":
                return registerUser(p);
            case "update_profile":
                return updateProfile(p);
            case "update_profile_photo":
                return updateProfilePhoto(p);
            case "change_password":
                return changePassword(p);
            case "get_sarpanch_profile": {
                Map<String, String> m = ministers.get(str(p, "user_id"));
                if (m == null) {
                    return fail();
                }
                Map<String, Object> r = ok();
                r.put("data", pick(m, PROFILE_KEYS));
                return r;
            }
            case "get_all_sarpanch":
                return officials(p);
            default:
                return staticList(action, p);
        }
    }

    private Map<String, Object> staticList(String action, Map<String, String> p) {
        Table t = tables.get(action);
        if (t == null || !action.startsWith("get_")) {
            return fail();
        }
        String filter = FILTERS.get(action);
        String value = filter == null ? null : p.get(filter);
        if (filter != null) {
            if (value == null) {
                return fail();
            }
            value = value.trim();
            if (value.isEmpty()) {
                return EMPTY_PARENT_OK.contains(action) ? okList(new ArrayList<>()) : fail();
            }
            if (!exists(filter, value)) {
                return fail();
            }
        }
        List<Map<String, String>> data = new ArrayList<>();
        for (Map<String, String> row : t.rows) {
            if (filter == null || value.equals(row.get(filter))) {
                data.add(new LinkedHashMap<>(row));
            }
        }
        return okList(data);
    }

    private boolean exists(String idKey, String value) {
        for (Map<String, String> row : rows(PARENT_TABLE.get(idKey))) {
            if (value.equals(row.get(idKey))) {
                return true;
            }
        }
        return false;
    }

    private Map<String, Object> officials(Map<String, String> p) {
        String gaon = str(p, "gaon_id");
        String role = str(p, "member_role");
        if (gaon.isEmpty() || role.isEmpty() || !exists("gaon_id", gaon)) {
            return fail();
        }
        List<Map<String, String>> data = new ArrayList<>();
        for (Map<String, String> m : ministers.values()) {
            if (gaon.equals(m.get("gaon_id")) && role.equals(m.get("minister_role"))) {
                data.add(pick(m, MINISTER_ITEM_KEYS));
            }
        }
        return okList(data);
    }

    // --- accounts

    private static boolean isUser(String type) {
        return "User".equals(type);
    }

    /** One like per account: the role text only says which table ("User" or any minister role). */
    private static String likeKey(String userId, String userType) {
        return userId + "|" + (isUser(userType) ? "User" : "minister");
    }

    private Map<String, String> account(String type, String id) {
        return isUser(type) ? users.get(id) : ministers.get(id);
    }

    private static Map<String, String> byMobile(Map<String, Map<String, String>> table, String key, String mobile) {
        for (Map<String, String> row : table.values()) {
            if (mobile.equals(row.get(key))) {
                return row;
            }
        }
        return null;
    }

    private Map<String, String> accountByMobile(boolean user, String mobile) {
        return user ? byMobile(users, "user_mobile", mobile) : byMobile(ministers, "minister_mobile", mobile);
    }

    private Map<String, Object> sendOtp(boolean user, String mobile) {
        if (mobile.isEmpty() || accountByMobile(user, mobile) == null) {
            return fail();
        }
        String code = String.valueOf(1000 + random.nextInt(9000));
        otps.put((user ? "User|" : "Sarpanch|") + mobile, code);
        SmsGateway.sendOtp(mobile, code);
        return ok();
    }

    private Map<String, Object> login(Map<String, String> p) {
        String type = str(p, "login_type");
        String mobile = str(p, "mobile");
        String password = str(p, "password");
        if (type.isEmpty() || mobile.isEmpty() || password.isEmpty()) {
            return fail();
        }
        boolean user = isUser(type);
        String code = otps.get((user ? "User|" : "Sarpanch|") + mobile);
        Map<String, String> acc = accountByMobile(user, mobile);
        if (code == null || !code.equals(password) || acc == null) {
            return fail();
        }
        Map<String, Object> r = ok();
        r.put("user_type", user ? "User" : "Sarpanch");
        r.put("data", pick(acc, user ? USER_KEYS : MINISTER_LOGIN_KEYS));
        return r;
    }

    private String newPassword() {
        String chars = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static String first(Map<String, String> p, String a, String b) {
        String v = str(p, a);
        return v.isEmpty() ? str(p, b) : v;
    }

    private String roleMarathi(String role) {
        for (Map<String, String> m : ministers.values()) {
            if (role.equals(m.get("minister_role")) && !m.get("minister_role_marathi").isEmpty()) {
                return m.get("minister_role_marathi");
            }
        }
        return role;
    }

    private Map<String, Object> registerMember(Map<String, String> p) {
        String name = str(p, "member_name");
        String mobile = str(p, "member_mobile");
        String role = str(p, "member_role");
        if (name.isEmpty() || mobile.isEmpty() || role.isEmpty()
                || byMobile(ministers, "minister_mobile", mobile) != null) {
            return fail();
        }
        String[][] places = {{"state_id", first(p, "member_state", "state_id")},
            {"city_id", first(p, "member_city", "city_id")}, {"taluka_id", first(p, "member_taluka", "taluka_id")},
            {"gaon_id", first(p, "member_gaon", "gaon_id")}};
        for (String[] place : places) {
            if (!place[1].isEmpty() && !exists(place[0], place[1])) {
                return fail();
            }
        }
        String b64 = p.getOrDefault("base64", "");
        String b64b = p.getOrDefault("base641", "");
        byte[] photo = decodeBase64(b64);
        byte[] photo2 = decodeBase64(b64b);
        if ((photo == null && !b64.trim().isEmpty()) || (photo2 == null && !b64b.trim().isEmpty())) {
            return fail();
        }
        String id = String.valueOf(nextMinisterId++);
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : MINISTER_FIELDS) {
            m.put(k, "");
        }
        m.put("minister_id", id);
        m.put("minister_name", name);
        m.put("minister_name_marathi", name);
        m.put("minister_mobile", mobile);
        m.put("minister_address", str(p, "member_address"));
        m.put("minister_address_marathi", str(p, "member_address"));
        m.put("minister_role", role);
        m.put("minister_role_marathi", roleMarathi(role));
        m.put("minister_password", newPassword());
        m.put("McardNo", "MS" + id);
        for (String[] place : places) {
            m.put(place[0], place[1]);
        }
        m.put("minister_from_date", str(p, "member_from_date"));
        m.put("minister_to_date", str(p, "member_to_date"));
        m.put("minister_dob", str(p, "member_dob"));
        m.put("minister_marriage_date", first(p, "member_marriage_date", "member_dom"));
        m.put("minister_language", str(p, "member_language"));
        m.put("minister_contact", str(p, "member_contact"));
        m.put("reference_no", str(p, "reference_no"));
        m.put("minister_email", str(p, "member_email"));
        m.put("minister_pincode", str(p, "member_pincode"));
        if (photo != null) {
            m.put("minister_photo", saveUpload("minister_" + id, photo));
        }
        if (photo2 != null) {
            m.put("minister_photo2", saveUpload("minister_" + id + "_b", photo2));
        }
        ministers.put(id, m);
        SmsGateway.send(mobile, "Welcome " + name + ". Card No " + m.get("McardNo")
                + ", password " + m.get("minister_password"));
        Map<String, Object> r = ok();
        r.put("minister_id", id);
        r.put("McardNo", m.get("McardNo"));
        return r;
    }

    private Map<String, Object> registerUser(Map<String, String> p) {
        String name = str(p, "user_name");
        String mobile = str(p, "user_mobile");
        if (name.isEmpty() || mobile.isEmpty() || byMobile(users, "user_mobile", mobile) != null) {
            return fail();
        }
        String id = String.valueOf(nextUserId++);
        Map<String, String> u = new LinkedHashMap<>();
        u.put("user_id", id);
        u.put("user_name", name);
        u.put("user_mobile", mobile);
        u.put("user_password", newPassword());
        u.put("user_email", str(p, "user_email"));
        u.put("user_address", str(p, "user_address"));
        u.put("user_pincode", str(p, "user_pincode"));
        u.put("user_photo", "");
        users.put(id, u);
        SmsGateway.send(mobile, "Welcome " + name + ". Your password is " + u.get("user_password"));
        Map<String, Object> r = ok();
        r.put("user_id", id);
        return r;
    }

    private Map<String, Object> updateProfile(Map<String, String> p) {
        String type = str(p, "user_type");
        Map<String, String> acc = account(type, str(p, "user_id"));
        if (acc == null) {
            return fail();
        }
        String name = str(p, "user_name");
        if (isUser(type)) {
            if (!name.isEmpty()) {
                acc.put("user_name", name);
            }
            for (String k : new String[] {"user_email", "user_address", "user_pincode"}) {
                if (p.containsKey(k)) {
                    acc.put(k, str(p, k));
                }
            }
            return ok();
        }
        if (!name.isEmpty()) {
            acc.put("minister_name", name);
            acc.put("minister_name_marathi", name);
        }
        if (p.containsKey("user_address")) {
            acc.put("minister_address", str(p, "user_address"));
            acc.put("minister_address_marathi", str(p, "user_address"));
        }
        String[][] map = {{"user_email", "minister_email"}, {"user_pincode", "minister_pincode"},
            {"member_from_date", "minister_from_date"}, {"member_to_date", "minister_to_date"},
            {"member_dob", "minister_dob"}, {"member_dom", "minister_marriage_date"},
            {"member_marriage_date", "minister_marriage_date"}, {"member_language", "minister_language"}};
        for (String[] kv : map) {
            if (p.containsKey(kv[0])) {
                acc.put(kv[1], str(p, kv[0]));
            }
        }
        return ok();
    }

    private Map<String, Object> updateProfilePhoto(Map<String, String> p) {
        String type = str(p, "user_type");
        String id = str(p, "user_id");
        Map<String, String> acc = account(type, id);
        byte[] photo = decodeBase64(p.get("base64"));
        if (acc == null || photo == null) {
            return fail();
        }
        String name = saveUpload((isUser(type) ? "user_" : "minister_") + id, photo);
        acc.put(isUser(type) ? "user_photo" : "minister_photo", name);
        Map<String, Object> r = ok();
        r.put("user_photo", name);
        return r;
    }

    private Map<String, Object> changePassword(Map<String, String> p) {
        String type = str(p, "user_type");
        Map<String, String> acc = account(type, str(p, "user_id"));
        String oldPassword = str(p, "old_password");
        String newPassword = str(p, "new_password");
        String key = isUser(type) ? "user_password" : "minister_password";
        if (acc == null || oldPassword.isEmpty() || newPassword.isEmpty() || !oldPassword.equals(acc.get(key))) {
            return fail();
        }
        acc.put(key, newPassword);
        return ok();
    }

    // --- posts, likes, comments

    private String userName(String userId, String userType) {
        Map<String, String> acc = account(userType, userId);
        if (acc == null) {
            return "";
        }
        return isUser(userType) ? acc.get("user_name") : acc.get("minister_name");
    }

    private Map<String, Object> postAction(String op, String kind, Map<String, String> p) {
        Map<String, Map<String, String>> kindPosts = posts.get(kind);
        Map<String, Map<String, String>> kindComments = comments.get(kind);
        switch (op) {
            case "list": {
                String gaon = str(p, "gaon_id");
                if (gaon.isEmpty() || !exists("gaon_id", gaon)) {
                    return fail();
                }
                List<Map<String, String>> data = new ArrayList<>();
                for (Map<String, String> post : kindPosts.values()) {
                    if (gaon.equals(post.get("gaon_id"))) {
                        data.add(0, postItem(kind, post));
                    }
                }
                return okList(data);
            }
            case "add":
                return addPost(kind, p);
            case "delete": {
                String id = str(p, "gramsabha_id");
                if (kindPosts.remove(id) == null) {
                    return fail();
                }
                likes.remove(kind + "|" + id);
                kindComments.values().removeIf(c -> id.equals(c.get("gramsabha_id")));
                Map<String, Object> r = ok();
                r.put("gramsabha_id", id);
                return r;
            }
            case "like": {
                String id = str(p, "gramsabha_id");
                String userId = str(p, "user_id");
                String userType = str(p, "user_type");
                if (!kindPosts.containsKey(id) || account(userType, userId) == null) {
                    return fail();
                }
                Set<String> set = likes.computeIfAbsent(kind + "|" + id, k -> new LinkedHashSet<>());
                String who = likeKey(userId, userType);
                boolean added = set.add(who);
                if (!added) {
                    set.remove(who);
                }
                Map<String, Object> r = ok();
                r.put("status", added ? "1" : "-1");
                r.put("gramsabha_id", id);
                r.put("total_likes", String.valueOf(set.size()));
                return r;
            }
            case "comments": {
                String id = str(p, "gramsabha_id");
                if (!kindPosts.containsKey(id)) {
                    return fail();
                }
                List<Map<String, String>> data = new ArrayList<>();
                for (Map<String, String> c : kindComments.values()) {
                    if (id.equals(c.get("gramsabha_id"))) {
                        Map<String, String> item = new LinkedHashMap<>();
                        item.put("comment_id", c.get("comment_id"));
                        item.put("gramsabha_id", id);
                        item.put("user_id", c.get("user_id"));
                        item.put("comments", c.get("comments"));
                        item.put("user_name", userName(c.get("user_id"), c.get("user_type")));
                        item.put("comments_date", c.get("comments_date"));
                        data.add(item);
                    }
                }
                return okList(data);
            }
            case "save": {
                String id = str(p, "gramsabha_id");
                String userId = str(p, "user_id");
                String userType = str(p, "user_type");
                String text = str(p, "comments");
                if (!kindPosts.containsKey(id) || account(userType, userId) == null || text.isEmpty()) {
                    return fail();
                }
                String commentId = String.valueOf(nextCommentId++);
                Map<String, String> c = new LinkedHashMap<>();
                c.put("comment_id", commentId);
                c.put("gramsabha_id", id);
                c.put("user_id", userId);
                c.put("user_type", userType);
                c.put("comments", text);
                c.put("comments_date", LocalDateTime.now().format(COMMENT_DATE));
                kindComments.put(commentId, c);
                Map<String, Object> r = ok();
                r.put("comment_id", commentId);
                return r;
            }
            default: { // delete_comment
                String id = str(p, "comment_id");
                if (kindComments.remove(id) == null) {
                    return fail();
                }
                Map<String, Object> r = ok();
                r.put("comment_id", id);
                return r;
            }
        }
    }

    private Map<String, String> postItem(String kind, Map<String, String> post) {
        String id = post.get("gramsabha_id");
        int commentCount = 0;
        for (Map<String, String> c : comments.get(kind).values()) {
            if (id.equals(c.get("gramsabha_id"))) {
                commentCount++;
            }
        }
        Set<String> set = likes.get(kind + "|" + id);
        Map<String, String> item = new LinkedHashMap<>();
        item.put("gramsabha_id", id);
        item.put("gramsabha_title", post.get("gramsabha_title"));
        item.put("gramsabha_image", post.get("gramsabha_image"));
        item.put("gramsabha_date", post.get("gramsabha_date"));
        item.put("total_likes", String.valueOf(set == null ? 0 : set.size()));
        item.put("total_comments", String.valueOf(commentCount));
        return item;
    }

    private Map<String, Object> addPost(String kind, Map<String, String> p) {
        Map<String, String> poster = ministers.get(str(p, "sarpanch_id"));
        String title = str(p, "gramsabha_title");
        if (poster == null || title.isEmpty()) {
            return fail();
        }
        String gaon = str(p, "gaon_id");
        if (gaon.isEmpty() || "0".equals(gaon)) {
            gaon = poster.get("gaon_id");
        }
        if (gaon.isEmpty() || !exists("gaon_id", gaon)) {
            return fail();
        }
        String b64 = p.getOrDefault("base64", "");
        byte[] image = decodeBase64(b64);
        if (image == null && !b64.trim().isEmpty()) {
            return fail();
        }
        String id = String.valueOf(nextPostId++);
        Map<String, String> post = new LinkedHashMap<>();
        post.put("gramsabha_id", id);
        post.put("gaon_id", gaon);
        post.put("sarpanch_id", poster.get("minister_id"));
        for (String k : new String[] {"state_id", "city_id", "taluka_id"}) {
            String v = str(p, k);
            post.put(k, v.isEmpty() || "0".equals(v) ? poster.get(k) : v);
        }
        post.put("gramsabha_title", title);
        String date = str(p, "gramsabha_date");
        post.put("gramsabha_date", date.isEmpty() ? LocalDate.now().format(POST_DATE) : date);
        post.put("gramsabha_image", image == null ? "" : saveUpload(kind + "_" + id, image));
        posts.get(kind).put(id, post);
        Map<String, Object> r = ok();
        r.put("gramsabha_id", id);
        return r;
    }
}
