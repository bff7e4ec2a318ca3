// Replacement for the Laboris backend servers: the jobs portal services host (services.jobportal.example),
// endpoints E1-E23 of server-api.md, with the users, CVs, applications, alerts and devices the app creates kept in memory.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static server.StubServer.*;

final class Jobs {

    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final String IMG_HOST = "http://img.jobportal.example";

    static final class User {
        String id, email, pwd, name = "", surname = "", countryId = "", provinceId = "", cityId = "", zip = "", address = "",
                phone = "", mobile = "", privacy = "1";
        LocalDate birth, cvDate = LocalDate.now();
        LocalDateTime registered = LocalDateTime.now(), lastLogin = LocalDateTime.now();
        boolean personal;
        byte[] photo;
        final List<JsonObject> studies = new ArrayList<>(), experience = new ArrayList<>();
        String hs = "0", he = "0";
        final List<String[]> languages = new ArrayList<>(), computer = new ArrayList<>();
        final List<String> licences = new ArrayList<>(), vehicles = new ArrayList<>();
        String tw = "0", crw = "0", minus = "";
        String prefJ = "", prefC = "", prefS = "", prefSL = "";
    }

    static final class Application { String uid, vac, cf, csi, answers = ""; LocalDate date = LocalDate.now(); long seq; }

    static final class Alert { String id, div, dti, uid, cat, sub, prov, q, ati, status = "2"; }

    static final Map<String, JsonObject> vacancies = new LinkedHashMap<>();
    static final Map<String, User> users = new LinkedHashMap<>();
    static final List<Application> applications = new ArrayList<>();
    static final List<Alert> alerts = new ArrayList<>();
    static final Map<String, String[]> devices = new LinkedHashMap<>();   // GCM registration id -> {div, uid}
    static final Set<String> readNotifications = new HashSet<>();        // div|alert id
    static int nextUser = 1001, nextItem = 1, nextAlert = 1;
    static long seq;

    static void init() {
        for (JsonElement e : list("vacancies")) vacancies.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
    }

    // ------------------------------------------------------------------ E1 / E2

    static JsonObject config() {
        JsonObject cfg = data.getAsJsonObject("config");
        JsonObject out = new JsonObject();
        out.addProperty("Id", cfg.get("Id").getAsInt());
        JsonArray arr = new JsonArray();
        for (Map.Entry<String, JsonElement> e : cfg.getAsJsonObject("Configs").entrySet()) {
            JsonObject c = new JsonObject();
            c.addProperty("key", e.getKey());
            c.addProperty("value", e.getValue().getAsString());
            arr.add(c);
        }
        out.add("Configs", arr);
        return out;
    }

    static JsonArray dictionary(Req r) {
        String aux = r.get("auxparam");
        return spin(dic(r.get("dic"), aux), r.get("firstKey"), r.get("firstvalue"));
    }

    static JsonArray dic(String dic, String aux) {
        switch (dic) {
            case "1": return list("countries");
            case "2": return list("provinces", aux.isEmpty() ? "57" : aux);
            case "3": return list("categories");
            case "4": return list("subcategories", aux);
            case "7": return list("cities", aux);
            case "9": return list("studies", aux);
            case "10": return list("salaries");
            case "11": return list("journeys");
            case "12": return list("languages");
            case "13": return list("languageLevels");
            case "14": return list("studyLevels");
            case "53": return list("computerAreas", aux);
            case "54": return list("computerPrograms", aux);
            case "219": return list("jobSituations");
            case "220": return list("drivingLicences");
            case "221": return list("contractTypes");
            case "223": return list("vehicles");
            case "224": return allowed(list("categories"), "allowedCategories");
            case "225": return allowed(list("subcategories", aux), "allowedSubcategories");
            default: return new JsonArray();
        }
    }

    static JsonArray allowed(JsonArray items, String key) {
        Set<String> ok = new HashSet<>();
        for (JsonElement e : list(key)) ok.add(e.getAsString());
        JsonArray out = new JsonArray();
        for (JsonElement e : items) if (ok.contains(e.getAsJsonArray().get(0).getAsString())) out.add(e);
        return out;
    }

    // ------------------------------------------------------------------ vacancy helpers

    static JsonObject company(JsonObject v) { return data.getAsJsonObject("companies").getAsJsonObject(str(v, "co")); }

    static boolean hasLogo(String co) {
        JsonObject c = data.getAsJsonObject("companies").getAsJsonObject(co);
        return c != null && c.has("logo") && c.get("logo").getAsBoolean();
    }

    static String provinceName(String prov) {
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("provinces").entrySet()) {
            String n = name(e.getValue().getAsJsonArray(), prov);
            if (!n.isEmpty()) return n;
        }
        return "";
    }

    static JsonArray city(String prov, String city) {
        for (JsonElement e : list("cities", prov)) if (e.getAsJsonArray().get(0).getAsString().equals(city)) return e.getAsJsonArray();
        return null;
    }

    static String cityName(String prov, String city) { JsonArray c = city(prov, city); return c == null ? "" : c.get(1).getAsString(); }

    static String ubication(JsonObject v) {
        String p = provinceName(str(v, "prov")), c = cityName(str(v, "prov"), str(v, "city"));
        return c.isEmpty() || c.equals(p) ? p : c + " (" + p + ")";
    }

    static String url(JsonObject v) {
        String slug = norm(str(v, "title")).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
        return "/oferta-trabajo/" + slug + "/" + str(v, "id");
    }

    static String logo(JsonObject v) { return hasLogo(str(v, "co")) ? IMG_HOST + "/logos/" + str(v, "co") + ".png" : ""; }

    static boolean active(JsonObject v) { return str(v, "st").equals("2"); }

    static LocalDate date(JsonObject v) { return LocalDate.parse(str(v, "date")); }

    static String catName(String cat) { return name(list("categories"), cat); }

    static String subName(String cat, String sub) { return name(list("subcategories", cat), sub); }

    // ------------------------------------------------------------------ E3 search

    static JsonObject search(Req r) {
        String uid = r.get("uid");
        int rows = r.num("r", 20), page = Math.max(1, r.num("p", 1));
        if (rows <= 0) rows = 20;
        List<JsonObject> found;
        boolean firstOk = true;
        String message = "";
        if (!uid.isEmpty()) {
            User u = users.get(uid);
            found = u == null ? new ArrayList<>() : recommended(u, r);
            if (found.isEmpty()) message = "Todavía no hay ofertas recomendadas para tu perfil";
        } else {
            found = filter(r, true);
            if (found.isEmpty() && (!r.get("po").isEmpty() || !r.get("s").isEmpty() || !r.get("jl").isEmpty() || !r.get("sa").isEmpty())) {
                found = filter(r, false);             // relax the secondary filters, as the portal does
                firstOk = found.isEmpty();
            }
            sort(found, r.num("sf", 1), r.num("sd", 1));
            if (found.isEmpty()) message = "No hay ofertas para tu búsqueda";
        }
        JsonArray results = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(found.size(), page * rows); i++) {
            JsonObject v = found.get(i), it = new JsonObject();
            it.addProperty("vac", str(v, "id"));
            it.addProperty("title", str(v, "title"));
            it.addProperty("company", str(company(v), "name"));
            it.addProperty("ubication", ubication(v));
            it.addProperty("date_renew", date(v).format(DMY));
            it.addProperty("highlight", str(v, "hl").isEmpty() ? "0" : str(v, "hl"));
            it.addProperty("url", url(v));
            it.addProperty("logo", logo(v));
            results.add(it);
        }
        JsonObject rd = new JsonObject();
        rd.addProperty("TotalRows", found.size());
        rd.addProperty("Message", message);
        rd.addProperty("MessageGrid", "");
        rd.addProperty("FirstFilterOk", firstOk);
        rd.add("results", results);
        JsonObject out = new JsonObject();
        out.add("responseData", rd);
        return out;
    }

    static List<JsonObject> filter(Req r, boolean all) {
        String[] words = norm(r.get("q")).split("[\\s,]+");
        String prov = r.get("l"), city = r.get("po"), cat = r.get("c"), sub = r.get("s"), jl = r.get("jl"), sa = r.get("sa");
        double lat = parse(r.get("lat")), lon = parse(r.get("lon"));
        int dis = r.num("dis", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : vacancies.values()) {
            if (!prov.isEmpty() && !prov.equals(str(v, "prov"))) continue;
            if (!cat.isEmpty() && !cat.equals(str(v, "cat"))) continue;
            if (all && !city.isEmpty() && !city.equals(str(v, "city"))) continue;
            if (all && !sub.isEmpty() && !sub.equals(str(v, "sub"))) continue;
            if (all && !jl.isEmpty() && !jl.equals(str(v, "jl"))) continue;
            if (all && !sa.isEmpty() && !sa.equals(str(v, "sa"))) continue;
            if (dis > 0 && !Double.isNaN(lat) && !Double.isNaN(lon)) {
                JsonArray c = city(str(v, "prov"), str(v, "city"));
                if (c == null || km(lat, lon, c.get(2).getAsDouble(), c.get(3).getAsDouble()) > dis) continue;
            }
            String text = norm(String.join(" ", str(v, "title"), str(company(v), "name"), str(v, "desc"), str(v, "req"),
                    catName(str(v, "cat")), subName(str(v, "cat"), str(v, "sub")), ubication(v)));
            boolean ok = true;
            for (String w : words) if (!w.isEmpty() && !text.contains(w)) { ok = false; break; }
            if (ok) out.add(v);
        }
        return out;
    }

    /** Vacancies for the logged-in home list: active, in the user's province or in a category of the user's experience. */
    static List<JsonObject> recommended(User u, Req r) {
        Set<String> cats = new HashSet<>();
        for (JsonObject e : u.experience) cats.add(str(e, "CategoryId"));
        Map<JsonObject, Integer> score = new LinkedHashMap<>();
        for (JsonObject v : filter(r, true)) {
            if (!active(v)) continue;
            boolean c = cats.contains(str(v, "cat")), p = str(v, "prov").equals(u.provinceId);
            if (!c && !p) continue;
            score.put(v, (c ? 4 : 0) + (p ? 2 : 0) + (str(v, "jl").equals(u.prefJ) ? 1 : 0) + (str(v, "sa").equals(u.prefS) ? 1 : 0));
        }
        List<JsonObject> out = new ArrayList<>(score.keySet());
        out.sort(Comparator.comparing((JsonObject v) -> -score.get(v)).thenComparing(v -> date(v), Comparator.reverseOrder()));
        return out;
    }

    static void sort(List<JsonObject> l, int field, int dir) {
        Comparator<JsonObject> c = field == 2 ? Comparator.comparing(v -> norm(str(v, "title")))
                : Comparator.comparing((JsonObject v) -> date(v)).reversed().thenComparing(v -> str(v, "id"), Comparator.reverseOrder());
        l.sort(dir == 2 ? c.reversed() : c);
    }

    static double parse(String s) { try { return Double.parseDouble(s.replace(',', '.')); } catch (Exception e) { return Double.NaN; } }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ------------------------------------------------------------------ E4 / E5 detail

    static JsonObject detail(String id) {
        JsonObject v = vacancies.get(id);
        if (v == null) return null;
        JsonObject co = company(v), d = new JsonObject();
        String cat = str(v, "cat");
        d.addProperty("id", str(v, "id"));
        d.addProperty("JobTitle", str(v, "title"));
        d.addProperty("Category", catName(cat));
        d.addProperty("CatId", cat);
        d.addProperty("SubcatId", str(v, "sub"));
        d.addProperty("ProvinceId", str(v, "prov"));
        d.addProperty("Place", ubication(v));
        d.addProperty("st", str(v, "st"));
        d.addProperty("Description", str(v, "desc"));
        d.addProperty("MinRequeriments", str(v, "req"));
        d.addProperty("EducationalLevel", str(v, "edu"));
        d.addProperty("Speciality", str(v, "spec"));
        d.addProperty("Experience", str(v, "exp"));
        d.addProperty("SalaryRange", name(list("salaries"), str(v, "sa")));
        d.addProperty("Contrato", name(list("contractTypes"), str(v, "ct")));
        d.addProperty("TipoJornadaLaboral", name(list("journeys"), str(v, "jl")));
        d.addProperty("NumberOfVacancies", str(v, "n").isEmpty() ? "1" : str(v, "n"));
        d.addProperty("Subordinates", str(v, "subord"));
        d.addProperty("Benefits", str(v, "benefits"));
        d.addProperty("DrivingLicenses", str(v, "lic"));
        d.addProperty("Vehicles", str(v, "veh"));
        d.addProperty("TravelingWillingness", str(v, "travel"));
        d.addProperty("ChangeResidenceWillingness", str(v, "residence"));
        d.addProperty("LECSubcats", str(v, "lec"));
        d.addProperty("Company_Name", str(co, "name"));
        d.addProperty("Company_Logo", logo(v));
        d.addProperty("Company_Descripcion", str(co, "desc"));
        d.addProperty("Company_Sector_Name", str(co, "sector"));
        d.addProperty("Company_Tamano_Name", str(co, "size"));
        d.addProperty("Company_Phone", str(co, "phone"));
        d.addProperty("Company_EmpresaDelSector", str(co, "ofSector"));
        d.addProperty("HasCourses", Courses.countBySubcats(str(v, "lec")) > 0);
        return d;
    }

    static String detailHtml(String id) {
        JsonObject d = detail(id);
        if (d == null) return null;
        StringBuilder sb = new StringBuilder("<div class=\"vacancy\"><h1>").append(esc(str(d, "JobTitle"))).append("</h1>");
        sb.append("<p>").append(esc(str(d, "Company_Name"))).append(" - ").append(esc(str(d, "Place"))).append("</p>");
        if (!str(d, "st").equals("2")) sb.append("<p><b>Esta oferta ya no admite inscripciones.</b></p>");
        section(sb, "Descripción", str(d, "Description"));
        section(sb, "Requisitos mínimos", str(d, "MinRequeriments"));
        section(sb, "Estudios", (str(d, "EducationalLevel") + " " + str(d, "Speciality")).trim());
        section(sb, "Experiencia", str(d, "Experience"));
        section(sb, "Se ofrece", String.join(" · ", nonEmpty(str(d, "Contrato"), str(d, "TipoJornadaLaboral"), str(d, "SalaryRange"), str(d, "Benefits"))));
        section(sb, "La empresa", str(d, "Company_Descripcion"));
        return sb.append("</div>").toString();
    }

    static void section(StringBuilder sb, String title, String text) {
        if (!text.isEmpty()) sb.append("<h2>").append(esc(title)).append("</h2><p>").append(esc(text).replace("\n", "<br/>")).append("</p>");
    }

    static List<String> nonEmpty(String... s) {
        List<String> l = new ArrayList<>();
        for (String x : s) if (!x.isEmpty()) l.add(x);
        return l;
    }

    // ------------------------------------------------------------------ E6 / E7 / E8 applications

    static JsonObject applyResult(String type, String title, String message, String matching) {
        JsonObject o = msg(type, title, message);
        o.addProperty("MatchingResult", matching);
        o.addProperty("ReturnUrl", "");
        o.add("Killers", new JsonArray());
        return o;
    }

    /** Checks shared by E6 and E7; null when the user may apply. */
    static JsonObject applyCheck(User u, JsonObject v) {
        if (u == null) return applyResult("3", "Debes iniciar sesión para inscribirte", "", "0");
        if (v == null) return applyResult("3", "La oferta no existe", "", "0");
        if (!active(v)) return applyResult("2", "Esta oferta ya no admite inscripciones", "", "0");
        if (application(u.id, str(v, "id")) != null) return applyResult("1", "Ya estás inscrito en esta oferta", "", "3");
        switch (cvStatus(u)) {
            case 0: return applyResult("2", "Completa tus datos personales", "Para inscribirte necesitamos tus datos personales.", "6");
            case 1: return applyResult("2", "Completa tu perfil profesional", "Indica tus estudios, tu experiencia y tus idiomas para inscribirte.", "7");
            case 3: return applyResult("2", "Tu CV está inactivo", "Activa tu CV para poder inscribirte.", "5");
            default: return null;
        }
    }

    static JsonObject apply(Req r) {
        String i = r.get("i"), uid = r.get("uid");
        if (!sigOk(r, i + uid)) return applyResult("3", "Firma no válida", "", "0");
        User u = users.get(uid);
        JsonObject v = vacancies.get(i), fail = applyCheck(u, v);
        if (fail != null) return fail;
        JsonArray killers = v.has("killers") ? v.getAsJsonArray("killers") : new JsonArray();
        if (killers.size() > 0) {
            JsonObject o = applyResult("1", "Responde a las preguntas de la empresa", "Para completar tu inscripción responde a estas preguntas.", "1");
            JsonArray ks = new JsonArray();
            for (JsonElement e : killers) {
                JsonObject k = e.getAsJsonObject(), out = new JsonObject();
                out.addProperty("Id", str(k, "Id"));
                out.addProperty("Q", str(k, "Q"));
                out.addProperty("T", str(k, "T"));
                JsonArray rs = new JsonArray();
                if (k.has("R")) for (JsonElement a : k.getAsJsonArray("R")) {
                    JsonObject ans = new JsonObject();
                    ans.addProperty("Id", a.getAsJsonArray().get(0).getAsString());
                    ans.addProperty("O", a.getAsJsonArray().get(1).getAsString());
                    rs.add(ans);
                }
                out.add("R", rs);
                ks.add(out);
            }
            o.add("Killers", ks);
            return o;
        }
        addApplication(u, v, "2", "");
        return applyResult("4", "Te has inscrito en la oferta", sentTo(v), "1");
    }

    static JsonObject killers(Req r) {
        User u = users.get(r.get("uid"));
        JsonObject v = vacancies.get(r.get("i")), fail = applyCheck(u, v);
        if (fail != null) return strip(fail);
        Map<String, String> answers = new LinkedHashMap<>();
        for (String part : r.get("k").split("\\|\\|")) {
            int sep = part.indexOf("$$");
            if (sep > 0) answers.put(part.substring(0, sep), part.substring(sep + 2).trim());
        }
        boolean anyRule = false, pass = true;
        for (JsonElement e : v.has("killers") ? v.getAsJsonArray("killers") : new JsonArray()) {
            JsonObject k = e.getAsJsonObject();
            String a = answers.getOrDefault(str(k, "Id"), "");
            boolean answered = !a.isEmpty();
            if (str(k, "T").equals("2")) {
                answered = false;
                for (JsonElement o : k.getAsJsonArray("R")) if (o.getAsJsonArray().get(0).getAsString().equals(a)) answered = true;
                if (k.has("ok")) {
                    anyRule = true;
                    if (!Arrays.asList(str(k, "ok").split(",")).contains(a)) pass = false;
                }
            }
            if (!answered) return strip(applyResult("3", "Responde a todas las preguntas", "Falta la respuesta a: " + str(k, "Q"), "0"));
        }
        addApplication(u, v, anyRule ? (pass ? "3" : "4") : "2", r.get("k"));
        return strip(applyResult("4", "Inscripción completada", sentTo(v), "1"));
    }

    static String sentTo(JsonObject v) {
        String c = str(company(v), "name");
        return "Tu candidatura para " + str(v, "title") + " se ha enviado a " + c + (c.endsWith(".") ? "" : ".");
    }

    static JsonObject strip(JsonObject o) { o.remove("ReturnUrl"); o.remove("Killers"); return o; }

    static void addApplication(User u, JsonObject v, String folder, String answers) {
        Application a = new Application();
        a.uid = u.id; a.vac = str(v, "id"); a.cf = folder; a.csi = folder.equals("2") ? "0" : "1"; a.answers = answers; a.seq = ++seq;
        applications.add(a);
    }

    static Application application(String uid, String vac) {
        for (Application a : applications) if (a.uid.equals(uid) && a.vac.equals(vac)) return a;
        return null;
    }

    static JsonObject candidatures(Req r) {
        User u = users.get(r.get("uid"));
        JsonObject out = new JsonObject();
        String type = "4", title = "", message = "";
        if (u == null) { type = "3"; message = "Debes iniciar sesión para ver tus candidaturas"; }
        else if (r.get("st").equals("4")) {
            Application a = application(u.id, r.get("i"));
            if (a == null) { type = "3"; title = "No tienes una candidatura en esa oferta"; }
            else { applications.remove(a); title = "Has retirado tu candidatura"; }
        } else if (!r.get("st").isEmpty()) { type = "3"; title = "No tienes invitaciones pendientes"; }
        List<Application> mine = new ArrayList<>();
        Set<String> folders = new HashSet<>(Arrays.asList(r.get("cfi").split(",")));
        if (u != null) for (Application a : applications)
            if (a.uid.equals(u.id) && (!r.p.containsKey("cfi") || folders.contains(a.cf))) mine.add(a);
        mine.sort(Comparator.comparing((Application a) -> a.date).thenComparing(a -> a.seq).reversed());
        int rows = r.num("r", 20), page = Math.max(1, r.num("p", 1));
        if (rows <= 0) rows = 20;
        JsonArray arr = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(mine.size(), page * rows); i++) {
            Application a = mine.get(i);
            JsonObject v = vacancies.get(a.vac), m = new JsonObject();
            long total = applications.stream().filter(x -> x.vac.equals(a.vac)).count();
            m.addProperty("Id", a.vac);
            m.addProperty("T", str(v, "title"));
            m.addProperty("C", str(company(v), "name"));
            m.addProperty("U", ubication(v));
            m.addProperty("UT", String.valueOf(total + (v.has("applicants") ? v.get("applicants").getAsInt() : 0)));
            m.addProperty("D", a.date.format(DMY));
            m.addProperty("CF", a.cf);
            m.addProperty("CSI", a.csi);
            m.addProperty("CT", "1");
            arr.add(m);
        }
        if (u != null && mine.isEmpty() && message.isEmpty()) message = "No tienes candidaturas";
        out.addProperty("TotalRows", mine.size());
        out.addProperty("Message", message);
        out.addProperty("MessageTitle", title);
        out.addProperty("MessageType", type);
        out.add("Candidates", arr);
        return out;
    }

    // ------------------------------------------------------------------ E9-E13 devices, alerts, notifications

    static JsonObject notification(Req r) {
        String st = r.get("st");
        if (!sigOk(r, r.get("dti"))) return withAlerts(msg("3", "Firma no válida", ""), st);
        switch (st) {
            case "1": {
                if (r.get("dti").isEmpty()) return msg("3", "Falta el identificador del dispositivo", "");
                devices.put(r.get("dti"), new String[]{r.get("div"), r.get("uid")});
                return msg("4", "Dispositivo registrado", "");
            }
            case "2": {
                boolean known = devices.remove(r.get("dti")) != null;
                return msg("4", known ? "Dispositivo dado de baja" : "El dispositivo no estaba registrado", "");
            }
            case "3": return createAlert(r);
            case "7": return listAlerts(r);
            case "5": case "6": {
                Alert a = ownAlert(r);
                if (a == null) return msg("3", "La alerta no existe", "");
                a.status = st.equals("5") ? "2" : "1";
                return msg("4", st.equals("5") ? "Alerta activada" : "Alerta desactivada", alertName(a));
            }
            case "8": {
                if (r.get("i").isEmpty()) return msg("3", "Notificación desconocida", "");
                readNotifications.add(r.get("div") + "|" + r.get("i"));
                return msg("4", "", "");
            }
            default: return withAlerts(msg("3", "Operación no válida", ""), st);
        }
    }

    static JsonObject withAlerts(JsonObject o, String st) {
        if (st.equals("7")) { o.addProperty("TotalRows", 0); o.add("Alerts", new JsonArray()); }
        return o;
    }

    static String first(String csv) {
        for (String s : csv.split(",")) if (!s.trim().isEmpty()) return s.trim();
        return "";
    }

    static boolean owns(Alert a, Req r) {
        return a.div.equals(r.get("div")) || (!r.get("uid").isEmpty() && r.get("uid").equals(a.uid));
    }

    static Alert ownAlert(Req r) {
        for (Alert a : alerts) if (a.id.equals(r.get("i")) && owns(a, r)) return a;
        return null;
    }

    static String alertName(Alert a) {
        String what = !a.sub.isEmpty() ? subName(a.cat, a.sub) : !a.cat.isEmpty() ? catName(a.cat) : "Ofertas";
        if (!a.q.isEmpty()) what = a.cat.isEmpty() && a.sub.isEmpty() ? "\"" + a.q + "\"" : what + " \"" + a.q + "\"";
        return what + (a.prov.isEmpty() ? " en toda España" : " en " + provinceName(a.prov));
    }

    static JsonObject createAlert(Req r) {
        Alert n = new Alert();
        n.div = r.get("div"); n.dti = r.get("dti"); n.uid = r.get("uid"); n.ati = r.get("ati");
        n.cat = first(r.get("c")); n.sub = first(r.get("s")); n.prov = first(r.get("l")); n.q = dec(r.get("q")).trim();
        if (n.cat.isEmpty() && n.sub.isEmpty() && n.prov.isEmpty() && n.q.isEmpty())
            return msg("3", "Elige una categoría o una provincia para la alerta", "");
        if (!n.cat.isEmpty() && catName(n.cat).isEmpty()) return msg("3", "La categoría no existe", "");
        if (!n.prov.isEmpty() && provinceName(n.prov).isEmpty()) return msg("3", "La provincia no existe", "");
        for (Alert a : alerts)
            if (owns(a, r) && a.cat.equals(n.cat) && a.sub.equals(n.sub) && a.prov.equals(n.prov) && a.q.equalsIgnoreCase(n.q)) {
                if (a.status.equals("2")) return msg("2", "Ya tienes esta alerta", alertName(a));
                a.status = "2"; a.dti = n.dti;
                return msg("4", "Alerta activada", alertName(a));
            }
        n.id = String.valueOf(nextAlert++);
        alerts.add(n);
        return msg("4", "Alerta creada", alertName(n));
    }

    static JsonObject listAlerts(Req r) {
        List<Alert> mine = new ArrayList<>();
        for (Alert a : alerts) if (owns(a, r)) {
            if (a.uid.isEmpty() && !r.get("uid").isEmpty()) a.uid = r.get("uid");   // the device's alerts now belong to the user
            if (!r.get("dti").isEmpty()) a.dti = r.get("dti");
            mine.add(a);
        }
        int rows = r.num("r", 20), page = Math.max(1, r.num("p", 1));
        if (rows <= 0) rows = 20;
        JsonArray arr = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(mine.size(), page * rows); i++) {
            Alert a = mine.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("I", a.id);
            o.addProperty("C", a.cat.isEmpty() ? "Todas las categorías" : catName(a.cat));
            o.addProperty("P", a.prov.isEmpty() ? "Toda España" : provinceName(a.prov));
            o.addProperty("N", alertName(a));
            o.addProperty("S", a.status);
            o.addProperty("K", a.cat + "_" + a.prov);
            arr.add(o);
        }
        JsonObject out = msg("4", "", "");
        out.addProperty("TotalRows", mine.size());
        out.add("Alerts", arr);
        return out;
    }

    // ------------------------------------------------------------------ users and CV

    static boolean profileComplete(User u) { return !u.hs.equals("0") && !u.he.equals("0") && !u.languages.isEmpty(); }

    /** Enumerators.CVStatus: 0 no personal data, 1 incomplete, 2 active, 3 inactive (CV date too old), 4 high privacy. */
    static int cvStatus(User u) {
        if (!u.personal) return 0;
        if (!profileComplete(u)) return 1;
        int days = data.has("cvInactiveAfterDays") ? data.get("cvInactiveAfterDays").getAsInt() : 365;
        if (ChronoUnit.DAYS.between(u.cvDate, LocalDate.now()) > days) return 3;
        return u.privacy.equals("0") ? 4 : 2;
    }

    static User signedUser(Req r) {
        if (!sigOk(r, r.get("uid"))) return null;
        return users.get(r.get("uid"));
    }

    static JsonObject cvView(Req r) {
        User u = signedUser(r);
        if (u == null) return msg("3", "Usuario no válido", "");
        switch (r.get("st")) {
            case "20": return msg("4", "", String.valueOf(cvStatus(u)));
            case "1": u.cvDate = LocalDate.now(); return msg("4", "CV actualizado", u.cvDate.format(DMY));
            case "2": {
                int s = cvStatus(u);
                if (s == 0 || s == 1) return msg("3", "Completa tu CV para poder activarlo", "");
                if (s == 3) { u.cvDate = LocalDate.now(); return msg("4", "Tu CV está activo", ""); }
                return msg("4", "Tu CV ya estaba activo", "");
            }
            case "": return cv(u);
            default: return msg("3", "Operación no válida", "");
        }
    }

    static JsonObject cv(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("name", u.name);
        o.addProperty("surname", u.surname);
        o.addProperty("birthday", u.birth == null ? "" : u.birth.format(DMY));
        o.addProperty("cvdate", u.cvDate.format(DMY));
        o.addProperty("address", u.address);
        o.addProperty("cp", u.zip);
        o.addProperty("city", cityName(u.provinceId, u.cityId));
        o.addProperty("province", provinceName(u.provinceId));
        o.addProperty("phone", u.phone);
        o.addProperty("movile", u.mobile);
        o.addProperty("email", u.email);
        o.addProperty("pic", u.photo == null ? "0" : "1");
        o.addProperty("skills", "");
        o.addProperty("driving_license", names(u.licences, list("drivingLicences")));
        o.addProperty("vehicle", names(u.vehicles, list("vehicles")));
        o.addProperty("travel_willingness", u.tw.equals("1") ? "Sí" : "No");
        o.addProperty("change_residence_willingness", u.crw.equals("1") ? "Sí" : "No");
        o.addProperty("minus", u.minus);
        o.addProperty("cvst", cvStatus(u));
        o.addProperty("he", u.he);
        o.addProperty("hs", u.hs);
        o.addProperty("hdl", u.licences.isEmpty() ? "0" : "1");
        o.addProperty("hv", u.vehicles.isEmpty() ? "0" : "1");
        o.addProperty("htw", u.tw);
        o.addProperty("hcrw", u.crw);
        JsonArray studies = new JsonArray();
        for (JsonObject s : u.studies) {
            JsonObject x = new JsonObject();
            x.addProperty("date", str(s, "InitDateYear") + " - " + (str(s, "EndDateYear").isEmpty() ? "actualidad" : str(s, "EndDateYear")));
            String level = str(s, "StudyLevel"), study = str(s, "Study");
            x.addProperty("name", study.isEmpty() ? level : level.isEmpty() || norm(study).startsWith(norm(level)) ? study : level + " en " + study);
            x.addProperty("detail", str(s, "Details"));
            x.addProperty("centre", str(s, "Center"));
            studies.add(x);
        }
        o.add("studies", studies);
        JsonArray exp = new JsonArray();
        for (JsonObject e : u.experience) {
            JsonObject x = new JsonObject();
            x.addProperty("company", str(e, "Company"));
            x.addProperty("date", monthYear(e, "Init") + " - " + (str(e, "EndDateYear").isEmpty() ? "actualidad" : monthYear(e, "End")));
            x.addProperty("jobtitle", str(e, "JobTitle"));
            x.addProperty("description", str(e, "Description"));
            exp.add(x);
        }
        o.add("experience", exp);
        JsonArray langs = new JsonArray();
        for (String[] l : u.languages) {
            JsonObject x = new JsonObject();
            x.addProperty("lang", name(list("languages"), l[0]));
            x.addProperty("level", name(list("languageLevels"), l[1]));
            langs.add(x);
        }
        o.add("languages", langs);
        Map<String, List<String>> byArea = new LinkedHashMap<>();
        for (String[] c : u.computer) byArea.computeIfAbsent(c[0], k -> new ArrayList<>()).add(name(list("computerPrograms", c[0]), c[1]));
        JsonArray comp = new JsonArray();
        for (Map.Entry<String, List<String>> e : byArea.entrySet()) {
            JsonObject x = new JsonObject();
            x.addProperty("subcat", areaName(e.getKey()));
            x.addProperty("values", String.join(", ", e.getValue()));
            comp.add(x);
        }
        o.add("computer_skills", comp);
        JsonArray fut = new JsonArray();
        addPref(fut, "Jornada", name(list("journeys"), u.prefJ));
        addPref(fut, "Tipo de contrato", name(list("contractTypes"), u.prefC));
        addPref(fut, "Salario", name(list("salaries"), u.prefS));
        addPref(fut, "Situación laboral", name(list("jobSituations"), u.prefSL));
        o.add("futuro_empleo", fut);
        return o;
    }

    static String monthYear(JsonObject e, String which) {
        String m = str(e, which + "DateMonth"), y = str(e, which + "DateYear");
        return m.isEmpty() ? y : (m.length() == 1 ? "0" + m : m) + "/" + y;
    }

    static void addPref(JsonArray a, String k, String v) { if (!v.isEmpty()) a.add(kv(k, v)); }

    static String names(List<String> ids, JsonArray dic) {
        List<String> n = new ArrayList<>();
        for (String id : ids) n.add(name(dic, id));
        return String.join(", ", n);
    }

    static String areaName(String id) {
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("computerAreas").entrySet()) {
            String n = name(e.getValue().getAsJsonArray(), id);
            if (!n.isEmpty()) return n;
        }
        return "";
    }

    static JsonObject cvList(int type, String title) {
        JsonObject o = new JsonObject();
        o.addProperty("item_type", type);
        o.addProperty("MessageType", "4");
        o.addProperty("MessageTitle", title);
        o.addProperty("Message", "");
        return o;
    }

    static JsonObject cvItem(String key, String keyid, String value, String valueid) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key); o.addProperty("keyid", keyid); o.addProperty("value", value); o.addProperty("valueid", valueid);
        return o;
    }

    static JsonObject saved(User u, String title) {
        u.cvDate = LocalDate.now();
        JsonObject o = cvList(0, title);
        o.add("items", new JsonArray());
        return o;
    }

    static JsonObject cvProfile(Req r) {
        User u = signedUser(r);
        if (u == null) { JsonObject o = cvList(0, "Usuario no válido"); o.addProperty("MessageType", "3"); o.add("items", new JsonArray()); return o; }
        String i = r.get("i");
        JsonArray items = new JsonArray();
        JsonObject o;
        switch (r.get("st")) {
            case "4": o = cvList(1, ""); u.studies.forEach(items::add); break;
            case "6": o = cvList(2, ""); u.experience.forEach(items::add); break;
            case "8": o = cvList(3, "");
                for (String[] l : u.languages) items.add(cvItem(name(list("languages"), l[0]), l[0], name(list("languageLevels"), l[1]), l[1]));
                break;
            case "10": o = cvList(4, "");
                for (String[] c : u.computer) items.add(cvItem(areaName(c[0]), c[0], name(list("computerPrograms", c[0]), c[1]), c[1]));
                break;
            case "21": o = cvList(8, ""); for (String l : u.licences) items.add(cvItem(l, "", name(list("drivingLicences"), l), "")); break;
            case "23": o = cvList(9, ""); for (String v : u.vehicles) items.add(cvItem(v, "", name(list("vehicles"), v), "")); break;
            case "12": {
                o = cvList(10, "");
                JsonObject it = new JsonObject();
                it.addProperty("crw", u.crw); it.addProperty("tw", u.tw); it.addProperty("minus", u.minus);
                o.add("item", it);
                return o;
            }
            case "14": {
                o = cvList(6, "");
                JsonObject it = new JsonObject();
                it.addProperty("JournalId", u.prefJ); it.addProperty("ContractId", u.prefC);
                it.addProperty("SalaryId", u.prefS); it.addProperty("SitLabId", u.prefSL);
                o.add("item", it);
                return o;
            }
            case "5": return saveStudies(u, i);
            case "7": return saveExperience(u, i);
            case "9": u.languages.clear(); pairs(i, u.languages, list("languages"), null); return saved(u, "Idiomas actualizados");
            case "11": u.computer.clear(); pairs(i, u.computer, null, "computerPrograms"); return saved(u, "Conocimientos de informática actualizados");
            case "22": ids(i, u.licences, list("drivingLicences")); return saved(u, "Carnés de conducir actualizados");
            case "24": ids(i, u.vehicles, list("vehicles")); return saved(u, "Vehículos actualizados");
            case "13": {
                String[] f = i.split("-", 3);
                u.tw = f.length > 0 && f[0].equals("1") ? "1" : "0";
                u.crw = f.length > 1 && f[1].equals("1") ? "1" : "0";
                u.minus = f.length > 2 ? f[2].trim() : "";
                return saved(u, "Otros datos actualizados");
            }
            case "15": {
                String[] f = (i + "---").split("-", -1);
                u.prefJ = valid(f[0], list("journeys")); u.prefC = valid(f[1], list("contractTypes"));
                u.prefS = valid(f[2], list("salaries")); u.prefSL = valid(f[3], list("jobSituations"));
                return saved(u, "Preferencias actualizadas");
            }
            default: o = cvList(0, "Operación no válida"); o.addProperty("MessageType", "3"); break;
        }
        o.add("items", items);
        return o;
    }

    static String valid(String id, JsonArray dic) { return name(dic, id.trim()).isEmpty() ? "" : id.trim(); }

    /** "keyid-valueid|keyid-valueid": languages (level from dic 13) or computer skills (program of the area). */
    static void pairs(String i, List<String[]> into, JsonArray keys, String valuesByKey) {
        for (String part : i.split("\\|")) {
            String[] kv = part.split("-", 2);
            if (kv.length < 2) continue;
            String k = kv[0].trim(), v = kv[1].trim();
            boolean ok = valuesByKey == null ? !name(keys, k).isEmpty() && !name(list("languageLevels"), v).isEmpty()
                    : !name(list(valuesByKey, k), v).isEmpty();
            if (!ok) continue;
            into.removeIf(x -> valuesByKey == null ? x[0].equals(k) : x[0].equals(k) && x[1].equals(v));
            into.add(new String[]{k, v});
        }
    }

    static void ids(String i, List<String> into, JsonArray dic) {
        into.clear();
        for (String id : i.split("\\|")) if (!name(dic, id.trim()).isEmpty() && !into.contains(id.trim())) into.add(id.trim());
    }

    static String[] fields(String item, int n) { return fields(item, "\\[\\]", n); }

    static String[] fields(String item, String sep, int n) {
        String[] f = Arrays.copyOf(item.split(sep, -1), n);
        for (int k = 0; k < n; k++) f[k] = f[k] == null ? "" : f[k].trim();
        return f;
    }

    static JsonObject saveStudies(User u, String i) {
        String[] parts = i.split("\\|");
        List<JsonObject> list = new ArrayList<>();
        for (int k = 1; k < parts.length; k++) {
            // Id StudyLevelId StudyId Study Center CountryId ProvinceId InitYear InitMonth EndYear EndMonth Details
            String[] f = fields(parts[k], 12);
            JsonObject s = new JsonObject();
            s.addProperty("Id", f[0].isEmpty() || f[0].equals("0") ? String.valueOf(nextItem++) : f[0]);
            s.addProperty("InitDateMonth", f[8]); s.addProperty("InitDateYear", f[7]);
            s.addProperty("EndDateMonth", f[10]); s.addProperty("EndDateYear", f[9]);
            s.addProperty("StudyLevelId", f[1]); s.addProperty("StudyLevel", name(list("studyLevels"), f[1]));
            String study = dec(f[3]);
            if (study.isEmpty()) study = name(list("studies", f[1]), f[2]);
            s.addProperty("StudyId", f[2]); s.addProperty("Study", study);
            s.addProperty("Center", dec(f[4])); s.addProperty("CountryId", f[5]); s.addProperty("ProvinceId", f[6]);
            s.addProperty("Details", dec(f[11]));
            list.add(s);
        }
        u.studies.clear();
        u.studies.addAll(list);
        u.hs = list.isEmpty() ? (parts[0].trim().equals("0") ? "2" : "0") : "1";
        return saved(u, "Estudios actualizados");
    }

    static JsonObject saveExperience(User u, String i) {
        String[] parts = i.split("\\|");
        List<JsonObject> list = new ArrayList<>();
        for (int k = 1; k < parts.length; k++) {
            // Id Company JobTitle Description CategoryId SubcategoryId CountryId ProvinceId InitYear InitMonth EndYear EndMonth
            String[] f = fields(parts[k], 12);
            JsonObject e = new JsonObject();
            e.addProperty("Id", f[0].isEmpty() || f[0].equals("0") ? String.valueOf(nextItem++) : f[0]);
            e.addProperty("InitDateMonth", f[9]); e.addProperty("InitDateYear", f[8]);
            e.addProperty("EndDateMonth", f[11]); e.addProperty("EndDateYear", f[10]);
            e.addProperty("CategoryId", f[4]); e.addProperty("SubcategoryId", f[5]);
            e.addProperty("Company", dec(f[1])); e.addProperty("JobTitle", dec(f[2]));
            e.addProperty("CountryId", f[6]); e.addProperty("ProvinceId", f[7]);
            e.addProperty("Description", dec(f[3]));
            list.add(e);
        }
        u.experience.clear();
        u.experience.addAll(list);
        u.he = list.isEmpty() ? (parts[0].trim().equals("0") ? "2" : "0") : "1";
        return saved(u, "Experiencia laboral actualizada");
    }

    // ------------------------------------------------------------------ E19 / E20 photo

    static byte[] photo(Req r) {
        User u = signedUser(r);
        return u == null ? null : u.photo;
    }

    static JsonObject upload(Req r) {
        User u = signedUser(r);
        if (u == null) return msg("3", "Usuario no válido", "");
        if (r.get("st").equals("26")) {
            if (u.photo == null) return msg("2", "No tienes foto en tu CV", "");
            u.photo = null;
            return msg("4", "Foto eliminada", "");
        }
        if (!r.get("st").equals("17")) return msg("3", "Operación no válida", "");
        byte[] img;
        try { img = Base64.getMimeDecoder().decode(r.get("img").replace(' ', '+')); } catch (IllegalArgumentException e) { img = new byte[0]; }
        boolean jpeg = img.length > 3 && (img[0] & 0xff) == 0xff && (img[1] & 0xff) == 0xd8;
        boolean png = img.length > 8 && (img[0] & 0xff) == 0x89 && img[1] == 'P' && img[2] == 'N' && img[3] == 'G';
        if (!jpeg && !png) return msg("3", "La imagen no es válida", "");
        u.photo = img;
        u.cvDate = LocalDate.now();
        return msg("4", "Foto actualizada", "");
    }

    // ------------------------------------------------------------------ E21 / E22 registration

    static User byEmail(String em) {
        for (User u : users.values()) if (u.email.equalsIgnoreCase(em.trim())) return u;
        return null;
    }

    static JsonObject register(Req r) {
        if (!sigOk(r, r.get("uid"))) return msg("3", "Firma no válida", "");
        if (r.get("st").equals("18")) {
            String em = r.get("em"), pwd = r.p.getOrDefault("pwd", "");
            if (!em.matches("(?i)^[\\w\\-]([.\\w])+[\\w]+@([\\w\\-]+\\.)+[a-z]{2,4}$")) return msg("3", "El e-mail no es válido", "");
            if (pwd.length() < 4) return msg("3", "La contraseña debe tener al menos 4 caracteres", "");
            if (byEmail(em) != null) return msg("3", "Ese e-mail ya está registrado", "");
            User u = new User();
            u.id = String.valueOf(nextUser++);
            u.email = em;
            u.pwd = pwd;
            users.put(u.id, u);
            return msg("4", "Te has registrado correctamente", "");
        }
        if (!r.get("st").equals("19")) return msg("3", "Operación no válida", "");
        User u = users.get(r.get("uid"));
        if (u == null) return msg("3", "Usuario no válido", "");
        // privacy|name|surname|countryId|provinceId|cityId|zip|address|phone|birthdate (URL-encoded once more by the app)
        String[] f = fields(dec(r.get("i")), "\\|", 10);
        if (f[1].isEmpty() || f[2].isEmpty()) return msg("3", "Indica tu nombre y tus apellidos", "");
        if (name(list("countries"), f[3]).isEmpty()) return msg("3", "Indica tu país", "");
        if (!f[4].isEmpty() && name(list("provinces", f[3]), f[4]).isEmpty()) return msg("3", "La provincia no es válida", "");
        if (!f[5].isEmpty() && cityName(f[4], f[5]).isEmpty()) return msg("3", "La población no es válida", "");
        if (!f[8].isEmpty() && !f[8].matches("[0-9]{7,15}")) return msg("3", "El teléfono no es válido", "");
        LocalDate birth = null;
        if (!f[9].isEmpty()) {
            try { birth = LocalDate.parse(f[9], DateTimeFormatter.ofPattern("dd/MM/uuuu")); }
            catch (Exception e) { return msg("3", "La fecha de nacimiento no es válida", ""); }
        }
        u.privacy = f[0].equals("0") ? "0" : "1";
        u.name = f[1]; u.surname = f[2]; u.countryId = f[3]; u.provinceId = f[4]; u.cityId = f[5];
        u.zip = f[6]; u.address = f[7]; u.phone = f[8]; u.birth = birth;
        u.personal = true;
        u.cvDate = LocalDate.now();
        return msg("4", "Datos personales guardados", "");
    }

    static JsonObject utils(Req r) {
        JsonObject o;
        if (!sigOk(r, "")) o = msg("3", "Firma no válida", "");
        else if (!r.get("st").equals("25")) o = msg("3", "Operación no válida", "");
        else o = msg("4", "", "");
        o.addProperty("exist", o.get("MessageType").getAsString().equals("4") && byEmail(r.get("em")) != null ? "1" : "0");
        return o;
    }

    // ------------------------------------------------------------------ E23 SOAP Login

    static String soapValue(String xml, String tag) {
        Matcher m = Pattern.compile("<(?:[\\w.-]+:)?" + tag + "(?:\\s[^>]*)?(?:/>|>(.*?)</(?:[\\w.-]+:)?" + tag + "\\s*>)", Pattern.DOTALL).matcher(xml);
        if (!m.find() || m.group(1) == null) return "";
        return m.group(1).trim().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    static String soap(String xml) {
        String div = soapValue(xml, "DeviceId"), token = soapValue(xml, "DeviceToken"), user = soapValue(xml, "Username"),
                pass = soapValue(xml, "Password"), sys = soapValue(xml, "MobileSystem"), app = soapValue(xml, "AppId");
        String expected = H(E(sys + E(div) + E(token) + app + user + pass));
        String error = "";
        User u = null;
        if (!expected.equalsIgnoreCase(soapValue(xml, "Signature")) && checkSignatures) error = "Firma no válida";
        else {
            String em = D(user), pwd = D(pass);
            User found = em == null ? null : byEmail(em);
            if (found == null || pwd == null || !found.pwd.equals(pwd)) error = "Usuario o contraseña incorrectos";
            else { u = found; u.lastLogin = LocalDateTime.now(); }
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" ")
                .append("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>")
                .append("<LoginResponse xmlns=\"http://tempuri.org/\"><LoginResult>");
        el(sb, "Error", error);
        el(sb, "Value", u == null ? "0" : "1");
        sb.append("<User>");
        DateTimeFormatter iso = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
        JsonArray c = u == null ? null : city(u.provinceId, u.cityId);
        el(sb, "UserId", u == null ? "" : u.id);
        el(sb, "UserEmail", u == null ? "" : u.email);
        el(sb, "Name", u == null ? "" : u.name);
        el(sb, "Surname", u == null ? "" : u.surname);
        el(sb, "Address", u == null ? "" : u.address);
        el(sb, "ZipCode", u == null ? "" : u.zip);
        el(sb, "CountryId", u == null ? "0" : intOr0(u.countryId));
        el(sb, "ProvinceId", u == null ? "0" : intOr0(u.provinceId));
        el(sb, "ZoneId", "0");
        el(sb, "CityId", u == null ? "0" : intOr0(u.cityId));
        el(sb, "Phone", u == null ? "" : u.phone);
        el(sb, "Movile", u == null ? "" : u.mobile);
        // 1900-01-01 is the portal's "no birth date" value (Utils.getStringFromDate shows it as empty)
        el(sb, "BirthDate", u == null ? "" : (u.birth == null ? "1900-01-01" : u.birth.toString()) + "T00:00:00");
        el(sb, "LastLoginDate", u == null ? "" : u.lastLogin.format(iso));
        el(sb, "RegistrationDate", u == null ? "" : u.registered.format(iso));
        el(sb, "NDR", "0");
        el(sb, "CorreoDirect", "0");
        el(sb, "Estado", u == null ? "0" : "2");
        el(sb, "CVStatus", u == null ? "0" : String.valueOf(cvStatus(u)));
        el(sb, "Latitude", c == null ? "0" : c.get(2).getAsString());
        el(sb, "Longitude", c == null ? "0" : c.get(3).getAsString());
        el(sb, "PrivacityLevelId", u == null ? "0" : (u.privacy.equals("0") ? "2" : "1"));
        return sb.append("</User></LoginResult></LoginResponse></soap:Body></soap:Envelope>").toString();
    }

    static String intOr0(String s) { return s.matches("\\d+") ? String.valueOf(Integer.parseInt(s)) : "0"; }

    static void el(StringBuilder sb, String tag, String value) {
        if (value.isEmpty()) sb.append('<').append(tag).append("/>");
        else sb.append('<').append(tag).append('>').append(esc(value)).append("</").append(tag).append('>');
    }
}
