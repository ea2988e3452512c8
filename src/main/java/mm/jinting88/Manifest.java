/*
 * Holds one permission name constant, scoped by this app's package name.
 */
package mm.jinting88;

public final class Manifest {
    public static final class permission {
        /**
         * 个推服务自定义权限
         */
        public static final String jinting88 = "getui.permission.GetuiService.mm.jinting88";
    }
}
