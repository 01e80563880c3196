/*
 * Integer identifiers for notification layout resources, held as static constants that code reads
 * by name.
 */
package androidx.slidingpanelayout;

public final class R$layout {
    public static final int notification_template_custom_big = 0x7f0c0084;
    public static final int notification_template_icon_group = 0x7f0c0085;
    public static final int notification_template_part_chronometer = 0x7f0c0089;
    public static final int notification_template_part_time = 0x7f0c008a;
    public static final int notification_action = 0x7f0c007c;
    public static final int notification_action_tombstone = 0x7f0c007d;

    /**
     * Private so no instance can be created; the class only carries constants.
     */
    private R$layout() {
    }
}
