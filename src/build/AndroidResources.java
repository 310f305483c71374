/*
 * Runs as one main pass. The main and test .aar lists are unpacked, in that order, into
 * target/aars, and their jars are copied into the class folders. Each unpacked folder is collected
 * for aapt, which gets the app's res first and every library res after it. aapt writes R sources
 * under generated-sources/aapt, plus R.txt and resources.ap_ under robolectric. writeLibraryR then
 * reads that R.txt to give each library package an R with the app's final ids. main must set the
 * static base and target fields before unpackAll runs, because unpackAll resolves its paths under
 * target.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step (run by exec-maven-plugin as a JDK single-file program): unpacks the .aar libraries
 * listed by maven-dependency-plugin, puts their classes on the main or test class path, patches the
 * few library resources that Debian's old aapt rejects, runs aapt over the app's and the libraries'
 * res to make R and the resource apk that Robolectric reads, and writes an R class per library package.
 * Usage: java AndroidResources.java BASEDIR TARGET FRAMEWORK_RES_APK
 */
public class AndroidResources {
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]);
        target = Paths.get(args[1]);
        String framework = args[2];
        List<Path> aars = new ArrayList<>();
        // Main jars go to classes and test jars to test-classes, but both scopes feed one aars
        // list, so test libraries' res also enter the aapt run.
        unpackAll(target.resolve("aars-main.txt"), target.resolve("classes"), aars);
        unpackAll(target.resolve("aars-test.txt"), target.resolve("test-classes"), aars);

        Path gen = target.resolve("generated-sources/aapt");
        Path out = target.resolve("robolectric");
        Files.createDirectories(gen);
        Files.createDirectories(out);
        // -m writes R.java into package folders under the -J directory; -I adds the framework
        // resources that @android: references resolve against.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework));
        // The app's res goes first; aapt lets the leftmost -S directory win when two of them
        // define the same resource.
        cmd.add("-S");
        cmd.add(base.resolve("src/main/res").toString());
        for (Path aar : aars) {
            if (Files.isDirectory(aar.resolve("res"))) {
                cmd.add("-S");
                cmd.add(aar.resolve("res").toString());
            }
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        cmd.addAll(List.of("-J", gen.toString(), "--output-text-symbols", out.toString(),
                "-F", out.resolve("resources.ap_").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit stops the build before R.txt is read.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // Reads the R.txt that --output-text-symbols wrote into out, so it must follow the aapt
        // run.
        writeLibraryR(aars, gen, out.resolve("R.txt"));
    }

    static void unpackAll(Path list, Path classes, List<Path> aars) throws IOException {
        // A missing list file or blank content means no libraries for that scope.
        if (!Files.exists(list)) return;
        String text = Files.readString(list).trim();
        if (text.isEmpty()) return;
        Files.createDirectories(classes);
        // The list is one class path string, so entries are split on the platform path separator.
        for (String entry : text.split(File.pathSeparator)) {
            Path aar = Paths.get(entry);
            // The folder is named by the file name without .aar, so the same file name always
            // reuses one folder.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = target.resolve("aars").resolve(name);
            // .done is written only after unzip and patchRes finish, so a run that stopped midway
            // unpacks again, while a finished folder is never patched twice.
            if (!Files.exists(dir.resolve(".done"))) {
                unzip(aar, dir);
                patchRes(dir.resolve("res"));
                Files.writeString(dir.resolve(".done"), "");
            }
            extractJar(dir.resolve("classes.jar"), classes);
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (DirectoryStream<Path> jars = Files.newDirectoryStream(libs, "*.jar")) {
                    for (Path jar : jars) extractJar(jar, classes);
                }
            }
            aars.add(dir);
        }
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path to = dir.resolve(e.getName()).normalize();
                // Entries whose normalized path leaves dir, such as ../x, are skipped.
                if (!to.startsWith(dir)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(to);
                } else {
                    Files.createDirectories(to.getParent());
                    Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Extracts a jar's classes, appending META-INF/services files instead of replacing them. */
    static void extractJar(Path jar, Path classes) throws IOException {
        if (!Files.exists(jar)) return;
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Manifests are skipped so the many jars copied into one folder don't overwrite
                // each other's.
                if (e.isDirectory() || e.getName().endsWith("MANIFEST.MF")) continue;
                Path to = classes.resolve(e.getName()).normalize();
                if (!to.startsWith(classes)) continue;
                Files.createDirectories(to.getParent());
                if (e.getName().startsWith("META-INF/services/")) {
                    byte[] data = in.readAllBytes();
                    String old = Files.exists(to) ? Files.readString(to) : "";
                    String add = new String(data, StandardCharsets.UTF_8);
                    // The new provider list is appended unless its trimmed text already appears.
                    // For example, old "a.B" plus "c.D\n" gives "a.B\nc.D\n", and copying the same
                    // jar again adds nothing.
                    if (!old.contains(add.trim())) Files.writeString(to, old + (old.endsWith("\n") || old.isEmpty() ? "" : "\n") + add);
                } else {
                    Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static final Pattern VALUES_ID = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    /**
     * ANDROID_ATTR_FORMAT drops format when it comes before an android: name, and
     * ANDROID_ATTR_FORMAT2 drops it when it comes after. For example, <attr
     * name="android:textSize" format="dimension"/> becomes <attr name="android:textSize"/>.
     */
    static final Pattern ANDROID_ATTR_FORMAT = Pattern.compile("(<attr[^>]*?)\\s+format=\"[^\"]*\"([^>]*name=\"android:[^\"]+\")");
    static final Pattern ANDROID_ATTR_FORMAT2 = Pattern.compile("(<attr[^>]*name=\"android:[^\"]+\"[^>]*?)\\s+format=\"[^\"]*\"");
    static final Pattern FORWARD_ID = Pattern.compile("\"@id/");

    /** Rewrites the library resources that Debian's aapt rejects into forms it reads. */
    static void patchRes(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        try (var files = Files.walk(res)) {
            // Files.walk gives a stream, so it is cast to Iterable to loop with calls inside that
            // throw IOException.
            for (Path f : (Iterable<Path>) files.filter(x -> x.toString().endsWith(".xml"))::iterator) {
                String s = Files.readString(f);
                String t;
                // The parent folder decides the rewrite. values, values-v21 and the like get the
                // id and attr rewrites. Layouts and other folders get "@id/ turned into "@+id/, so
                // an id referenced there is also declared there.
                if (f.getParent().getFileName().toString().startsWith("values")) {
                    t = VALUES_ID.matcher(s).replaceAll("<item type=\"id\" name=\"$1\"/>");
                    t = ANDROID_ATTR_FORMAT.matcher(t).replaceAll("$1$2");
                    t = ANDROID_ATTR_FORMAT2.matcher(t).replaceAll("$1");
                } else {
                    t = FORWARD_ID.matcher(s).replaceAll("\"@+id/");
                }
                // Only changed files are written back.
                if (!t.equals(s)) Files.writeString(f, t);
            }
        }
    }

    /** Writes R for each library package with the names its R.txt lists and the app's final ids. */
    static void writeLibraryR(List<Path> aars, Path gen, Path appSymbols) throws IOException {
        Map<String, String> ids = new HashMap<>();
        Map<String, String> types = new HashMap<>();
        for (String line : Files.readAllLines(appSymbols)) {
            // R.txt lines are type, class, name and value. The limit of 4 keeps a styleable array
            // value such as { 0x7f010000, 0x7f010001 } whole in parts[3].
            String[] parts = line.split(" ", 4);
            if (parts.length < 4) continue;
            // Keyed by class/name, such as id/title; a key repeated in R.txt keeps its last value.
            ids.put(parts[1] + "/" + parts[2], parts[3]);
            types.put(parts[1] + "/" + parts[2], parts[0]);
        }
        Pattern pkgAttr = Pattern.compile("package=\"([^\"]+)\"");
        // Seeded with the package of the app's own R, so a library manifest naming it gets no R.
        // Each other package gets at most one R.java, even if several libraries share it.
        Set<String> done = new HashSet<>(Set.of("com.torteria.als"));
        for (Path aar : aars) {
            Path manifest = aar.resolve("AndroidManifest.xml");
            Path rtxt = aar.resolve("R.txt");
            if (!Files.exists(manifest) || !Files.exists(rtxt)) continue;
            Matcher m = pkgAttr.matcher(Files.readString(manifest));
            if (!m.find() || !done.add(m.group(1))) continue;
            String pkg = m.group(1);
            // TreeMap orders the nested classes by name, while fields inside each class keep the
            // library R.txt's order.
            Map<String, StringBuilder> classes = new TreeMap<>();
            for (String line : Files.readAllLines(rtxt)) {
                String[] parts = line.split(" ", 4);
                if (parts.length < 4) continue;
                String key = parts[1] + "/" + parts[2];
                String value = ids.get(key);
                // Names missing from the app's R.txt are left out of the library R.
                if (value == null) continue;
                // For example, "int[] styleable Foo { 0x7f010000 }" in the library becomes public
                // static final int[] Foo = { 0x7f010000 }; inside class styleable. The type and
                // value come from the app's symbols, not the library's.
                classes.computeIfAbsent(parts[1], k -> new StringBuilder())
                        .append("    public static final ").append(types.get(key)).append(' ')
                        .append(parts[2]).append(" = ").append(value).append(";\n");
            }
            StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            for (var e : classes.entrySet()) {
                src.append("  public static final class ").append(e.getKey()).append(" {\n")
                        .append(e.getValue()).append("  }\n");
            }
            src.append("}\n");
            // Written under gen next to aapt's output; package a.b becomes a/b/R.java.
            Path file = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, src.toString());
        }
    }
}
