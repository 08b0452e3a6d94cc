// Build tool: rewrites a pre-AndroidX jar (ShowcaseView 5.4.3) to AndroidX class names.
// Usage: java -cp asm.jar:asm-commons.jar tools/Jetify.java in.jar out.jar
import java.io.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class Jetify {
    static final String[][] MAP = {
        {"android/support/v4/content/res/", "androidx/core/content/res/"},
        {"android/support/v4/content/", "androidx/core/content/"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/annotation/", "androidx/annotation/"},
    };

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                // Rewrites slash-separated internal names by prefix, so
                // android/support/v4/view/ViewCompat becomes androidx/core/view/ViewCompat; the
                // first matching row wins, and unmatched names come back unchanged.
                for (String[] m : MAP) {
                    if (name.startsWith(m[0])) return m[1] + name.substring(m[0].length());
                }
                return name;
            }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Reads only this entry's bytes; entries that are not classes pass through
                // unchanged.
                byte[] data = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    // Flags 0 keep the existing max stack values and frames rather than
                    // recomputing them; renaming types leaves the sizes alone, and ClassRemapper
                    // renames the types inside frames.
                    ClassWriter w = new ClassWriter(0);
                    new ClassReader(data).accept(new ClassRemapper(w, remapper), 0);
                    data = w.toByteArray();
                }
                // A fresh entry, since reusing e would carry the input's recorded sizes and CRC,
                // which no longer fit the rewritten class bytes.
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
            }
        }
    }
}
