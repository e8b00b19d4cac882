// Part of the build (run by android-res.sh): the Kotlin Android Extensions compiler plugin, which
// gave `kotlinx.android.synthetic.main.<layout>.*` its view properties, can't run here. This writes
// those properties as Kotlin source from src/main/res/layout, for the layouts that the sources
// import (arguments: layout folder, output folder, R's package, source folder): for each view with an id, an
// extension property on Activity, Fragment, Dialog and LayoutContainer (and on View in `.view`)
// that finds it by id.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

public class Synthetic {
    static final String NS = "http://schemas.android.com/apk/res/android";
    static Path src;
    static Set<String> excluded = new HashSet<>();

    public static void main(String[] args) throws Exception {
        Path layouts = Paths.get(args[0]), out = Paths.get(args[1]);
        String r = args[2] + ".R";
        src = Paths.get(args[3]);
        Path list = Paths.get("build-excluded.txt");
        if (Files.exists(list)) excluded.addAll(Files.readAllLines(list));
        Set<String> imported = new HashSet<>();
        java.util.regex.Pattern p = java.util.regex.Pattern.compile("import kotlinx\\.android\\.synthetic\\.main\\.(\\w+)");
        try (var sources = Files.walk(Paths.get(args[3]))) {
            for (Path f : (Iterable<Path>) sources.filter(f -> f.toString().endsWith(".kt"))::iterator) {
                java.util.regex.Matcher m = p.matcher(Files.readString(f));
                while (m.find()) imported.add(m.group(1));
            }
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        try (DirectoryStream<Path> files = Files.newDirectoryStream(layouts, "*.xml")) {
            for (Path file : files) {
                String layout = file.getFileName().toString().replace(".xml", "");
                if (!imported.contains(layout)) continue;
                Map<String, String> views = new TreeMap<>();
                collect(factory.newDocumentBuilder().parse(file.toFile()).getDocumentElement(), views);
                if (views.isEmpty()) continue;
                write(out, layout, "", r, views, new String[]{"android.app.Activity", "androidx.fragment.app.Fragment",
                        "android.app.Dialog", "kotlinx.android.extensions.LayoutContainer"});
                write(out, layout, ".view", r, views, new String[]{"android.view.View"});
            }
        }
    }

    static void collect(Element e, Map<String, String> views) {
        if (e.getTagName().equals("tag")) return; // a view's keyed tag (its id is the key), not a view
        String id = e.getAttributeNS(NS, "id");
        if (id.startsWith("@+id/") || id.startsWith("@id/")) views.putIfAbsent(id.substring(id.indexOf('/') + 1), type(e.getTagName()));
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) collect((Element) n, views);
    }

    // A view class of the project's own packages that is not in the build is given as a View.
    static String type(String tag) {
        if (tag.contains(".")) {
            String path = tag.replace('.', '/');
            if (!Files.isDirectory(src.resolve(path.substring(0, path.indexOf('/', path.indexOf('/') + 1))))) return tag;
            for (String ext : new String[]{".kt", ".java"})
                if (Files.exists(src.resolve(path + ext)) && !excluded.contains(path + ext)) return tag;
            return Files.exists(Paths.get("stubs", path + ".kt")) || Files.exists(Paths.get("stubs", path + ".java")) ? tag : "android.view.View";
        }
        switch (tag) {
            case "View": case "ViewStub": case "SurfaceView": case "TextureView": return "android.view." + tag;
            case "WebView": return "android.webkit.WebView";
            case "include": case "merge": case "fragment": case "view": case "requestFocus": return "android.view.View";
            default: return "android.widget." + tag;
        }
    }

    static void write(Path out, String layout, String sub, String r, Map<String, String> views, String[] receivers) throws IOException {
        String pkg = "kotlinx.android.synthetic.main." + layout + sub;
        StringBuilder s = new StringBuilder("@file:Suppress(\"UNCHECKED_CAST\")\npackage " + pkg + "\n\n");
        for (Map.Entry<String, String> v : views.entrySet())
            for (String receiver : receivers) {
                String find = receiver.endsWith("Fragment") ? "view!!.findViewById" : receiver.endsWith("LayoutContainer") ? "containerView!!.findViewById" : "findViewById";
                s.append("val ").append(receiver).append('.').append(v.getKey()).append(": ").append(v.getValue())
                        .append(" get() = ").append(find).append("<android.view.View>(").append(r).append(".id.").append(v.getKey())
                        .append(") as ").append(v.getValue()).append('\n');
            }
        Path file = out.resolve(pkg.replace('.', '/')).resolve("Synthetic.kt");
        Files.createDirectories(file.getParent());
        Files.writeString(file, s);
    }
}
