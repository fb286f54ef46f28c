package CyviTro;

/**
 * Settings read from the Java system property of the setting's name; a list is comma-separated.
 * A setting that is not set gives the default.
 */
class Settings {
    public static final Settings instance = new Settings();

    public String get(SettingName name, String defaultValue) {
        return System.getProperty(name.name(), defaultValue);
    }

    public String[] get(SettingName name, String[] defaultValue) {
        String value = System.getProperty(name.name());
        if (value == null) {
            return defaultValue;
        }
        String[] items = StringUtil.split(value, ',');
        for (int i = 0; i < items.length; i++) {
            items[i] = items[i].trim();
        }
        return items;
    }

    public boolean get(SettingName name, boolean defaultValue) {
        return StringUtil.toBoolean(System.getProperty(name.name()), defaultValue);
    }
}
