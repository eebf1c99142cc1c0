package co.dorvora.domain.utils;

/**
 * One alert type: its icons, id, code and name (a string resource).
 */
public class AlertData {

    private int icon;
    private int iconSmall;
    private int id;
    private String code;
    private int name;

    public AlertData(int icon, int iconSmall, int id, String code, int name) {
        this.icon = icon;
        this.iconSmall = iconSmall;
        this.id = id;
        this.code = code;
        this.name = name;
    }

    public int getIconSmall() {
        return iconSmall;
    }

    public int getName() {
        return name;
    }
}
