/*
 * Holds a custom permission name as a string constant that other code can reference.
 */
package hero.zy.com.myapplication;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String TT_PANGOLIN = "com.gallefen.kgljcapk.mi.openadsdk.permission.TT_PANGOLIN";
    }
}
