// Part of the build (run by android-res.sh): Kotlin compiles against Robolectric's android-all,
// which also holds the platform's hidden members. Where such a member has the name of one of the
// app's extensions (Context.getUser(), hidden in the SDK's android.jar), Kotlin would pick the
// member. This copies the classes that hold them without those members, to a folder that comes
// first on kotlinc's class path.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

public class SdkPublic {
    // class -> hidden members ("name descriptor") that the SDK's android.jar does not have
    static final Map<String, List<String>> HIDDEN = Map.of(
            "android/content/Context.class", List.of("getUser ()Landroid/os/UserHandle;"),
            "android/content/ContextWrapper.class", List.of("getUser ()Landroid/os/UserHandle;"),
            "android/view/View.class", List.of("getLocationOnScreen ()[I"));

    public static void main(String[] args) throws IOException {
        try (ZipFile jar = new ZipFile(args[0])) {
            for (var e : HIDDEN.entrySet()) {
                byte[] in = jar.getInputStream(jar.getEntry(e.getKey())).readAllBytes();
                Path out = Paths.get(args[1], e.getKey());
                Files.createDirectories(out.getParent());
                Files.write(out, strip(in, e.getValue()));
                // Kotlin looks for a class's nested classes beside it
                String nested = e.getKey().replace(".class", "$");
                for (var n : Collections.list(jar.entries()))
                    if (n.getName().startsWith(nested)) Files.write(Paths.get(args[1], n.getName()), jar.getInputStream(n).readAllBytes());
            }
        }
    }

    static byte[] strip(byte[] b, List<String> hidden) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        in.skipBytes(8);
        int count = in.readUnsignedShort();
        String[] utf8 = new String[count];
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            switch (tag) {
                case 1: utf8[i] = in.readUTF(); break;
                case 7: case 8: case 16: case 19: case 20: in.skipBytes(2); break;
                case 15: in.skipBytes(3); break;
                case 5: case 6: in.skipBytes(8); i++; break;
                default: in.skipBytes(4);
            }
        }
        in.skipBytes(6);
        in.skipBytes(2 * in.readUnsignedShort());
        int fields = in.readUnsignedShort();
        for (int i = 0; i < fields; i++) skipMember(in);
        int methodsAt = b.length - in.available();
        int methods = in.readUnsignedShort();
        ByteArrayOutputStream kept = new ByteArrayOutputStream();
        int left = 0;
        for (int i = 0; i < methods; i++) {
            int start = b.length - in.available();
            in.skipBytes(2);
            String member = utf8[in.readUnsignedShort()] + " " + utf8[in.readUnsignedShort()];
            skipAttributes(in);
            int end = b.length - in.available();
            if (!hidden.contains(member)) {
                kept.write(b, start, end - start);
                left++;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(b, 0, methodsAt);
        out.write(left >> 8);
        out.write(left);
        kept.writeTo(out);
        out.write(b, b.length - in.available(), in.available());
        return out.toByteArray();
    }

    static void skipMember(DataInputStream in) throws IOException {
        in.skipBytes(6);
        skipAttributes(in);
    }

    static void skipAttributes(DataInputStream in) throws IOException {
        int attributes = in.readUnsignedShort();
        for (int i = 0; i < attributes; i++) {
            in.skipBytes(2);
            in.skipBytes(in.readInt());
        }
    }
}
