/*
 * Drives the whole resource build from main: names lists the AARs, unzip extracts them and their
 * jars, macro values are gathered from every linked library before any library is rewritten, each
 * rewritten copy and src/main/res are compiled by aapt2 through run, and one link call then takes
 * all the compiled zips in order. The static base and target fields are set by main first, and
 * every helper resolves its paths from them. stableIds and extraAndroidAttrs write their inputs
 * while the link command is being built, before any compile runs.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The resource step of the Maven build, run with "java BuildResources.java basedir" at generate-sources.
 * It unpacks the AARs that maven-dependency-plugin copied to target/aar (their classes go to target/classes,
 * or target/test-classes for test-only ones), rewrites the library res/ folders into the forms that Debian's
 * aapt2 (10.0) reads, compiles them and src/main/res, and links one resource apk against Debian's
 * framework-res.apk. The ids of the two committed R.java files are given to aapt2 as stable ids; the R
 * classes it writes for those two packages are dropped, and those of the libraries are kept.
 */
public class BuildResources {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Group 1 is the macro name and group 2 its body; the body can hold no '<', so only plain-text
     * macros match, and the leading whitespace is matched so that removing a definition also drops
     * its indentation.
     */
    static final Pattern MACRO = Pattern.compile("\\s*<macro name=\"([^\"]+)\">([^<]*)</macro>");
    /**
     * Matches only a trailing version qualifier: "layout-v21" gives 21, "values-night-v31" gives
     * 31.
     */
    static final Pattern VERSION = Pattern.compile("-v(\\d+)$");

    static Path base, target;

    public static void main(String[] args) throws Exception {
        // With no argument the build stops with an index error before anything is written.
        base = Path.of(args[0]).toAbsolutePath();
        target = base.resolve("target");
        Path aars = target.resolve("aar");
        // Membership in aar/main decides where a library's classes go and whether its res/ is
        // linked.
        TreeSet<String> main = names(aars.resolve("main"));
        Map<String, Path> libRes = new LinkedHashMap<>();
        List<String> packages = new ArrayList<>();
        // The names come sorted, so libRes, packages and the -R order of the link are the same on
        // every run.
        for (String name : names(aars.resolve("all"))) {
            Path dir = aars.resolve("x").resolve(name);
            // An extracted folder is reused as it is, so an AAR replaced under the same name is
            // not unpacked again while aar/x holds it.
            if (!Files.exists(dir)) unzip(aars.resolve("all").resolve(name + ".aar"), dir);
            Path classes = target.resolve(main.contains(name) ? "classes" : "test-classes");
            // Classes from classes.jar and from every jar in libs/ land in one tree; a class found
            // in two of them keeps the copy unzipped last.
            if (Files.exists(dir.resolve("classes.jar"))) unzip(dir.resolve("classes.jar"), classes);
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (Stream<Path> jars = Files.list(dir.resolve("libs"))) {
                    for (Path jar : (Iterable<Path>) jars::iterator) unzip(jar, classes);
                }
            }
            if (main.contains(name) && Files.isDirectory(dir.resolve("res"))) {
                libRes.put(name, dir.resolve("res"));
                // Only the first package attribute is taken; a manifest without one still has its
                // resources linked but adds nothing to --extra-packages, and a missing manifest
                // throws.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find()) packages.add(m.group(1));
            }
        }

        // Material's <macro>s, which aapt2 10 does not know, are inlined at their @macro/ uses.
        Map<String, String> macros = new LinkedHashMap<>();
        // A name defined twice keeps the value found last in library-name and path order.
        for (Path res : libRes.values()) {
            for (Path file : files(res)) {
                if (!file.getParent().getFileName().toString().startsWith("values")) continue;
                Matcher m = MACRO.matcher(Files.readString(file));
                while (m.find()) macros.put(m.group(1), m.group(2));
            }
        }

        Path flat = target.resolve("res-flat");
        Files.createDirectories(flat);
        // With no packages, --extra-packages gets an empty string.
        List<String> link = new ArrayList<>(List.of("aapt2", "link", "-o", target.resolve("resources.ap_").toString(),
                "-I", FRAMEWORK, "-I", extraAndroidAttrs().toString(),
                "--manifest", base.resolve("src/main/AndroidManifest.xml").toString(),
                "--java", target.resolve("generated-sources/r").toString(),
                "--stable-ids", stableIds().toString(), "--auto-add-overlay", "--no-version-vectors",
                "-A", base.resolve("src/main/assets").toString(),
                "--extra-packages", String.join(":", packages)));
        for (Map.Entry<String, Path> lib : libRes.entrySet()) {
            Path zip = flat.resolve(lib.getKey() + ".zip");
            // A library is rewritten and compiled only when its zip is missing, so changes to
            // rewrite take effect only after res-flat is cleared.
            if (!Files.exists(zip)) {
                Path copy = target.resolve("res-libs").resolve(lib.getKey());
                rewrite(lib.getValue(), copy, macros);
                run(List.of("aapt2", "compile", "--dir", copy.toString(), "-o", zip.toString()));
            }
            // Libraries are added before the app, so the app's resources come last among the -R
            // inputs and override a library resource of the same name.
            link.add("-R");
            link.add(zip.toString());
        }
        Path app = flat.resolve("app.zip");
        run(List.of("aapt2", "compile", "--dir", base.resolve("src/main/res").toString(), "-o", app.toString()));
        link.add("-R");
        link.add(app.toString());
        // Emptying the folder first keeps R files of a library no longer linked out of the
        // compile.
        deleteTree(target.resolve("generated-sources/r"));
        Files.createDirectories(target.resolve("generated-sources/r"));
        run(link);
        // The committed R classes are the ones compiled.
        Files.deleteIfExists(target.resolve("generated-sources/r/ir/prinolix/soren/R.java"));
        Files.deleteIfExists(target.resolve("generated-sources/r/net/brarilor/android/R.java"));
    }

    /** Copies a library res/ folder, leaving out what Debian's aapt2 and its API 29 framework can't take. */
    static void rewrite(Path from, Path to, Map<String, String> macros) throws IOException {
        // The copy starts empty, so files dropped from the library don't remain in res-libs.
        deleteTree(to);
        try (Stream<Path> dirs = Files.list(from)) {
            for (Path dir : (Iterable<Path>) dirs::iterator) {
                Matcher v = VERSION.matcher(dir.getFileName().toString());
                // For example "values-v31" is skipped while "drawable-v21" and "values-v29" are
                // copied; folders with no version qualifier are always copied.
                if (v.find() && Integer.parseInt(v.group(1)) > 29) continue;
                for (Path file : files(dir)) {
                    // The path below res/ is kept, so res/values/values.xml becomes
                    // values/values.xml under the copy.
                    Path out = to.resolve(from.relativize(file).toString());
                    Files.createDirectories(out.getParent());
                    if (!file.toString().endsWith(".xml")) {
                        Files.copy(file, out, StandardCopyOption.REPLACE_EXISTING);
                        continue;
                    }
                    // Macro definitions are removed from every XML file, whether or not it had
                    // any.
                    String text = MACRO.matcher(Files.readString(file)).replaceAll("");
                    for (Map.Entry<String, String> macro : macros.entrySet()) {
                        // A use is replaced only when the name is followed by a quote or '<', so
                        // @macro/a never matches inside @macro/ab; for example
                        // <item>@macro/m</item> with m defined as ?attr/x becomes
                        // <item>?attr/x</item>.
                        text = text.replace("@macro/" + macro.getKey() + "\"", macro.getValue() + "\"")
                                .replace("@macro/" + macro.getKey() + "<", macro.getValue() + "<");
                    }
                    Files.writeString(out, text);
                }
            }
        }
    }

    /** "package:type/name = 0x7f......" for every id of the committed R.java files. */
    static Path stableIds() throws IOException {
        StringBuilder ids = new StringBuilder();
        // A class line sets the resource type of the fields after it, e.g. "class id {" makes the
        // following fields id entries; the type is reset for each file.
        Pattern cls = Pattern.compile("class (\\w+) \\{");
        // Takes decimal int fields with or without a space before '='; a value of 2131230720 is
        // written as 0x7f080000.
        Pattern field = Pattern.compile("(\\w+)(?: =|=) (\\d+);");
        for (String pkg : List.of("ir/prinolix/soren", "net/brarilor/android")) {
            String type = null;
            for (String line : Files.readAllLines(base.resolve("src/main/java/" + pkg + "/R.java"))) {
                Matcher c = cls.matcher(line);
                if (c.find()) type = c.group(1);
                Matcher f = field.matcher(line);
                // styleable fields are indexes into attribute arrays, not resource ids, so they
                // are left out.
                if (f.find() && type != null && !type.equals("styleable")) {
                    ids.append("ir.prinolix.soren:").append(type).append('/').append(f.group(1))
                            .append(" = 0x").append(Long.toHexString(Long.parseLong(f.group(2)))).append('\n');
                }
            }
        }
        Path file = target.resolve("stable-ids.txt");
        Files.writeString(file, ids);
        return file;
    }

    /** A second framework package, made by aapt 1, with android:attr/lStar, which androidx.core uses and API 29 lacks. */
    static Path extraAndroidAttrs() throws IOException, InterruptedException {
        Path dir = target.resolve("android-extra");
        Path apk = dir.resolve("android-extra.apk");
        // Made once and reused while the apk exists in target/android-extra.
        if (Files.exists(apk)) return apk;
        Files.createDirectories(dir.resolve("res/values"));
        // The public declaration gives lStar the fixed id 0x01010647 rather than one chosen by
        // aapt.
        Files.writeString(dir.resolve("res/values/attrs.xml"), "<resources><attr name=\"lStar\" format=\"float\"/>"
                + "<public type=\"attr\" name=\"lStar\" id=\"0x01010647\"/></resources>");
        // The package name android places the attribute in the android namespace, so
        // android:attr/lStar resolves against it.
        Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest package=\"android\"/>");
        run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()));
        return apk;
    }

    /**
     * File names in dir without a trailing .aar; the set is sorted and collapses duplicates, and a
     * missing dir throws.
     */
    static TreeSet<String> names(Path dir) throws IOException {
        TreeSet<String> names = new TreeSet<>();
        try (Stream<Path> s = Files.list(dir)) {
            s.forEach(p -> names.add(p.getFileName().toString().replaceAll("\\.aar$", "")));
        }
        return names;
    }

    /**
     * Every regular file under dir at any depth, sorted by path so each run visits them in the
     * same order.
     */
    static List<Path> files(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(Files::isRegularFile).sorted().toList();
        }
    }

    static void unzip(Path zip, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Normalizing turns a name such as ../x into a path outside to, which the check
                // below skips.
                Path out = to.resolve(e.getName()).normalize();
                if (e.isDirectory() || !out.startsWith(to)) continue;
                // Parent folders are made on demand, so archives without directory entries still
                // extract.
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order lists each child before its parent, so every folder is already empty
            // when it is deleted.
            for (Path p : s.sorted((a, b) -> b.compareTo(a)).toList()) Files.delete(p);
        }
    }

    static void run(List<String> command) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out;
        try (InputStream in = p.getInputStream()) {
            // Output is read to the end before waiting, so a tool that writes a lot can't stall on
            // a full pipe.
            out = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        if (p.waitFor() != 0) {
            System.err.println(out);
            // The message names only the tool and subcommand, e.g. "failed: aapt2 link"; the full
            // output is printed just above.
            throw new IllegalStateException("failed: " + String.join(" ", command.subList(0, 2)));
        }
    }
}
