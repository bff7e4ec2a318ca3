// Replacement for the Laboris backend servers: the "Lectiva" courses host (services.coursesportal.example, L1-L3 of
// server-api.md) and the course contact form pages of formacion.jobportal.example (/services/m/f.aspx, r.aspx).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.StubServer.*;

final class Courses {

    static final String IMG_HOST = "http://img.coursesportal.example";
    static final Map<String, JsonObject> courses = new LinkedHashMap<>();
    /** Contact requests sent through the course form: course id, e-mail, name, surname, phone, province, time. */
    static final List<String[]> requests = new ArrayList<>();

    static void init() {
        for (JsonElement e : list("courses")) courses.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
    }

    static boolean hasImage(String id) {
        JsonObject c = courses.get(id);
        return c != null && c.has("image") && c.get("image").getAsBoolean();
    }

    // L1: dic 2 categories, 3 subcategories of a category, 1 provinces, 5 cities of a province
    static JsonArray dictionary(Req r) {
        String aux = r.get("id");
        JsonArray items;
        switch (r.get("dic")) {
            case "1": items = list("provinces", "57"); break;
            case "2": items = list("courseCategories"); break;
            case "3": items = list("courseSubcategories", aux); break;
            case "5": items = list("cities", aux); break;
            default: items = new JsonArray();
        }
        return spin(items, r.get("firstVal"), r.get("firstText"));
    }

    static String ubication(JsonObject c) {
        String prov = str(c, "prov");
        return prov.isEmpty() ? "Online" : Jobs.provinceName(prov);
    }

    static String subName(JsonObject c) { return name(list("courseSubcategories", str(c, "cat")), str(c, "sub")); }

    static boolean matches(JsonObject c, Set<String> subs, String q, String cat, String prov) {
        if (!cat.isEmpty() && !cat.equals(str(c, "cat"))) return false;
        if (!subs.isEmpty() && !subs.contains(str(c, "sub"))) return false;
        if (!prov.isEmpty() && !str(c, "prov").isEmpty() && !prov.equals(str(c, "prov"))) return false;   // online courses suit every province
        String text = norm(String.join(" ", str(c, "name"), str(c, "summary"), str(c, "description"), str(c, "center"),
                name(list("courseCategories"), str(c, "cat")), subName(c), ubication(c)));
        for (String w : norm(q).split("[\\s,]+")) if (!w.isEmpty() && !text.contains(w)) return false;
        return true;
    }

    static Set<String> subs(String csv) {
        Set<String> s = new HashSet<>();
        for (String x : csv.split(",")) if (!x.trim().isEmpty()) s.add(x.trim());
        return s;
    }

    static int countBySubcats(String csv) {
        Set<String> s = subs(csv);
        if (s.isEmpty()) return 0;
        int n = 0;
        for (JsonObject c : courses.values()) if (matches(c, s, "", "", "")) n++;
        return n;
    }

    // L2: the answer is a JSON array; StubServer wraps it in one character on each side
    static JsonArray search(Req r) {
        List<JsonObject> found = new ArrayList<>();
        Set<String> s = subs(r.get("s"));
        for (JsonObject c : courses.values()) if (matches(c, s, r.get("q"), r.get("c"), r.get("l"))) found.add(c);
        int rows = r.num("tc", 10), page = Math.max(1, r.num("p", 1));
        if (rows <= 0) rows = 10;
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(found.size(), page * rows); i++) {
            JsonObject c = found.get(i), o = new JsonObject();
            o.addProperty("id", str(c, "id"));
            o.addProperty("url", url(c));
            o.addProperty("name", str(c, "name"));
            o.addProperty("ubication", ubication(c));
            o.addProperty("place", str(c, "mode"));
            o.addProperty("price", str(c, "price"));
            o.addProperty("center_name", str(c, "center"));
            o.addProperty("summary", str(c, "summary"));
            o.addProperty("degree", str(c, "degree"));
            o.addProperty("image", image(c));
            o.addProperty("degree_place", str(c, "degree") + " - " + ubication(c));
            o.addProperty("promo", str(c, "promo"));
            o.addProperty("oldprice", str(c, "oldprice"));
            o.addProperty("rows", String.valueOf(found.size()));
            out.add(o);
        }
        return out;
    }

    static String url(JsonObject c) {
        return "/cursos/" + norm(str(c, "name")).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "") + "-" + str(c, "id") + ".htm";
    }

    static String image(JsonObject c) { return hasImage(str(c, "id")) ? IMG_HOST + "/c/" + str(c, "id") + ".png" : ""; }

    // L3
    static JsonObject detail(String id) {
        JsonObject c = courses.get(id);
        if (c == null) return null;
        JsonObject d = new JsonObject();
        String mode = str(c, "mode");
        d.addProperty("Id", str(c, "id"));
        d.addProperty("Name", str(c, "name"));
        d.addProperty("CategoryName", name(list("courseCategories"), str(c, "cat")));
        d.addProperty("SubcategoryName", subName(c));
        d.addProperty("Degree", str(c, "degree"));
        d.addProperty("DegreeAndPlace", str(c, "degree") + " - " + (str(c, "prov").isEmpty() ? mode : mode + " en " + ubication(c)));
        d.addProperty("Description", str(c, "description"));
        d.addProperty("Summary", str(c, "summary"));
        d.addProperty("Duration", str(c, "duration"));
        d.addProperty("ExtraFields", str(c, "extra"));
        d.addProperty("MasInfo", str(c, "info"));
        d.addProperty("Image", image(c));
        d.addProperty("OldPrice", str(c, "oldprice"));
        d.addProperty("Price", str(c, "price"));
        d.addProperty("Promotion", str(c, "promo"));
        d.addProperty("PromotionDetail", str(c, "promoDetail"));
        d.addProperty("Restrictions", str(c, "restrictions"));
        d.addProperty("RestrictionsFields", str(c, "restrictionsFields"));
        d.addProperty("Place", ubication(c));
        d.addProperty("Ubication", ubication(c));
        d.addProperty("URLTemario", str(c, "syllabus"));
        return d;
    }

    // ------------------------------------------------------------------ contact form (WebView of the course detail)

    static void contactForm(Req r) throws IOException { form(r, 200, ""); }

    static void form(Req r, int status, String error) throws IOException {
        JsonObject c = courses.get(r.get("i"));
        if (c == null) { page(r, 404, "Curso no encontrado", "<p>El curso solicitado no existe.</p>"); return; }
        StringBuilder sb = new StringBuilder("<p><b>").append(esc(str(c, "name"))).append("</b><br/>")
                .append(esc(str(c, "center"))).append(" - ").append(esc(ubication(c))).append("</p>");
        if (!error.isEmpty()) sb.append("<p style=\"color:#c00\">").append(esc(error)).append("</p>");
        sb.append("<form method=\"post\" action=\"/services/m/r.aspx\"><input type=\"hidden\" name=\"i\" value=\"").append(esc(str(c, "id"))).append("\"/>");
        String[][] fields = {{"n", "Nombre"}, {"s", "Apellidos"}, {"e", "E-mail"}, {"t", "Teléfono"}};
        for (String[] f : fields)
            sb.append("<p><label>").append(f[1]).append("<br/><input name=\"").append(f[0]).append("\" value=\"").append(esc(r.get(f[0]))).append("\"/></label></p>");
        sb.append("<p><label>Provincia<br/><select name=\"l\"><option value=\"\">Selecciona provincia</option>");
        for (JsonElement p : list("provinces", "57")) {
            String id = p.getAsJsonArray().get(0).getAsString();
            sb.append("<option value=\"").append(id).append('"').append(id.equals(r.get("l")) ? " selected" : "").append('>')
                    .append(esc(p.getAsJsonArray().get(1).getAsString())).append("</option>");
        }
        sb.append("</select></label></p><p><button type=\"submit\">Solicitar información</button></p></form>");
        page(r, status, "Solicita información", sb.toString());
    }

    static void contactSend(Req r) throws IOException {
        JsonObject c = courses.get(r.get("i"));
        if (c == null) { page(r, 404, "Curso no encontrado", "<p>El curso solicitado no existe.</p>"); return; }
        if (r.get("n").isEmpty() || r.get("s").isEmpty()) { form(r, 400, "Indica tu nombre y tus apellidos."); return; }
        if (!r.get("e").matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) { form(r, 400, "El e-mail no es válido."); return; }
        if (!r.get("t").isEmpty() && !r.get("t").matches("[0-9]{7,15}")) { form(r, 400, "El teléfono no es válido."); return; }
        requests.add(new String[]{str(c, "id"), r.get("e"), r.get("n"), r.get("s"), r.get("t"), r.get("l"), LocalDateTime.now().toString()});
        long n = requests.stream().filter(x -> Arrays.asList(x).get(0).equals(str(c, "id"))).count();
        page(r, 200, "Solicitud enviada", "<p>Gracias, " + esc(r.get("n")) + ". " + esc(str(c, "center"))
                + " te enviará información sobre <b>" + esc(str(c, "name")) + "</b> a " + esc(r.get("e")) + ".</p><p>Solicitudes recibidas para este curso: " + n + "</p>");
    }
}
