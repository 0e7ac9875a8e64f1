/*
 * Defines two permission name strings as constants, grouped in a nested permission class for
 * lookup by code.
 */
package daltelix.cab.com.dalteLix;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE	= "daltelix.cab.com.dalteLix.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE	= "com.javapapers.currentlocationinmap.permission.MAPS_RECEIVE";
    }
}
