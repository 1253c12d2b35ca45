import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Build-time step, run by exec-maven-plugin in generate-sources as
 * {@code java tools/AndroidResources.java --basedir DIR --android-jar FRAMEWORK}
 * (a single-file source program: nothing has to be compiled first). It does what
 * the Android Gradle plugin's resource tasks would, with Debian's aapt (v1):
 *
 * <ol>
 *   <li>unzips the .aar files that maven-dependency-plugin:copy-dependencies put under
 *       {@code target/aar-files} into {@code target/aar}, and the classes of each
 *       (classes.jar, libs/*.jar) into {@code target/classes}, which Maven puts first on
 *       every class path (kotlinc, javac, surefire, exec);
 *   <li>rewrites what aapt v1 cannot read in AAR resources (see {@link #rewrite});
 *   <li>runs {@code aapt package} on the app's res (first: it wins) plus every AAR's res
 *       with --auto-add-overlay, linked against the framework table given by
 *       --android-jar, giving the app's R.java, R.txt and the binary table
 *       {@code target/android/resources.ap_};
 *   <li>writes an R.java for every AAR package that has an R.txt, holding the symbols
 *       that AAR declares with the IDs of the merged table (as AGP's R.jar does);
 *   <li>writes {@code com/android/tools/test_config.properties} (as AGP does for
 *       unitTests.includeAndroidResources), from which Robolectric takes the manifest,
 *       the resource apk, the assets and the package.
 * </ol>
 * Steps whose inputs did not change since the last run are skipped.
 */
public class AndroidResources {
  static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
  static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
  static final Pattern PACKAGE = Pattern.compile("<manifest[^>]*?\\spackage=\"([^\"]+)\"", Pattern.DOTALL);
  static final Pattern ID_TAG = Pattern.compile("<id(\\s+name=\"[^\"]+\")\\s*/>");
  static final Pattern DIMEN_FRACTION = Pattern.compile("<dimen(\\s+name=\"[^\"]+\")\\s*>([^<]*%)</dimen>");
  static final Pattern STYLEABLE = Pattern.compile("<declare-styleable\\b.*?</declare-styleable>", Pattern.DOTALL);
  static final Pattern STYLEABLE_ATTR =
      Pattern.compile("\\s*<attr\\b[^>]*?\\bname=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL);
  static final Pattern FORMAT = Pattern.compile("\\s+format=\"[^\"]*\"");
  static final Pattern ID_REF = Pattern.compile("@\\+?id/([A-Za-z0-9_.]+)");

  public static void main(String[] argv) throws Exception {
    Map<String, String> a = new HashMap<>();
    for (int i = 0; i + 1 < argv.length; i += 2) a.put(argv[i].replaceFirst("^--", ""), argv[i + 1]);
    Path base = Paths.get(a.getOrDefault("basedir", ".")).toAbsolutePath().normalize();
    Path manifest = base.resolve(a.getOrDefault("manifest", "src/main/AndroidManifest.xml"));
    Path appRes = base.resolve(a.getOrDefault("res", "src/main/res"));
    Path assets = base.resolve(a.getOrDefault("assets", "src/main/assets"));
    Path aarFiles = base.resolve(a.getOrDefault("aar-files", "target/aar-files"));
    Path aarDir = base.resolve(a.getOrDefault("aar-dir", "target/aar"));
    Path out = base.resolve(a.getOrDefault("out", "target/android"));
    Path rOut = base.resolve(a.getOrDefault("r-out", "target/generated-sources/r"));
    Path testCfg = base.resolve(a.getOrDefault("test-config-out", "target/generated-test-resources/robolectric"));
    Path classesOut = base.resolve(a.getOrDefault("classes-out", "target/classes"));
    String aapt = a.getOrDefault("aapt", "aapt");
    Path framework = Paths.get(a.getOrDefault("android-jar", "/usr/share/android-framework-res/framework-res.apk"));
    long t0 = System.nanoTime();
    Files.createDirectories(out);

    // 0. the framework table aapt links against: an apk/jar, or a folder holding
    //    resources.arsc (+ AndroidManifest.xml) unpacked from one, zipped here
    if (Files.isDirectory(framework)) {
      Path zip = out.resolve("android-framework.apk");
      if (!Files.exists(zip) || newer(framework, zip)) zipDir(framework, zip);
      framework = zip;
    }

    // 1. AARs: unzip each once; their classes into the output folder
    List<Path> aarList = new ArrayList<>();
    if (Files.isDirectory(aarFiles)) {
      try (Stream<Path> s = Files.walk(aarFiles)) {
        s.filter(f -> f.toString().endsWith(".aar")).sorted().forEach(aarList::add);
      }
    }
    List<Path> aars = new ArrayList<>();
    for (Path f : aarList) {
      String rel = aarFiles.relativize(f).toString();
      Path dst = aarDir.resolve(rel.substring(0, rel.length() - ".aar".length()));
      Path marker = dst.resolve(".unpacked");
      if (!Files.exists(marker) || Files.getLastModifiedTime(marker).compareTo(Files.getLastModifiedTime(f)) < 0) {
        deleteTree(dst);
        unzip(f, dst);
        Files.writeString(marker, f.toString());
      }
      aars.add(dst);
    }
    String aarPrint = fingerprint(aarList);
    Path classesStamp = classesOut.resolve("META-INF/aar-classes.stamp");
    int classFiles = 0;
    if (!aarPrint.equals(readOr(classesStamp))) {
      Map<String, Path> kotlinModules = new HashMap<>();
      for (Path aar : aars) {
        List<Path> jars = new ArrayList<>();
        if (Files.isRegularFile(aar.resolve("classes.jar"))) jars.add(aar.resolve("classes.jar"));
        if (Files.isDirectory(aar.resolve("libs"))) {
          try (Stream<Path> s = Files.list(aar.resolve("libs"))) {
            s.filter(f -> f.toString().endsWith(".jar")).sorted().forEach(jars::add);
          }
        }
        for (Path jar : jars) classFiles += extract(jar, classesOut, aarDir.relativize(aar).toString(), kotlinModules);
      }
      Files.createDirectories(classesStamp.getParent());
      Files.writeString(classesStamp, aarPrint);
    }

    // 2. resources, unless nothing they come from changed
    String appPackage = packageOf(manifest);
    List<Path> inputs = new ArrayList<>(aarList);
    inputs.addAll(List.of(manifest, framework, base.resolve("tools/AndroidResources.java")));
    for (Path dir : List.of(appRes, assets)) {
      if (Files.isDirectory(dir)) try (Stream<Path> s = Files.walk(dir)) { s.forEach(inputs::add); }
    }
    String resPrint = fingerprint(inputs) + " " + framework + " " + String.join(" ", argv);
    Path resStamp = out.resolve("resources.stamp");
    Path apk = out.resolve("resources.ap_");
    Path cfg = testCfg.resolve("com/android/tools/test_config.properties");
    if (resPrint.equals(readOr(resStamp)) && Files.exists(apk) && Files.exists(cfg)
        && Files.exists(rOut.resolve(appPackage.replace('.', '/')).resolve("R.java"))) {
      System.out.printf("android resources: up to date (%d AARs)%n", aars.size());
      return;
    }
    Files.deleteIfExists(resStamp);

    // 2a. macros (an aapt2-only feature) collected from every AAR
    Map<String, String> macros = new HashMap<>();
    for (Path aar : aars) {
      Path res = aar.resolve("res");
      if (!Files.isDirectory(res)) continue;
      for (Path f : filesIn(res, "values")) {
        Matcher m = MACRO.matcher(read(f));
        while (m.find()) macros.put(m.group(1), m.group(2).trim());
      }
    }
    // 2b. res folders: the app's first (the first -S wins), then each AAR's, rewritten
    //     into target/android/aar-res when aapt v1 could not read them as they are; of the locales, the app's
    //     Chinese (values-zh) only, as the libraries' other locales (Google's pseudo-locale en-XC among them)
    //     would win over their default texts on an English phone
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "-c", "zh",
        "-M", manifest.toString(), "-I", framework.toString(), "-S", appRes.toString()));
    Path prep = out.resolve("aar-res");
    deleteTree(prep);
    Map<String, Path> libRTxt = new TreeMap<>();
    Map<String, String> attrFormats = new HashMap<>();
    for (Path aar : aars) {
      dropAttrs = clashingAttrs(aar.resolve("res"), attrFormats);
      Path res = aar.resolve("res");
      Path rtxt = aar.resolve("R.txt");
      String pkg = packageOf(aar.resolve("AndroidManifest.xml"));
      if (Files.isRegularFile(rtxt) && Files.size(rtxt) > 0 && !pkg.equals(appPackage)) {
        libRTxt.merge(pkg, rtxt, (x, y) -> x);
      }
      if (!Files.isDirectory(res) || filesIn(res, "").isEmpty()) continue;
      Path use = res;
      if (needsRewrite(res)) {
        use = prep.resolve(aarDir.relativize(aar)).resolve("res");
        copyRewriting(res, use, macros);
      }
      cmd.add("-S");
      cmd.add(use.toString());
    }
    // 2c. aapt v1 resolves @id/x only where x was declared before (aapt2 collects every
    //     @+id first): declare each id named anywhere in one generated values file
    Set<String> idNames = new TreeSet<>();
    for (int i = 0; i < cmd.size(); i++) {
      if (!cmd.get(i).equals("-S")) continue;
      try (Stream<Path> s = Files.walk(Paths.get(cmd.get(i + 1)))) {
        for (Path f : s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList())) {
          Matcher m = ID_REF.matcher(read(f));
          while (m.find()) idNames.add(m.group(1));
        }
      }
    }
    Path idsRes = out.resolve("ids-res");
    Files.createDirectories(idsRes.resolve("values"));
    Files.writeString(idsRes.resolve("values/aapt1_ids.xml"), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n"
        + idNames.stream().map(n -> "  <item type=\"id\" name=\"" + n + "\"/>\n").collect(Collectors.joining())
        + "</resources>\n");
    cmd.addAll(List.of("-S", idsRes.toString()));
    // 2d. aapt
    deleteTree(rOut);
    Files.createDirectories(rOut);
    cmd.addAll(List.of("-J", rOut.toString(), "-F", apk.toString(), "--output-text-symbols", out.toString()));
    if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
    // the other R classes the code names (library-module namespaces), made from the same resources
    if (a.containsKey("extra-packages")) cmd.addAll(List.of("--extra-packages", a.get("extra-packages")));
    int rc;
    try {
      rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
    } catch (IOException e) {
      System.err.println("cannot run " + aapt + " (" + e.getMessage() + "): apt-get install -y aapt");
      rc = 127;
    }
    if (rc != 0) {
      System.err.println("aapt failed (" + rc + "): " + String.join(" ", cmd));
      System.exit(rc);
    }

    // 2e. aapt writes Manifest.java for the manifest's own <permission>s: the project commits that class
    try (Stream<Path> s = Files.walk(rOut)) {
      for (Path f : s.filter(f -> f.getFileName().toString().equals("Manifest.java")).collect(Collectors.toList())) {
        Files.delete(f);
      }
    }

    // 3. R classes of the libraries, from their R.txt and the merged table's IDs
    Map<String, String> ids = new HashMap<>();   // "type name" -> value text
    for (String line : Files.readAllLines(out.resolve("R.txt"))) {
      String[] w = line.split(" ", 4);
      if (w.length == 4) ids.put(w[1] + " " + w[2], w[3]);
    }
    int missing = 0;
    for (Map.Entry<String, Path> e : libRTxt.entrySet()) {
      Map<String, List<String>> byType = new TreeMap<>();
      for (String line : Files.readAllLines(e.getValue())) {
        String[] w = line.split(" ", 4);
        if (w.length < 3) continue;
        String val = ids.get(w[1] + " " + w[2]);
        if (val == null) {   // named in the AAR's R.txt, absent from the merged table
          missing++;
          continue;
        }
        String jt = w[0].equals("int[]") ? "int[]" : "int";
        String v = jt.equals("int[]") ? "{ " + val.replaceAll("^\\{|\\}$", "").trim() + " }" : val;
        byType.computeIfAbsent(w[1], k -> new ArrayList<>())
            .add("    public static final " + jt + " " + w[2] + " = " + v + ";");
      }
      StringBuilder sb = new StringBuilder("/* Generated by tools/AndroidResources.java from the library's R.txt. */\n");
      sb.append("package ").append(e.getKey()).append(";\n\npublic final class R {\n  private R() {}\n");
      for (Map.Entry<String, List<String>> t : byType.entrySet()) {
        sb.append("  public static final class ").append(t.getKey()).append(" {\n    private ").append(t.getKey())
            .append("() {}\n").append(String.join("\n", t.getValue())).append("\n  }\n");
      }
      sb.append("}\n");
      Path rFile = rOut.resolve(e.getKey().replace('.', '/')).resolve("R.java");
      Files.createDirectories(rFile.getParent());
      Files.writeString(rFile, sb.toString());
    }

    // 4. Robolectric's view of the build system: com/android/tools/test_config.properties
    Properties props = new Properties();
    props.setProperty("android_merged_manifest", manifest.toString());
    props.setProperty("android_resource_apk", apk.toString());
    props.setProperty("android_merged_assets", assets.toString());
    props.setProperty("android_custom_package", appPackage);
    Files.createDirectories(cfg.getParent());
    try (var w = Files.newBufferedWriter(cfg)) {
      props.store(w, "written by tools/AndroidResources.java");
    }
    Files.writeString(resStamp, resPrint);
    System.out.printf("android resources: %s + %d AARs (%d class files unpacked, %d R classes), %d macros expanded,"
        + " %d stale R.txt symbols skipped, %.1fs%n", appPackage, aars.size(), classFiles, libRTxt.size(),
        macros.size(), missing, (System.nanoTime() - t0) / 1e9);
  }

  /** Top-level attrs of this AAR that an AAR before it defined already, in another format or with values. */
  static Set<String> dropAttrs = Set.of();
  static final Pattern TOP_ATTR = Pattern.compile("<attr\\b([^>]*?)(/>|>.*?</attr>)", Pattern.DOTALL);
  static final Pattern NAME_ATTR = Pattern.compile("\\bname=\"([^\"]+)\"");
  static final Pattern FORMAT_ATTR = Pattern.compile("\\bformat=\"([^\"]+)\"");

  static Set<String> clashingAttrs(Path res, Map<String, String> formats) throws IOException {
    Set<String> clash = new HashSet<>();
    if (!Files.isDirectory(res)) return clash;
    for (Path f : filesIn(res, "values")) {
      Matcher m = TOP_ATTR.matcher(STYLEABLE.matcher(read(f)).replaceAll(""));
      while (m.find()) {
        Matcher n = NAME_ATTR.matcher(m.group(1)), fm = FORMAT_ATTR.matcher(m.group(1));
        boolean values = m.group(2).length() > 2;
        if (!n.find() || !(fm.find() || values)) continue;
        String format = values ? "values" : fm.group(1);
        String had = formats.putIfAbsent(n.group(1), format);
        if (had != null && (!had.equals(format) || values)) clash.add(n.group(1));
      }
    }
    return clash;
  }

  static boolean needsRewrite(Path res) throws IOException {
    try (Stream<Path> s = Files.walk(res)) {
      return s.filter(Files::isRegularFile).filter(f -> f.toString().endsWith(".xml"))
          .anyMatch(f -> { String t = read(f); return !rewrite(t, null, f).equals(t); });
    }
  }

  /**
   * What aapt v1 cannot read in AAR resources, made plain: {@code <macro>} definitions
   * dropped and {@code @macro/x} references replaced by their value (macros == null: only
   * tell whether there is something to do); {@code <id name="x"/>} written as
   * {@code <item type="id" name="x"/>}; an attr listed twice in one declare-styleable
   * listed once, and no format named for the framework's android:x attrs there; a
   * {@code <dimen>} holding a fraction (30%) written as an item of format fraction.
   */
  static String rewrite(String t, Map<String, String> macros, Path f) {
    if (t.contains("<macro")) t = MACRO.matcher(t).replaceAll("");
    if (macros == null && t.contains("@macro/")) return t + " ";
    for (int i = 0; i < 10 && t.contains("@macro/"); i++) {
      Matcher m = MACRO_REF.matcher(t);
      StringBuilder sb = new StringBuilder();
      while (m.find()) {
        String v = macros.get(m.group(1));
        if (v == null) throw new IllegalStateException("undefined macro " + m.group(1) + " in " + f);
        m.appendReplacement(sb, Matcher.quoteReplacement(v));
      }
      m.appendTail(sb);
      t = sb.toString();
    }
    if (!dropAttrs.isEmpty() && t.contains("<attr")) {
      // aapt v1 refuses a second definition of an attr in another format or with its enum or
      // flag values (exoplayer-ui and media3-ui define the same ones): keep the first
      Matcher m = STYLEABLE.matcher(t);
      StringBuilder sb = new StringBuilder();
      int at = 0;
      while (m.find()) {
        sb.append(dropTopAttrs(t.substring(at, m.start()))).append(m.group());
        at = m.end();
      }
      t = sb.append(dropTopAttrs(t.substring(at))).toString();
    }
    if (t.contains("<id ")) t = ID_TAG.matcher(t).replaceAll("<item type=\"id\"$1/>");
    if (t.contains("%</dimen>")) {
      t = DIMEN_FRACTION.matcher(t).replaceAll("<item type=\"dimen\" format=\"fraction\"$1>$2</item>");
    }
    if (t.contains("<declare-styleable")) {
      Matcher m = STYLEABLE.matcher(t);
      StringBuilder sb = new StringBuilder();
      while (m.find()) {
        Set<String> names = new HashSet<>();
        Matcher am = STYLEABLE_ATTR.matcher(m.group());
        StringBuilder block = new StringBuilder();
        while (am.find()) {
          String attr = am.group();
          if (am.group(1).startsWith("android:")) attr = FORMAT.matcher(attr).replaceAll("");
          am.appendReplacement(block, Matcher.quoteReplacement(names.add(am.group(1)) ? attr : ""));
        }
        am.appendTail(block);
        m.appendReplacement(sb, Matcher.quoteReplacement(block.toString()));
      }
      m.appendTail(sb);
      t = sb.toString();
    }
    return t;
  }

  static String dropTopAttrs(String t) {
    Matcher m = TOP_ATTR.matcher(t);
    StringBuilder sb = new StringBuilder();
    while (m.find()) {
      Matcher n = NAME_ATTR.matcher(m.group(1));
      boolean drop = n.find() && (FORMAT_ATTR.matcher(m.group(1)).find() || m.group(2).length() > 2)
          && dropAttrs.contains(n.group(1));
      m.appendReplacement(sb, Matcher.quoteReplacement(drop ? "" : m.group()));
    }
    return m.appendTail(sb).toString();
  }

  static void copyRewriting(Path from, Path to, Map<String, String> macros) throws IOException {
    try (Stream<Path> s = Files.walk(from)) {
      for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
        Path dst = to.resolve(from.relativize(f).toString());
        Files.createDirectories(dst.getParent());
        if (f.toString().endsWith(".xml")) {
          Files.writeString(dst, rewrite(read(f), macros, f));
        } else {
          Files.copy(f, dst, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }

  /** Unzips a jar into dir; service files are merged, clashing .kotlin_module files renamed. */
  static int extract(Path jar, Path dir, String origin, Map<String, Path> kotlinModules) throws IOException {
    int n = 0;
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        String name = e.getName();
        if (e.isDirectory() || name.equals("META-INF/MANIFEST.MF") || name.endsWith("module-info.class")
            || name.matches("META-INF/[^/]+\\.(SF|RSA|DSA)")) continue;
        Path dst = dir.resolve(name).normalize();
        if (!dst.startsWith(dir)) continue;
        Files.createDirectories(dst.getParent());
        byte[] data = in.readAllBytes();
        if (name.startsWith("META-INF/services/") && Files.exists(dst)) {
          String old = Files.readString(dst);
          String add = new String(data, StandardCharsets.UTF_8);
          if (!old.contains(add.trim())) Files.writeString(dst, old + (old.endsWith("\n") ? "" : "\n") + add);
          continue;
        }
        if (name.endsWith(".kotlin_module")) {
          Path prev = kotlinModules.putIfAbsent(name, jar);
          if (prev != null && !prev.equals(jar)) {
            dst = dir.resolve(name.replace(".kotlin_module", "~" + origin.replaceAll("[^A-Za-z0-9]", "_") + ".kotlin_module"));
          }
        }
        Files.write(dst, data);
        if (name.endsWith(".class")) n++;
      }
    }
    return n;
  }

  static void unzip(Path zip, Path dir) throws IOException {
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        Path dst = dir.resolve(e.getName()).normalize();
        if (!dst.startsWith(dir) || e.isDirectory()) continue;
        Files.createDirectories(dst.getParent());
        Files.copy(in, dst, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void zipDir(Path from, Path zip) throws IOException {
    Files.createDirectories(zip.getParent());
    try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip)); Stream<Path> s = Files.list(from)) {
      for (Path f : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
        out.putNextEntry(new ZipEntry(f.getFileName().toString()));
        Files.copy(f, out);
        out.closeEntry();
      }
    }
  }

  static boolean newer(Path dir, Path than) throws IOException {
    try (Stream<Path> s = Files.walk(dir)) {
      return s.anyMatch(p -> { try { return Files.getLastModifiedTime(p).compareTo(Files.getLastModifiedTime(than)) > 0; }
                               catch (IOException e) { return true; } });
    }
  }

  static String fingerprint(List<Path> files) throws Exception {
    MessageDigest md = MessageDigest.getInstance("SHA-256");
    for (Path f : files) {
      md.update(f.toString().getBytes(StandardCharsets.UTF_8));
      if (Files.exists(f)) {
        md.update((" " + Files.size(f) + " " + Files.getLastModifiedTime(f).toMillis() + "\n").getBytes(StandardCharsets.UTF_8));
      }
    }
    return HexFormat.of().formatHex(md.digest());
  }

  static String readOr(Path f) throws IOException {
    return Files.exists(f) ? Files.readString(f) : "";
  }

  static String packageOf(Path manifest) throws IOException {
    Matcher m = PACKAGE.matcher(read(manifest));
    if (!m.find()) throw new IllegalStateException("no package in " + manifest);
    return m.group(1);
  }

  static List<Path> filesIn(Path res, String dirPrefix) throws IOException {
    List<Path> r = new ArrayList<>();
    try (Stream<Path> dirs = Files.list(res)) {
      for (Path d : dirs.filter(Files::isDirectory).filter(d -> d.getFileName().toString().startsWith(dirPrefix))
          .collect(Collectors.toList())) {
        try (Stream<Path> fs = Files.list(d)) { fs.filter(Files::isRegularFile).forEach(r::add); }
      }
    }
    return r;
  }

  static String read(Path f) {
    try { return Files.readString(f, StandardCharsets.UTF_8); } catch (IOException e) { throw new UncheckedIOException(e); }
  }

  static void deleteTree(Path d) throws IOException {
    if (!Files.exists(d)) return;
    try (Stream<Path> s = Files.walk(d)) {
      for (Path p : s.sorted((x, y) -> y.getNameCount() - x.getNameCount()).collect(Collectors.toList())) Files.delete(p);
    }
  }
}
