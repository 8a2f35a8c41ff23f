// Stand-in for Fresco's imagepipeline-base FrescoSystrace (not in the pom): drawee's DraweeView and
// GenericDraweeHierarchy call it around their setup; tracing is always off.
package com.facebook.imagepipeline.systrace;

public class FrescoSystrace {

    public static boolean isTracing() {
        return false;
    }

    public static void beginSection(String name) {
    }

    public static void endSection() {
    }
}
