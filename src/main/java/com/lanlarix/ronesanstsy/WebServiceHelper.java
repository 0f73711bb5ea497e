package com.lanlarix.ronesanstsy;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanlarix.ronesanstsy.model.ActivityType;
import com.lanlarix.ronesanstsy.model.Announcement;
import com.lanlarix.ronesanstsy.model.CfgModel;
import com.lanlarix.ronesanstsy.model.Checklist;
import com.lanlarix.ronesanstsy.model.Entity;
import com.lanlarix.ronesanstsy.model.Issue;
import com.lanlarix.ronesanstsy.model.IssueActivity;
import com.lanlarix.ronesanstsy.model.IssueAttachment;
import com.lanlarix.ronesanstsy.model.Notes;
import com.lanlarix.ronesanstsy.model.Overhaul;
import com.lanlarix.ronesanstsy.model.Product;
import com.lanlarix.ronesanstsy.model.Responsible;
import com.lanlarix.ronesanstsy.model.Space;
import com.lanlarix.ronesanstsy.model.SpinnerItem;
import com.lanlarix.ronesanstsy.model.StPackageInfo;
import com.lanlarix.ronesanstsy.model.WDResponse;
import com.lanlarix.ronesanstsy.model.WoMaterials;
import com.lanlarix.ronesanstsy.model.WoRelated;
import com.lanlarix.ronesanstsy.model.WoResource;
import com.lanlarix.ronesanstsy.model.WoServices;
import com.lanlarix.ronesanstsy.model.WoWorklogs;
import com.lanlarix.ronesanstsy.model.Workorder;
import com.lanlarix.ronesanstsy.model.XDropBoxModel;
import com.lanlarix.ronesanstsy.model.Xlist;
import com.lanlarix.ronesanstsy.util.PreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The back end's calls: each is a POST to serviceEndpoint?action=NAME with its arguments, the token,
 * the version and the platform as form fields; the JSON answer is a WDResponse.
 */
public class WebServiceHelper {
    /** The back end; the system property serviceEndpoint points it at another server. */
    public static String serviceEndpoint = System.getProperty("serviceEndpoint", "http://127.0.0.1:8080/service");
    /** A file by its id: append the id. */
    public static String attachPathLive = serviceEndpoint + "?action=getAttachment&id=";
    /** A file by its id, downloaded under its own name: append the id and the token. */
    public static String attachPathLiveFileName = serviceEndpoint + "?action=getAttachmentFile&id=";
    public static int versionCode = BuildConfig.VERSION_CODE;

    private static final int TIMEOUT_MS = 30000;
    private final Context context;
    private final Gson gson = new Gson();

    public WebServiceHelper(Context context) {
        this.context = context;
    }

    /**
     * Sends one action and always returns a WDResponse, never throws: a network, HTTP or parse
     * failure comes back as a fail response. fields are name, value pairs in order, so their count
     * must be even.
     */
    private <T> WDResponse<T> call(Class<T> clazz, String action, Object... fields) {
        try {
            StringBuilder body = new StringBuilder();
            // The token is read from preferences on every call, so a new login applies to the next
            // call; with no token stored, an empty one is sent.
            append(body, "token", PreferencesUtil.getInstance(context).getString("token", ""));
            append(body, "version", String.valueOf(versionCode));
            append(body, "platform", "android");
            // Each step takes one name and the value after it.
            for (int i = 0; i < fields.length; i += 2) {
                // A List value is sent as one name[] field per element, in list order. An empty
                // list sends nothing under that name.
                if (fields[i + 1] instanceof List) {
                    for (Object value : (List<?>) fields[i + 1]) {
                        // The name is URL-encoded with its brackets: files = [7, 9] becomes
                        // files%5B%5D=7&files%5B%5D=9.
                        append(body, fields[i] + "[]", String.valueOf(value));
                    }
                } else {
                    // A null value, including a null list, is sent as an empty field (name=).
                    // Numbers such as page are sent as decimal text.
                    append(body, (String) fields[i], fields[i + 1] == null ? "" : String.valueOf(fields[i + 1]));
                }
            }
            // serviceEndpoint is read again on every call, so changing it redirects the next call.
            // The attachment paths above were built from it once, when the class loaded, and keep
            // the old server.
            HttpURLConnection connection = (HttpURLConnection) new URL(serviceEndpoint + "?action=" + action).openConnection();
            // Connecting and reading each get up to 30 s.
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Matches the form encoding built by append and the UTF-8 bytes written below.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // getInputStream throws for 4xx and 5xx statuses. The error stream is read instead, so
            // the server's own JSON error answer still reaches the caller.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                // With no body at all, the HTTP status itself becomes the failure's code.
                return WDResponse.createFailResponse(status, "Sunucu hatası: " + status, clazz);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream stream = in) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = stream.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
            }
            // The whole body is decoded only after every chunk is collected. A multi-byte UTF-8
            // character split across two 8192-byte reads therefore stays intact.
            return doResponseAction(bytes.toString("UTF-8"), clazz);
        } catch (Exception e) {
            // This also covers timeouts and unreachable hosts; all of them are reported with code
            // 406.
            return WDResponse.createFailResponse(406, "Sunucuya bağlanılamadı: " + e.getMessage(), clazz);
        }
    }

    /**
     * Adds name=value, with '&' before every pair but the first. URLEncoder uses form encoding: "a
     * b&c" becomes "a+b%26c".
     */
    private static void append(StringBuilder body, String name, String value) throws java.io.UnsupportedEncodingException {
        if (body.length() > 0) {
            body.append('&');
        }
        body.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
    }

    /** Parses a JSON answer of the back end into a WDResponse of the given record type. */
    public <T> WDResponse<T> doResponseAction(String json, Class<T> clazz) {
        try {
            // The parameterized type tells Gson the record class inside WDResponse. Without it,
            // the records would be parsed as plain maps.
            WDResponse<T> response = gson.fromJson(json, TypeToken.getParameterized(WDResponse.class, clazz).getType());
            // Gson returns null for an empty body, and that case is answered as a failure here.
            return response != null ? response : WDResponse.createFailResponse(406, "Boş yanıt", clazz);
        } catch (Exception e) {
            return WDResponse.createFailResponse(406, "Geçersiz yanıt: " + e.getMessage(), clazz);
        }
    }

    /**
     * Reduces the answer to isSuccess, so the failure's code and message are dropped.
     */
    private boolean succeeds(String action, Object... fields) {
        return call(Boolean.class, action, fields).isSuccess();
    }

    public WDResponse<Xlist> getLists() {
        return call(Xlist.class, "getLists");
    }

    public WDResponse<Issue> getListIssues(String listCode, int page) {
        // page is sent as its decimal text.
        return call(Issue.class, "getListIssues", "listCode", listCode, "page", page);
    }

    public WDResponse<Issue> getIssues(String code, String status, String cat1, String idate, String location,
                                       String entityCode, String description, int page) {
        return call(Issue.class, "getIssues", "code", code, "status", status, "cat1", cat1, "idate", idate,
                "location", location, "entityCode", entityCode, "description", description, "page", page);
    }

    public WDResponse<Issue> getIssueDetail(String code) {
        return call(Issue.class, "getIssueDetail", "code", code);
    }

    public WDResponse<IssueActivity> getIssueActivities(String code) {
        return call(IssueActivity.class, "getIssueActivities", "code", code);
    }

    public WDResponse<IssueAttachment> getIssueAttachments(String code) {
        return call(IssueAttachment.class, "getIssueAttachments", "code", code);
    }

    public WDResponse<String> getIssueOperations(String code) {
        return call(String.class, "getIssueOperations", "code", code);
    }

    public boolean takeOverIssue(String code) {
        return succeeds("takeOverIssue", "code", code);
    }

    public WDResponse<ActivityType> getAvailableActivities(String code, String module) {
        return call(ActivityType.class, "getAvailableActivities", "code", code, "module", module);
    }

    /**
     * A null files list is sent as one empty files field; an empty list sends no files field.
     */
    public WDResponse<Boolean> addActivity(String code, String activityType, String description, String location,
                                           String asgGroup, String assignee, String additionalTime, String module,
                                           List<String> files) {
        return call(Boolean.class, "addActivity", "code", code, "activityType", activityType, "description", description,
                "location", location, "asgGroup", asgGroup, "assignee", assignee, "additionalTime", additionalTime,
                "module", module, "files", files);
    }

    public WDResponse<XDropBoxModel> getSpinnerDocType() {
        return call(XDropBoxModel.class, "getSpinnerDocType");
    }

    public WDResponse<Boolean> addAttachment(String module, String code, String docType, List<String> files) {
        return call(Boolean.class, "addAttachment", "module", module, "code", code, "docType", docType, "files", files);
    }

    public boolean randevuEkle(String code, String date, String description) {
        return succeeds("randevuEkle", "code", code, "date", date, "description", description);
    }

    public boolean cancelPlanned(String code) {
        return succeeds("cancelPlanned", "code", code);
    }

    public WDResponse<Boolean> yedekParca(String code) {
        return call(Boolean.class, "yedekParca", "code", code);
    }

    public WDResponse<Boolean> changeCmdb(String code, String cmdbCode) {
        return call(Boolean.class, "changeCmdb", "code", code, "cmdbCode", cmdbCode);
    }

    public WDResponse<Workorder> getListWorkorders(String listCode, int page) {
        return call(Workorder.class, "getListWorkorders", "listCode", listCode, "page", page);
    }

    public WDResponse<Workorder> getWorkorder(String code, String status, String priority, String idate, String location,
                                              String device, String entityCode, String type, String contract, int page) {
        return call(Workorder.class, "getWorkorder", "code", code, "status", status, "priority", priority, "idate", idate,
                "location", location, "device", device, "entityCode", entityCode, "type", type, "contract", contract, "page", page);
    }

    public WDResponse<Workorder> getWorkorderDetail(String code) {
        return call(Workorder.class, "getWorkorderDetail", "code", code);
    }

    public WDResponse<IssueAttachment> getWorkorderAttachments(String code) {
        return call(IssueAttachment.class, "getWorkorderAttachments", "code", code);
    }

    public WDResponse<WoResource> getWorkorderResources(String code) {
        return call(WoResource.class, "getWorkorderResources", "code", code);
    }

    public WDResponse<WoMaterials> getWorkorderSpareparts(String code) {
        return call(WoMaterials.class, "getWorkorderSpareparts", "code", code);
    }

    public WDResponse<WoServices> getWorkorderServices(String code) {
        return call(WoServices.class, "getWorkorderServices", "code", code);
    }

    public WDResponse<WoWorklogs> getWorkorderWorklogs(String code) {
        return call(WoWorklogs.class, "getWorkorderWorklogs", "code", code);
    }

    public WDResponse<WoRelated> getRelated(String module, String code) {
        return call(WoRelated.class, "getRelated", "module", module, "code", code);
    }

    public WDResponse<Notes> getNotes(String module, String code) {
        return call(Notes.class, "getNotes", "module", module, "code", code);
    }

    public Boolean addNote(String module, String code, String description) {
        return succeeds("addNote", "module", module, "code", code, "description", description);
    }

    public WDResponse<XDropBoxModel> getWorkorderStatuses() {
        return call(XDropBoxModel.class, "getWorkorderStatuses");
    }

    public WDResponse<XDropBoxModel> getWorkorderPriority() {
        return call(XDropBoxModel.class, "getWorkorderPriority");
    }

    public WDResponse<SpinnerItem> getWorkorderTypeList() {
        return call(SpinnerItem.class, "getWorkorderTypeList");
    }

    public WDResponse<SpinnerItem> getServices() {
        return call(SpinnerItem.class, "getServices");
    }

    public WDResponse<SpinnerItem> getAsggroup(String sourceModule, String service) {
        return call(SpinnerItem.class, "getAsggroup", "sourceModule", sourceModule, "service", service);
    }

    public WDResponse<SpinnerItem> getCmdbByLocation(String spaceCode) {
        return call(SpinnerItem.class, "getCmdbByLocation", "spaceCode", spaceCode);
    }

    public WDResponse<String> createWorkorder(String service, String type, String name, String description,
                                              String sourceModule, String asgGroup, String responsible, String priority,
                                              String spaceCode, String cmdbCode, String image) {
        return call(String.class, "createWorkorder", "service", service, "type", type, "name", name,
                "description", description, "sourceModule", sourceModule, "asgGroup", asgGroup,
                "responsible", responsible, "priority", priority, "spaceCode", spaceCode, "cmdbCode", cmdbCode,
                "image", image);
    }

    public WDResponse<SpinnerItem> getServiceType() {
        return call(SpinnerItem.class, "getServiceType");
    }

    public WDResponse<SpinnerItem> getCompany() {
        return call(SpinnerItem.class, "getCompany");
    }

    public WDResponse<SpinnerItem> getWorkorderCompanies() {
        // Calls the same getCompany action; it does not have an action of its own.
        return getCompany();
    }

    public WDResponse<SpinnerItem> getPaymentType() {
        return call(SpinnerItem.class, "getPaymentType");
    }

    public WDResponse<Boolean> addService(String code, String billNo, String serviceType, String company,
                                          String billDate, String totalCost, String paymentType) {
        return call(Boolean.class, "addService", "code", code, "billNo", billNo, "serviceType", serviceType,
                "company", company, "billDate", billDate, "totalCost", totalCost, "paymentType", paymentType);
    }

    public WDResponse<SpinnerItem> getStorages() {
        return call(SpinnerItem.class, "getStorages");
    }

    public WDResponse<Product> getProduct(String store) {
        return call(Product.class, "getProduct", "store", store);
    }

    public WDResponse<StPackageInfo> getPackageInfoByProduct(String product) {
        return call(StPackageInfo.class, "getPackageInfoByProduct", "product", product);
    }

    public WDResponse<Boolean> addWorkorderSparepart(String module, String code, String product, String amount,
                                                     String unitName, String store, String unit) {
        return call(Boolean.class, "addWorkorderSparepart", "module", module, "code", code, "product", product,
                "amount", amount, "unitName", unitName, "store", store, "unit", unit);
    }

    public WDResponse<Responsible> getResponsible(String asgGroup) {
        return call(Responsible.class, "getResponsible", "asgGroup", asgGroup);
    }

    public WDResponse<SpinnerItem> getTurnofWork() {
        return call(SpinnerItem.class, "getTurnofWork");
    }

    public WDResponse<Boolean> addResourceStaff(String resourceType, String responsible, String code, String shift) {
        return call(Boolean.class, "addResourceStaff", "resourceType", resourceType, "responsible", responsible,
                "code", code, "shift", shift);
    }

    public WDResponse<Boolean> setKm(String beforeKm, String afterKm, String code, String startDate, String endDate) {
        return call(Boolean.class, "setKm", "beforeKm", beforeKm, "afterKm", afterKm, "code", code,
                "startDate", startDate, "endDate", endDate);
    }

    public WDResponse<Checklist> getWorkorderChecklist(String code) {
        return call(Checklist.class, "getWorkorderChecklist", "code", code);
    }

    public Boolean setWorkorderChecklist(String code, List<Checklist> checklist) {
        // The whole checklist is sent as one JSON text field, not as repeated [] fields. A null
        // list is sent as the text null.
        return succeeds("setWorkorderChecklist", "code", code, "checklist", gson.toJson(checklist));
    }

    public WDResponse<IssueAttachment> getWorkorderChecklistAttachments(String checklistCode) {
        return call(IssueAttachment.class, "getWorkorderChecklistAttachments", "checklistCode", checklistCode);
    }

    public WDResponse<SpinnerItem> getTur(String service) {
        return call(SpinnerItem.class, "getTur", "service", service);
    }

    public WDResponse<SpinnerItem> getTanim(String service) {
        return call(SpinnerItem.class, "getTanim", "service", service);
    }

    public WDResponse<SpinnerItem> getBrand(String service, String type, String definition) {
        return call(SpinnerItem.class, "getBrand", "service", service, "type", type, "definition", definition);
    }

    public WDResponse<SpinnerItem> getModel(String brand) {
        return call(SpinnerItem.class, "getModel", "brand", brand);
    }

    public WDResponse<Entity> getEntity(String caseNo, String serialNo, String tagNo, String rfid, String service,
                                        String type, String definition, String brand, String model, String modelFreeText,
                                        String spaceNo, String spaceCode, int page) {
        return call(Entity.class, "getEntity", "caseNo", caseNo, "serialNo", serialNo, "tagNo", tagNo, "rfid", rfid,
                "service", service, "type", type, "definition", definition, "brand", brand, "model", model,
                "modelFreeText", modelFreeText, "spaceNo", spaceNo, "spaceCode", spaceCode, "page", page);
    }

    public WDResponse<Entity> getListEntityCards(String listCode, int page) {
        return call(Entity.class, "getListEntityCards", "listCode", listCode, "page", page);
    }

    public WDResponse<Entity> getEntityDetail(String code) {
        return call(Entity.class, "getEntityDetail", "code", code);
    }

    public WDResponse<Entity> getEntityDetailByBarcode(String barcode) {
        return call(Entity.class, "getEntityDetailByBarcode", "barcode", barcode);
    }

    public WDResponse<Overhaul> getMaintaincesFromEntityCode(String entityCode, int page) {
        return call(Overhaul.class, "getMaintaincesFromEntityCode", "entityCode", entityCode, "page", page);
    }

    public WDResponse<SpinnerItem> getUserContracts() {
        return call(SpinnerItem.class, "getUserContracts");
    }

    public WDResponse<Space> getUserSpaces(String contract) {
        return call(Space.class, "getUserSpaces", "contract", contract);
    }

    public WDResponse<CfgModel> getCfg(String entityCode) {
        return call(CfgModel.class, "getCfg", "entityCode", entityCode);
    }

    public WDResponse<Announcement> getAnnouncements(int start, int pageSize) {
        return call(Announcement.class, "getAnnouncements", "start", start, "pageSize", pageSize);
    }
}
