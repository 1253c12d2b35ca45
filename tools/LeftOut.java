import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Build-time step, run by exec-maven-plugin in generate-sources as
 * {@code java tools/LeftOut.java BASEDIR OUTDIR SOURCE_ROOT...}. It reads the one list of
 * source files left out of the build, the {@code <left.out>} property of pom.xml (one path
 * a line, relative to the project), and lays a tree of links in OUTDIR to every .java and
 * .kt file of the source roots that the list does not name. kotlinc and javac compile that
 * tree, so both skip the same files.
 */
public class LeftOut {
  public static void main(String[] args) throws IOException {
    Path base = Paths.get(args[0]).toAbsolutePath();
    Path out = Paths.get(args[1]).toAbsolutePath();
    String pom = Files.readString(base.resolve("pom.xml"));
    Matcher m = Pattern.compile("<left\\.out>(.*?)</left\\.out>", Pattern.DOTALL).matcher(pom);
    Set<String> left = new HashSet<>();
    if (m.find()) {
      for (String line : m.group(1).split("\n")) {
        if (!line.isBlank()) left.add(line.strip());
      }
    }
    if (Files.exists(out)) {
      try (Stream<Path> s = Files.walk(out)) {
        for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
      }
    }
    int linked = 0;
    Set<String> seen = new HashSet<>();
    for (int i = 2; i < args.length; i++) {
      Path root = base.resolve(args[i]);
      if (!Files.isDirectory(root)) continue;
      List<Path> files;
      try (Stream<Path> s = Files.walk(root)) {
        files = s.filter(p -> p.toString().endsWith(".java") || p.toString().endsWith(".kt"))
            .collect(Collectors.toList());
      }
      for (Path f : files) {
        String rel = base.relativize(f).toString();
        seen.add(rel);
        if (left.contains(rel)) continue;
        Path link = out.resolve(args[i]).resolve(root.relativize(f));
        Files.createDirectories(link.getParent());
        Files.createSymbolicLink(link, f);
        linked++;
      }
    }
    left.removeAll(seen);
    for (String gone : left) System.out.println("left-out list names a missing file: " + gone);
    System.out.println("sources: " + linked + " compiled, " + (seen.size() - linked) + " left out");
  }
}
