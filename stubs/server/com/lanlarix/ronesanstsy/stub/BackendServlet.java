/*
 * Stand-in for the facility-management back end's web service: POST <endpoint>?action=NAME with form
 * fields (multipart for createIssue), answered with JSON in the shape of model/WDResponse. Every answer
 * is computed from the DataStore and the request; a refusal is resultCode 406 with a Turkish msg.
 * getAttachment / getAttachmentFile (GET) return a file's bytes by attachment id.
 */
package com.lanlarix.ronesanstsy.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import me.desair.tus.server.TusFileUploadService;
import me.desair.tus.server.upload.UploadInfo;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import static com.lanlarix.ronesanstsy.stub.DataStore.array;
import static com.lanlarix.ronesanstsy.stub.DataStore.objects;
import static com.lanlarix.ronesanstsy.stub.DataStore.publicCopy;
import static com.lanlarix.ronesanstsy.stub.DataStore.str;

public class BackendServlet extends HttpServlet {
    public static final int PAGE_SIZE = 20;

    // The operation names the app compares (res/values/strings.xml)
    public static final String OP_TAKE_OVER = "Üstlen";
    public static final String OP_ADD_PHOTO = "Fotoğraf Ekle";
    public static final String OP_ADD_ACTIVITY = "Aktivite Ekle";
    public static final String OP_ADD_APPOINTMENT = "Randevu Ekle";
    public static final String OP_CANCEL_APPOINTMENT = "Randevu İptal";
    public static final String OP_SPARE_PART = "Ek Parça Gerekli";
    public static final String OP_CHANGE_ASSET = "Varlık Değiştir";

    public static final String DUPLICATE_SHIFT = "Aynı kişiye aynı saatiye vardiya oluşturulmuştur!";

    private static final DateTimeFormatter APPOINTMENT = DateTimeFormatter.ofPattern("dd/MM/uuuu HH:mm:ss")
            .withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter APPOINTMENT_SHORT = DateTimeFormatter.ofPattern("dd/MM/uuuu HH:mm")
            .withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter KM_DATE = DateTimeFormatter.ofPattern("uuuuMMddHHmmss")
            .withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/uuuu")
            .withResolverStyle(ResolverStyle.STRICT);

    private final DataStore data;
    private final TusFileUploadService tus;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Function<Params, JsonObject>> actions = new HashMap<>();

    /** A refusal: answered as resultCode 406 with this Turkish message. */
    static class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    /** The fields of one call: form fields, query-string fields or multipart text parts. */
    static class Params {
        private final Map<String, List<String>> values;

        Params(Map<String, List<String>> values) {
            this.values = values;
        }

        String get(String name) {
            List<String> v = values.get(name);
            return v == null || v.isEmpty() || v.get(0) == null ? "" : v.get(0).trim();
        }

        String required(String name) {
            String v = get(name);
            if (v.isEmpty()) {
                throw new Refusal("Zorunlu alan eksik: " + name);
            }
            return v;
        }

        /** A List field: sent as repeated name[] fields. */
        List<String> list(String name) {
            List<String> out = new ArrayList<>();
            for (String key : new String[]{name + "[]", name}) {
                for (String v : values.getOrDefault(key, List.of())) {
                    if (v != null && !v.trim().isEmpty()) {
                        out.add(v.trim());
                    }
                }
            }
            return out;
        }

        int integer(String name, int fallback) {
            try {
                return Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    public BackendServlet(DataStore data, TusFileUploadService tus) {
        this.data = data;
        this.tus = tus;
        // home
        actions.put("getLists", this::getLists);
        // issues
        actions.put("getListIssues", this::getListIssues);
        actions.put("getIssues", this::getIssues);
        actions.put("getIssueDetail", this::getIssueDetail);
        actions.put("getIssueActivities", this::getIssueActivities);
        actions.put("getIssueAttachments", this::getIssueAttachments);
        actions.put("getIssueOperations", this::getIssueOperations);
        actions.put("takeOverIssue", this::takeOverIssue);
        actions.put("getAvailableActivities", this::getAvailableActivities);
        actions.put("addActivity", this::addActivity);
        actions.put("getSpinnerDocType", p -> answer(publicList(data.table("docTypes")), -1));
        actions.put("addAttachment", this::addAttachment);
        actions.put("randevuEkle", this::randevuEkle);
        actions.put("cancelPlanned", this::cancelPlanned);
        actions.put("yedekParca", this::yedekParca);
        actions.put("changeCmdb", this::changeCmdb);
        actions.put("createIssue", this::createIssue);
        // work orders
        actions.put("getListWorkorders", this::getListWorkorders);
        actions.put("getWorkorder", this::getWorkorder);
        actions.put("getWorkorderDetail", p -> answer(List.of(publicCopy(workorder(p))), -1));
        actions.put("getWorkorderAttachments", p -> answer(publicList(data.attachmentsOf("workorder:" + workorder(p).get("CODE").getAsString())), -1));
        actions.put("getWorkorderResources", p -> answer(publicList(objects(array(workorder(p), "_resources"))), -1));
        actions.put("getWorkorderSpareparts", p -> answer(publicList(objects(array(workorder(p), "_materials"))), -1));
        actions.put("getWorkorderServices", p -> answer(publicList(objects(array(workorder(p), "_services"))), -1));
        actions.put("getWorkorderWorklogs", p -> answer(publicList(objects(array(workorder(p), "_worklogs"))), -1));
        actions.put("getRelated", this::getRelated);
        actions.put("getNotes", this::getNotes);
        actions.put("addNote", this::addNote);
        actions.put("getWorkorderStatuses", p -> answer(publicList(data.table("workorderStatuses")), -1));
        actions.put("getWorkorderPriority", p -> answer(publicList(data.table("priorities")), -1));
        actions.put("getWorkorderTypeList", p -> answer(publicList(data.table("workorderTypes")), -1));
        actions.put("getServices", p -> answer(publicList(data.table("services")), -1));
        actions.put("getAsggroup", this::getAsggroup);
        actions.put("getCmdbByLocation", this::getCmdbByLocation);
        actions.put("createWorkorder", this::createWorkorder);
        actions.put("getServiceType", p -> answer(publicList(data.table("serviceTypes")), -1));
        actions.put("getCompany", p -> answer(publicList(data.table("companies")), -1));
        actions.put("getPaymentType", p -> answer(publicList(data.table("paymentTypes")), -1));
        actions.put("addService", this::addService);
        actions.put("getStorages", p -> answer(publicList(data.table("stores")), -1));
        actions.put("getProduct", this::getProduct);
        actions.put("getPackageInfoByProduct", this::getPackageInfoByProduct);
        actions.put("addWorkorderSparepart", this::addWorkorderSparepart);
        actions.put("getResponsible", this::getResponsible);
        actions.put("getTurnofWork", p -> answer(publicList(data.table("shifts")), -1));
        actions.put("addResourceStaff", this::addResourceStaff);
        actions.put("setKm", this::setKm);
        actions.put("getWorkorderChecklist", this::getWorkorderChecklist);
        actions.put("setWorkorderChecklist", this::setWorkorderChecklist);
        actions.put("getWorkorderChecklistAttachments", this::getWorkorderChecklistAttachments);
        // assets
        actions.put("getTur", p -> answer(publicList(data.where("types", forService(p))), -1));
        actions.put("getTanim", p -> answer(publicList(data.where("definitions", forService(p))), -1));
        actions.put("getBrand", this::getBrand);
        actions.put("getModel", this::getModel);
        actions.put("getEntity", this::getEntity);
        actions.put("getListEntityCards", this::getListEntityCards);
        actions.put("getEntityDetail", p -> answer(List.of(entityRecord(entity(p.required("code")))), -1));
        actions.put("getEntityDetailByBarcode", this::getEntityDetailByBarcode);
        actions.put("getMaintaincesFromEntityCode", this::getMaintaincesFromEntityCode);
        // new issue
        actions.put("getUserContracts", p -> answer(publicList(data.table("contracts")), -1));
        actions.put("getUserSpaces", this::getUserSpaces);
        actions.put("getCfg", this::getCfg);
        // announcements
        actions.put("getAnnouncements", this::getAnnouncements);
    }

    // ------------------------------------------------------------------ HTTP

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException {
        handle(req, resp);
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException {
        handle(req, resp);
    }

    private void handle(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException {
        if (req.getCharacterEncoding() == null) {
            req.setCharacterEncoding("UTF-8");
        }
        Params params = params(req);
        String action = params.get("action");
        if ("getAttachment".equals(action) || "getAttachmentFile".equals(action)) {
            sendFile(params, resp, "getAttachmentFile".equals(action));
            return;
        }
        JsonObject answer;
        synchronized (data) {
            try {
                Function<Params, JsonObject> handler = actions.get(action);
                if (handler == null) {
                    throw new Refusal(action.isEmpty() ? "İşlem belirtilmedi." : "Bilinmeyen işlem: " + action);
                }
                answer = handler.apply(params);
            } catch (Refusal r) {
                answer = refusal(r.getMessage());
            }
        }
        resp.setStatus(200);
        resp.setContentType("application/json; charset=utf-8");
        resp.getOutputStream().write(gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private Params params(HttpServletRequest req) throws IOException, ServletException {
        Map<String, List<String>> values = new HashMap<>();
        String contentType = req.getContentType();
        if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            for (Part part : req.getParts()) {
                if (part.getSubmittedFileName() == null) {
                    try (InputStream in = part.getInputStream()) {
                        values.computeIfAbsent(part.getName(), k -> new ArrayList<>())
                                .add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    }
                }
            }
        }
        Map<String, List<String>> fromParts = new HashMap<>(values);
        for (Map.Entry<String, String[]> e : req.getParameterMap().entrySet()) {
            if (!fromParts.containsKey(e.getKey())) {
                values.put(e.getKey(), new ArrayList<>(Arrays.asList(e.getValue())));
            }
        }
        return new Params(values);
    }

    private void sendFile(Params p, HttpServletResponse resp, boolean asDownload) throws IOException {
        JsonObject attachment;
        byte[] bytes;
        synchronized (data) {
            int id = p.integer("id", -1);
            attachment = data.attachment(id);
            bytes = attachment == null ? null : data.attachmentBytes(attachment);
        }
        if (attachment == null) {
            resp.setStatus(404);
            resp.setContentType("application/json; charset=utf-8");
            resp.getOutputStream().write(gson.toJson(refusal("Dosya bulunamadı: " + p.get("id"))).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String mime = str(attachment, "_mime");
        if (mime.isEmpty()) {
            mime = "application/octet-stream";
        } else if (mime.startsWith("text/") && !mime.contains("charset")) {
            mime += "; charset=utf-8";
        }
        resp.setContentType(mime);
        resp.setContentLength(bytes.length);
        if (asDownload) {
            String name = str(attachment, "FILENAME");
            String ascii = name.replaceAll("[^A-Za-z0-9._-]", "_");
            resp.setHeader("Content-Disposition", "attachment; filename=\"" + ascii + "\"; filename*=UTF-8''"
                    + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"));
        }
        resp.getOutputStream().write(bytes);
    }

    // ------------------------------------------------------------------ answers

    /** A success: records, with totalCount (-1: the number of records) and count. */
    private static JsonObject answer(List<? extends JsonElement> records, int totalCount) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", 200);
        JsonArray array = new JsonArray();
        records.forEach(array::add);
        o.add("records", array);
        o.addProperty("totalCount", totalCount < 0 ? records.size() : totalCount);
        o.addProperty("count", records.size());
        o.addProperty("msg", "");
        return o;
    }

    /** A write's success, with a message and, where one was made, the new record's code. */
    private static JsonObject done(String message, String code) {
        JsonObject o = answer(List.of(), 0);
        o.addProperty("msg", message);
        if (code != null) {
            o.addProperty("code", code);
        }
        return o;
    }

    private static JsonObject refusal(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", 406);
        o.add("records", new JsonArray());
        o.addProperty("totalCount", 0);
        o.addProperty("count", 0);
        o.addProperty("msg", message);
        return o;
    }

    /** One page of 20: page 0 and 1 are both the first page; totalCount is the number of all matches. */
    private static JsonObject page(List<JsonObject> all, int page) {
        int first = (Math.max(page, 1) - 1) * PAGE_SIZE;
        List<JsonObject> slice = first >= all.size() ? List.of() : all.subList(first, Math.min(all.size(), first + PAGE_SIZE));
        return answer(slice, all.size());
    }

    private static List<JsonObject> publicList(List<JsonObject> records) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : records) {
            out.add(publicCopy(o));
        }
        return out;
    }

    // ------------------------------------------------------------------ lookups and filters

    private JsonObject issue(String code) {
        JsonObject issue = data.issue(code);
        if (issue == null) {
            throw new Refusal("Talep bulunamadı: " + code);
        }
        return issue;
    }

    private JsonObject workorder(Params p) {
        return workorder(p.required("code"));
    }

    private JsonObject workorder(String code) {
        JsonObject wo = data.workorder(code);
        if (wo == null) {
            throw new Refusal("İş emri bulunamadı: " + code);
        }
        return wo;
    }

    private JsonObject entity(String code) {
        JsonObject e = data.entity(code);
        if (e == null) {
            throw new Refusal("Varlık bulunamadı: " + code);
        }
        return e;
    }

    private JsonObject lookup(String table, String key, String value, String what) {
        JsonObject o = data.find(table, key, value);
        if (o == null) {
            throw new Refusal(what + " bulunamadı: " + value);
        }
        return o;
    }

    /** The app sends "---" or "" for "any". */
    private static boolean any(String value) {
        return value == null || value.trim().isEmpty() || value.trim().equals("---");
    }

    private static boolean contains(String text, String part) {
        return fold(text).contains(fold(part.trim()));
    }

    /** Case folding for Turkish free text: İ/I/ı/i all count as the same letter. */
    private static String fold(String s) {
        return s.replace('İ', 'i').replace('I', 'i').toLowerCase(Locale.ROOT).replace('ı', 'i').replace("i\u0307", "i");
    }

    private static boolean containsAny(JsonObject o, String part, String... keys) {
        for (String key : keys) {
            if (contains(str(o, key), part)) {
                return true;
            }
        }
        return false;
    }

    private static boolean equalsAny(JsonObject o, String value, String... keys) {
        for (String key : keys) {
            if (str(o, key).equalsIgnoreCase(value.trim())) {
                return true;
            }
        }
        return false;
    }

    /** "dd/MM/yyyy ..." → "yyyyMMdd", the form the search screens send a date in. */
    private static String dayKey(String date) {
        if (date.length() < 10 || date.charAt(2) != '/' || date.charAt(5) != '/') {
            return "";
        }
        return date.substring(6, 10) + date.substring(3, 5) + date.substring(0, 2);
    }

    private static String searchDay(String idate) {
        if (!idate.matches("\\d{8}")) {
            throw new Refusal("Tarih gg/aa/yyyy biçiminde olmalıdır.");
        }
        try {
            DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT).parse(idate);
        } catch (DateTimeParseException e) {
            throw new Refusal("Geçersiz tarih: " + idate);
        }
        return idate;
    }

    /** The members of a list: records matching its filter ("$user" = the technician, "*" = not empty). */
    private List<JsonObject> members(JsonObject list) {
        String module = str(list, "module");
        String table = module.equals("issue") ? "issues" : module.equals("workorder") ? "workorders" : "entities";
        JsonObject filter = list.getAsJsonObject("filter");
        return data.where(table, record -> {
            for (Map.Entry<String, JsonElement> f : filter.entrySet()) {
                String wanted = f.getValue().getAsString();
                String actual = str(record, f.getKey());
                if (wanted.equals("*") ? actual.isEmpty() : !actual.equals(wanted.equals("$user") ? data.technician() : wanted)) {
                    return false;
                }
            }
            return true;
        });
    }

    private JsonObject list(String table, String code, String module) {
        JsonObject list = data.find(table, "code", code);
        if (list == null || !str(list, "module").equals(module)) {
            throw new Refusal("Liste bulunamadı: " + code);
        }
        return list;
    }

    private Predicate<JsonObject> forService(Params p) {
        String service = lookup("services", "CODE", p.required("service"), "Hizmet").get("CODE").getAsString();
        return o -> str(o, "_service").equals(service);
    }

    private JsonObject user(String code) {
        JsonObject u = data.find("users", "code", code);
        if (u == null) {
            throw new Refusal("Kullanıcı bulunamadı: " + code);
        }
        return u;
    }

    // ------------------------------------------------------------------ files from the tus server

    /** An uploaded file named by its tus upload URL. */
    private static class Upload {
        String name;
        String mime;
        byte[] bytes;
    }

    private List<Upload> uploads(List<String> urls) {
        List<Upload> out = new ArrayList<>();
        for (String url : urls) {
            String path;
            try {
                path = new URI(url).getPath();
            } catch (Exception e) {
                throw new Refusal("Geçersiz dosya kimliği: " + url);
            }
            try {
                UploadInfo info = path == null ? null : tus.getUploadInfo(path);
                if (info == null) {
                    throw new Refusal("Yüklenen dosya bulunamadı: " + url);
                }
                if (info.isUploadInProgress()) {
                    throw new Refusal("Dosya yüklemesi tamamlanmamış: " + url);
                }
                Upload upload = new Upload();
                Map<String, String> metadata = info.getMetadata();
                upload.name = metadata.getOrDefault("filename", "");
                if (upload.name == null || upload.name.isEmpty()) {
                    upload.name = "dosya_" + info.getId();
                }
                String type = metadata.get("filetype");
                upload.mime = type != null && !type.isEmpty() ? type : URLConnection.guessContentTypeFromName(upload.name);
                if (upload.mime == null) {
                    upload.mime = "application/octet-stream";
                }
                try (InputStream in = tus.getUploadedBytes(path)) {
                    upload.bytes = in.readAllBytes();
                }
                out.add(upload);
            } catch (Refusal r) {
                throw r;
            } catch (Exception e) {
                throw new Refusal("Yüklenen dosya okunamadı: " + url);
            }
        }
        return out;
    }

    private void link(String owner, List<Upload> uploads, String name, String type) {
        for (Upload u : uploads) {
            String atchType = type != null ? type : u.mime.startsWith("image/") ? "Fotoğraf" : u.mime.startsWith("audio/") ? "Ses Kaydı" : "Belge";
            data.addAttachment(owner, name != null && !name.isEmpty() ? name : u.name, u.name, atchType, u.mime, u.bytes);
        }
    }

    // ------------------------------------------------------------------ home

    private JsonObject getLists(Params p) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject list : data.table("lists")) {
            JsonObject group = groups.computeIfAbsent(str(list, "group"), g -> {
                JsonObject x = new JsonObject();
                for (String key : new String[]{"listCodes", "titles", "listModules", "countArray"}) {
                    x.add(key, new JsonObject());
                }
                return x;
            });
            String code = str(list, "code");
            group.getAsJsonObject("listCodes").addProperty(code, code);
            group.getAsJsonObject("titles").addProperty(code, str(list, "title"));
            group.getAsJsonObject("listModules").addProperty(code, str(list, "module"));
            group.getAsJsonObject("countArray").addProperty(code, members(list).size());
        }
        return answer(new ArrayList<>(groups.values()), -1);
    }

    // ------------------------------------------------------------------ issues

    private JsonObject getListIssues(Params p) {
        JsonObject list = list("lists", p.required("listCode"), "issue");
        return page(publicList(members(list)), p.integer("page", 0));
    }

    private JsonObject getIssues(Params p) {
        String code = p.get("code");
        String status = p.get("status");
        String cat1 = p.get("cat1");
        String idate = any(p.get("idate")) ? "" : searchDay(p.get("idate"));
        String location = p.get("location");
        String entityCode = p.get("entityCode");
        String description = p.get("description");
        List<JsonObject> found = data.where("issues", i ->
                (any(code) || equalsAny(i, code, "CODE", "RELATEDCODE"))
                        && (any(status) || equalsAny(i, status, "STATUS", "STATUSNAME"))
                        && (any(cat1) || equalsAny(i, cat1, "CAT1"))
                        && (idate.isEmpty() || dayKey(str(i, "IDATE")).equals(idate))
                        && (any(location) || containsAny(i, location, "LOCNAME", "LOCATION", "LOCTREE"))
                        && (any(entityCode) || equalsAny(i, entityCode, "CMDB"))
                        && (any(description) || containsAny(i, description, "DESCRIPTION", "TITLE", "SUMDESC1", "CAT1")));
        return page(publicList(found), p.integer("page", 0));
    }

    private JsonObject getIssueDetail(Params p) {
        return answer(List.of(publicCopy(issue(p.required("code")))), -1);
    }

    private JsonObject getIssueActivities(Params p) {
        return answer(publicList(objects(array(issue(p.required("code")), "_activities"))), -1);
    }

    private JsonObject getIssueAttachments(Params p) {
        String code = issue(p.required("code")).get("CODE").getAsString();
        return answer(publicList(data.attachmentsOf("issue:" + code)), -1);
    }

    private JsonObject getIssueOperations(Params p) {
        List<JsonElement> ops = new ArrayList<>();
        for (String op : operations(issue(p.required("code")))) {
            ops.add(new JsonPrimitive(op));
        }
        return answer(ops, -1);
    }

    private JsonObject issueStatus(JsonObject issue) {
        JsonObject status = data.find("issueStatuses", "code", str(issue, "STATUS"));
        return status != null ? status : new JsonObject();
    }

    private boolean closed(JsonObject issue) {
        JsonElement c = issueStatus(issue).get("closed");
        return c != null && c.getAsBoolean();
    }

    private boolean mine(JsonObject issue) {
        return data.technician().equals(str(issue, "ASSIGNEECONTACTCODE"));
    }

    /** What the technician may do with an issue, from its state and its status's rules in the seed. */
    public List<String> operations(JsonObject issue) {
        List<String> ops = new ArrayList<>();
        if (closed(issue)) {
            return ops;
        }
        boolean mine = mine(issue);
        boolean appointment = !str(issue, "PLANNEDDATE").isEmpty();
        JsonElement sparePart = issueStatus(issue).get("sparePart");
        if (!mine) {
            ops.add(OP_TAKE_OVER);
        }
        ops.add(OP_ADD_PHOTO);
        if (mine) {
            ops.add(OP_ADD_ACTIVITY);
            ops.add(appointment ? OP_CANCEL_APPOINTMENT : OP_ADD_APPOINTMENT);
            if (sparePart != null && sparePart.getAsBoolean()) {
                ops.add(OP_SPARE_PART);
            }
            ops.add(OP_CHANGE_ASSET);
        }
        return ops;
    }

    private void requireOperation(JsonObject issue, String op) {
        if (operations(issue).contains(op)) {
            return;
        }
        if (closed(issue)) {
            throw new Refusal("Talep kapalı (" + str(issue, "STATUSNAME") + "); bu işlem yapılamaz.");
        }
        switch (op) {
            case OP_TAKE_OVER:
                throw new Refusal("Talep zaten sizin üzerinizde.");
            case OP_ADD_APPOINTMENT:
                if (mine(issue)) {
                    throw new Refusal("Talebin zaten bir randevusu var: " + str(issue, "PLANNEDDATE"));
                }
                throw new Refusal("Randevu yalnızca üzerinizdeki taleplere eklenebilir.");
            case OP_CANCEL_APPOINTMENT:
                if (mine(issue)) {
                    throw new Refusal("Talebin randevusu bulunmuyor.");
                }
                throw new Refusal("Randevu yalnızca üzerinizdeki taleplerde iptal edilebilir.");
            case OP_SPARE_PART:
                if (mine(issue)) {
                    throw new Refusal("Talebin durumu (" + str(issue, "STATUSNAME") + ") ek parça talebine uygun değil.");
                }
            default:
                throw new Refusal("Bu talep sizin üzerinizde değil; önce talebi üstlenin.");
        }
    }

    private void logActivity(JsonObject owner, String name, String description, String location, String additionalTime) {
        JsonObject a = new JsonObject();
        a.addProperty("ID", data.newActivityId());
        a.addProperty("NAME", name);
        a.addProperty("IDATE", DataStore.now());
        a.addProperty("DESCRIPTION", description);
        a.addProperty("IUSER", data.technician());
        a.addProperty("IUSERNAME", data.userName(data.technician()));
        a.addProperty("LOCATIONCODE", location);
        a.addProperty("ADDITIONALTIME", additionalTime);
        array(owner, "_activities").add(a);
    }

    private JsonObject takeOverIssue(Params p) {
        JsonObject issue = issue(p.required("code"));
        requireOperation(issue, OP_TAKE_OVER);
        String previous = str(issue, "ASSIGNEENAME");
        issue.addProperty("ASSIGNEECONTACTCODE", data.technician());
        issue.addProperty("ASSIGNEENAME", data.userName(data.technician()));
        if (str(issue, "STATUS").equals("OPEN")) {
            setIssueStatus(issue, "ASSIGNED");
        }
        logActivity(issue, "Talep Üstlenildi", "Talep " + data.userName(data.technician()) + " tarafından üstlenildi"
                + (previous.isEmpty() ? "." : " (önceki: " + previous + ")."), "", "");
        return done("Talep üzerinize alındı.", null);
    }

    private void setIssueStatus(JsonObject issue, String code) {
        JsonObject status = data.find("issueStatuses", "code", code);
        issue.addProperty("STATUS", code);
        issue.addProperty("STATUSNAME", status != null ? str(status, "name") : code);
    }

    private JsonObject moduleRecord(String module, String code) {
        switch (module) {
            case "issue":
                return issue(code);
            case "workorder":
                return workorder(code);
            case "entity":
            case "cfg":
                return entity(code);
            default:
                throw new Refusal("Geçersiz modül: " + module);
        }
    }

    private JsonObject getAvailableActivities(Params p) {
        String module = p.required("module");
        if (!module.equals("issue") && !module.equals("workorder")) {
            throw new Refusal("Geçersiz modül: " + module);
        }
        JsonObject record = moduleRecord(module, p.required("code"));
        if (module.equals("issue") && closed(record)) {
            return answer(List.of(), -1);
        }
        return answer(publicList(data.where("activityTypes", t -> str(t, "_module").equals(module))), -1);
    }

    private JsonObject addActivity(Params p) {
        String module = p.get("module").isEmpty() ? "issue" : p.get("module");
        if (!module.equals("issue") && !module.equals("workorder")) {
            throw new Refusal("Geçersiz modül: " + module);
        }
        JsonObject record = moduleRecord(module, p.required("code"));
        if (module.equals("issue")) {
            requireOperation(record, OP_ADD_ACTIVITY);
        }
        String typeCode = p.get("activityType");
        if (typeCode.isEmpty()) {
            throw new Refusal("Lütfen bir aktivite seçiniz.");
        }
        JsonObject type = null;
        for (JsonObject t : data.table("activityTypes")) {
            if (str(t, "CODE").equals(typeCode) && str(t, "_module").equals(module)) {
                type = t;
            }
        }
        if (type == null) {
            throw new Refusal("Aktivite tipi bulunamadı: " + typeCode);
        }
        String description = p.get("description");
        String location = p.get("location");
        String additionalTime = p.get("additionalTime");
        List<String> files = p.list("files");
        JsonElement min = type.get("MIN_DESC_LENGTH");
        if (min != null && !min.isJsonNull() && description.length() < min.getAsInt()) {
            throw new Refusal("Aktivite açıklaması en az " + min.getAsInt() + " karakter olmalıdır.");
        }
        if (flag(type, "MOBILE_PHOTO") && files.isEmpty()) {
            throw new Refusal("DOCUMENT_MUST_BE_ADDED");
        }
        if (flag(type, "BARCODE_SPACE")) {
            String space = str(record, module.equals("issue") ? "LOCATION" : "SPACE_CODE");
            if (location.isEmpty()) {
                throw new Refusal("Lütfen mahal barkodunu okutun.");
            }
            if (!location.equalsIgnoreCase(space)) {
                throw new Refusal("Okutulan mahal barkodu (" + location + ") kaydın mahalli (" + space + ") ile eşleşmiyor.");
            }
        }
        String timeRule = str(type, "ADDITIONALTIME");
        if (Arrays.asList("Requested", "EditAndSendToApprove", "EditAndApproved").contains(timeRule)) {
            if (additionalTime.isEmpty()) {
                throw new Refusal("Lütfen ek süre giriniz.");
            }
            if (!additionalTime.matches("\\d{1,3}") || Integer.parseInt(additionalTime) == 0) {
                throw new Refusal("Ek süre gün sayısı olarak girilmelidir.");
            }
        }
        List<Upload> uploads = uploads(files);
        logActivity(record, str(type, "NAME"), description, location, additionalTime);
        String status = str(type, "STATUS");
        if (!status.isEmpty()) {
            if (module.equals("issue")) {
                setIssueStatus(record, status);
            } else {
                record.addProperty("STATUS", status);
                record.addProperty("STATUSNAME", str(data.find("workorderStatuses", "REALVALUE", status), "DISPVALUE"));
            }
        }
        link(module + ":" + str(record, "CODE"), uploads, str(type, "NAME") + " eki", null);
        return done("Aktivite eklendi.", null);
    }

    private static boolean flag(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private JsonObject addAttachment(Params p) {
        String module = p.required("module");
        if (!module.equals("issue") && !module.equals("workorder")) {
            throw new Refusal("Geçersiz modül: " + module);
        }
        JsonObject record = moduleRecord(module, p.required("code"));
        if (module.equals("issue")) {
            requireOperation(record, OP_ADD_PHOTO);
        }
        List<String> files = p.list("files");
        if (files.isEmpty()) {
            throw new Refusal("En az bir dosya gönderilmelidir.");
        }
        String docType = p.get("docType");
        JsonObject type = null;
        for (JsonObject t : data.table("docTypes")) {
            if (str(t, "REALVALUE").equals(docType) || str(t, "DISPVALUE").equalsIgnoreCase(docType)) {
                type = t;
            }
        }
        List<Upload> uploads = uploads(files);
        link(module + ":" + str(record, "CODE"), uploads, type != null ? str(type, "DISPVALUE") : docType,
                type != null ? str(type, "DISPVALUE") : null);
        return done(uploads.size() + " dosya eklendi.", null);
    }

    private JsonObject randevuEkle(Params p) {
        JsonObject issue = issue(p.required("code"));
        requireOperation(issue, OP_ADD_APPOINTMENT);
        String text = p.required("date");
        LocalDateTime date;
        try {
            date = LocalDateTime.parse(text, text.length() > 16 ? APPOINTMENT : APPOINTMENT_SHORT);
        } catch (DateTimeParseException e) {
            throw new Refusal("Randevu tarihi gg/aa/yyyy ss:dd biçiminde olmalıdır.");
        }
        if (date.isBefore(LocalDateTime.now())) {
            throw new Refusal("Geçmiş bir tarihe randevu verilemez.");
        }
        String formatted = date.format(DataStore.DATE_TIME);
        issue.addProperty("PLANNEDDATE", formatted);
        issue.addProperty("PLANNEDDESC", p.get("description"));
        logActivity(issue, "Randevu Verildi", "Randevu: " + formatted + (p.get("description").isEmpty() ? "" : " - " + p.get("description")), "", "");
        return done("Randevu eklendi: " + formatted, null);
    }

    private JsonObject cancelPlanned(Params p) {
        JsonObject issue = issue(p.required("code"));
        requireOperation(issue, OP_CANCEL_APPOINTMENT);
        String old = str(issue, "PLANNEDDATE");
        issue.add("PLANNEDDATE", JsonNull.INSTANCE);
        issue.add("PLANNEDDESC", JsonNull.INSTANCE);
        logActivity(issue, "Randevu İptal Edildi", old + " tarihli randevu iptal edildi.", "", "");
        return done("Randevu iptal edildi.", null);
    }

    private JsonObject yedekParca(Params p) {
        JsonObject issue = issue(p.required("code"));
        requireOperation(issue, OP_SPARE_PART);
        setIssueStatus(issue, "WAITPART");
        logActivity(issue, "Ek Parça Talebi", "Yedek parça talep edildi.", "", "");
        return done("Yedek parça talebi kaydedildi.", null);
    }

    private JsonObject changeCmdb(Params p) {
        JsonObject issue = issue(p.required("code"));
        requireOperation(issue, OP_CHANGE_ASSET);
        String old = str(issue, "CMDB");
        JsonObject entity = entity(p.required("cmdbCode"));
        issue.addProperty("CMDB", str(entity, "CODE"));
        logActivity(issue, "Varlık Değiştirildi", (old.isEmpty() ? "" : old + " → ") + str(entity, "CODE"), "", "");
        return done("Varlık değiştirildi.", null);
    }

    private JsonObject createIssue(Params p) {
        JsonObject contract = lookup("contracts", "CODE", p.required("contractCode"), "Sözleşme");
        String spaceCode = p.get("space");
        if (spaceCode.isEmpty()) {
            throw new Refusal("Alan seçmeniz gerekmektedir.");
        }
        JsonObject space = lookup("spaces", "CODE", spaceCode, "Alan");
        if (!str(space, "_contract").equals(str(contract, "CODE"))) {
            throw new Refusal("Seçilen alan bu sözleşmeye ait değil.");
        }
        String description = p.get("description");
        if (description.isEmpty()) {
            throw new Refusal("Açıklama alanına giriş yapınız.");
        }
        List<Upload> uploads = uploads(p.list("files"));
        String code = data.newIssueCode();
        String number = code.substring(code.indexOf('-') + 1);
        String group = str(contract, "_asgGroup");
        JsonObject issue = new JsonObject();
        issue.addProperty("ID", 5000 + Integer.parseInt(number));
        issue.addProperty("CODE", code);
        issue.addProperty("RELATEDCODE", "RT-2025-" + String.format("%05d", 100 + Integer.parseInt(number)));
        issue.addProperty("TITLE", description.length() > 40 ? description.substring(0, 40) : description);
        issue.addProperty("SUMDESC1", description.length() > 40 ? description.substring(0, 40) : description);
        issue.addProperty("CAT1", "Mobil Talep");
        issue.addProperty("STATUS", "OPEN");
        issue.addProperty("STATUSNAME", str(data.find("issueStatuses", "code", "OPEN"), "name"));
        issue.addProperty("IDATE", DataStore.now());
        issue.addProperty("LOCNAME", str(space, "BUSINESS_NAME"));
        issue.addProperty("LOCATION", spaceCode);
        issue.addProperty("LOCTREE", str(space, "_tree"));
        issue.addProperty("DESCRIPTION", description);
        issue.addProperty("SLACODE", "SLA-STD-4S");
        issue.addProperty("HYS", "3600");
        issue.addProperty("HDS", "14400");
        issue.addProperty("CONTACTCODE", data.technician());
        issue.addProperty("CONTACTNAME", data.userName(data.technician()));
        issue.addProperty("ASSIGNMENTGROUP", group);
        issue.addProperty("ASSIGNMENTGROUPNAME", str(data.find("assigneeGroups", "CODE", group), "NAME"));
        issue.addProperty("SPACE_NAME", str(space, "BUSINESS_NAME"));
        issue.addProperty("CONTRACT_NAME", str(contract, "NAME"));
        issue.addProperty("_contract", str(contract, "CODE"));
        JsonArray slas = new JsonArray();
        for (String[] sla : new String[][]{{"Yanıtlama Süresi", "3600"}, {"Düzeltme Süresi", "14400"}}) {
            JsonObject s = new JsonObject();
            s.addProperty("class", "sla-success");
            s.addProperty("secs", Integer.parseInt(sla[1]));
            s.addProperty("name", sla[0]);
            s.addProperty("direction", "down");
            slas.add(s);
        }
        issue.add("SLA", slas);
        issue.add("_notes", new JsonArray());
        data.insertFirst("issues", issue);
        logActivity(issue, "Talep Açıldı", "Talep mobil uygulamadan oluşturuldu.", "", "");
        link("issue:" + code, uploads, null, null);
        return done(code + " nolu talebiniz oluşturuldu.", code);
    }

    // ------------------------------------------------------------------ work orders

    private JsonObject getListWorkorders(Params p) {
        JsonObject list = list("lists", p.required("listCode"), "workorder");
        return page(publicList(members(list)), p.integer("page", 0));
    }

    private JsonObject getWorkorder(Params p) {
        String code = p.get("code");
        String status = p.get("status");
        String priority = p.get("priority");
        String idate = any(p.get("idate")) ? "" : searchDay(p.get("idate"));
        String location = p.get("location");
        String device = p.get("device");
        String entityCode = p.get("entityCode");
        String type = p.get("type");
        String contract = p.get("contract");
        List<JsonObject> found = data.where("workorders", w ->
                (any(code) || equalsAny(w, code, "CODE"))
                        && (any(status) || equalsAny(w, status, "STATUS"))
                        && (any(priority) || equalsAny(w, priority, "PRIORITY"))
                        && (idate.isEmpty() || dayKey(str(w, "IDATE")).equals(idate))
                        && (any(location) || containsAny(w, location, "SPACE_NAME", "SPACE_CODE"))
                        && (any(device) || equalsAny(w, device, "CFG_CODE", "CFG_SERIALNO", "SERIALNO")
                        || str(data.entity(str(w, "CFG_CODE")), "_tagNo").equalsIgnoreCase(device.trim()))
                        && (any(entityCode) || equalsAny(w, entityCode, "CFG_CODE"))
                        && (any(type) || equalsAny(w, type, "TYPE"))
                        && (any(contract) || equalsAny(w, contract, "CONTRACTCODE")));
        return page(publicList(found), p.integer("page", 0));
    }

    private JsonObject related(String type, String code, String businessCode, String name, JsonObject space, String serialNo) {
        JsonObject r = new JsonObject();
        r.addProperty("CODE", code);
        r.addProperty("BUSINESS_CODE", businessCode);
        r.addProperty("NAME", name);
        r.addProperty("LOCCODE", str(space, "CODE"));
        r.addProperty("LOCNAME", str(space, "BUSINESS_NAME"));
        r.addProperty("BUILDING", str(space, "_building"));
        r.addProperty("FLOOR", str(space, "_floor"));
        r.addProperty("WING", str(space, "_wing"));
        r.addProperty("BUSINESS_NAME", str(space, "BUSINESS_NAME"));
        r.addProperty("LOCATIONCODE", str(space, "CODE"));
        r.addProperty("SERIALNO", serialNo);
        r.addProperty("TYPE", type);
        r.addProperty("BFMNAME", str(data.find("contracts", "CODE", str(space, "_contract")), "NAME"));
        r.addProperty("ADDRESS", str(space, "_address"));
        return r;
    }

    /** The records a work order (or an issue) is about: its space, its asset and, for an order from an issue, the issue. */
    private JsonObject getRelated(Params p) {
        String code = p.required("code");
        boolean isIssue = p.get("module").equals("issue");
        JsonObject record = isIssue ? issue(code) : workorder(code);
        String spaceCode = str(record, isIssue ? "LOCATION" : "SPACE_CODE");
        String cfgCode = str(record, isIssue ? "CMDB" : "CFG_CODE");
        JsonObject space = data.find("spaces", "CODE", spaceCode);
        List<JsonObject> out = new ArrayList<>();
        if (space != null) {
            out.add(related("space", spaceCode, spaceCode, str(space, "BUSINESS_NAME"), space, ""));
        }
        JsonObject asset = data.entity(cfgCode);
        if (asset != null) {
            out.add(related("cfg", cfgCode, str(asset, "_tagNo"), str(asset, "NAME"),
                    data.find("spaces", "CODE", str(asset, "LOCATIONCODE")), str(asset, "SERIALNO")));
        }
        if (!isIssue && str(record, "MODULE").equals("issue")) {
            JsonObject issue = data.issue(str(record, "MODULECODE"));
            if (issue != null) {
                out.add(related("issue", str(issue, "CODE"), str(issue, "RELATEDCODE"), str(issue, "TITLE"),
                        data.find("spaces", "CODE", str(issue, "LOCATION")), ""));
            }
        }
        return answer(out, -1);
    }

    private JsonObject getNotes(Params p) {
        JsonObject record = moduleRecord(p.required("module"), p.required("code"));
        return answer(publicList(objects(array(record, "_notes"))), -1);
    }

    private JsonObject addNote(Params p) {
        JsonObject record = moduleRecord(p.required("module"), p.required("code"));
        String description = p.get("description");
        if (description.isEmpty()) {
            throw new Refusal("Lütfen not giriniz.");
        }
        JsonObject note = new JsonObject();
        note.addProperty("IUSER", data.technician());
        note.addProperty("BODY", description);
        note.addProperty("IDATE", DataStore.now());
        array(record, "_notes").add(note);
        return done("Not eklendi.", null);
    }

    private JsonObject getAsggroup(Params p) {
        String source = p.required("sourceModule");
        String service = p.get("service");
        if (!any(service)) {
            lookup("services", "CODE", service, "Hizmet");
        }
        List<JsonObject> out = new ArrayList<>();
        if (source.equals("bmasg")) {
            for (JsonObject g : data.table("assigneeGroups")) {
                if (any(service) || array(g, "_services").contains(new JsonPrimitive(service))) {
                    out.add(publicCopy(g));
                }
            }
        } else if (source.equals("cmp")) {
            out.addAll(publicList(data.table("companies")));
        } else {
            throw new Refusal("Geçersiz kaynak türü: " + source);
        }
        return answer(out, -1);
    }

    private JsonObject getCmdbByLocation(Params p) {
        String spaceCode = lookup("spaces", "CODE", p.required("spaceCode"), "Alan").get("CODE").getAsString();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : data.where("entities", e -> str(e, "LOCATIONCODE").equals(spaceCode))) {
            JsonObject item = new JsonObject();
            item.addProperty("CODE", str(e, "CODE"));
            item.addProperty("NAME", str(e, "NAME"));
            out.add(item);
        }
        return answer(out, -1);
    }

    private JsonObject createWorkorder(Params p) {
        if (p.get("service").isEmpty()) {
            throw new Refusal("Lütfen hizmet seçin.");
        }
        JsonObject service = lookup("services", "CODE", p.get("service"), "Hizmet");
        String name = p.get("name");
        if (name.isEmpty()) {
            throw new Refusal("Lütfen tanım girin.");
        }
        JsonObject type = any(p.get("type")) ? data.find("workorderTypes", "CODE", "arizi_workorder")
                : lookup("workorderTypes", "CODE", p.get("type"), "İş emri tipi");
        String source = p.get("sourceModule");
        if (!source.isEmpty() && !source.equals("bmasg") && !source.equals("cmp")) {
            throw new Refusal("Geçersiz kaynak türü: " + source);
        }
        JsonObject group = null;
        if (!any(p.get("asgGroup"))) {
            String g = p.get("asgGroup");
            String table = source.equals("cmp") ? "companies" : "assigneeGroups";
            for (JsonObject o : data.table(table)) {
                if (str(o, "CODE").equals(g) || str(o, "NAME").equals(g)) {
                    group = o;
                }
            }
            if (group == null) {
                throw new Refusal("Atanan bulunamadı: " + g);
            }
        }
        String responsible = any(p.get("responsible")) ? data.technician() : user(p.get("responsible")).get("code").getAsString();
        JsonObject priority = any(p.get("priority")) ? data.find("priorities", "REALVALUE", "3")
                : lookup("priorities", "REALVALUE", p.get("priority"), "Öncelik");
        JsonObject asset = any(p.get("cmdbCode")) ? null : entity(p.get("cmdbCode"));
        String spaceCode = !any(p.get("spaceCode")) ? p.get("spaceCode") : asset != null ? str(asset, "LOCATIONCODE") : "";
        JsonObject space = spaceCode.isEmpty() ? null : lookup("spaces", "CODE", spaceCode, "Alan");
        if (asset != null && !str(asset, "LOCATIONCODE").equals(spaceCode)) {
            throw new Refusal("Seçilen varlık bu alanda bulunmuyor.");
        }
        byte[] image = null;
        if (!p.get("image").isEmpty()) {
            try {
                image = Base64.getMimeDecoder().decode(p.get("image"));
            } catch (IllegalArgumentException e) {
                throw new Refusal("Fotoğraf okunamadı.");
            }
        }
        String code = data.newWorkorderCode();
        JsonObject contract = space == null ? null : data.find("contracts", "CODE", str(space, "_contract"));
        JsonObject wo = new JsonObject();
        wo.addProperty("ID", String.valueOf(9000 + Integer.parseInt(code.substring(code.lastIndexOf('-') + 1))));
        wo.addProperty("CODE", code);
        wo.addProperty("MODULE", asset != null ? "cfg" : "space");
        wo.addProperty("SERVICE", str(service, "NAME"));
        wo.addProperty("MODULECODE", asset != null ? str(asset, "CODE") : spaceCode);
        wo.addProperty("MODULENAME", asset != null ? str(asset, "NAME") : str(space, "BUSINESS_NAME"));
        wo.addProperty("MODULELOCATION", str(space, "_tree"));
        wo.addProperty("NAME", name);
        wo.addProperty("SPACE_CODE", spaceCode);
        wo.addProperty("SPACE_NAME", str(space, "BUSINESS_NAME"));
        wo.addProperty("CFG_CODE", str(asset, "CODE"));
        wo.addProperty("CFG_NAME", str(asset, "NAME"));
        wo.addProperty("IUSER", data.technician());
        wo.addProperty("DESCRIPTION", p.get("description"));
        wo.addProperty("STATUS", "Open");
        wo.addProperty("STATUSNAME", str(data.find("workorderStatuses", "REALVALUE", "Open"), "DISPVALUE"));
        wo.addProperty("IDATE", DataStore.now());
        wo.addProperty("RESPONSIBLE", data.userName(responsible));
        wo.addProperty("PRIORITY", str(priority, "REALVALUE"));
        wo.addProperty("PRIORITYNAME", str(priority, "DISPVALUE"));
        wo.addProperty("CONTRACTNAME", str(contract, "NAME"));
        wo.addProperty("CONTRACTCODE", str(contract, "CODE"));
        wo.addProperty("ASG_GROUPCODE", str(group, "CODE"));
        wo.addProperty("ASG_SOURCEMODULE", source);
        wo.addProperty("KM_STARTDATE", "");
        wo.addProperty("KM_ENDDATE", "");
        wo.addProperty("WORKLOG_COUNT", "0");
        wo.addProperty("BRAND_NAME", str(asset, "BRAND_NAME"));
        wo.addProperty("MODEL_NAME", str(asset, "MODEL_NAME"));
        wo.addProperty("CFG_SERIALNO", str(asset, "SERIALNO"));
        wo.addProperty("SERIALNO", str(asset, "SERIALNO"));
        wo.addProperty("TYPE", str(type, "CODE"));
        wo.addProperty("_service", str(service, "CODE"));
        wo.addProperty("_responsible", responsible);
        data.insertFirst("workorders", wo);
        if (image != null) {
            boolean png = image.length > 3 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G';
            data.addAttachment("workorder:" + code, "İş emri fotoğrafı", "foto_" + code.toLowerCase(Locale.ROOT) + (png ? ".png" : ".jpg"),
                    "Fotoğraf", png ? "image/png" : "image/jpeg", image);
        }
        JsonObject answer = answer(List.of(new JsonPrimitive(code)), -1);
        answer.addProperty("msg", code + " nolu iş emri oluşturuldu.");
        answer.addProperty("code", code);
        return answer;
    }

    private JsonObject addService(Params p) {
        JsonObject wo = workorder(p);
        String billNo = p.get("billNo");
        if (billNo.isEmpty() || p.get("serviceType").isEmpty() || p.get("company").isEmpty() || p.get("billDate").isEmpty()
                || p.get("totalCost").isEmpty() || p.get("paymentType").isEmpty()) {
            throw new Refusal("Lütfen tüm alanları doldurunuz!");
        }
        JsonObject serviceType = lookup("serviceTypes", "CODE", p.get("serviceType"), "Servis tipi");
        JsonObject company = lookup("companies", "CODE", p.get("company"), "Firma");
        JsonObject payment = lookup("paymentTypes", "CODE", p.get("paymentType"), "Ödeme türü");
        try {
            DAY.parse(p.get("billDate"));
        } catch (DateTimeParseException e) {
            throw new Refusal("Fatura tarihi gg/aa/yyyy biçiminde olmalıdır.");
        }
        String total = p.get("totalCost");
        if (!total.matches("\\d+([.,]\\d{1,2})?")) {
            throw new Refusal("Toplam tutar sayı olmalıdır.");
        }
        JsonObject s = new JsonObject();
        s.addProperty("MODULE", "servicetype");
        s.addProperty("MODULECODE", str(serviceType, "CODE"));
        s.addProperty("FATURANO", billNo);
        s.addProperty("NAME", str(serviceType, "NAME"));
        s.addProperty("COMPANY", str(company, "NAME"));
        s.addProperty("TOTAL_PRICE", total);
        s.addProperty("_billDate", p.get("billDate"));
        s.addProperty("_paymentType", str(payment, "CODE"));
        array(wo, "_services").add(s);
        return done("Hizmet eklendi.", null);
    }

    private JsonObject getProduct(Params p) {
        String store = lookup("stores", "CODE", p.required("store"), "Depo").get("CODE").getAsString();
        return answer(publicList(data.where("products", o -> str(o, "_store").equals(store))), -1);
    }

    private JsonObject getPackageInfoByProduct(Params p) {
        String product = lookup("products", "CODE", p.required("product"), "Ürün").get("CODE").getAsString();
        return answer(publicList(data.where("packageInfos", o -> str(o, "_product").equals(product))), -1);
    }

    private JsonObject addWorkorderSparepart(Params p) {
        JsonObject wo = workorder(p);
        if (any(p.get("product")) || p.get("amount").isEmpty() || any(p.get("unit"))) {
            throw new Refusal("Lütfen tüm alanları doldurunuz!");
        }
        JsonObject product = lookup("products", "CODE", p.get("product"), "Ürün");
        if (!any(p.get("store"))) {
            lookup("stores", "CODE", p.get("store"), "Depo");
            if (!str(product, "_store").equals(p.get("store"))) {
                throw new Refusal("Ürün bu depoda bulunmuyor: " + str(product, "NAME"));
            }
        }
        JsonObject pack = lookup("packageInfos", "CODE", p.get("unit"), "Birim");
        if (!str(pack, "_product").equals(str(product, "CODE"))) {
            throw new Refusal("Birim bu ürüne ait değil.");
        }
        String amount = p.get("amount");
        if (!amount.matches("\\d+([.,]\\d+)?") || Double.parseDouble(amount.replace(',', '.')) <= 0) {
            throw new Refusal("Miktar pozitif bir sayı olmalıdır.");
        }
        JsonObject m = new JsonObject();
        m.addProperty("MODULE", "stproduct");
        m.addProperty("MODULECODE", str(product, "CODE"));
        m.addProperty("PRODUCTNAME", str(product, "NAME"));
        m.addProperty("AMOUNT", amount);
        m.addProperty("UNIT", str(pack, "UNITCODE"));
        m.addProperty("_store", str(product, "_store"));
        m.addProperty("_package", str(pack, "CODE"));
        array(wo, "_materials").add(m);
        return done("Yedek parça eklendi.", null);
    }

    /** The members of an assignee group, with how many work orders each is responsible for and a resource of. */
    private JsonObject getResponsible(Params p) {
        JsonObject group = lookup("assigneeGroups", "CODE", p.required("asgGroup"), "Atama grubu");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement member : array(group, "_members")) {
            String code = member.getAsString();
            int responsible = 0;
            int resource = 0;
            for (JsonObject wo : data.table("workorders")) {
                if (str(wo, "_responsible").equals(code)) {
                    responsible++;
                }
                for (JsonObject r : objects(array(wo, "_resources"))) {
                    if (str(r, "MODULECODE").equals(code)) {
                        resource++;
                        break;
                    }
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("code", code);
            r.addProperty("name", data.userName(code));
            r.addProperty("responsible", String.valueOf(responsible));
            r.addProperty("resource", String.valueOf(resource));
            out.add(r);
        }
        return answer(out, -1);
    }

    private JsonObject addResourceStaff(Params p) {
        JsonObject wo = workorder(p);
        if (any(p.get("responsible")) || any(p.get("shift"))) {
            throw new Refusal("Lütfen tüm alanları doldurunuz!");
        }
        JsonObject person = user(p.get("responsible"));
        JsonObject shift = lookup("shifts", "CODE", p.get("shift"), "Vardiya");
        String personCode = str(person, "code");
        for (JsonObject r : objects(array(wo, "_resources"))) {
            if (str(r, "MODULECODE").equals(personCode) && str(r, "_shift").equals(str(shift, "CODE"))) {
                throw new Refusal(DUPLICATE_SHIFT);
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("MODULE", p.get("resourceType").isEmpty() ? "xusr" : p.get("resourceType"));
        r.addProperty("MODULECODE", personCode);
        r.addProperty("NAME", str(person, "name"));
        r.addProperty("VARDIYA", str(shift, "NAME"));
        r.addProperty("_shift", str(shift, "CODE"));
        array(wo, "_resources").add(r);
        return done("Kaynak eklendi.", null);
    }

    private JsonObject setKm(Params p) {
        JsonObject wo = workorder(p);
        String before = p.get("beforeKm");
        String after = p.get("afterKm");
        String start = p.get("startDate");
        String end = p.get("endDate");
        if (before.isEmpty() || after.isEmpty() || start.isEmpty() || end.isEmpty()) {
            throw new Refusal("Lütfen tüm alanları doldurunuz!");
        }
        if (!before.matches("\\d{1,9}") || !after.matches("\\d{1,9}")) {
            throw new Refusal("Km değerleri tam sayı olmalıdır.");
        }
        if (Integer.parseInt(before) >= Integer.parseInt(after)) {
            throw new Refusal("Yola çıkış km'si varış km'sinden küçük olmalıdır.");
        }
        LocalDateTime startDate;
        LocalDateTime endDate;
        try {
            startDate = LocalDateTime.parse(start, KM_DATE);
            endDate = LocalDateTime.parse(end, KM_DATE);
        } catch (DateTimeParseException e) {
            throw new Refusal("Tarihler yyyyAAggSSddss biçiminde olmalıdır.");
        }
        if (!startDate.isBefore(endDate)) {
            throw new Refusal("Başlangıç tarihi, bitiş tarihinden önce gelmelidir.");
        }
        wo.addProperty("BEFOREKM", before);
        wo.addProperty("AFTERKM", after);
        wo.addProperty("KM_STARTDATE", start);
        wo.addProperty("KM_ENDDATE", end);
        return done("Km bilgisi kaydedildi.", null);
    }

    private JsonObject checklistStep(JsonObject step) {
        JsonObject out = publicCopy(step);
        out.addProperty("ATCHCOUNT", String.valueOf(data.attachmentsOf("checklist:" + str(step, "CHECKLISTCODE")).size()));
        return out;
    }

    private JsonObject getWorkorderChecklist(Params p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject step : objects(array(workorder(p), "_checklist"))) {
            out.add(checklistStep(step));
        }
        return answer(out, -1);
    }

    private JsonObject setWorkorderChecklist(Params p) {
        JsonObject wo = workorder(p);
        JsonArray sent;
        try {
            sent = JsonParser.parseString(p.required("checklist")).getAsJsonArray();
        } catch (Refusal r) {
            throw r;
        } catch (Exception e) {
            throw new Refusal("Yapılacaklar listesi okunamadı.");
        }
        Map<String, JsonObject> steps = new HashMap<>();
        for (JsonObject step : objects(array(wo, "_checklist"))) {
            steps.put(str(step, "CHECKLISTCODE"), step);
        }
        if (steps.isEmpty()) {
            throw new Refusal("Bu iş emrinin yapılacaklar listesi yok.");
        }
        List<String[]> changes = new ArrayList<>();
        for (JsonElement e : sent) {
            JsonObject item = e.getAsJsonObject();
            String code = str(item, "CHECKLISTCODE");
            if (!steps.containsKey(code)) {
                throw new Refusal("Talimat adımı bu iş emrine ait değil: " + code);
            }
            String status = str(item, "CHECKLISTSTATUS");
            if (!status.equals("0") && !status.equals("1")) {
                throw new Refusal("Talimat adımının durumu 0 ya da 1 olmalıdır: " + code);
            }
            String description = str(item, "CHECKLISTDESCRIPTION").trim();
            if (status.equals("0") && description.isEmpty()) {
                throw new Refusal("İşaretlenmeyen talimat adımları için açıklama giriniz.");
            }
            changes.add(new String[]{code, status, description});
        }
        for (String[] c : changes) {
            steps.get(c[0]).addProperty("CHECKLISTSTATUS", c[1]);
            steps.get(c[0]).addProperty("CHECKLISTDESCRIPTION", c[2]);
        }
        return done("Değişiklikler kaydedildi.", null);
    }

    private JsonObject getWorkorderChecklistAttachments(Params p) {
        String code = p.required("checklistCode");
        for (JsonObject wo : data.table("workorders")) {
            for (JsonObject step : objects(array(wo, "_checklist"))) {
                if (str(step, "CHECKLISTCODE").equals(code)) {
                    return answer(publicList(data.attachmentsOf("checklist:" + code)), -1);
                }
            }
        }
        throw new Refusal("Talimat adımı bulunamadı: " + code);
    }

    // ------------------------------------------------------------------ assets

    /** Brands of a service; with a type or definition, only those that assets of that type or definition have. */
    private JsonObject getBrand(Params p) {
        String service = lookup("services", "CODE", p.required("service"), "Hizmet").get("CODE").getAsString();
        String type = p.get("type");
        String definition = p.get("definition");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject brand : data.where("brands", b -> str(b, "_service").equals(service))) {
            String code = str(brand, "CODE");
            boolean used = (any(type) && any(definition)) || !data.where("entities", e -> str(e, "_brand").equals(code)
                    && (any(type) || str(e, "_type").equals(type))
                    && (any(definition) || str(e, "_definition").equals(definition))).isEmpty();
            if (used) {
                out.add(publicCopy(brand));
            }
        }
        return answer(out, -1);
    }

    private JsonObject getModel(Params p) {
        String brand = lookup("brands", "CODE", p.required("brand"), "Marka").get("CODE").getAsString();
        return answer(publicList(data.where("models", m -> str(m, "_brand").equals(brand))), -1);
    }

    /** An asset as the app reads it: ATTACHMENTID is its picture among its attachments. */
    private JsonObject entityRecord(JsonObject entity) {
        JsonObject out = publicCopy(entity);
        List<JsonObject> pictures = data.attachmentsOf("entity:" + str(entity, "CODE"));
        if (!pictures.isEmpty()) {
            out.addProperty("ATTACHMENTID", pictures.get(0).get("ID").getAsInt());
        }
        return out;
    }

    private List<JsonObject> entityRecords(List<JsonObject> entities) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : entities) {
            out.add(entityRecord(e));
        }
        return out;
    }

    private JsonObject getEntity(Params p) {
        String caseNo = p.get("caseNo");
        String serialNo = p.get("serialNo");
        String tagNo = p.get("tagNo");
        String rfid = p.get("rfid");
        String service = p.get("service");
        String type = p.get("type");
        String definition = p.get("definition");
        String brand = p.get("brand");
        String model = p.get("model");
        String modelFreeText = p.get("modelFreeText");
        String spaceNo = p.get("spaceNo");
        String spaceCode = p.get("spaceCode");
        List<JsonObject> found = data.where("entities", e ->
                (any(caseNo) || equalsAny(e, caseNo, "CODE", "CASE_NO"))
                        && (any(serialNo) || equalsAny(e, serialNo, "SERIALNO", "SERINO"))
                        && (any(tagNo) || equalsAny(e, tagNo, "_tagNo"))
                        && (any(rfid) || equalsAny(e, rfid, "RFID"))
                        && (any(service) || str(e, "_service").equals(service))
                        && (any(type) || str(e, "_type").equals(type))
                        && (any(definition) || str(e, "_definition").equals(definition))
                        && (any(brand) || str(e, "_brand").equals(brand))
                        && (any(model) || str(e, "_model").equals(model))
                        && (any(modelFreeText) || containsAny(e, modelFreeText, "MODEL_NAME"))
                        && (any(spaceNo) || equalsAny(e, spaceNo, "MAHALNO"))
                        && (any(spaceCode) || str(e, "LOCATIONCODE").equals(spaceCode)));
        return page(entityRecords(found), p.integer("page", 0));
    }

    private JsonObject getListEntityCards(Params p) {
        JsonObject list = list("entityLists", p.required("listCode"), "entity");
        return page(entityRecords(members(list)), p.integer("page", 0));
    }

    private JsonObject getEntityDetailByBarcode(Params p) {
        String barcode = p.required("barcode");
        List<JsonObject> found = data.where("entities", e -> str(e, "_tagNo").equalsIgnoreCase(barcode));
        if (found.isEmpty()) {
            throw new Refusal("Varlık bulunamadı: " + barcode);
        }
        return answer(List.of(entityRecord(found.get(0))), -1);
    }

    private JsonObject getMaintaincesFromEntityCode(Params p) {
        JsonObject entity = entity(p.required("entityCode"));
        return page(publicList(objects(array(entity, "_overhauls"))), p.integer("page", 0));
    }

    // ------------------------------------------------------------------ new issue

    /** The spaces of one of the user's contracts, or of all of them when no contract is given. */
    private JsonObject getUserSpaces(Params p) {
        if (p.get("contract").isEmpty()) {
            return answer(publicList(data.table("spaces")), -1);
        }
        String contract = lookup("contracts", "CODE", p.get("contract"), "Sözleşme").get("CODE").getAsString();
        return answer(publicList(data.where("spaces", s -> str(s, "_contract").equals(contract))), -1);
    }

    /** The contract and space of an asset, by its 14-character code. */
    private JsonObject getCfg(Params p) {
        JsonObject asset = entity(p.required("entityCode"));
        JsonObject space = data.find("spaces", "CODE", str(asset, "LOCATIONCODE"));
        JsonObject contract = data.find("contracts", "CODE", str(asset, "_contract"));
        JsonObject cfg = new JsonObject();
        cfg.addProperty("CODE", str(asset, "CODE"));
        cfg.addProperty("SERIALNO", str(asset, "SERIALNO"));
        cfg.addProperty("NAME", str(asset, "NAME"));
        cfg.addProperty("STATUS", str(asset, "STATUS"));
        cfg.addProperty("CONTRACTCODE", str(contract, "CODE"));
        cfg.addProperty("CONTRACT", str(contract, "NAME"));
        cfg.addProperty("SPACECODE", str(space, "CODE"));
        cfg.addProperty("SPACE", str(space, "BUSINESS_NAME"));
        cfg.addProperty("FACILITYCODE", str(contract, "_facilityCode"));
        cfg.addProperty("SPACE_TREE", str(space, "_tree"));
        cfg.addProperty("CITYCODE", str(contract, "_cityCode"));
        cfg.addProperty("CITY", str(contract, "_city"));
        cfg.addProperty("COUNTYCODE", str(contract, "_countyCode"));
        cfg.addProperty("COUNTY", str(contract, "_county"));
        return answer(List.of(cfg), -1);
    }

    // ------------------------------------------------------------------ announcements

    /** Announcements by start/pageSize; GORSELLER and EKLER list their images and files as "id:name,...". */
    private JsonObject getAnnouncements(Params p) {
        int start = Math.max(0, p.integer("start", 0));
        int size = p.integer("pageSize", 10);
        if (size <= 0) {
            size = 10;
        }
        List<JsonObject> all = data.table("announcements");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : all.subList(Math.min(start, all.size()), Math.min(all.size(), start + size))) {
            JsonObject r = publicCopy(a);
            StringBuilder images = new StringBuilder();
            StringBuilder files = new StringBuilder();
            for (JsonObject file : data.attachmentsOf("announcement:" + str(a, "_id"))) {
                StringBuilder target = str(file, "ATCHTYPE").equals("Görsel") ? images : files;
                target.append(target.length() > 0 ? "," : "").append(file.get("ID").getAsInt()).append(':').append(str(file, "FILENAME"));
            }
            r.addProperty("GORSELLER", images.toString());
            r.addProperty("EKLER", files.toString());
            out.add(r);
        }
        return answer(out, all.size());
    }
}
