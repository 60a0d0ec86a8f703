/*
 * Writes values/public.xml so that each resource under a resource folder gets the number a
 * generated R.java already gives it. main first scans R.java line by line and maps "type/name" to
 * each hex constant. It then walks every file under the folder, collecting keys from value tags,
 * typed items, file names and every @+id/ reference. Each collected key found in that map becomes
 * a public entry, and each @+id/ name also gets an id item. Keys absent from R.java are reported
 * on standard error and skipped.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step (run by pom.xml before aapt): writes values/public.xml into a copy of src/main/res so
 * that every resource the copy defines keeps the number that the given R.java holds for it. Ids
 * (from "@+id/" and &lt;item type="id"&gt;) are declared as items too, as aapt needs.
 * Usage: java tools/PublicXml.java R.java resDir
 */
public class PublicXml {
    /**
     * Only lowercase hex literals match, so a line like "public static final int app_name =
     * 0x7f0b0001;" yields app_name and 0x7f0b0001.
     */
    private static final Pattern FIELD = Pattern.compile("public static final int (\\w+)\\s*=\\s*(0x[0-9a-f]+);");
    private static final Pattern CLASS = Pattern.compile("public static final class (\\w+)");
    private static final Pattern VALUE = Pattern.compile("<(string|color|dimen|style|attr|bool|integer|drawable|string-array|integer-array|array|plurals)\\s+name=\"([^\"]+)\"");
    private static final Pattern ITEM = Pattern.compile("<item\\s+(?:type=\"(\\w+)\"\\s+name=\"([^\"]+)\"|name=\"([^\"]+)\"\\s+type=\"(\\w+)\")");
    private static final Pattern NEW_ID = Pattern.compile("@\\+id/(\\w+)");

    public static void main(String[] args) throws IOException {
        Map<String, String> ids = new TreeMap<>();
        // Holds the last class header seen, so each field is filed under the nearest preceding
        // nested class: fields after "class string" become string/name, and fields before any
        // header are dropped.
        String type = null;
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            Matcher c = CLASS.matcher(line);
            if (c.find()) type = c.group(1);
            Matcher f = FIELD.matcher(line);
            if (f.find() && type != null) ids.put(type + "/" + f.group(1), f.group(2));
        }
        Path res = Path.of(args[1]);
        Set<String> defined = new TreeSet<>();
        Set<String> newIds = new TreeSet<>();
        try (Stream<Path> files = Files.walk(res)) {
            for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // The folder name up to its first hyphen, so values-v21 counts as values and
                // drawable-hdpi as drawable.
                String dir = p.getParent().getFileName().toString().split("-")[0];
                // Everything from the first dot is dropped, so icon.9.png gives icon.
                String name = p.getFileName().toString().replaceAll("\\..*$", "");
                if (p.toString().endsWith(".xml")) {
                    String text = Files.readString(p);
                    Matcher m = NEW_ID.matcher(text);
                    while (m.find()) newIds.add(m.group(1));
                    if (dir.equals("values")) {
                        Matcher v = VALUE.matcher(text);
                        while (v.find()) defined.add(kind(v.group(1)) + "/" + v.group(2).replace('.', '_'));
                        Matcher i = ITEM.matcher(text);
                        while (i.find()) defined.add(i.group(1) != null ? i.group(1) + "/" + i.group(2) : i.group(4) + "/" + i.group(3));
                        continue;
                    }
                }
                // Each file outside values folders gives one key, such as layout/main. A non-XML
                // file inside a values folder adds nothing.
                if (!dir.equals("values")) defined.add(dir + "/" + name);
            }
        }
        // TreeSet keeps each @+id/ name once, even when several files declare it.
        for (String id : newIds) defined.add("id/" + id);
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : newIds) out.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        for (String key : defined) {
            String number = ids.get(key);
            if (number == null) {
                System.err.println("PublicXml: " + key + " is not in R.java; it gets no fixed number");
                continue;
            }
            String[] parts = key.split("/");
            out.append("  <public type=\"").append(parts[0]).append("\" name=\"").append(parts[1])
                    .append("\" id=\"").append(number).append("\"/>\n");
        }
        // Creates or replaces public.xml. The values folder must already exist under the given
        // directory.
        Files.writeString(res.resolve("values/public.xml"), out.append("</resources>\n"));
    }

    private static String kind(String tag) {
        return tag.endsWith("-array") ? "array" : tag;
    }
}
