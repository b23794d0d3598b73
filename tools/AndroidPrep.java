/*
 * Prepares an Android app's classes and resources for a plain JVM build: it unpacks library AARs,
 * rewrites their resources into a form the older aapt packager accepts, runs aapt and writes the R
 * classes. run fixes the order of steps: class directories for main and then test, then resource
 * extraction, then the rewrite, then aapt and the test config. The rewrite is redone only when the
 * library list changes. The rewrite shares state on the instance: macros must be complete before
 * any file is filtered, fwPublic must be loaded before knownAndroid is asked, and shimAttrs and
 * valueIds gathered while filtering are written out by writeShims afterwards. Unzipped AARs are
 * cached under the work directory and reused while their stamp file is at least as new as the
 * archive.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Android build step for a plain Maven build (run as: java tools/AndroidPrep.java key=value ...).
 *
 * 1. AAR classes: empties classes (testClasses) and refills it with classes.jar + libs/*.jar of every
 *    .aar in mainAars (testAars), unzipped once per AAR into work/classes/. kotlinc, javac and surefire
 *    all have the output dir on their class path; refilling each build leaves no stale classes.
 * 2. AAR resources: extracts res/ of every AAR and rewrites it into what aapt1 (Debian's aapt 10,
 *    linked against API-29 framework-res.apk) accepts: drops -vNN dirs above maxApi (29), inlines
 *    aapt2 <macro>s, turns <id> into <item type="id">, <dimen>NN%</dimen> into <item type="dimen">,
 *    dedupes attrs and drops formats of android: attrs inside declare-styleable, extracts
 *    <aapt:attr> inline resources into files, rewrites @id/ to @+id/ in XML files (aapt1 has no
 *    forward references), drops android: attributes/references the framework apk does not make
 *    public (android:lStar, @android:color/system_*, ...), and replaces such attrs inside a
 *    declare-styleable by an app attr aapt1_android_NAME (so styleable indexes stay valid).
 * 3. Runs aapt package (app res first, then libraries) -> resources apk + app R.java (copied for
 *    each of extraPackages), and writes one R.java per library package from the AAR's R.txt, with
 *    the final ids taken from aapt's merged R.txt (missing ones -> 0, listed in missing-ids.txt).
 * 4. Writes com/android/tools/test_config.properties for Robolectric's binary resource mode.
 */
public class AndroidPrep {
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    static final String AAPT_NS = "http://schemas.android.com/aapt";
    static final Pattern ANDROID_REF = Pattern.compile("^[@?]\\*?android:(?:([a-z\\-]+)/)?([A-Za-z0-9_.]+)$");
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    /**
     * Top-level tags that filterValues keeps in a values file; <id> is converted before this
     * check, and any other tag is removed and counted as dropped.
     */
    static final Set<String> VALUE_TAGS = Set.of("string", "string-array", "plurals", "color", "dimen", "drawable",
            "integer", "integer-array", "array", "bool", "fraction", "style", "declare-styleable", "attr", "item",
            "eat-comment", "skip");

    /**
     * Filled from the key=value arguments; a later duplicate key overwrites an earlier one.
     */
    final Map<String, String> opt = new HashMap<>();
    Set<String> fwPublic;                 // "attr/lStar", "color/white", ...
    /**
     * Macro name to trimmed body, gathered from every library before any file is filtered, so a
     * macro from one library resolves in another; a later definition of the same name wins.
     */
    final Map<String, String> macros = new LinkedHashMap<>();
    /**
     * Sorted, so the generated shim file lists the same attrs in the same order on every run.
     */
    final Set<String> shimAttrs = new TreeSet<>();
    /**
     * Only counted for the progress line that run prints.
     */
    int dropped, inlined;

    public static void main(String[] args) throws Exception {
        AndroidPrep p = new AndroidPrep();
        for (String a : args) {
            int i = a.indexOf('=');
            // Arguments without '=' or starting with it are ignored.
            if (i > 0) p.opt.put(a.substring(0, i), a.substring(i + 1));
        }
        long t0 = System.currentTimeMillis();
        p.run();
        System.out.printf("[android-prep] done in %d ms%n", System.currentTimeMillis() - t0);
    }

    /**
     * The default applies only when the key is absent; "key=" yields an empty string.
     */
    String o(String k, String def) { return opt.getOrDefault(k, def); }

    void run() throws Exception {
        Path work = Paths.get(o("work", "target/android"));
        Files.createDirectories(work);
        List<Path> mainAars = listAars(o("mainAars", "target/aar/main"));
        List<Path> testAars = listAars(o("testAars", "target/aar/test"));
        // 1. classes
        int n = unpackClasses(mainAars, Paths.get(o("classes", "target/classes")), work.resolve("classes"));
        // Both calls share the work/classes cache, keyed by AAR file name, so an AAR in both lists
        // is unzipped once.
        n += unpackClasses(testAars, Paths.get(o("testClasses", "target/test-classes")), work.resolve("classes"));
        System.out.printf("[android-prep] class dirs refilled from %d main + %d test AARs (%d newly unzipped)%n",
                mainAars.size(), testAars.size(), n);
        // 2. resources
        List<Path> all = new ArrayList<>(mainAars);
        all.addAll(testAars);
        List<Lib> libs = extractLibs(all, work.resolve("aar"));
        Path filtered = work.resolve("res");
        // The signature holds only library names in list order plus a trailing tag, so changing
        // the tag forces a rewrite even with the same AARs.
        String sig = libs.stream().map(l -> l.name).collect(Collectors.joining("\n")) + "\nv9";
        Path sigFile = work.resolve("res.sig");
        if (!Files.exists(sigFile) || !Files.readString(sigFile).equals(sig)) {
            // Cleared first so libraries that left the list leave no directories behind for aapt.
            deleteTree(filtered);
            // Loaded only on the rewrite path; knownAndroid and refOk are called nowhere else.
            fwPublic = frameworkPublic();
            for (Lib l : libs) if (l.res != null) collectMacros(l.res);
            // Runs only after every library's macros are collected, since subMacros throws on a
            // name it has not seen.
            for (Lib l : libs) if (l.res != null) filterResDir(l.res, filtered.resolve(l.name));
            writeShims(filtered.resolve("zz-aapt1-shims"));
            // Written last, so a run that fails mid-rewrite leaves an old or missing signature and
            // the next run rewrites again.
            Files.writeString(sigFile, sig);
            System.out.printf("[android-prep] library res rewritten for aapt1: %d macros inlined, %d inline aapt:attr, %d items dropped, shim attrs %s%n",
                    macros.size(), inlined, dropped, shimAttrs);
        }
        // 3. aapt
        runAapt(libs, filtered, work);
        // 4. robolectric config
        String tc = o("testConfig", "");
        // With no testConfig option, step 4 is skipped.
        if (!tc.isEmpty()) {
            Path p = Paths.get(tc);
            Files.createDirectories(p.getParent());
            Properties pr = new Properties();
            // Uses the same apk option and default path as runAapt, so the config points at the
            // file aapt just wrote.
            pr.setProperty("android_resource_apk", Paths.get(o("apk", work.resolve("resources.ap_").toString())).toAbsolutePath().toString());
            pr.setProperty("android_merged_manifest", Paths.get(o("manifest", "src/main/AndroidManifest.xml")).toAbsolutePath().toString());
            pr.setProperty("android_custom_package", appPackage());
            try (Writer w = Files.newBufferedWriter(p)) { pr.store(w, "written by tools/AndroidPrep.java"); }
        }
    }

    static List<Path> listAars(String dir) throws IOException {
        Path d = Paths.get(dir);
        // A missing directory counts as no AARs; the sorted list keeps aapt's -S order and the
        // signature stable between runs.
        if (!Files.isDirectory(d)) return List.of();
        try (Stream<Path> s = Files.list(d)) {
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    // ---------------------------------------------------------------- classes
    /**
     * out is emptied and refilled with the classes of the AARs (cached unzipped per AAR under
     * cache/), so nothing stale survives a changed AAR set or a file dropped from the source list:
     * kotlinc and javac recompile everything anyway. Returns how many AARs had to be unzipped.
     */
    int unpackClasses(List<Path> aars, Path out, Path cacheRoot) throws IOException {
        deleteTree(out);
        Files.createDirectories(out);
        int count = 0;
        for (Path aar : aars) {
            Path cache = cacheRoot.resolve(aar.getFileName().toString());
            Path stamp = cacheRoot.resolve(aar.getFileName() + ".stamp");
            // Reuses the cache when the stamp's mtime is at least the AAR's; e.g. an AAR replaced
            // after the stamp was written is unzipped again.
            if (!(Files.exists(stamp) && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) >= 0)) {
                deleteTree(cache);
                Files.createDirectories(cache);
                try (ZipFile z = new ZipFile(aar.toFile())) {
                    for (ZipEntry e : Collections.list(z.entries())) {
                        String name = e.getName();
                        if (!(name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar")))) continue;
                        try (ZipInputStream in = new ZipInputStream(z.getInputStream(e))) {
                            for (ZipEntry je; (je = in.getNextEntry()) != null; ) {
                                String jn = je.getName();
                                // Manifests, module-info classes and jar signature files are not
                                // copied into the class directory.
                                if (je.isDirectory() || jn.equals("META-INF/MANIFEST.MF") || jn.endsWith("module-info.class")
                                        || jn.matches("META-INF/[^/]+\\.(SF|RSA|DSA)")) continue;
                                Path t = cache.resolve(jn).normalize();
                                // Entries whose normalized path leaves the cache directory
                                // (through "..") are skipped.
                                if (!t.startsWith(cache)) continue;
                                Files.createDirectories(t.getParent());
                                Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
                            }
                        }
                    }
                }
                // The stamp is written only after a complete unzip, so an interrupted one is
                // redone next run.
                Files.writeString(stamp, "");
                count++;
            }
            try (Stream<Path> s = Files.walk(cache)) {
                for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                    String rel = cache.relativize(f).toString();
                    Path t = out.resolve(rel);
                    Files.createDirectories(t.getParent());
                    // Service files from several AARs are unioned line by line in first-seen
                    // order, with blank lines removed; any other file already present is
                    // overwritten by the later AAR.
                    if (Files.exists(t) && rel.startsWith("META-INF/services/")) {   // merge, don't overwrite
                        Set<String> lines = new LinkedHashSet<>(Files.readAllLines(t));
                        lines.addAll(Files.readAllLines(f));
                        lines.remove("");
                        Files.write(t, lines);
                    } else {
                        Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        return count;
    }

    // ---------------------------------------------------------------- libraries
    static class Lib {
        String name, pkg;
        Path res, rtxt;
    }

    List<Lib> extractLibs(List<Path> aars, Path dir) throws Exception {
        List<Lib> libs = new ArrayList<>();
        for (Path aar : aars) {
            Lib l = new Lib();
            l.name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path d = dir.resolve(l.name);
            Path stamp = d.resolve(".stamp");
            // Same stamp rule as unpackClasses, with the stamp kept inside each library's own
            // directory.
            if (!(Files.exists(stamp) && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) >= 0)) {
                deleteTree(d);
                Files.createDirectories(d);
                try (ZipFile z = new ZipFile(aar.toFile())) {
                    for (ZipEntry e : Collections.list(z.entries())) {
                        String n = e.getName();
                        // Only res/, the manifest and R.txt are extracted; classes are handled
                        // separately.
                        if (e.isDirectory() || !(n.startsWith("res/") || n.equals("AndroidManifest.xml") || n.equals("R.txt"))) continue;
                        Path t = d.resolve(n).normalize();
                        if (!t.startsWith(d)) continue;
                        Files.createDirectories(t.getParent());
                        try (InputStream in = z.getInputStream(e)) { Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING); }
                    }
                }
                Files.writeString(stamp, "");
            }
            // the old support library (com.android.support) redefines AndroidX's attrs: only its classes are used,
            // so its res stays out of aapt and its R takes the ids of the AndroidX names
            if (Files.isDirectory(d.resolve("res")) && !l.name.startsWith("com.android.support.")) l.res = d.resolve("res");
            // An empty R.txt counts as absent, so that library gets no generated R class.
            if (Files.exists(d.resolve("R.txt")) && Files.size(d.resolve("R.txt")) > 0) l.rtxt = d.resolve("R.txt");
            if (Files.exists(d.resolve("AndroidManifest.xml"))) {
                l.pkg = parse(d.resolve("AndroidManifest.xml")).getDocumentElement().getAttribute("package");
            }
            libs.add(l);
        }
        return libs;
    }

    Set<String> frameworkPublic() throws Exception {
        // Error output is merged into standard output, and the whole stream is read before waitFor
        // so the process cannot stall on a full pipe.
        Process pr = new ProcessBuilder(o("aapt", "aapt"), "dump", "resources", framework()).redirectErrorStream(true).start();
        Set<String> s = new HashSet<>();
        Pattern p = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z\\-]+/[^:]+): flags=0x([0-9a-f]+)");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(pr.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = p.matcher(line);
                // A line such as "spec resource 0x… android:attr/theme: flags=0x40000000" adds
                // "attr/theme"; only names whose flags have bit 0x40000000 set enter the set that
                // knownAndroid checks.
                if (m.find() && (Long.parseLong(m.group(2), 16) & 0x40000000L) != 0) s.add(m.group(1));
            }
        }
        // A failed dump or an empty set aborts, since every android reference would otherwise be
        // treated as unknown and dropped.
        if (pr.waitFor() != 0 || s.isEmpty()) throw new IllegalStateException("aapt dump resources failed on " + framework());
        return s;
    }

    String framework() { return o("framework", "/usr/share/android-framework-res/framework-res.apk"); }

    // ---------------------------------------------------------------- res filtering
    static int apiOf(String dirName) {
        // E.g. "values-v31" gives 31, "drawable-v21" gives 21, and "layout-land" or "values" give
        // 0.
        Matcher m = Pattern.compile("-v(\\d+)$").matcher(dirName);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    void collectMacros(Path res) throws Exception {
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(res, "values*")) {
            for (Path vd : ds) {
                try (Stream<Path> fs = Files.list(vd)) {
                    for (Path f : (Iterable<Path>) fs.filter(x -> x.toString().endsWith(".xml"))::iterator) {
                        Document doc = parse(f);
                        for (Element e : children(doc.getDocumentElement())) {
                            // Only top-level <macro> elements of values* directories are read;
                            // filterValues later removes them.
                            if (e.getTagName().equals("macro")) macros.put(e.getAttribute("name"), e.getTextContent().trim());
                        }
                    }
                }
            }
        }
    }

    void filterResDir(Path res, Path outRes) throws Exception {
        // The API ceiling comes from the maxApi option, default 29.
        int maxApi = Integer.parseInt(o("maxApi", "29"));
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(res)) {
            for (Path typeDir : ds) {
                String dn = typeDir.getFileName().toString();
                if (!Files.isDirectory(typeDir)) continue;
                // -vNN dirs above the framework apk's API level: dropped (on a newer SDK the base
                // resources are used). Keeping them and cleaning them breaks chains such as
                // values-v31 -> color-v31 -> @android:color/system_* in material. Layout dirs stay (cleaned like
                // the others): Glance's layouts for API 31+ stand only in layout-v31/-v33.
                if (apiOf(dn) > maxApi && !dn.startsWith("layout-")) { dropped++; continue; }
                Path outDir = outRes.resolve(dn);
                Files.createDirectories(outDir);
                try (Stream<Path> fs = Files.list(typeDir)) {
                    for (Path f : (Iterable<Path>) fs::iterator) {
                        String fn = f.getFileName().toString();
                        // Non-XML files, such as images, are copied unchanged.
                        if (!fn.endsWith(".xml")) { Files.copy(f, outDir.resolve(fn), StandardCopyOption.REPLACE_EXISTING); continue; }
                        Document doc = parse(f);
                        if (dn.startsWith("values")) filterValues(doc);
                        else filterXmlFile(doc, outRes, dn, fn.replaceAll("\\.xml$", ""));
                        write(doc, outDir.resolve(fn));
                    }
                }
            }
        }
    }

    boolean knownAndroid(String type, String name) {
        // Accepts a dotted or an underscored spelling, e.g. "style/Widget.Foo" or
        // "style/Widget_Foo".
        return fwPublic.contains(type + "/" + name) || fwPublic.contains(type + "/" + name.replace('.', '_'));
    }

    /** false if value is a reference to an android resource that the framework apk lacks. */
    boolean refOk(String v) {
        // Null and anything that is not an android reference pass; only android references are
        // checked.
        if (v == null) return true;
        Matcher m = ANDROID_REF.matcher(v.trim());
        if (!m.matches()) return true;
        String type = m.group(1) == null ? "attr" : m.group(1);
        // A "?" reference always names an attr, whatever type it spells.
        if (v.trim().startsWith("?")) type = "attr";
        return knownAndroid(type, m.group(2));
    }

    String subMacros(String s) {
        if (s == null || !s.contains("@macro/")) return s;
        Matcher m = MACRO_REF.matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String v = macros.get(m.group(1));
            // An unknown macro aborts the build instead of leaving "@macro/" text for aapt.
            if (v == null) throw new IllegalStateException("unknown macro " + m.group(1));
            // quoteReplacement keeps "$" and "\" in a macro body literal; the inserted body is not
            // scanned again for nested macros.
            m.appendReplacement(sb, Matcher.quoteReplacement(v));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Rewrites text, CDATA and every attribute value in the subtree, depth first.
     */
    void substituteMacrosDeep(Node n) {
        if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
            n.setNodeValue(subMacros(n.getNodeValue()));
        }
        if (n instanceof Element) {
            NamedNodeMap at = n.getAttributes();
            for (int i = 0; i < at.getLength(); i++) {
                Attr a = (Attr) at.item(i);
                a.setValue(subMacros(a.getValue()));
            }
        }
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) substituteMacrosDeep(c);
    }

    final Set<String> valueIds = new TreeSet<>();

    void filterValues(Document doc) {
        Element root = doc.getDocumentElement();
        substituteMacrosDeep(root);
        // getTextContent joins the text of the whole file, so @id/ names inside attribute values
        // are not collected here.
        Matcher idm = Pattern.compile("@id/([A-Za-z0-9_.]+)").matcher(root.getTextContent());
        while (idm.find()) valueIds.add(idm.group(1));
        // children returns a snapshot, so replacing or removing the current element inside the
        // loop is fine.
        for (Element e : children(root)) {
            String tag = e.getTagName();
            if (tag.equals("id")) {                                   // aapt2 shorthand
                Element it = doc.createElement("item");
                it.setAttribute("type", "id");
                it.setAttribute("name", e.getAttribute("name"));
                root.replaceChild(it, e);
                continue;
            }
            if (!VALUE_TAGS.contains(tag)) { root.removeChild(e); dropped++; continue; }   // macro, public, overlayable, ...
            // E.g. <dimen name="w">50%</dimen> becomes <item name="w" type="dimen">50%</item>.
            if (tag.equals("dimen") && e.getTextContent().trim().endsWith("%")) {   // aapt1: fractions only via <item>
                Element it = doc.createElement("item");
                it.setAttribute("name", e.getAttribute("name"));
                it.setAttribute("type", "dimen");
                it.setTextContent(e.getTextContent().trim());
                root.replaceChild(it, e);
                continue;
            }
            if (tag.equals("declare-styleable")) {
                Set<String> seen = new HashSet<>();
                for (Element a : children(e)) {
                    String name = a.getAttribute("name");
                    if (name.startsWith("android:")) {        // framework attrs: aapt1 rejects a format here
                        a.removeAttribute("format");
                        // Also removes enum and flag children, leaving a bare reference to the
                        // framework attr.
                        for (Node ch; (ch = a.getFirstChild()) != null; ) a.removeChild(ch);
                    }
                    if (name.startsWith("android:") && !knownAndroid("attr", name.substring(8))) {
                        // E.g. "android:lStar", when unknown, becomes "aapt1_android_lStar", which
                        // writeShims later defines as an app attr.
                        String shim = "aapt1_android_" + name.substring(8);
                        shimAttrs.add(shim);
                        a.setAttribute("name", shim);
                        name = shim;
                    }
                    // Duplicates are checked after renaming, so the first occurrence of a name
                    // stays.
                    if (!seen.add(name)) { e.removeChild(a); dropped++; }
                }
                continue;
            }
            if (tag.equals("style")) {
                // A parent such as "android:Theme.Material" is checked as
                // "@android:style/Theme.Material"; an empty parent passes, and a style with an
                // unknown parent is removed whole.
                if (!refOk(e.getAttribute("parent").isEmpty() ? null : e.getAttribute("parent").replaceFirst("^android:", "@android:style/"))) {
                    root.removeChild(e); dropped++; continue;
                }
                for (Element it : children(e)) {
                    String name = it.getAttribute("name");
                    // Only the offending items go; the style itself stays.
                    if ((name.startsWith("android:") && !knownAndroid("attr", name.substring(8))) || !refOk(it.getTextContent())) {
                        e.removeChild(it); dropped++;
                    }
                }
                continue;
            }
            // Covers array, string-array and integer-array: unknown references are removed item by
            // item.
            if (tag.endsWith("array")) {
                for (Element it : children(e)) if (!refOk(it.getTextContent())) { e.removeChild(it); dropped++; }
                continue;
            }
            // Any other resource is removed whole when its value is an unknown android reference;
            // attr definitions never are.
            if (!tag.equals("attr") && !refOk(e.getTextContent())) { root.removeChild(e); dropped++; }
        }
    }

    void filterXmlFile(Document doc, Path outRes, String dirName, String baseName) throws Exception {
        Element root = doc.getDocumentElement();
        // Macros are substituted first so the substituted values are checked by cleanAttrs; each
        // file starts a fresh inline counter.
        substituteMacrosDeep(root);
        extractInline(doc, root, outRes, dirName, baseName, new int[]{0});
        cleanAttrs(root);
    }

    void cleanAttrs(Element e) {
        NamedNodeMap at = e.getAttributes();
        // Iterates from the end because removing an attribute shifts the indexes of those after
        // it.
        for (int i = at.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) at.item(i);
            boolean bad = ANDROID_NS.equals(a.getNamespaceURI()) && !knownAndroid("attr", a.getLocalName());
            if (bad || !refOk(a.getValue())) { e.removeAttributeNode(a); dropped++; continue; }
            // E.g. "@id/title" becomes "@+id/title", so the id is declared wherever it is first
            // used.
            if (a.getValue().startsWith("@id/")) a.setValue("@+id/" + a.getValue().substring(4));  // aapt1: no forward refs
        }
        for (Element c : children(e)) cleanAttrs(c);
    }

    /** aapt2's inline resources: <aapt:attr name="android:x"><child/></aapt:attr> -> separate file + reference. */
    void extractInline(Document doc, Element e, Path outRes, String dirName, String baseName, int[] counter) throws Exception {
        for (Element c : children(e)) {
            if (AAPT_NS.equals(c.getNamespaceURI()) && "attr".equals(c.getLocalName())) {
                // The first element child is the inline resource; its tag decides the directory
                // type.
                Element content = children(c).get(0);
                // Keeps the qualifiers, e.g. "drawable-v24" gives "-v24" and "layout" gives "".
                String qual = dirName.contains("-") ? dirName.substring(dirName.indexOf('-')) : "";
                String t = content.getTagName();
                // E.g. a <gradient> inside layout/foo.xml goes to color/aapt1_inline_foo_0.xml,
                // while inside drawable-v24/ic.xml it goes to drawable-v24/aapt1_inline_ic_0.xml.
                String type = Set.of("objectAnimator", "animator", "set", "propertyValuesHolder").contains(t) ? "animator"
                        : Set.of("gradient", "selector").contains(t) && !dirName.startsWith("drawable") ? "color" : "drawable";
                String name = "aapt1_inline_" + baseName + "_" + (counter[0]++);
                Document nd = newDoc();
                Element nr = (Element) nd.importNode(content, true);
                nd.appendChild(nr);
                Element docRoot = doc.getDocumentElement();
                NamedNodeMap at = docRoot.getAttributes();
                for (int i = 0; i < at.getLength(); i++) {
                    Attr a = (Attr) at.item(i);
                    // Copies the root's xmlns declarations that the new root lacks, so prefixes
                    // used in the moved subtree stay bound in the new file.
                    if (a.getName().startsWith("xmlns:") && !nr.hasAttribute(a.getName())) nr.setAttributeNS("http://www.w3.org/2000/xmlns/", a.getName(), a.getValue());
                }
                // Nested inline resources get names built on this one, e.g. aapt1_inline_ic_0_0.
                extractInline(nd, nr, outRes, type + qual, name, new int[]{0});
                cleanAttrs(nr);
                Path dir = outRes.resolve(type + qual);
                Files.createDirectories(dir);
                write(nd, dir.resolve(name + ".xml"));
                String attrName = c.getAttribute("name");
                // android: names are set in the android namespace, so cleanAttrs checks them like
                // any other framework attribute.
                if (attrName.startsWith("android:")) e.setAttributeNS(ANDROID_NS, attrName, "@" + type + "/" + name);
                else e.setAttribute(attrName, "@" + type + "/" + name);
                e.removeChild(c);
                inlined++;
            } else {
                extractInline(doc, c, outRes, dirName, baseName, counter);
            }
        }
    }

    void writeShims(Path res) throws IOException {
        Path v = res.resolve("values");
        Files.createDirectories(v);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String s : shimAttrs)
            sb.append("  <attr name=\"").append(s).append("\" format=\"reference|string|color|float|integer|boolean|dimension|fraction\"/>\n");
        for (String s : valueIds) sb.append("  <item type=\"id\" name=\"").append(s).append("\"/>\n");
        Files.writeString(v.resolve("aapt1_shims.xml"), sb.append("</resources>\n").toString());
    }

    // ---------------------------------------------------------------- aapt + R
    String appPackage() throws Exception {
        // DOM getAttribute gives an empty string when the manifest has no package attribute.
        return parse(Paths.get(o("manifest", "src/main/AndroidManifest.xml"))).getDocumentElement().getAttribute("package");
    }

    void runAapt(List<Lib> libs, Path filtered, Path work) throws Exception {
        Path gen = Paths.get(o("gen", "target/generated-sources/android-r"));
        // The generated sources are cleared each run, so R classes of removed packages do not
        // linger.
        deleteTree(gen);
        Files.createDirectories(gen);
        Path apk = Paths.get(o("apk", work.resolve("resources.ap_").toString()));
        // --output-text-symbols makes aapt write the merged R.txt into the work directory, which
        // the library R classes are built from.
        List<String> cmd = new ArrayList<>(List.of(o("aapt", "aapt"), "package", "-f", "--auto-add-overlay", "--no-version-vectors",
                "-M", o("manifest", "src/main/AndroidManifest.xml"), "-I", framework(),
                "-J", work.resolve("rgen").toString(), "--output-text-symbols", work.toString(), "-F", apk.toString()));
        // Cleared so the walk below finds only the R.java of this run.
        deleteTree(work.resolve("rgen"));
        Files.createDirectories(work.resolve("rgen"));
        Path appRes = Paths.get(o("res", "src/main/res"));
        if (Files.isDirectory(appRes)) cmd.addAll(List.of("-S", appRes.toString()));
        // Order of -S: app res, then each library's rewritten res in list order, then the shims.
        for (Lib l : libs) if (Files.isDirectory(filtered.resolve(l.name))) cmd.addAll(List.of("-S", filtered.resolve(l.name).toString()));
        if (Files.isDirectory(filtered.resolve("zz-aapt1-shims"))) cmd.addAll(List.of("-S", filtered.resolve("zz-aapt1-shims").toString()));
        Path assets = Paths.get(o("assets", "src/main/assets"));
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        Process pr = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Output is read fully before waitFor and printed only when aapt fails.
        String out = new String(pr.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (pr.waitFor() != 0) {
            System.err.println(out);
            throw new IllegalStateException("aapt package failed");
        }
        // Debian's aapt writes R.java straight into -J (no package dirs; --extra-packages would
        // overwrite it), so place it ourselves and copy it for each extra package (full R, final ids)
        String app = appPackage();
        Path appR;
        try (Stream<Path> s = Files.walk(work.resolve("rgen"))) {
            appR = s.filter(x -> x.getFileName().toString().equals("R.java")).findFirst().orElseThrow();
        }
        String appRSrc = Files.readString(appR);
        List<String> pkgs = new ArrayList<>(List.of(app));
        // extraPackages is split on commas or colons, e.g. "a.b, c.d:e" gives a.b, c.d and e;
        // blanks are ignored.
        for (String x : o("extraPackages", "").split("[,:]")) if (!x.isBlank()) pkgs.add(x.trim());
        for (String pk : pkgs) {
            Path f = gen.resolve(pk.replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            // Only the package line changes; every copy keeps all of the app's ids.
            Files.writeString(f, appRSrc.replaceFirst("(?m)^package [^;]+;", "package " + pk + ";"));
        }
        // library R classes from each AAR's R.txt, ids from aapt's merged R.txt
        Map<String, String> merged = new HashMap<>();
        for (String line : Files.readAllLines(work.resolve("R.txt"))) {
            String[] p = line.split(" ", 4);
            // E.g. "int id title 0x7f0a0001" maps "id title" to "int 0x7f0a0001"; split limit 4
            // keeps a styleable's "{ … }" list whole.
            if (p.length == 4) merged.put(p[1] + " " + p[2], p[0] + " " + p[3]);
        }
        Map<String, TreeMap<String, TreeMap<String, String>>> byPkg = new TreeMap<>();
        int missing = 0;
        List<String> missingList = new ArrayList<>();
        for (Lib l : libs) {
            // Libraries whose package already gets a full app R copy are skipped; libraries
            // sharing a package merge into one class.
            if (l.rtxt == null || l.pkg == null || l.pkg.isEmpty() || pkgs.contains(l.pkg)) continue;
            TreeMap<String, TreeMap<String, String>> types = byPkg.computeIfAbsent(l.pkg, k -> new TreeMap<>());
            for (String line : Files.readAllLines(l.rtxt)) {
                String[] p = line.split(" ", 4);
                if (p.length < 3) continue;
                String key = p[1] + " " + p[2];
                String v = merged.get(key);
                // Finds the index of a renamed framework attr, e.g. "styleable Foo_android_lStar"
                // falls back to "Foo_aapt1_android_lStar".
                if (v == null && p[1].equals("styleable")) v = merged.get(key.replace("_android_", "_aapt1_android_"));
                if (v == null) {                     // dropped resource (e.g. only in values-v31)
                    missing++;
                    missingList.add(l.pkg + " " + key);
                    // Ids missing from the apk become an empty array or 0, and are listed in
                    // missing-ids.txt.
                    v = p[0].equals("int[]") ? "int[] { }" : "int 0";
                }
                String[] tv = v.split(" ", 2);
                // E.g. "int[] { 0x1, 0x2 }" gives "public static int[] Foo = new int[] { 0x1, 0x2
                // };".
                String decl = tv[0].equals("int[]") ? "public static int[] " + p[2] + " = new int[] " + tv[1] + ";"
                        : "public static int " + p[2] + " = " + tv[1] + ";";
                // TreeMaps sort the classes and fields by name; a repeated name keeps the last
                // declaration.
                types.computeIfAbsent(p[1], k -> new TreeMap<>()).put(p[2], decl);
            }
        }
        for (var e : byPkg.entrySet()) {
            StringBuilder sb = new StringBuilder("/* generated by tools/AndroidPrep.java */\npackage " + e.getKey() + ";\n\npublic final class R {\n");
            for (var t : e.getValue().entrySet()) {
                sb.append("  public static final class ").append(t.getKey()).append(" {\n");
                for (String d : t.getValue().values()) sb.append("    ").append(d).append('\n');
                sb.append("  }\n");
            }
            Path f = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, sb.append("}\n").toString());
        }
        // Written every run, empty when nothing is missing.
        Files.write(work.resolve("missing-ids.txt"), missingList);
        System.out.printf("[android-prep] aapt: %s + %d library R classes (%d ids not in the apk, set to 0: see %s)%n", apk, byPkg.size(), missing, work.resolve("missing-ids.txt"));
    }

    // ---------------------------------------------------------------- xml utils
    static final DocumentBuilderFactory DBF = DocumentBuilderFactory.newInstance();
    static { DBF.setNamespaceAware(true); }

    /**
     * Parsing uses the namespace-aware factory, which getNamespaceURI and getLocalName in
     * cleanAttrs and extractInline rely on.
     */
    static Document parse(Path f) throws Exception {
        return DBF.newDocumentBuilder().parse(f.toFile());
    }

    static Document newDoc() throws Exception { return DBF.newDocumentBuilder().newDocument(); }

    static void write(Document d, Path f) throws Exception {
        // A plain identity transform: the target file is overwritten and written as UTF-8.
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        try (OutputStream out = Files.newOutputStream(f)) { t.transform(new DOMSource(d), new StreamResult(out)); }
    }

    /**
     * Returns a snapshot of element children only, so callers may remove or replace nodes while
     * looping.
     */
    static List<Element> children(Element e) {
        List<Element> l = new ArrayList<>();
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) l.add((Element) c);
        return l;
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse path order puts each entry before its parent directory, so directories are
            // empty when deleted; a missing path is a no-op.
            for (Path x : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(x);
        }
    }
}
