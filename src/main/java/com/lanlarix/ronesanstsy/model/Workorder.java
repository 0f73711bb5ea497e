/*
 * Holds one work order as a flat set of string values plus several child lists, so that Gson can
 * map a JSON object onto it and back by the upper-case keys named in the @SerializedName
 * annotations. Callers read and write the values through the public fields or the matching getters
 * and setters. equals, hashCode and toString each go through the getters over the same set of
 * values, so two orders compare equal only when every value and every list matches. getCastedName
 * is the one method that transforms data: it shortens the name for display.
 */
package com.lanlarix.ronesanstsy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanlarix.ronesanstsy.util.HFMUtil;

import java.util.List;

/**
 * Declares no constructor, so Java supplies the public no-argument one, and every field starts as
 * null until Gson or a caller fills it. Because equals and hashCode depend on mutable public
 * fields, an instance used as a HashMap key or HashSet member must not be changed while it is
 * stored there, or later lookups will hash to the wrong bucket.
 */
public class Workorder {

    /**
     * Every scalar value, including dates, times, counts and flags, is kept as a raw String, so no
     * parsing or format check happens here and whatever text the payload carries passes through
     * unchanged.
     */
    @SerializedName("ID")
    @Expose
    public String id;
    @SerializedName("CODE")
    @Expose
    public String code;
    /**
     * The singular SERVICE string is a separate value from the SERVICES list further down; the two
     * keys differ only by the trailing S.
     */
    @SerializedName("MODULE")
    @Expose
    public String module;
    @SerializedName("SERVICE")
    @Expose
    public String service;
    @SerializedName("MODULECODE")
    @Expose
    public String modulecode;
    @SerializedName("MODULENAME")
    @Expose
    public String modulename;
    @SerializedName("MODULELOCATION")
    @Expose
    public String modulelocation;
    @SerializedName("NAME")
    @Expose
    public String name;
    @SerializedName("SPACE_CODE")
    @Expose
    public String spaceCode;
    @SerializedName("SPACE_NAME")
    @Expose
    public String spaceName;
    @SerializedName("CFG_CODE")
    @Expose
    public String cfgCode;
    @SerializedName("CFG_NAME")
    @Expose
    public String cfgName;
    @SerializedName("IUSER")
    @Expose
    public String iuser;
    @SerializedName("DESCRIPTION")
    @Expose
    public String description;
    @SerializedName("STATUS")
    @Expose
    public String status;
    @SerializedName("STATUSNAME")
    @Expose
    public String statusname;
    /**
     * Like the planned and actual dates below, this stays as text; any date arithmetic has to
     * parse it elsewhere, and two orders whose dates differ only in formatting are not equal under
     * equals.
     */
    @SerializedName("IDATE")
    @Expose
    public String idate;
    @SerializedName("RESPONSIBLE")
    @Expose
    public String responsible;
    @SerializedName("PLANNED_STARTDATE")
    @Expose
    public String planned_startdate;
    @SerializedName("PLANNED_ENDDATE")
    @Expose
    public String planned_enddate;
    @SerializedName("PLANNED_TIME")
    @Expose
    public String planned_time;
    @SerializedName("PRIORITY")
    @Expose
    public String priority;
    @SerializedName("ACTUAL_STARTDATE")
    @Expose
    public String actual_startdate;
    @SerializedName("ACTUAL_ENDDATE")
    @Expose
    public String actual_enddate;
    @SerializedName("ACTUAL_TIME")
    @Expose
    public String actual_time;
    @SerializedName("PERMISSIONNEED")
    @Expose
    public String permissionneed;
    @SerializedName("CLOSENEED")
    @Expose
    public String closeneed;
    @SerializedName("WORKSAFETYNEED")
    @Expose
    public String worksafetyneed;
    @SerializedName("ENFECTIONRISK")
    @Expose
    public String enfectionrisk;
    @SerializedName("DOWNTIME")
    @Expose
    public String downtime;
    /**
     * Before and after readings are two independent strings; nothing here checks that one is
     * smaller than the other or that either is numeric.
     */
    @SerializedName("BEFOREKM")
    @Expose
    public String beforekm;
    @SerializedName("AFTERKM")
    @Expose
    public String afterkm;
    @SerializedName("CONTRACTNAME")
    @Expose
    public String contractName;
    @SerializedName("CONTRACTCODE")
    @Expose
    public String contractCode;
    @SerializedName("ASG_GROUPCODE")
    @Expose
    public String asgGroupCode;
    /**
     * This field and kmEndDte, brandName, modelName and cfgSerialNo are private while the rest are
     * public, so outside code reaches these five only through their getters and setters; Gson
     * still fills them because it sets fields by reflection regardless of access.
     */
    @SerializedName("KM_STARTDATE")
    @Expose
    private String kmStartDate;
    @SerializedName("KM_ENDDATE")
    @Expose
    private String kmEndDte;
    @SerializedName("ASG_SOURCEMODULE")
    @Expose
    public String asgSourceModule;
    /**
     * The count arrives as a String, so a caller that needs a number must parse it and handle null
     * or non-numeric text.
     */
    @SerializedName("WORKLOG_COUNT")
    @Expose
    public String workLogCount;
    @SerializedName("BRAND_NAME")
    @Expose
    private String brandName;
    @SerializedName("MODEL_NAME")
    @Expose
    private String modelName;
    @SerializedName("CFG_SERIALNO")
    @Expose
    private String cfgSerialNo;
    /**
     * SERIALNO and CFG_SERIALNO are mapped to two distinct fields, so a payload can carry both and
     * they are stored and compared separately.
     */
    @SerializedName("SERIALNO")
    @Expose
    public String serialNo;
    /**
     * The explicit null matches the default; when the JSON has no RESOURCES key the list stays
     * null rather than empty, so readers must null-check before iterating.
     */
    @SerializedName("RESOURCES")
    @Expose
    public List<WoResource> resources = null;
    @SerializedName("MATERIALS")
    @Expose
    public List<WoMaterials> materials = null;
    /**
     * Holds the list for the SERVICES key, distinct from the single service string declared above.
     */
    @SerializedName("SERVICES")
    @Expose
    public List<WoServices> services = null;
    @SerializedName("EFFORTS")
    @Expose
    public List<WoWorklogs> efforts = null;
    @SerializedName("RELATEDS")
    @Expose
    public List<WoRelated> relateds = null;
    /**
     * Like the other annotated lists, an absent or JSON-null NOTES entry leaves this null, not an
     * empty list.
     */
    @SerializedName("NOTES")
    @Expose
    public List<Notes> notes = null;

    public List<IssueActivity> activities = null;
    /**
     * attachments and documents share the IssueAttachment element type but are separate lists;
     * equals, hashCode and toString treat them as two values.
     */
    public List<IssueAttachment> attachments;

    public List<IssueAttachment> documents;

    /**
     * Lets a subclass that overrides this to demand its own type refuse equality with a plain
     * Workorder, so that a.equals(b) and b.equals(a) give the same answer when one side is a
     * subclass.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof Workorder;
    }

    /**
     * Compares two orders value by value, stopping at the first mismatch, and reads each value
     * through its getter so a subclass that overrides a getter changes what is compared.
     */
    public boolean equals(final Object o) {
        // Same reference short-circuits to true without touching any field.
        if (o == this) return true;
        // Rejects null and unrelated types; instanceof is false for null, so no explicit null
        // check is needed.
        if (!(o instanceof Workorder)) return false;
        final Workorder other = (Workorder) o;
        // Asks the other object whether it accepts this one, which is the symmetric half of the
        // canEqual contract.
        if (!other.canEqual((Object) this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        // Each step is null-safe: two nulls count as equal, one null against a non-null counts as
        // different, and otherwise String.equals decides, so the comparison is case-sensitive and
        // "A" differs from "a".
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$code = this.getCode();
        final Object other$code = other.getCode();
        if (this$code == null ? other$code != null : !this$code.equals(other$code)) return false;
        final Object this$module = this.getModule();
        final Object other$module = other.getModule();
        if (this$module == null ? other$module != null : !this$module.equals(other$module)) return false;
        final Object this$service = this.getService();
        final Object other$service = other.getService();
        if (this$service == null ? other$service != null : !this$service.equals(other$service)) return false;
        final Object this$modulecode = this.getModulecode();
        final Object other$modulecode = other.getModulecode();
        if (this$modulecode == null ? other$modulecode != null : !this$modulecode.equals(other$modulecode))
            return false;
        final Object this$modulename = this.getModulename();
        final Object other$modulename = other.getModulename();
        if (this$modulename == null ? other$modulename != null : !this$modulename.equals(other$modulename))
            return false;
        final Object this$modulelocation = this.getModulelocation();
        final Object other$modulelocation = other.getModulelocation();
        if (this$modulelocation == null ? other$modulelocation != null : !this$modulelocation.equals(other$modulelocation))
            return false;
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        final Object this$spaceCode = this.getSpaceCode();
        final Object other$spaceCode = other.getSpaceCode();
        if (this$spaceCode == null ? other$spaceCode != null : !this$spaceCode.equals(other$spaceCode)) return false;
        final Object this$spaceName = this.getSpaceName();
        final Object other$spaceName = other.getSpaceName();
        if (this$spaceName == null ? other$spaceName != null : !this$spaceName.equals(other$spaceName)) return false;
        final Object this$cfgCode = this.getCfgCode();
        final Object other$cfgCode = other.getCfgCode();
        if (this$cfgCode == null ? other$cfgCode != null : !this$cfgCode.equals(other$cfgCode)) return false;
        final Object this$cfgName = this.getCfgName();
        final Object other$cfgName = other.getCfgName();
        if (this$cfgName == null ? other$cfgName != null : !this$cfgName.equals(other$cfgName)) return false;
        final Object this$iuser = this.getIuser();
        final Object other$iuser = other.getIuser();
        if (this$iuser == null ? other$iuser != null : !this$iuser.equals(other$iuser)) return false;
        final Object this$description = this.getDescription();
        final Object other$description = other.getDescription();
        if (this$description == null ? other$description != null : !this$description.equals(other$description))
            return false;
        final Object this$status = this.getStatus();
        final Object other$status = other.getStatus();
        if (this$status == null ? other$status != null : !this$status.equals(other$status)) return false;
        final Object this$statusname = this.getStatusname();
        final Object other$statusname = other.getStatusname();
        if (this$statusname == null ? other$statusname != null : !this$statusname.equals(other$statusname))
            return false;
        final Object this$idate = this.getIdate();
        final Object other$idate = other.getIdate();
        if (this$idate == null ? other$idate != null : !this$idate.equals(other$idate)) return false;
        final Object this$responsible = this.getResponsible();
        final Object other$responsible = other.getResponsible();
        if (this$responsible == null ? other$responsible != null : !this$responsible.equals(other$responsible))
            return false;
        final Object this$planned_startdate = this.getPlanned_startdate();
        final Object other$planned_startdate = other.getPlanned_startdate();
        if (this$planned_startdate == null ? other$planned_startdate != null : !this$planned_startdate.equals(other$planned_startdate))
            return false;
        final Object this$planned_enddate = this.getPlanned_enddate();
        final Object other$planned_enddate = other.getPlanned_enddate();
        if (this$planned_enddate == null ? other$planned_enddate != null : !this$planned_enddate.equals(other$planned_enddate))
            return false;
        final Object this$planned_time = this.getPlanned_time();
        final Object other$planned_time = other.getPlanned_time();
        if (this$planned_time == null ? other$planned_time != null : !this$planned_time.equals(other$planned_time))
            return false;
        final Object this$priority = this.getPriority();
        final Object other$priority = other.getPriority();
        if (this$priority == null ? other$priority != null : !this$priority.equals(other$priority)) return false;
        final Object this$actual_startdate = this.getActual_startdate();
        final Object other$actual_startdate = other.getActual_startdate();
        if (this$actual_startdate == null ? other$actual_startdate != null : !this$actual_startdate.equals(other$actual_startdate))
            return false;
        final Object this$actual_enddate = this.getActual_enddate();
        final Object other$actual_enddate = other.getActual_enddate();
        if (this$actual_enddate == null ? other$actual_enddate != null : !this$actual_enddate.equals(other$actual_enddate))
            return false;
        final Object this$actual_time = this.getActual_time();
        final Object other$actual_time = other.getActual_time();
        if (this$actual_time == null ? other$actual_time != null : !this$actual_time.equals(other$actual_time))
            return false;
        final Object this$permissionneed = this.getPermissionneed();
        final Object other$permissionneed = other.getPermissionneed();
        if (this$permissionneed == null ? other$permissionneed != null : !this$permissionneed.equals(other$permissionneed))
            return false;
        final Object this$closeneed = this.getCloseneed();
        final Object other$closeneed = other.getCloseneed();
        if (this$closeneed == null ? other$closeneed != null : !this$closeneed.equals(other$closeneed)) return false;
        final Object this$worksafetyneed = this.getWorksafetyneed();
        final Object other$worksafetyneed = other.getWorksafetyneed();
        if (this$worksafetyneed == null ? other$worksafetyneed != null : !this$worksafetyneed.equals(other$worksafetyneed))
            return false;
        final Object this$enfectionrisk = this.getEnfectionrisk();
        final Object other$enfectionrisk = other.getEnfectionrisk();
        if (this$enfectionrisk == null ? other$enfectionrisk != null : !this$enfectionrisk.equals(other$enfectionrisk))
            return false;
        final Object this$downtime = this.getDowntime();
        final Object other$downtime = other.getDowntime();
        if (this$downtime == null ? other$downtime != null : !this$downtime.equals(other$downtime)) return false;
        final Object this$beforekm = this.getBeforekm();
        final Object other$beforekm = other.getBeforekm();
        if (this$beforekm == null ? other$beforekm != null : !this$beforekm.equals(other$beforekm)) return false;
        final Object this$afterkm = this.getAfterkm();
        final Object other$afterkm = other.getAfterkm();
        if (this$afterkm == null ? other$afterkm != null : !this$afterkm.equals(other$afterkm)) return false;
        final Object this$contractName = this.getContractName();
        final Object other$contractName = other.getContractName();
        if (this$contractName == null ? other$contractName != null : !this$contractName.equals(other$contractName))
            return false;
        final Object this$contractCode = this.getContractCode();
        final Object other$contractCode = other.getContractCode();
        if (this$contractCode == null ? other$contractCode != null : !this$contractCode.equals(other$contractCode))
            return false;
        final Object this$asgGroupCode = this.getAsgGroupCode();
        final Object other$asgGroupCode = other.getAsgGroupCode();
        if (this$asgGroupCode == null ? other$asgGroupCode != null : !this$asgGroupCode.equals(other$asgGroupCode))
            return false;
        final Object this$kmStartDate = this.getKmStartDate();
        final Object other$kmStartDate = other.getKmStartDate();
        if (this$kmStartDate == null ? other$kmStartDate != null : !this$kmStartDate.equals(other$kmStartDate))
            return false;
        final Object this$kmEndDte = this.getKmEndDte();
        final Object other$kmEndDte = other.getKmEndDte();
        if (this$kmEndDte == null ? other$kmEndDte != null : !this$kmEndDte.equals(other$kmEndDte)) return false;
        final Object this$asgSourceModule = this.getAsgSourceModule();
        final Object other$asgSourceModule = other.getAsgSourceModule();
        if (this$asgSourceModule == null ? other$asgSourceModule != null : !this$asgSourceModule.equals(other$asgSourceModule))
            return false;
        final Object this$workLogCount = this.getWorkLogCount();
        final Object other$workLogCount = other.getWorkLogCount();
        if (this$workLogCount == null ? other$workLogCount != null : !this$workLogCount.equals(other$workLogCount))
            return false;
        final Object this$brandName = this.getBrandName();
        final Object other$brandName = other.getBrandName();
        if (this$brandName == null ? other$brandName != null : !this$brandName.equals(other$brandName)) return false;
        final Object this$modelName = this.getModelName();
        final Object other$modelName = other.getModelName();
        if (this$modelName == null ? other$modelName != null : !this$modelName.equals(other$modelName)) return false;
        final Object this$cfgSerialNo = this.getCfgSerialNo();
        final Object other$cfgSerialNo = other.getCfgSerialNo();
        if (this$cfgSerialNo == null ? other$cfgSerialNo != null : !this$cfgSerialNo.equals(other$cfgSerialNo))
            return false;
        final Object this$serialNo = this.getSerialNo();
        final Object other$serialNo = other.getSerialNo();
        if (this$serialNo == null ? other$serialNo != null : !this$serialNo.equals(other$serialNo)) return false;
        // From here on the values are lists, and List.equals compares size and then elements in
        // order using each element class's own equals, so the same items in a different order make
        // the orders unequal.
        final Object this$resources = this.getResources();
        final Object other$resources = other.getResources();
        if (this$resources == null ? other$resources != null : !this$resources.equals(other$resources)) return false;
        final Object this$materials = this.getMaterials();
        final Object other$materials = other.getMaterials();
        if (this$materials == null ? other$materials != null : !this$materials.equals(other$materials)) return false;
        final Object this$services = this.getServices();
        final Object other$services = other.getServices();
        if (this$services == null ? other$services != null : !this$services.equals(other$services)) return false;
        final Object this$efforts = this.getEfforts();
        final Object other$efforts = other.getEfforts();
        if (this$efforts == null ? other$efforts != null : !this$efforts.equals(other$efforts)) return false;
        final Object this$relateds = this.getRelateds();
        final Object other$relateds = other.getRelateds();
        if (this$relateds == null ? other$relateds != null : !this$relateds.equals(other$relateds)) return false;
        final Object this$notes = this.getNotes();
        final Object other$notes = other.getNotes();
        if (this$notes == null ? other$notes != null : !this$notes.equals(other$notes)) return false;
        // activities, attachments and documents are compared even though they carry no Gson
        // annotations, so two orders read from identical JSON can still differ once a caller fills
        // these lists differently.
        final Object this$activities = this.getActivities();
        final Object other$activities = other.getActivities();
        if (this$activities == null ? other$activities != null : !this$activities.equals(other$activities))
            return false;
        final Object this$attachments = this.getAttachments();
        final Object other$attachments = other.getAttachments();
        if (this$attachments == null ? other$attachments != null : !this$attachments.equals(other$attachments))
            return false;
        final Object this$documents = this.getDocuments();
        final Object other$documents = other.getDocuments();
        if (this$documents == null ? other$documents != null : !this$documents.equals(other$documents))
            return false;
        // Reached only when every value has matched, so any field added to the class must also be
        // added above, in hashCode and in toString to keep the three consistent.
        return true;
    }

    /**
     * Folds every value compared by equals into one int, so equal orders always produce equal
     * hashes; the fold order matches equals, though only the set of fields matters for that rule.
     */
    public int hashCode() {
        // Starting from 1 rather than 0 keeps leading null values from collapsing into zero.
        int result = 1;
        final Object $id = this.getId();
        // A null contributes the fixed 43; with id and code both null the result goes 1*59+43 =
        // 102, then 102*59+43 = 6061, and each further value multiplies by 59 again.
        result = result * 59 + ($id == null ? 43 : $id.hashCode());
        final Object $code = this.getCode();
        // The multiply-and-add repeats for every value, and int overflow simply wraps around,
        // which is harmless because only consistency with equals matters.
        result = result * 59 + ($code == null ? 43 : $code.hashCode());
        final Object $module = this.getModule();
        result = result * 59 + ($module == null ? 43 : $module.hashCode());
        final Object $service = this.getService();
        result = result * 59 + ($service == null ? 43 : $service.hashCode());
        final Object $modulecode = this.getModulecode();
        result = result * 59 + ($modulecode == null ? 43 : $modulecode.hashCode());
        final Object $modulename = this.getModulename();
        result = result * 59 + ($modulename == null ? 43 : $modulename.hashCode());
        final Object $modulelocation = this.getModulelocation();
        result = result * 59 + ($modulelocation == null ? 43 : $modulelocation.hashCode());
        final Object $name = this.getName();
        result = result * 59 + ($name == null ? 43 : $name.hashCode());
        final Object $spaceCode = this.getSpaceCode();
        result = result * 59 + ($spaceCode == null ? 43 : $spaceCode.hashCode());
        final Object $spaceName = this.getSpaceName();
        result = result * 59 + ($spaceName == null ? 43 : $spaceName.hashCode());
        final Object $cfgCode = this.getCfgCode();
        result = result * 59 + ($cfgCode == null ? 43 : $cfgCode.hashCode());
        final Object $cfgName = this.getCfgName();
        result = result * 59 + ($cfgName == null ? 43 : $cfgName.hashCode());
        final Object $iuser = this.getIuser();
        result = result * 59 + ($iuser == null ? 43 : $iuser.hashCode());
        final Object $description = this.getDescription();
        result = result * 59 + ($description == null ? 43 : $description.hashCode());
        final Object $status = this.getStatus();
        result = result * 59 + ($status == null ? 43 : $status.hashCode());
        final Object $statusname = this.getStatusname();
        result = result * 59 + ($statusname == null ? 43 : $statusname.hashCode());
        final Object $idate = this.getIdate();
        result = result * 59 + ($idate == null ? 43 : $idate.hashCode());
        final Object $responsible = this.getResponsible();
        result = result * 59 + ($responsible == null ? 43 : $responsible.hashCode());
        final Object $planned_startdate = this.getPlanned_startdate();
        result = result * 59 + ($planned_startdate == null ? 43 : $planned_startdate.hashCode());
        final Object $planned_enddate = this.getPlanned_enddate();
        result = result * 59 + ($planned_enddate == null ? 43 : $planned_enddate.hashCode());
        final Object $planned_time = this.getPlanned_time();
        result = result * 59 + ($planned_time == null ? 43 : $planned_time.hashCode());
        final Object $priority = this.getPriority();
        result = result * 59 + ($priority == null ? 43 : $priority.hashCode());
        final Object $actual_startdate = this.getActual_startdate();
        result = result * 59 + ($actual_startdate == null ? 43 : $actual_startdate.hashCode());
        final Object $actual_enddate = this.getActual_enddate();
        result = result * 59 + ($actual_enddate == null ? 43 : $actual_enddate.hashCode());
        final Object $actual_time = this.getActual_time();
        result = result * 59 + ($actual_time == null ? 43 : $actual_time.hashCode());
        final Object $permissionneed = this.getPermissionneed();
        result = result * 59 + ($permissionneed == null ? 43 : $permissionneed.hashCode());
        final Object $closeneed = this.getCloseneed();
        result = result * 59 + ($closeneed == null ? 43 : $closeneed.hashCode());
        final Object $worksafetyneed = this.getWorksafetyneed();
        result = result * 59 + ($worksafetyneed == null ? 43 : $worksafetyneed.hashCode());
        final Object $enfectionrisk = this.getEnfectionrisk();
        result = result * 59 + ($enfectionrisk == null ? 43 : $enfectionrisk.hashCode());
        final Object $downtime = this.getDowntime();
        result = result * 59 + ($downtime == null ? 43 : $downtime.hashCode());
        final Object $beforekm = this.getBeforekm();
        result = result * 59 + ($beforekm == null ? 43 : $beforekm.hashCode());
        final Object $afterkm = this.getAfterkm();
        result = result * 59 + ($afterkm == null ? 43 : $afterkm.hashCode());
        final Object $contractName = this.getContractName();
        result = result * 59 + ($contractName == null ? 43 : $contractName.hashCode());
        final Object $contractCode = this.getContractCode();
        result = result * 59 + ($contractCode == null ? 43 : $contractCode.hashCode());
        final Object $asgGroupCode = this.getAsgGroupCode();
        result = result * 59 + ($asgGroupCode == null ? 43 : $asgGroupCode.hashCode());
        final Object $kmStartDate = this.getKmStartDate();
        result = result * 59 + ($kmStartDate == null ? 43 : $kmStartDate.hashCode());
        final Object $kmEndDte = this.getKmEndDte();
        result = result * 59 + ($kmEndDte == null ? 43 : $kmEndDte.hashCode());
        final Object $asgSourceModule = this.getAsgSourceModule();
        result = result * 59 + ($asgSourceModule == null ? 43 : $asgSourceModule.hashCode());
        final Object $workLogCount = this.getWorkLogCount();
        result = result * 59 + ($workLogCount == null ? 43 : $workLogCount.hashCode());
        final Object $brandName = this.getBrandName();
        result = result * 59 + ($brandName == null ? 43 : $brandName.hashCode());
        final Object $modelName = this.getModelName();
        result = result * 59 + ($modelName == null ? 43 : $modelName.hashCode());
        final Object $cfgSerialNo = this.getCfgSerialNo();
        result = result * 59 + ($cfgSerialNo == null ? 43 : $cfgSerialNo.hashCode());
        final Object $serialNo = this.getSerialNo();
        result = result * 59 + ($serialNo == null ? 43 : $serialNo.hashCode());
        // List.hashCode combines element hashes in order, matching the order-sensitive list
        // comparison in equals, and depends on each element class's own hashCode.
        final Object $resources = this.getResources();
        result = result * 59 + ($resources == null ? 43 : $resources.hashCode());
        final Object $materials = this.getMaterials();
        result = result * 59 + ($materials == null ? 43 : $materials.hashCode());
        final Object $services = this.getServices();
        result = result * 59 + ($services == null ? 43 : $services.hashCode());
        final Object $efforts = this.getEfforts();
        result = result * 59 + ($efforts == null ? 43 : $efforts.hashCode());
        final Object $relateds = this.getRelateds();
        result = result * 59 + ($relateds == null ? 43 : $relateds.hashCode());
        final Object $notes = this.getNotes();
        result = result * 59 + ($notes == null ? 43 : $notes.hashCode());
        final Object $activities = this.getActivities();
        result = result * 59 + ($activities == null ? 43 : $activities.hashCode());
        final Object $attachments = this.getAttachments();
        result = result * 59 + ($attachments == null ? 43 : $attachments.hashCode());
        final Object $documents = this.getDocuments();
        result = result * 59 + ($documents == null ? 43 : $documents.hashCode());
        // Two orders with the same values in the same fields return the same number here, but
        // unequal orders may still collide.
        return result;
    }

    /**
     * Setters only assign; no setter copies a list, validates text or rejects null, so a caller
     * that keeps the passed list and later changes it also changes this order's contents, equality
     * and hash.
     */
    public void setActivities(final List<IssueActivity> activities) {
        this.activities = activities;
    }

    public void setActual_enddate(final String actual_enddate) {
        this.actual_enddate = actual_enddate;
    }

    public void setActual_startdate(final String actual_startdate) {
        this.actual_startdate = actual_startdate;
    }

    public void setActual_time(final String actual_time) {
        this.actual_time = actual_time;
    }

    public void setAfterkm(final String afterkm) {
        this.afterkm = afterkm;
    }

    public void setAsgGroupCode(final String asgGroupCode) {
        this.asgGroupCode = asgGroupCode;
    }

    public void setAsgSourceModule(final String asgSourceModule) {
        this.asgSourceModule = asgSourceModule;
    }

    /**
     * Stores the caller's list reference as given, so adding items to that list later shows up
     * here too.
     */
    public void setAttachments(final List<IssueAttachment> attachments) {
        this.attachments = attachments;
    }

    public void setBeforekm(final String beforekm) {
        this.beforekm = beforekm;
    }

    public void setBrandName(final String brandName) {
        this.brandName = brandName;
    }

    public void setCfgCode(final String cfgCode) {
        this.cfgCode = cfgCode;
    }

    public void setCfgName(final String cfgName) {
        this.cfgName = cfgName;
    }

    public void setCfgSerialNo(final String cfgSerialNo) {
        this.cfgSerialNo = cfgSerialNo;
    }

    public void setCloseneed(final String closeneed) {
        this.closeneed = closeneed;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public void setContractCode(final String contractCode) {
        this.contractCode = contractCode;
    }

    public void setContractName(final String contractName) {
        this.contractName = contractName;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    /**
     * documents is assigned independently of attachments, and nothing keeps the two in step.
     */
    public void setDocuments(final List<IssueAttachment> documents) {
        this.documents = documents;
    }

    public void setDowntime(final String downtime) {
        this.downtime = downtime;
    }

    public void setEfforts(final List<WoWorklogs> efforts) {
        this.efforts = efforts;
    }

    public void setEnfectionrisk(final String enfectionrisk) {
        this.enfectionrisk = enfectionrisk;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setIdate(final String idate) {
        this.idate = idate;
    }

    public void setIuser(final String iuser) {
        this.iuser = iuser;
    }

    /**
     * Pairs with setKmStartDate; both only store text and nothing checks that the end follows the
     * start.
     */
    public void setKmEndDte(final String kmEndDte) {
        this.kmEndDte = kmEndDte;
    }

    public void setKmStartDate(final String kmStartDate) {
        this.kmStartDate = kmStartDate;
    }

    public void setMaterials(final List<WoMaterials> materials) {
        this.materials = materials;
    }

    public void setModelName(final String modelName) {
        this.modelName = modelName;
    }

    public void setModule(final String module) {
        this.module = module;
    }

    public void setModulecode(final String modulecode) {
        this.modulecode = modulecode;
    }

    public void setModulelocation(final String modulelocation) {
        this.modulelocation = modulelocation;
    }

    public void setModulename(final String modulename) {
        this.modulename = modulename;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setNotes(final List<Notes> notes) {
        this.notes = notes;
    }

    public void setPermissionneed(final String permissionneed) {
        this.permissionneed = permissionneed;
    }

    public void setPlanned_enddate(final String planned_enddate) {
        this.planned_enddate = planned_enddate;
    }

    public void setPlanned_startdate(final String planned_startdate) {
        this.planned_startdate = planned_startdate;
    }

    public void setPlanned_time(final String planned_time) {
        this.planned_time = planned_time;
    }

    public void setPriority(final String priority) {
        this.priority = priority;
    }

    public void setRelateds(final List<WoRelated> relateds) {
        this.relateds = relateds;
    }

    /**
     * Passing null here restores the same state as a JSON payload without a RESOURCES key.
     */
    public void setResources(final List<WoResource> resources) {
        this.resources = resources;
    }

    public void setResponsible(final String responsible) {
        this.responsible = responsible;
    }

    public void setSerialNo(final String serialNo) {
        this.serialNo = serialNo;
    }

    public void setService(final String service) {
        this.service = service;
    }

    public void setServices(final List<WoServices> services) {
        this.services = services;
    }

    public void setSpaceCode(final String spaceCode) {
        this.spaceCode = spaceCode;
    }

    public void setSpaceName(final String spaceName) {
        this.spaceName = spaceName;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public void setStatusname(final String statusname) {
        this.statusname = statusname;
    }

    public void setWorkLogCount(final String workLogCount) {
        this.workLogCount = workLogCount;
    }

    public void setWorksafetyneed(final String worksafetyneed) {
        this.worksafetyneed = worksafetyneed;
    }

    /**
     * Builds a single line with every value in field order, printing null as the text null and
     * lists through their own toString, so a large order with long lists yields a very long string
     * and includes the description and all child items.
     */
    public String toString() {
        return "Workorder(id=" + this.getId() + ", code=" + this.getCode() + ", module=" + this.getModule() + ", service=" + this.getService() + ", modulecode=" + this.getModulecode() + ", modulename=" + this.getModulename() + ", modulelocation=" + this.getModulelocation() + ", name=" + this.getName() + ", spaceCode=" + this.getSpaceCode() + ", spaceName=" + this.getSpaceName() + ", cfgCode=" + this.getCfgCode() + ", cfgName=" + this.getCfgName() + ", iuser=" + this.getIuser() + ", description=" + this.getDescription() + ", status=" + this.getStatus() + ", statusname=" + this.getStatusname() + ", idate=" + this.getIdate() + ", responsible=" + this.getResponsible() + ", planned_startdate=" + this.getPlanned_startdate() + ", planned_enddate=" + this.getPlanned_enddate() + ", planned_time=" + this.getPlanned_time() + ", priority=" + this.getPriority() + ", actual_startdate=" + this.getActual_startdate() + ", actual_enddate=" + this.getActual_enddate() + ", actual_time=" + this.getActual_time() + ", permissionneed=" + this.getPermissionneed() + ", closeneed=" + this.getCloseneed() + ", worksafetyneed=" + this.getWorksafetyneed() + ", enfectionrisk=" + this.getEnfectionrisk() + ", downtime=" + this.getDowntime() + ", beforekm=" + this.getBeforekm() + ", afterkm=" + this.getAfterkm() + ", contractName=" + this.getContractName() + ", contractCode=" + this.getContractCode() + ", asgGroupCode=" + this.getAsgGroupCode() + ", kmStartDate=" + this.getKmStartDate() + ", kmEndDte=" + this.getKmEndDte() + ", asgSourceModule=" + this.getAsgSourceModule() + ", workLogCount=" + this.getWorkLogCount() + ", brandName=" + this.getBrandName() + ", modelName=" + this.getModelName() + ", cfgSerialNo=" + this.getCfgSerialNo() + ", serialNo=" + this.getSerialNo() + ", resources=" + this.getResources() + ", materials=" + this.getMaterials() + ", services=" + this.getServices() + ", efforts=" + this.getEfforts() + ", relateds=" + this.getRelateds() + ", notes=" + this.getNotes() + ", activities=" + this.getActivities() + ", attachments=" + this.getAttachments() + ", documents=" + this.getDocuments() + ")";
    }

    /**
     * Getters return the field directly, so a returned list is the live one and changes made
     * through it alter this order.
     */
    public String getId() {
        return this.id;
    }

    public String getCode() {
        return this.code;
    }

    public String getModule() {
        return this.module;
    }

    public String getService() {
        return this.service;
    }

    public String getModulecode() {
        return this.modulecode;
    }

    public String getModulename() {
        return this.modulename;
    }

    public String getModulelocation() {
        return this.modulelocation;
    }

    public String getName() {
        return this.name;
    }

    public String getSpaceCode() {
        return this.spaceCode;
    }

    public String getSpaceName() {
        return this.spaceName;
    }

    public String getCfgCode() {
        return this.cfgCode;
    }

    public String getCfgName() {
        return this.cfgName;
    }

    public String getIuser() {
        return this.iuser;
    }

    public String getDescription() {
        return this.description;
    }

    public String getStatus() {
        return this.status;
    }

    public String getStatusname() {
        return this.statusname;
    }

    public String getIdate() {
        return this.idate;
    }

    public String getResponsible() {
        return this.responsible;
    }

    public String getPlanned_startdate() {
        return this.planned_startdate;
    }

    public String getPlanned_enddate() {
        return this.planned_enddate;
    }

    public String getPlanned_time() {
        return this.planned_time;
    }

    public String getPriority() {
        return this.priority;
    }

    public String getActual_startdate() {
        return this.actual_startdate;
    }

    public String getActual_enddate() {
        return this.actual_enddate;
    }

    public String getActual_time() {
        return this.actual_time;
    }

    public String getPermissionneed() {
        return this.permissionneed;
    }

    public String getCloseneed() {
        return this.closeneed;
    }

    public String getWorksafetyneed() {
        return this.worksafetyneed;
    }

    public String getEnfectionrisk() {
        return this.enfectionrisk;
    }

    public String getDowntime() {
        return this.downtime;
    }

    public String getBeforekm() {
        return this.beforekm;
    }

    public String getAfterkm() {
        return this.afterkm;
    }

    public String getContractName() {
        return this.contractName;
    }

    public String getContractCode() {
        return this.contractCode;
    }

    public String getAsgGroupCode() {
        return this.asgGroupCode;
    }

    /**
     * Together with the other getters for private fields, this is the only way code outside the
     * class can read the value.
     */
    public String getKmStartDate() {
        return this.kmStartDate;
    }

    public String getKmEndDte() {
        return this.kmEndDte;
    }

    public String getAsgSourceModule() {
        return this.asgSourceModule;
    }

    public String getWorkLogCount() {
        return this.workLogCount;
    }

    public String getBrandName() {
        return this.brandName;
    }

    public String getModelName() {
        return this.modelName;
    }

    public String getCfgSerialNo() {
        return this.cfgSerialNo;
    }

    public String getSerialNo() {
        return this.serialNo;
    }

    /**
     * May return null when the payload had no RESOURCES entry; the other list getters behave the
     * same way.
     */
    public List<WoResource> getResources() {
        return this.resources;
    }

    public List<WoMaterials> getMaterials() {
        return this.materials;
    }

    public List<WoServices> getServices() {
        return this.services;
    }

    public List<WoWorklogs> getEfforts() {
        return this.efforts;
    }

    public List<WoRelated> getRelateds() {
        return this.relateds;
    }

    public List<Notes> getNotes() {
        return this.notes;
    }

    public List<IssueActivity> getActivities() {
        return this.activities;
    }

    public List<IssueAttachment> getAttachments() {
        return this.attachments;
    }

    public List<IssueAttachment> getDocuments() {
        return this.documents;
    }

    /**
     * Produces a display-length version of the name, never returning null; a null name becomes the
     * empty string.
     */
    public String getCastedName() {
        // Only names longer than 26 characters are cut, so a name of exactly 26 characters passes
        // through whole.
        if (!HFMUtil.isNullOrEmpty(name) && name.length() > 26) {
            // Keeps the first 25 characters and appends three dots; a 40-character name becomes 25
            // characters plus "..." for 28 in total, and a 27-character name also comes out at 28.
            return name.substring(0, 25) + "...";
        }
        // Covers the remaining cases: a null name maps to "", and an empty or short name is
        // returned as is.
        return name == null ? "" : name;
    }
}
