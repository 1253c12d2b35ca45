/*
 * Inflates every generated view binding found beside AlertFsTncBinding in the compiled classes and
 * gathers every failure into one assertion. Each class is loaded by name and its static inflate is
 * called through reflection. A class without the three-argument inflate is inflated into a
 * FrameLayout parent through the two-argument form. When inflation throws, the innermost cause is
 * found. A ClassNotFoundException that notBuiltYet accepts is printed and skipped; notBuiltYet
 * checks against the left.out section read from pom.xml.
 */
package com.obmemex.nowplayer.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Inflates the layout of every binding class that is in the build through the class's own
 * inflate(), so that a missing view, a view of another type or a wrong root fails here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindingLayoutsTest {

  @Test
  public void everyBindingInflatesItsLayout() throws Exception {
    // an activity of the app's theme: FragmentContainerView with a fragment name needs a FragmentActivity
    AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    LayoutInflater inflater = activity.getLayoutInflater();
    // The binding directory is found from the resource URL of one known binding class, which works
    // only when the classes are plain files rather than inside a jar.
    File dir = new File(ViewBinding.class.getClassLoader()
        .getResource("com/obmemex/nowplayer/databinding/AlertFsTncBinding.class").toURI()).getParentFile();
    TreeSet<String> names = new TreeSet<>();
    for (String f : dir.list()) {
      // Nested classes (a name with $) are left out, and the 6 characters of .class are cut:
      // AlertFsTncBinding.class becomes AlertFsTncBinding.
      if (f.endsWith("Binding.class") && !f.contains("$")) names.add(f.substring(0, f.length() - 6));
    }
    // A count of 100 or less fails the test, so a directory with few or no bindings cannot pass as
    // success.
    assertTrue("binding classes found: " + names.size(), names.size() > 100);
    String pom = new String(Files.readAllBytes(Paths.get("pom.xml")), StandardCharsets.UTF_8);
    // The text kept runs from the opening tag up to the closing one. If either tag is missing,
    // indexOf gives -1 and substring throws.
    String leftOut = pom.substring(pom.indexOf("<left.out>"), pom.indexOf("</left.out>"));
    List<String> failed = new ArrayList<>();
    for (String name : names) {
      Class<?> c = Class.forName("com.obmemex.nowplayer.databinding." + name);
      // Each binding gets its own new parent, so the views of one merge layout are not left in the
      // next one's parent.
      FrameLayout parent = new FrameLayout(inflater.getContext());
      try {
        ViewBinding b;
        try {
          Method m = c.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
          b = (ViewBinding) m.invoke(null, inflater, parent, false);
        } catch (NoSuchMethodException merge) {   // a <merge> layout: inflated into the parent
          b = (ViewBinding) c.getMethod("inflate", LayoutInflater.class, ViewGroup.class).invoke(null, inflater, parent);
        }
        if (b.getRoot() == null) failed.add(name + ": no root");
      } catch (InvocationTargetException e) {
        Throwable cause = e.getCause();
        while (cause.getCause() != null && cause.getCause() != cause) cause = cause.getCause();
        if (cause instanceof ClassNotFoundException && notBuiltYet(cause.getMessage(), leftOut)) {
          System.out.println("skipped " + name + ": its layout names " + cause.getMessage() + ", not in the build yet");
          continue;
        }
        // The message pairs the direct error from inflate with its root cause.
        failed.add(name + ": " + e.getCause().getMessage() + " <- " + cause);
      }
    }
    // Joining the failures and comparing them with an empty string lists every broken binding in
    // one failure message.
    assertEquals("bindings whose layout does not inflate", "", String.join("\n", failed));
  }

  /** A view class of the project's own that is on the left-out list, or not written yet. */
  static boolean notBuiltYet(String className, String leftOut) {
    // For example, com.obmemex.x.Foo$Bar becomes com/obmemex/x/Foo: the nested-class part is
    // dropped so the outer class's source file is looked up.
    String path = className.replace('.', '/').replaceFirst("\\$.*", "");
    for (String root : new String[] {"src/main/java/", "stubs/"}) {
      for (String ext : new String[] {".java", ".kt"}) {
        // The first source file found decides: the class is skipped only if that exact path is on
        // the left-out list.
        if (Files.exists(Paths.get(root + path + ext))) return leftOut.contains(root + path + ext);
      }
    }
    // With no source file under either root, a class in the project's own package counts as not
    // written yet; any other missing class stays a failure.
    return className.startsWith("com.obmemex.");
  }
}
