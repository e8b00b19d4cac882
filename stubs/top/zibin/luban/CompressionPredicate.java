// Stand-in for Luban's CompressionPredicate (top.zibin.luban), which no registry serves: tells
// which paths are to be compressed.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
