package ad.network;

/**
 * Texts of the permission rationale dialog.
 */
public class PermissionInfo {
    public String message;
    public String cancelLabel;
    public String confirmLabel;
}
