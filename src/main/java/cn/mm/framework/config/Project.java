package cn.mm.framework.config;

/**
 * The project (mall or community) the app shows: type 1 King88, 2 Center88, 3 GoldPalace,
 * set by MainActivity's tab sets.
 */
public class Project {
    private static final Project INSTANCE = new Project();

    private int type = 3;

    public static Project getInstance() {
        return INSTANCE;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getProjectId() {
        return getProjectId(type);
    }

    public String getProjectId(int type) {
        switch (type) {
            case 1:
                return "PROJECT158CE494A1B";
            case 2:
                return "PROJECT_CENTER88";
            default:
                return "PROJECT1545FEB5090";
        }
    }

    /**
     * The mall's building (its indoor map's id).
     */
    public String getBuildingId() {
        return "99907700001";
    }
}
